/*
 * Provides a combo-box toolbar control that shows and changes which data source an SQLite editor
 * file uses. The update method takes text and icon from the selection that SqliteEditorManager
 * holds for the file URL, and shows a warning look when none is found. The popup group is built on
 * demand and kept so that onDataSourceSelected can later remove the matching choice, clear the
 * file's data source and persist that. The button kept at creation lets showWarningBalloon anchor
 * a deferred balloon to it. Display strings come from a table decoded once when the class loads.
 */
package com.welsalio.sqlite.editor;

import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.ComboBoxAction;
import com.intellij.openapi.actionSystem.ex.ComboBoxAction.ComboBoxButton;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.awt.RelativePoint;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Combo action for choosing the data source of a particular file.
 */
public class DataSourceSelectionAction extends ComboBoxAction {

    /**
     * Project used to reach the editor manager for lookups and as the disposal parent of warning
     * balloons.
     */
    @NotNull private final Project project;
    /**
     * Key under which the editor manager finds this file's selected data source and SQLite file.
     */
    @NotNull private final String fileUrl;

    /**
     * Null until the popup is first built; replaced each time createPopupActionGroup runs, so
     * removals act on the latest group.
     */
    private DefaultActionGroup popupGroup;
    /**
     * Null until the button is created; showBalloon checks for that before anchoring.
     */
    private ComboBoxButton comboButton;

    /**
     * Creates data source selection action for specified file.
     *
     * @param project the project.
     * @param fileUrl the url of the file in editor.
     */
    public DataSourceSelectionAction(@NotNull Project project, @NotNull String fileUrl) {
        this.project = project;
        this.fileUrl = fileUrl;
    }

    @Override
    public JComponent createCustomComponent(Presentation presentation) {
        JComponent component = super.createCustomComponent(presentation);
        // Non-opaque so the surrounding toolbar background shows through the combo.
        component.setOpaque(false);
        return component;
    }

    @Override
    protected ComboBoxButton createComboBoxButton(Presentation presentation) {
        // Kept so the warning balloon can be positioned relative to this button.
        this.comboButton = super.createComboBoxButton(presentation);
        return comboButton;
    }

    @NotNull
    @Override
    protected DefaultActionGroup createPopupActionGroup(JComponent component) {
        // Built anew for each popup; passing this lets the group call back into the action.
        popupGroup = new DataSourceActionGroup(project, this);
        return popupGroup;
    }

    @Override
    public void update(AnActionEvent event) {
        Presentation presentation = event.getPresentation();
        // Looked up on every update, so the label follows selection changes made elsewhere.
        final DataSource dataSource = getSelectedDataSource();
        if (dataSource != null) {
            presentation.setText(dataSource.getName());
            presentation.setIcon(dataSource.getIcon());
        } else {
            setWarningPresentation(presentation);
        }
    }

    /**
     * Returns data source selected for this file.
     *
     * @return selected data source or null if no selection
     */
    @Nullable
    private DataSource getSelectedDataSource() {
        final SqliteEditorManager editorManager = SqliteEditorManager.getInstance(project);
        return editorManager.findSelectedDataSource(fileUrl);
    }

    // Drops the given data source from the popup if it is the one currently selected for this file.
    void onDataSourceSelected(@NotNull DataSource selectedDataSource) {
        // Uses the manager of the data source's own project rather than the project field.
        final SqliteEditorManager editorManager = SqliteEditorManager.getInstance(selectedDataSource.getProject());
        DataSource currentDataSource = editorManager.findSelectedDataSource(fileUrl);
        // Nothing happens unless the given source is the one currently selected for this file.
        if (!selectedDataSource.equals(currentDataSource)) {
            return;
        }
        if (popupGroup == null) {
            return;
        }
        // Only DataSourceChoiceAction children are compared; the first match is removed and the
        // loop stops, so at most one entry goes.
        AnAction[] actions = popupGroup.getChildActionsOrStubs();
        for (AnAction action : actions) {
            if (action instanceof DataSourceChoiceAction) {
                DataSource dataSource = ((DataSourceChoiceAction) action).getDataSource();
                if (selectedDataSource.equals(dataSource)) {
                    popupGroup.remove(action);
                    SqliteFile sqliteFile = editorManager.findSqliteFile(fileUrl);
                    if (sqliteFile != null) {
                        // The cleared selection is then stored, so it persists beyond this call.
                        sqliteFile.setDataSource(null);
                        DataSourceSelectionStorage storage = DataSourceSelectionStorage.getInstance(sqliteFile);
                        storage.storeDataSourceSelection(sqliteFile);
                    }
                    // The method has no event, so the template presentation is changed instead.
                    Presentation presentation = getTemplatePresentation();
                    setWarningPresentation(presentation);
                    break;
                }
            }
        }
    }

    private void setWarningPresentation(@NotNull Presentation presentation) {
        // Text comes from the decoded messages table at index 13.
        presentation.setText(messages[13]);
        presentation.setIcon(AllIcons.WARNING);
    }

    /**
     * Displays warning balloon tooltip above combo box button.
     */
    void showWarningBalloon() {
        String msg = messages[14];
        Balloon balloon =
                JBPopupFactory.getInstance().createHtmlTextBalloonBuilder(msg, MessageType.WARNING, null).createBalloon();
        // Registered with the project so the balloon is disposed along with it.
        Disposer.register(project, balloon);
        // Deferred to the event thread; by then the button may no longer be showing, which
        // showBalloon checks.
        SwingUtilities.invokeLater(() -> showBalloon(balloon));
    }

    // runs via SwingUtilities.invokeLater
    private void showBalloon(Balloon balloon) {
        if (comboButton == null || !comboButton.isShowing()) {
            return;
        }

        // For a button 100 wide and 24 high, offset is 12 and the balloon points at (88, 12), near
        // the right end and halfway down.
        int offset = comboButton.getHeight() / 2;

        Point p = new Point(comboButton.getWidth() - offset, comboButton.getHeight() - offset);
        balloon.show(new RelativePoint(comboButton, p), Balloon.Position.above);
    }

    @NotNull
    String getFileUrl() {
        return fileUrl;
    }

    private static final String[] messages;

    static {
        // Decoded once at class load; each decoded entry keeps its index, which messages[13] and
        // messages[14] rely on.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        messages = decoded;
    }

    // XORs each character with a repeating five-value key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends on the position modulo five, so the character at index 7 uses the
            // value for case 2.
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal decoded strings share a single pooled instance.
        return new String(chars).intern();
    }
}
