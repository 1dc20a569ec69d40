/*
 * Builds the wizard step where the user picks an app module from ProjectStructure, one of that
 * module's Java source folders, and a package name. Picking a module refills the source folder
 * list from the module's Android model, and a change to either combo box calls refresh, which
 * copies both selections into the RoomMigrationModel. The package field reports its edits to a
 * DocumentChangeListener.
 */
package com.welsalio.sqlite.room;

import com.android.builder.model.SourceProvider;
import com.android.tools.idea.gradle.project.model.AndroidModuleModel;
import com.android.tools.idea.wizard.model.ModelWizardStep;
import com.android.tools.idea.wizard.model.WizardModel;
import com.welsalio.sqlite.service.ProjectStructure;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.EditorTextField;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Insets;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * The wizard's second step: the app module, the source root and the package the Room classes go to.
 */
class WizardPanel extends ModelWizardStep<RoomMigrationModel> {
    @NotNull
    private final JPanel panel;
    @NotNull
    private final ComboBox<ProjectStructure.AppModuleDescriptor> moduleComboBox;
    @NotNull
    private final ComboBox<File> sourceRootComboBox;
    @NotNull
    private final EditorTextField packageField;

    WizardPanel(@NotNull RoomMigrationModel model) {
        super(model, "");

        moduleComboBox = new ComboBox<>();
        moduleComboBox.setRenderer(new AppModuleRenderer(this));
        for (ProjectStructure.AppModuleDescriptor descriptor
                : ProjectStructure.getInstance(model.getProject()).getAppModuleDescriptors()) {
            moduleComboBox.addItem(descriptor);
        }

        sourceRootComboBox = new ComboBox<>();
        sourceRootComboBox.setRenderer(new SourceRootRenderer(this));
        // Runs after the module box is filled, where the first module added becomes the selected
        // one, so the roots come from that module; with no modules the root list stays empty.
        fillSourceRoots();

        packageField = new EditorTextField(EditorFactory.getInstance().createDocument(""));
        packageField.getDocument().addDocumentListener(new DocumentChangeListener(this));

        // The listeners are added only after both boxes are filled, so the initial filling fires
        // no refresh; the module listener refills the roots before calling refresh so the model
        // gets a root of the new module, not the old one.
        moduleComboBox.addActionListener(e -> {
            fillSourceRoots();
            refresh(this);
        });
        sourceRootComboBox.addActionListener(e -> refresh(this));

        panel = new JPanel(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel.add(moduleComboBox, fieldConstraints(0));
        panel.add(sourceRootComboBox, fieldConstraints(1));
        panel.add(packageField, fieldConstraints(2));
        panel.add(new Spacer(), new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));

        // Copies the initial selections into the model, as no listener has run yet.
        refresh(this);
    }

    @NotNull
    @Override
    protected JComponent getComponent() {
        return panel;
    }

    /** The folder the source roots are shown relative to: the project's. */
    @NotNull
    static File getBaseDirectory(@NotNull WizardPanel step) {
        // StringUtil.notNullize keeps a project without a base path from passing null to the File
        // constructor.
        return new File(StringUtil.notNullize(step.getModel().getProject().getBasePath()));
    }

    @NotNull
    static WizardModel getModel(@NotNull WizardPanel step) {
        return step.getModel();
    }

    /** Puts the chosen module and source root into the model. */
    static void refresh(@NotNull WizardPanel step) {
        final RoomMigrationModel model = step.getModel();
        // Either value is null when its box is empty, e.g. a module without an Android model
        // leaves no source root, so setDbFile gets null.
        model.setAppModuleDescriptor((ProjectStructure.AppModuleDescriptor) step.moduleComboBox.getSelectedItem());
        model.setDbFile((File) step.sourceRootComboBox.getSelectedItem());
    }

    // The Java source folders of the module's Android model that exist.
    private void fillSourceRoots() {
        sourceRootComboBox.removeAllItems();
        final ProjectStructure.AppModuleDescriptor descriptor =
                (ProjectStructure.AppModuleDescriptor) moduleComboBox.getSelectedItem();
        // A null selection or a module with no Android model returns after the clearing above, so
        // the source root box stays empty.
        final AndroidModuleModel androidModel = descriptor == null ? null : AndroidModuleModel.get(descriptor.getModule());
        if (androidModel == null) {
            return;
        }
        final SourceProvider sourceProvider = androidModel.getAndroidProject().getDefaultConfig().getSourceProvider();
        // Only the default configuration's Java folders are offered, and only those that exist on
        // disk as directories.
        for (File directory : sourceProvider.getJavaDirectories()) {
            if (directory.isDirectory()) {
                sourceRootComboBox.addItem(directory);
            }
        }
    }

    @NotNull
    private static GridConstraints fieldConstraints(int row) {
        return new GridConstraints(row, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null);
    }
}
