/*
 * Shows the parameters of one or more statements in a two-column table where the user enters a
 * value for each. The constructor builds the panels, then calls init and initValidation. It then
 * groups each statement's ParameterMessage entries by parameter text into ValueGroup rows, with an
 * empty row before each statement. doValidate keeps OK blocked while any non-empty row has a blank
 * value. Static accessors give the table, project and header-row renderer to the column, selection
 * and focus helpers.
 */
package com.welsalio.sqlite.service;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.table.TableView;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GroupedItemsDialog extends DialogWrapper {
    /**
     * All three constants are computed once, by decode, when the class loads.
     */
    private static final String EMPTY_VALUE_ERROR = decode("");
    private static final String TITLE = decode("");
    private static final String TABLE_CONSTRAINT = decode("");

    @NotNull
    private final Project project;
    @NotNull
    private final TableView<ValueGroup> table;

    private JPanel rootPanel;
    private JPanel tablePanel;

    GroupedItemsDialog(@NotNull Project project, @NotNull Collection<StatementParameters> parameters) {
        super(project, true);
        this.project = project;

        String title = TITLE;
        // buildPanels must run before init, because init asks createCenterPanel for rootPanel.
        // tablePanel must also exist before the scroll pane is added to it below.
        buildPanels();

        setTitle(title);
        init();
        initValidation();

        List<ValueGroup> groups = new ArrayList<>();
        // The map keeps insertion order, so a statement's rows follow the order in which each
        // parameter name first appears. It is cleared for each statement, so the same name in two
        // statements gives two separate groups.
        Map<String, ValueGroup> groupMap = new LinkedHashMap<>();
        for (StatementParameters entry : parameters) {
            // every statement starts with its own empty row
            groups.add(ValueGroup.empty());
            groupMap.clear();
            for (ParameterMessage var : entry.parameters) {
                String paramName = var.getParameterText();
                ValueGroup group = groupMap.get(paramName);
                if (group == null) {
                    group = new ValueGroup(paramName);
                    groupMap.put(paramName, group);
                    groups.add(group);
                }
                // For parameters a, b, a in one statement, the rows become: empty, a with two
                // items, b with one item.
                group.items.add(var);
            }
        }
        ColumnInfo[] columns = new ColumnInfo[2];
        columns[0] = new GroupNameColumn();
        columns[1] = new ValueColumn();
        ListTableModel<ValueGroup> model = new ListTableModel<>(columns, groups);
        this.table = new TableView<>(model);
        table.setTableHeader(null);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowSelectionAllowed(true);
        // Selects row 1, which is the first group row under the first statement's leading empty
        // row.
        table.getSelectionModel().setSelectionInterval(1, 1);
        table.getSelectionModel().addListSelectionListener(new SelectionSynchronizer(this, model));

        JScrollPane tableScrollPane = ScrollPaneFactory.createScrollPane(table);
        tablePanel.add(tableScrollPane, BorderLayout.CENTER);
        getWindow().addComponentListener(new ShownFocusListener(this));
    }

    @Override
    @Nullable
    protected JComponent createCenterPanel() {
        return rootPanel;
    }

    @Override
    @Nullable
    public JComponent getPreferredFocusedComponent() {
        return table;
    }

    @Override
    @NotNull
    protected Action[] createActions() {
        Action[] actions;
        // Only OK and Cancel buttons, in that order.
        actions = new Action[]{getOKAction(), getCancelAction()};
        return actions;
    }

    @Override
    @Nullable
    protected ValidationInfo doValidate() {
        // Skips the empty rows. Any other row whose value trims to nothing returns an error
        // anchored to the table, and a null return means the input is valid.
        for (ValueGroup group : table.getItems()) {
            if (group.isEmpty()) continue;
            String value = group.getValue().trim();
            if (value.isEmpty()) {
                return new ValidationInfo(EMPTY_VALUE_ERROR, table);
            }
        }
        return null;
    }

    @NotNull
    private static TableCellRenderer createCellRenderer() {
        // Makes a new renderer on each call, with a bold label font on the label background. It is
        // used for the empty rows.
        DefaultTableCellRenderer renderer = new TableValueRenderer();
        renderer.setBackground(UIUtil.getLabelBackground());
        renderer.setFont(UIUtil.getLabelFont().deriveFont(Font.BOLD));
        return renderer;
    }

    static TableView getTable(GroupedItemsDialog dialog) {
        return dialog.table;
    }

    static Project getProject(GroupedItemsDialog dialog) {
        return dialog.project;
    }

    /**
     * GroupNameColumn calls this for empty rows, so each call yields its own renderer instance.
     */
    static TableCellRenderer getCellRenderer() {
        return createCellRenderer();
    }

    private void buildPanels() {
        JPanel panel = new JPanel();
        rootPanel = panel;
        // rootPanel is a one-cell grid with zero insets and tablePanel in its only cell.
        // tablePanel's BorderLayout centres the scroll pane that the constructor adds.
        panel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        JPanel innerPanel = new JPanel();
        tablePanel = innerPanel;
        innerPanel.setLayout(new BorderLayout(0, 0));
        panel.add(innerPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 7, 7, null, null, null));
    }

    /**
     * Returns the same rootPanel that createCenterPanel returns.
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    /**
     * Uses the same XOR scheme as GroupNameColumn but with its own keys, and index positions 3 and
     * 4 in each cycle of five share one key. The output is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 121;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
