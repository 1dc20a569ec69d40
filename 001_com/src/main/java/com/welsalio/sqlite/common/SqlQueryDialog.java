package com.welsalio.sqlite.common;

import com.google.common.base.Strings;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.PerformInBackgroundOption;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.swingx.JXBusyLabel;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog that parses the entered text and runs a background task with the parsed result.
 */
public class SqlQueryDialog extends DialogWrapper {

    @NotNull
    private final Project project;

    private JPanel mainPanel;
    private JLabel messageLabel;
    private JButton runButton;
    private HyperlinkLabel helpLink;
    private JXBusyLabel busyLabel;
    private JTextArea inputArea;

    private volatile boolean busy;

    private volatile boolean disposed;

    @NotNull
    private final ResourceParser parser;

    @NotNull
    private final AtomicReference<PluginStatus> resultRef;

    private SqliteConfig result;

    private static final String[] messages;


    public static void showDialog(@NotNull Project project) {
        new SqlQueryDialog(project).beginDialog();
    }

    SqlQueryDialog(@NotNull Project project) {
        super(project, true, IdeModalityType.IDE);
        initComponents();

        this.parser = new ResourceParser();
        this.resultRef = new AtomicReference<>();
        this.project = project;

        init();

        setTitle(message(12));

        messageLabel.setText(String.format(message(14), message(13)));

        setBusy(false);
        initValidation();

        inputArea.setBorder(IdeBorderFactory.createBorder());
        inputArea.getDocument().addDocumentListener(new TextChangeListener(this));

        runButton.addActionListener(this::onActionPerformed);
    }

    private void runQuery() {
        setBusy(true);
        assert result != null;
        new SyncTask(this, project, message(19),
                false,
                PerformInBackgroundOption.ALWAYS_BACKGROUND).queue();
    }

    private void beginDialog() {
        initValidation();
        show();
        // exit code 6 asks for an IDE restart
        if (getExitCode() == 6) {
            ApplicationManager.getApplication().restart();
        }
    }

    private void setBusy(boolean busy) {
        runButton.setEnabled(!busy);
        busyLabel.setBusy(busy);
        busyLabel.setVisible(busy);
        this.busy = busy;
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        if (busy) {
            return null;
        }
        resolveResult();
        if (result == null) {
            runButton.setEnabled(false);
            return new ValidationInfo(message(0), inputArea);
        }
        PluginStatus status = resultRef.get();
        if (status != null && !status.successful) {
            runButton.setEnabled(false);
            return new ValidationInfo(status.message, inputArea);
        }
        runButton.setEnabled(true);
        return null;
    }

    private void resolveResult() {
        result = null;
        String text = getInputText();
        if (!Strings.isNullOrEmpty(text)) {
            SqliteConfig rs = parser.parseResource(text);
            if (rs != null && rs.isConfigured()) {
                result = rs;
            }
        }
    }

    @NotNull
    private String getInputText() {
        @SuppressWarnings("ConstantConditions")
        String text = inputArea.getText().trim();
        return text;
    }

    @NotNull
    @Override
    protected JComponent createCenterPanel() {
        @SuppressWarnings("ConstantConditions")
        JPanel panel = mainPanel;
        return panel;
    }

    @NotNull
    @Override
    public JComponent getPreferredFocusedComponent() {
        @SuppressWarnings("ConstantConditions")
        JTextArea area = inputArea;
        return area;
    }

    @NotNull
    @Override
    protected Action[] createActions() {
        @SuppressWarnings("ConstantConditions")
        Action[] actions = new Action[0];
        return actions;
    }

    private void createHyperlink() {
        helpLink = new HyperlinkLabel();
        helpLink.setHyperlinkText(message(21), message(22), "");
        helpLink.setHyperlinkTarget(message(20));
    }

    @Override
    protected void dispose() {
        disposed = true;
        super.dispose();
    }

