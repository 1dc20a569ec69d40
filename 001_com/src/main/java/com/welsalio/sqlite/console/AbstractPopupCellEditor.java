package com.welsalio.sqlite.console;

import com.welsalio.sqlite.util.DisplayValues;
import com.intellij.openapi.ui.FixedSizeButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Cell editor of a text field and a button beside it; the button's action is the subclass's. The text is the
 * value written with the format (a {@code null} value is an empty text) and is read back with it; a text left as
 * it was gives back the value the editing started with.
 */
abstract class AbstractPopupCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

    /** The value of an editor whose value was not set: the cell keeps its value. */
    static final Object NOT_SET = CellEditors.UNCHANGED;

    @NotNull
    private final QueryResultPanel owner;

    @Nullable
    private final Format format;

    private final boolean nullable;

    @NotNull
    private final JTextField textField;

    @NotNull
    private final FixedSizeButton button;

    @NotNull
    private final JPanel component;

    @Nullable
    private Object value;

    AbstractPopupCellEditor(@NotNull QueryResultPanel owner,
                            @Nullable Format format,
                            boolean nullable,
                            boolean buttonVisible,
                            @Nullable Icon buttonIcon) {
        this.owner = owner;
        this.format = format == null ? null : new NullSafeFormat(format);
        this.nullable = nullable;

        textField = new JTextField();
        textField.setBorder(BorderFactory.createEmptyBorder());
        textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), StopEditingAction.class);
        textField.getActionMap().put(StopEditingAction.class, new StopEditingAction(this));
        textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CancelEditingAction.class);
        textField.getActionMap().put(CancelEditingAction.class, new CancelEditingAction(this));

        button = new FixedSizeButton(textField);
        if (buttonIcon != null) {
            button.setIcon(buttonIcon);
        }
        button.setVisible(buttonVisible);
        button.addActionListener(this);

        component = new JPanel(new BorderLayout());
        component.add(textField, BorderLayout.CENTER);
        component.add(button, BorderLayout.EAST);
    }

    @Override
    public boolean isCellEditable(EventObject event) {
        return !(event instanceof MouseEvent) || ((MouseEvent) event).getClickCount() >= 2;
    }

    @NotNull
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        setValue(value);
        return component;
    }

    @Nullable
    @Override
    public Object getCellEditorValue() {
        final String text = textField.getText();
        if (text.equals(formatValue(value))) {
            return value;
        }
        if (format == null) {
            return text;
        }
        try {
            return parse(text);
        } catch (ParseException e) {
            return value;
        }
    }

    @Override
    public boolean stopCellEditing() {
        final String text = textField.getText();
        if (format != null && !text.equals(formatValue(value))) {
            try {
                parse(text);
            } catch (ParseException e) {
                return false;
            }
        }
        return super.stopCellEditing();
    }

    @Nullable
    private Object parse(@NotNull String text) throws ParseException {
        assert format != null;
        final ParsePosition position = new ParsePosition(0);
        final Object parsed = format.parseObject(text, position);
        if (position.getErrorIndex() >= 0 || position.getIndex() != text.length()) {
            throw new ParseException(text, position.getIndex());
        }
        return parsed;
    }

    /**
     * @return the text the editor shows for the value
     */
    @Nullable
    String formatValue(@Nullable Object value) {
        if (format != null) {
            try {
                return format.format(value);
            } catch (IllegalArgumentException e) {
                // a value of another type than the format's is shown as it is
            }
        }
        return DisplayValues.forDisplay(value);
    }

    /**
     * Sets the value the editor holds and shows it.
     */
    void setValue(@Nullable Object value) {
        this.value = value;
        textField.setText(formatValue(value));
    }

    @Nullable
    Object getValue() {
        return value;
    }

    boolean isNullable() {
        return nullable;
    }

    void setEditable(boolean editable) {
        textField.setEditable(editable);
    }

    @NotNull
    FixedSizeButton getButton() {
        return button;
    }

    @NotNull
    QueryResultPanel getParentComponent() {
        return owner;
    }
}
