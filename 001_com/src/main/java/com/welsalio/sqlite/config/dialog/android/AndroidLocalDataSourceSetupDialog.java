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

        this.form = new AndroidDataSourcePanel<>(dataSource.getName(),
                                                 dataSource.getState().getDeviceId(),
                                                 dataSource,
                                                 new AndroidDataSourceFactory(),
                                                 configType,
                                                 deviceList,
                                                 !dataSource.getState().isFromDeviceExplorer(),
                                                 !dataSource.getState().isFromDeviceExplorer());
        AndroidLocalDataSource.State state = super.dataSource.getState();
        form.setNewSourceSelected(state.isExternal());
        form.selectPath(state.getPackageName());
        form.selectDatabase(state.getDatabaseName());
        form.addTestListener(this::handleAction);

        init();
    }

    @Override
    protected boolean isConnectionValid() {
        AndroidLocalDataSource clone = super.dataSource.copy();

        AndroidLocalDataSource.State state = clone.getState();
        state.setLocalFilePath("");
        state.setDeviceId(form.getSourceName());
        state.setPackageName(form.getSelectedDatabase());
        state.setDatabaseName(form.getSelectedPath());

        return DataSourceSync.getInstance(this.project).sync(clone).isEmpty();
    }

    @Override
    protected @Nullable ValidationInfo validateSettings() {
        return form.validate();
    }

    @Override
    protected void doOKAction() {
        super.doOKAction();
        if (getOKAction().isEnabled()) dataSource.saveToDisk(getWindow());
    }

    @NotNull
    @Override
    protected FieldPanel getNamePanel() {
        return form.getNameField();
    }

    @NotNull
    @Override
    protected JComponent createCenterPanel() {
        return form.getPanel();
    }

    @Override
    protected void saveSettings() {
        AndroidLocalDataSource.State state = dataSource.getState();
        state.setDeviceId(form.getSourceName());
        state.setPackageName(form.getSelectedDatabase());
        state.setDatabaseName(form.getSelectedPath());
        state.setExternal(form.isExistingSelected());
    }

    @Override
    protected void dispose() {
        super.dispose();
        Disposer.dispose(form);
    }

    private void handleAction(ActionEvent event) {
        testConnection();
    }
}
