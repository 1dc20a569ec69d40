/*
 * Dialog that previews a SQL statement, gathers export settings through an ExportDataPanel, and
 * then runs the statement with that panel's result viewer attached. The constructor builds the
 * panel before init(), because DialogWrapper.init() calls createCenterPanel(), which embeds that
 * panel and creates the preview editor. exportData() saves the panel settings before asking it for
 * a viewer, and dispose() releases the preview editor that createCenterPanel() made.
 */
package com.welsalio.sqlite.console.export;

import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.lang.SqliteFileType;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DatabaseAccess;
import com.welsalio.sqlite.sql.QueryResultViewer;
import com.welsalio.sqlite.util.Editors;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBLabel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXLabel;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExportDataDialog extends DialogWrapper {
    @NotNull
    private final DataSource dataSource;
    @NotNull
    private final SqliteStatement statement;
    @Nullable
    private final Editor sourceEditor;
    @NotNull
    private final SqliteFile file;

    /**
     * Created in createCenterPanel() and released in dispose().
     */
    private EditorEx previewEditor;
    private ExportDataPanel controller;

    /**
     * @param dataSource     Data Source
     * @param query          SQL Query
     */
    public ExportDataDialog(@NotNull String title, @NotNull DataSource dataSource, @NotNull SqliteFile file, @NotNull SqliteStatement query, @Nullable Editor sourceEditor) {
        super(dataSource.getProject());
        this.file = file;
        // The window title comes from messages[0]; the title argument goes to the ExportDataPanel
        // instead.
        setTitle(messages[0]);
        this.dataSource = dataSource;
        this.sourceEditor = sourceEditor;
        this.statement = query;
        this.controller = new ExportDataPanel(getProject(), title);
        init();
    }

    @NotNull
    @Override
    protected JComponent createCenterPanel() {
        // The static toggled flag is read once here; while false, the file path and SQL preview
        // are added, otherwise the upper panel stays empty.
        final boolean flag = toggled;

        this.previewEditor = Editors.createPreviewSqlEditor(getProject(), statement.getText());
        final EditorSettings editorSettings = previewEditor.getSettings();
        editorSettings.setLineNumbersShown(true);
        editorSettings.setRightMarginShown(true);
        // Right margin guide at column 60.
        editorSettings.setRightMargin(0x3C);

        final JPanel previewPanel = new JPanel(new BorderLayout());
        previewPanel.add(new JBLabel(messages[5]), BorderLayout.NORTH);
        previewPanel.add(previewEditor.getComponent(), BorderLayout.CENTER);

        final JPanel panel = new JPanel(new BorderLayout());
        final VirtualFile vf = file.getVirtualFile();
        if (!flag) {
            // The path label appears only for files backed by the local file system, shown with
            // platform separators.
            if (vf != null && vf.isInLocalFileSystem()) {
                final JXLabel path = new JXLabel();

                path.setLineWrap(true);
                path.setIcon(SqliteFileType.getInstance().getIcon());
                path.setText(FileUtil.toSystemDependentName(vf.getPath()));
                path.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0));

                panel.add(path, BorderLayout.NORTH);
            }
            panel.add(previewPanel, BorderLayout.CENTER);
            panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0));
        }

        final JPanel dataPanel = new JPanel(new BorderLayout());
        dataPanel.add(panel, BorderLayout.CENTER);
        // Export settings sit below the preview area.
        dataPanel.add(controller.getPanel(), BorderLayout.SOUTH);

        // toggled is static, so the inverted value written here is what the next dialog's
        // createCenterPanel() reads.
        if (ExplorerNode.enabled) {
            toggled = !flag;
        }
        return dataPanel;
    }

    public void exportData() {
        controller.saveSettings();

        final QueryResultViewer viewer = controller.createResultViewer();
        // The request carries the dialog's data source, file, statement and source editor, with
        // the panel's freshly created viewer attached.
        final DatabaseAccess.StatementExecutionRequest request = new DatabaseAccess.StatementExecutionRequest(dataSource, file, statement, -1, viewer, sourceEditor);
        dataSource.getAccess().execute(request, null);
    }

    @NotNull
    private Project getProject() {
        final Project project = dataSource.getProject();

        return project;
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        // Delegates to the panel; a null result lets DialogWrapper treat the input as valid and
        // enable OK.
        return controller.validateInput();
    }

    @Override
    protected void dispose() {
        // The preview editor must be released through EditorFactory, which otherwise keeps it
        // registered.
        EditorFactory.getInstance().releaseEditor(previewEditor);
        super.dispose();
    }
    /**
     * Shared by all dialog instances; createCenterPanel() reads it and, when ExplorerNode.enabled
     * is set, inverts it.
     */
    public static boolean toggled = false;
    /**
     * Entry 0 supplies the dialog title and entry 5 the label above the SQL preview.
     */
    static final private String[] messages = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };
    // XOR-decodes an obfuscated string constant
    private static String decode(final String key) {
        // The inner for-each walks the whole array once, so dynCount equals length after one pass
        // and the do-while exits; an empty input skips the loop entirely.
        final char[] chars = key.toCharArray();
        final int length = chars.length;
        int dynCount = 0;
        char[] dynResult = chars;
        if (length > 0) {
            do {
                for (char c1 : dynResult) {
                    // Each character is XORed with one of five keys chosen by its index modulo 5,
                    // so position 7 has remainder 2 and uses key 39.
                    final int m = dynCount % 5;
                    int xorKey;
                    switch (m) {
                        case 0:
                            xorKey = 21;
                            break;
                        case 1:
                            xorKey = 3;
                            break;
                        case 2:
                            xorKey = 39;
                            break;
                        case 3:
                            xorKey = 28;
                            break;
                        default:
                            xorKey = 48;
                    }
                    dynResult[dynCount++] = (char) (c1 ^ xorKey);
                }
            } while (length > dynCount);
        }
        return new String(dynResult).intern();
    }
}
