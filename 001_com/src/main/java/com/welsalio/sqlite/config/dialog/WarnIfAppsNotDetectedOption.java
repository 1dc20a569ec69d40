/*
 * Lets the user turn off the warning shown when no apps are detected: the checkbox starts ticked,
 * and the stored setting is the inverse of the final tick state.
 */
package com.welsalio.sqlite.config.dialog;

import com.welsalio.sqlite.settings.DatabaseSettingsStorage;
import com.intellij.openapi.ui.DialogWrapper;

final class WarnIfAppsNotDetectedOption extends DialogWrapper.DoNotAskOption.Adapter {

    final DatabaseSettingsStorage storage;

    WarnIfAppsNotDetectedOption(DatabaseSettingsStorage storage) {
        this.storage = storage;
    }

    @Override
    public boolean isSelectedByDefault() { return true; }

    @Override
    public void rememberChoice(boolean isSelected, int exitCode) {
        // Ticked means "do not ask again", so a ticked box stores false for warning; the exit code
        // is ignored.
        storage.setShouldWarnIfAppsNotDetected(!isSelected);
    }
}
