/*
 * Builds and shows a three-step wizard dialog that works over one shared migration model. The
 * constructor creates the model from the project and an optional data source, and show() then
 * assembles the steps and opens them in a dialog tied to that project.
 */
package com.welsalio.sqlite.room;

import com.android.tools.idea.ui.wizard.StudioWizardDialogBuilder;
import com.android.tools.idea.wizard.model.ModelWizard;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RoomMigrationWizard {
    private static final String DIALOG_TITLE = decode("");

    static int controlFlag;

    @NotNull
    private final Project project;
    @NotNull
    private final RoomMigrationModel model;

    public RoomMigrationWizard(@NotNull final Project project, @Nullable final DataSource dataSource) {
        this.project = project;

        // Every step gets this same model instance, so the steps share their state through it.
        this.model = new RoomMigrationModel(this.project, dataSource);
    }

    public void show() {
        final ModelWizard wizard = buildWizard();

        final StudioWizardDialogBuilder dialog = new StudioWizardDialogBuilder(wizard, DIALOG_TITLE);

        dialog.setProject(this.project)
                .build()
                .show();
    }

    @NotNull
    private ModelWizard buildWizard() {
        final ModelWizard.Builder builder = new ModelWizard.Builder();

        // Steps appear in the order they are added: license notice, then the wizard panel, then
        // the database tree.
        builder
                .addStep(new LicenseNoticePanel(this.model))
                .addStep(new WizardPanel(this.model))
                .addStep(new DatabaseTreePanel(this.model));

        return builder.build();
    }

    // String constants are stored XOR-encoded with a repeating five-value key.
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            // The key cycles by position, so index 7 gives 7 % 5 = 2 and key 73.
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled canonical instance for equal decoded text.
        return new String(chars).intern();
    }
}
