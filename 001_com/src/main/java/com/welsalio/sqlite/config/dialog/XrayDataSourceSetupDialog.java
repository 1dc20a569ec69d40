package com.welsalio.sqlite.config.dialog;

import com.welsalio.sqlite.model.XrayDataSource;
import com.welsalio.sqlite.model.XrayDataSource.State;
import com.welsalio.sqlite.sync.DataSourceSync;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.FieldPanel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XrayDataSourceSetupDialog extends DataSourceSetupDialog<XrayDataSource> {

    @NotNull
    private final XrayDataSourcePanel settingsPanel;

    private JPanel centerPanel;
    private JPanel fieldHolder;
    private JButton testButton;
    private static final String[] STRINGS;

    XrayDataSourceSetupDialog(@NotNull final Project project,
                              @NotNull final XrayDataSource dataSource,
                              @NotNull final ConfigurationType configurationType) {
        super(project, dataSource, configurationType);

        $$$setupUI$$$();

        settingsPanel =
                new XrayDataSourcePanel(
                        dataSource.getName(),
                        dataSource.getState().getDeviceId(),
                        project,
                        configurationType);

        fieldHolder.add(settingsPanel.getComponent(), STRINGS[5]);

        final State state = this.dataSource.getState();

        settingsPanel.setExternal(state.isExternal());
        settingsPanel.setPackageName(state.getPackageName());
        settingsPanel.setDatabaseName(state.getDatabaseName());

        testButton.addActionListener(new SyncActionListener(this));

        init();
    }

    @Nullable
    @Override
    protected ValidationInfo validateDataSource() {
        return settingsPanel.validateSettings();
    }

    @Override
    protected void onDataSourceSave() {}

    @Override
    protected void applyChanges() {
        final State state = dataSource.getState();

        state.setDeviceId(settingsPanel.getDeviceId());
        state.setPackageName(settingsPanel.getPackageName());
        state.setDatabaseName(settingsPanel.getDatabaseName());
        state.setExternal(settingsPanel.isExternal());
    }

    @NotNull
    @Override
    protected FieldPanel createFieldPanel() {
        final FieldPanel fieldPanel = settingsPanel.getFieldPanel();

        return fieldPanel;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return centerPanel;
    }

    @Override
    protected void dispose() {
        super.dispose();
        Disposer.dispose(settingsPanel);
    }

    private boolean checkSyncResult() {
        final int localPort = dataSource.getState().getPort();
        if(localPort <= 0) {
            return false;
        }

        final XrayDataSource newDataSource = dataSource.copy();
        final XrayDataSource.State newDataSourceState = newDataSource.getState();
        newDataSourceState.setDeviceId(settingsPanel.getDeviceId());
        newDataSourceState.setPackageName(settingsPanel.getPackageName());
        newDataSourceState.setDatabaseName(settingsPanel.getDatabaseName());
        newDataSourceState.setExternal(settingsPanel.isExternal());
        newDataSourceState.setPort(localPort);

        final Collection<?> syncResult = DataSourceSync.getInstance(project).sync(newDataSource);

        return !syncResult.isEmpty();
    }

    static boolean runSyncCheck(final XrayDataSourceSetupDialog dialog) {
        return dialog.checkSyncResult();
    }

    static {
        final String[] values = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        for (int index = 0; index < values.length; index++) {
            final char[] chars = values[index].toCharArray();
            int position = 0;
            // each character is XOR-ed with a key that cycles every five positions
            do {
                final int key;
                switch (position % 5) {
                    case 0:
                        key = 48;
                        break;
                    case 1:
                        key = 97;
                        break;
                    case 2:
                        key = 94;
                        break;
                    case 3:
                        key = 78;
                        break;
                    default:
                        key = 16;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < chars.length);
            values[index] = new String(chars).intern();
        }
        STRINGS = values;
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        centerPanel = new JPanel();
        centerPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        fieldHolder = new JPanel();
        fieldHolder.setLayout(new BorderLayout(0, 0));
        centerPanel.add(
                fieldHolder,
                new GridConstraints(
                        0,
                        0,
                        1,
                        1,
                        GridConstraints.ANCHOR_CENTER,
                        GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK
                                | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK
                                | GridConstraints.SIZEPOLICY_CAN_GROW,
                        null,
                        null,
                        null));
        testButton = new JButton();
        testButton.setText(STRINGS[16]);
        testButton.setMnemonic('T');
        testButton.setDisplayedMnemonicIndex(0);
        centerPanel.add(
                testButton,
                new GridConstraints(
                        1,
                        0,
                        1,
                        1,
                        GridConstraints.ANCHOR_EAST,
                        GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED,
                        GridConstraints.SIZEPOLICY_FIXED,
                        null,
                        null,
                        null));
        final Spacer spacer1 = new Spacer();
        centerPanel.add(
                spacer1,
                new GridConstraints(
                        2,
                        0,
                        1,
                        1,
                        GridConstraints.ANCHOR_CENTER,
                        GridConstraints.FILL_VERTICAL,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK,
                        GridConstraints.SIZEPOLICY_CAN_GROW
                                | GridConstraints.SIZEPOLICY_WANT_GROW,
                        null,
                        null,
                        null));
    }

    public JComponent $$$getRootComponent$$$() {
        return centerPanel;
    }
}