    private void onActionPerformed(ActionEvent e) {
        runQuery();
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void initComponents() {
        createHyperlink();
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(5, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.setPreferredSize(new Dimension(400, 300));
        messageLabel = new JLabel();
        messageLabel.setText(message(18));
        mainPanel.add(messageLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        runButton = new JButton();
        runButton.setActionCommand(message(16));
        runButton.setEnabled(false);
        runButton.setText(message(15));
        mainPanel.add(runButton, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        mainPanel.add(helpLink, new GridConstraints(4, 0, 1, 2, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        busyLabel = new JXBusyLabel();
        busyLabel.setBusy(true);
        busyLabel.setText(message(17));
        mainPanel.add(busyLabel, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer1 = new Spacer();
        mainPanel.add(spacer1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        final JScrollPane scrollPane1 = new JScrollPane();
        mainPanel.add(scrollPane1, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        inputArea = new JTextArea();
        inputArea.setLineWrap(false);
        inputArea.setPreferredSize(new Dimension(300, 300));
        inputArea.setRequestFocusEnabled(true);
        scrollPane1.setViewportView(inputArea);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    // Decodes the dialog's string table.
    static {
        String[] strings = new String[23];
        String encoded = "";
        int k = -1;
        char[] chars;
        int j = 0;
        decode:
        while (true) {
            chars = encoded.toCharArray();
            int len = chars.length;
            int l = 0;
            while (len > l) {
                char ch = chars[l];
                char c;
                switch (l % 5) {
                    case 0:
                        c = 68;
                        break;
                    case 1:
                        c = 42;
                        break;
                    case 2:
                        c = 46;
                        break;
                    case 3:
                        c = 36;
                        break;
                    default:
                        c = 22;
                        break;
                }
                chars[l++] = (char) (ch ^ c);
            }
            String s = new String(chars).intern();
            switch (k) {
                case 0:
                    strings[j] = s;
                    encoded = "";
                    k = 1;
                    j = 2;
                    break;
                case 1:
                    strings[j] = s;
                    encoded = "";
                    k = 2;
                    j = 3;
                    break;
                case 2:
                    strings[j] = s;
                    encoded = "";
                    k = 3;
                    j = 4;
                    break;
                case 3:
                    strings[j] = s;
                    encoded = "";
                    k = 4;
                    j = 5;
                    break;
                case 4:
                    strings[j] = s;
                    encoded = "";
                    k = 5;
                    j = 6;
                    break;
                case 5:
                    strings[j] = s;
                    encoded = "";
                    k = 6;
                    j = 7;
                    break;
                case 6:
                    strings[j] = s;
                    encoded = "";
                    k = 7;
                    j = 8;
                    break;
                case 7:
                    strings[j] = s;
                    encoded = "";
                    k = 8;
                    j = 9;
                    break;
                case 8:
                    strings[j] = s;
                    encoded = "";
                    k = 9;
                    j = 10;
                    break;
                case 9:
                    strings[j] = s;
                    encoded = "";
                    k = 10;
                    j = 11;
                    break;
                case 10:
                    strings[j] = s;
                    encoded = "";
                    k = 11;
                    j = 12;
                    break;
                case 11:
                    strings[j] = s;
                    encoded = "";
                    k = 12;
                    j = 13;
                    break;
                case 12:
                    strings[j] = s;
                    encoded = "";
                    k = 13;
                    j = 14;
                    break;
                case 13:
                    strings[j] = s;
                    encoded = "";
                    k = 14;
                    j = 15;
                    break;
                case 14:
                    strings[j] = s;
                    encoded = "";
                    k = 15;
                    j = 16;
                    break;
                case 15:
                    strings[j] = s;
                    encoded = "";
                    k = 16;
                    j = 17;
                    break;
                case 16:
                    strings[j] = s;
                    encoded = "";
                    k = 17;
                    j = 18;
                    break;
                case 17:
                    strings[j] = s;
                    encoded = "";
                    k = 18;
                    j = 19;
                    break;
                case 18:
                    strings[j] = s;
                    encoded = "";
                    k = 19;
                    j = 20;
                    break;
                case 19:
                    strings[j] = s;
                    encoded = "";
                    k = 20;
                    j = 21;
                    break;
                case 20:
                    strings[j] = s;
                    encoded = "";
                    k = 21;
                    j = 22;
                    break;
                case 21:
                    strings[j] = s;
                    messages = strings;
                    break decode;
                default:
                    strings[j] = s;
                    encoded = "";
                    k = 0;
                    j = 1;
                    break;
            }
        }
    }

    private static String message(int i) {
        return messages[i];
    }

    static boolean wasDisposed(SqlQueryDialog dialog) {
        return dialog.disposed;
    }

    static AtomicReference getStatusRef(SqlQueryDialog dialog) {
        return dialog.resultRef;
    }

    static SqliteConfig setResult(SqlQueryDialog dialog, SqliteConfig sc) {
        dialog.result = sc;
        return sc;
    }

    static void startValidation(SqlQueryDialog dialog) {
        dialog.initValidation();
    }

    static JTextArea getInputArea(SqlQueryDialog dialog) {
        return dialog.inputArea;
    }

    static Project getProject(SqlQueryDialog dialog) {
        return dialog.project;
    }

    static void setBusy(SqlQueryDialog dialog, boolean busy) {
        dialog.setBusy(busy);
    }

    static void restartValidation(SqlQueryDialog dialog) {
        dialog.initValidation();
    }
}
