// Stand-in for the IDE's ShowSettingsUtilImpl: keeps the settings pages and edits them in a Swing dialog.
package com.intellij.ide.actions;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ShowSettingsUtilImpl extends ShowSettingsUtil {
    private final List<Configurable> configurables = new CopyOnWriteArrayList<>();

    // Adds a settings page that plugin.xml declares.
    public void addConfigurable(@NotNull Configurable configurable) {
        configurables.add(configurable);
    }

    // Edits the page whose id is idToSelect.
    public static void showSettingsDialog(@Nullable Project project, @Nullable String idToSelect, @Nullable String filter) {
        final ShowSettingsUtilImpl util = (ShowSettingsUtilImpl) ShowSettingsUtil.getInstance();
        // The filter argument is ignored, and when no SearchableConfigurable has the id nothing
        // opens, unlike the IDE, which shows its whole settings dialog with the filter in its
        // search box.
        for (Configurable configurable : util.configurables) {
            if (configurable instanceof SearchableConfigurable
                    && ((SearchableConfigurable) configurable).getId().equals(idToSelect)) {
                util.editConfigurable(project, configurable);
                return;
            }
        }
    }

    // Shows the page until it applies without error or the dialog is cancelled.
    @Override
    public boolean editConfigurable(@Nullable Project project, @NotNull Configurable configurable) {
        final JComponent component = configurable.createComponent();
        configurable.reset();
        try {
            while (true) {
                // The project is ignored and the dialog has no owner window.
                final int answer = JOptionPane.showConfirmDialog(null, component, configurable.getDisplayName(),
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
                if (answer != JOptionPane.OK_OPTION) {
                    return false;
                }
                try {
                    if (configurable.isModified()) {
                        configurable.apply();
                    }
                    return true;
                } catch (ConfigurationException e) {
                    JOptionPane.showMessageDialog(null, e.getMessage(), configurable.getDisplayName(),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        } finally {
            configurable.disposeUIResources();
        }
    }
}
