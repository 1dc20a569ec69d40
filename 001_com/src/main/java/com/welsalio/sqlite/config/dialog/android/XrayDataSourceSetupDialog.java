/*
 * Dialog for setting up an XrayDataSource tied to an Android device, with all fields hosted in an
 * AndroidDataSourcePanel. The constructor builds the panel from the data source's name, device id
 * and state, preloads the external flag, package name and database name, and routes the panel's
 * test-connection action to testConnection. Validation is delegated to the panel, and saving
 * writes the panel's device id, package name, database name and external flag into the data
 * source's state. The connection test applies the same four values to a copy and checks the sync
 * result. On dispose the panel is released after the parent.
 */
package com.welsalio.sqlite.config.dialog.android;

import com.welsalio.sqlite.config.DeviceFinder.FoundDevice;
import com.welsalio.sqlite.config.dialog.DataSourceSetupDialog;
import com.welsalio.sqlite.config.dialog.DataSourceSetupDialog.ConfigurationType;
import com.welsalio.sqlite.model.XrayDataSource;
import com.welsalio.sqlite.settings.DatabaseSettingsStorage;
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

public class XrayDataSourceSetupDialog extends DataSourceSetupDialog<XrayDataSource> {
  public static boolean bypass;

  @NotNull
  private final AndroidDataSourcePanel<XrayDataSource> setupPanel;

  public XrayDataSourceSetupDialog(@NotNull final Project project,
                                   @NotNull final XrayDataSource dataSource,
                                   @NotNull final ConfigurationType configurationType,
                                   @NotNull final List<FoundDevice> connectedDevices) {
    super(project, dataSource, XrayDataSource.class, configurationType);

    setupPanel = new AndroidDataSourcePanel<>(dataSource.getName(), dataSource.getState().getDeviceId(), dataSource,
        new IdleStatusProvider(), configurationType, connectedDevices, false, true);

    final XrayDataSource.State state = this.dataSource.getState();

    setupPanel.setExternal(state.isExternal());
    setupPanel.setPackageName(state.getPackageName());
    setupPanel.setDatabaseName(state.getDatabaseName());
    setupPanel.addTestConnectionListener(this::onActionPerformed);

    // createCenterPanel and getNamePanel read setupPanel, so the panel is built and filled before
    // init() is called.
    init();
  }

  /**
   * Checks that a port is configured and syncs a copy of the data source with the entered settings
   *
   * @return false if no port is configured, otherwise whether the sync result is not empty
   */
  @Override
  protected boolean isConnectionValid() {
    // A port of zero or below returns before any copy is made or sync is attempted.
    if (DatabaseSettingsStorage.getInstance().getPort() <= 0) {
      return false;
    }

    // A copy is synced so the entered settings are tried without changing the data source
    final XrayDataSource dataSource = this.dataSource.copy();
    final XrayDataSource.State state = dataSource.getState();

    state.setDeviceId(setupPanel.getDeviceId());
    state.setPackageName(setupPanel.getPackageName());
    state.setDatabaseName(setupPanel.getDatabaseName());
    state.setExternal(setupPanel.isExternal());

    return !DataSourceSync.getInstance(project).sync(dataSource).isEmpty();
  }

  @Nullable
  @Override
  protected ValidationInfo validateSettings() {
    return setupPanel.validateInput();
  }

  @Override
  protected void saveSettings() {
    // These are the same four fields that isConnectionValid copies, so a field added to the panel
    // has to be written in both places.
    final XrayDataSource.State state = dataSource.getState();

    state.setDeviceId(setupPanel.getDeviceId());
    state.setPackageName(setupPanel.getPackageName());
    state.setDatabaseName(setupPanel.getDatabaseName());
    state.setExternal(setupPanel.isExternal());
  }

  @NotNull
  @Override
  protected FieldPanel getNamePanel() {
    // The name field belongs to setupPanel, so the name shown by the parent dialog is the one
    // inside the center panel.
    final FieldPanel panel = setupPanel.getNamePanel();

    return panel;
  }

  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    return setupPanel.getComponent();
  }

  @Override
  protected void dispose() {
    super.dispose();
    // The panel is disposed only after the parent dialog's own disposal has run.
    Disposer.dispose(setupPanel);
  }

  /**
   * The event is ignored, and every test-connection action from the panel starts the same
   * connection test.
   */
  private void onActionPerformed(final ActionEvent event) {
    testConnection();
  }
}
