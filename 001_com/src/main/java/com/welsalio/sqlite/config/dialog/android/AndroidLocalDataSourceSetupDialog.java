/*
 * Provides a setup dialog for a SQLite data source on an Android device, with device, package,
 * database and external settings held in an Android form panel. The constructor builds the panel
 * from the data source's saved state, routes the panel's test-connection action to the base
 * dialog, and calls init() last. The connection check syncs a throwaway copy built from the
 * current form values, while saving writes the same values into the real state and persists it.
 * Disposal releases the panel together with the dialog.
 */
package com.welsalio.sqlite.config.dialog.android;

import com.welsalio.sqlite.config.DeviceFinder;
import com.welsalio.sqlite.config.dialog.DataSourceSetupDialog;
import com.welsalio.sqlite.config.dialog.DataSourceSetupDialog.ConfigurationType;
import com.welsalio.sqlite.model.AndroidLocalDataSource;
import com.welsalio.sqlite.sync.DataSourceSync;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.FieldPanel;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AndroidLocalDataSourceSetupDialog extends DataSourceSetupDialog<AndroidLocalDataSource> {
    private final AndroidDataSourcePanel<AndroidLocalDataSource> form;

    public AndroidLocalDataSourceSetupDialog(@NotNull Project project,
                                             @NotNull AndroidLocalDataSource dataSource,
                                             @NotNull ConfigurationType configType,
                                             @NotNull List<DeviceFinder.FoundDevice> deviceList) {
        super(project, dataSource, AndroidLocalDataSource.class, configType);

        // Both trailing boolean arguments are the negation of isFromDeviceExplorer, so both are
        // false for a source that came from the device explorer and both true otherwise.
        this.form = new AndroidDataSourcePanel<>(dataSource.getName(),
                                                 dataSource.getState().getDeviceId(),
                                                 dataSource,
                                                 new AndroidDataSourceFactory(),
                                                 configType,
                                                 deviceList,
                                                 !dataSource.getState().isFromDeviceExplorer(),
                                                 !dataSource.getState().isFromDeviceExplorer());
        AndroidLocalDataSource.State state = super.dataSource.getState();
        form.setExternal(state.isExternal());
        form.setPackageName(state.getPackageName());
        form.setDatabaseName(state.getDatabaseName());
        form.addTestConnectionListener(this::handleAction);

        // init() comes after the form is built and filled because createCenterPanel and
        // getNamePanel return parts of form.
        init();
    }

    @Override
    protected boolean isConnectionValid() {
        // Works on a copy so a test never changes the stored state. The copy's local file path is
        // cleared, and the check passes only when the sync returns a non-empty result.
        AndroidLocalDataSource clone = super.dataSource.copy();

        AndroidLocalDataSource.State state = clone.getState();
        state.setLocalFilePath("");
        state.setDeviceId(form.getDeviceId());
        state.setPackageName(form.getPackageName());
        state.setDatabaseName(form.getDatabaseName());
        state.setExternal(form.isExternal());

        return !DataSourceSync.getInstance(this.project).sync(clone).isEmpty();
    }

    @Override
    protected @Nullable ValidationInfo validateSettings() {
        return form.validateInput();
    }

    @NotNull
    @Override
    protected FieldPanel getNamePanel() {
        return form.getNamePanel();
    }

    @NotNull
    @Override
    protected JComponent createCenterPanel() {
        return form.getComponent();
    }

    @Override
    protected void saveSettings() {
        // Unlike the connection check, this writes into the real state, leaves the local file path
        // unchanged, and then saves to disk with the dialog window.
        AndroidLocalDataSource.State state = dataSource.getState();
        state.setDeviceId(form.getDeviceId());
        state.setPackageName(form.getPackageName());
        state.setDatabaseName(form.getDatabaseName());
        state.setExternal(form.isExternal());
        dataSource.saveToDisk(getWindow());
    }

    @Override
    protected void dispose() {
        super.dispose();
        // The form panel is disposed explicitly after the base cleanup.
        Disposer.dispose(form);
    }

    /**
     * Adapts the panel's ActionEvent listener to testConnection and ignores the event itself.
     */
    private void handleAction(ActionEvent event) {
        testConnection();
    }
}
