/*
 * Shows a modal dialog wrapping a PortScannerForm that scans for a port. The constructor creates
 * the form before calling init(), because init() builds the content through createCenterPanel,
 * which returns the form's root panel. Input checks are delegated to the form's validate method.
 * Cancelling stops any running scan before the dialog closes. Callers read the chosen port through
 * getPortCount.
 */
package com.welsalio.sqlite.settings;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PortScannerDialog extends DialogWrapper {

    @NotNull
    private PortScannerForm form;

    /**
     * Instantiates this class and initializes its UI.
     *
     * @see DialogWrapper#DialogWrapper(boolean)
     */
    PortScannerDialog() {
        // true lets this dialog act as the parent of further dialogs.
        super(true);
        setTitle(decodeString(""));

        this.form = new PortScannerForm();
        // init() must follow the form assignment, or createCenterPanel would dereference a null
        // form.
        init();
    }

    @Override
    protected boolean postponeValidation() {
        // Returning false makes the platform validate as the user edits, instead of waiting until
        // OK is pressed.
        return false;
    }

    @NotNull
    @Override
    protected JComponent createCenterPanel() {
        JPanel rootPanel = this.form.getRootPanel();
        return rootPanel;
    }

    @Override
    public void doCancelAction() {
        // The scan is stopped first so it does not keep running after the dialog is disposed.
        this.form.stopScan();
        super.doCancelAction();
    }

    int getPortCount() {
        return this.form.getSelectedPort();
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        ValidationInfo validateResult = this.form.validate();
        return validateResult;
    }

    // XORs each character with a repeating five-value key.
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 62;
                    break;
            }
            // Same scheme as in DatabaseSettingsStorage but with its own keys; positions 3 and 4
            // share the value 62.
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
