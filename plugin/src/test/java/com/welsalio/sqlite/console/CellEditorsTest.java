/*
 * Checks the editors CellEditors.createEditor picks for a column's DataType. Each editor is built
 * for a single Column and started through getTableCellEditorComponent with no table. start returns
 * the first child of the editor's component, its text field, so tests type into it and then read
 * getCellEditorValue and stopCellEditing as the grid would.
 */
package com.welsalio.sqlite.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.sql.DataType;
import com.welsalio.sqlite.sql.KeyType;
import com.welsalio.sqlite.sql.model.Column;

import java.awt.Container;

import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import org.junit.Test;

/**
 * The grid's text and number editors: what they show for a value and what they give back, a value left as it was
 * coming back unchanged (a NULL stays NULL), and a number that does not parse keeping the editor open.
 */
public class CellEditorsTest {

    @Test
    public void integerColumnsParseWholeNumbers() {
        final TableCellEditor editor = editorFor(DataType.INTEGER);
        final JTextField field = start(editor, 1234L);

        assertEquals("1234", field.getText());
        // Without edits the value comes back as the Long the editor started with, not as text.
        assertEquals(1234L, editor.getCellEditorValue());

        field.setText("42");
        assertEquals(42L, editor.getCellEditorValue());
        assertTrue(editor.stopCellEditing());

        // Both a decimal point and trailing letters fail the whole-number parse; each start reuses
        // the same editor with a fresh value of 7.
        start(editor, 7L).setText("4.5");
        assertFalse(editor.stopCellEditing());
        start(editor, 7L).setText("12abc");
        assertFalse(editor.stopCellEditing());
    }

    @Test
    public void blankNumberIsNull() {
        final TableCellEditor editor = editorFor(DataType.REAL);
        // Whitespace-only text counts as blank for a REAL column and yields null, which
        // stopCellEditing accepts.
        start(editor, 2.5).setText("  ");

        assertNull(editor.getCellEditorValue());
        assertTrue(editor.stopCellEditing());
    }

    @Test
    public void realColumnsKeepTheirDigits() {
        final TableCellEditor editor = editorFor(DataType.REAL);
        final JTextField field = start(editor, 3.14159);

        assertEquals("3.14159", field.getText());
        field.setText("-0.125");
        // A delta of 0.0 demands the exact double, and -0.125 is exactly representable, so any
        // rounding in the parse would fail here.
        assertEquals(-0.125, ((Number) editor.getCellEditorValue()).doubleValue(), 0.0);
    }

    @Test
    public void textLeftAsItWasGivesBackTheValue() {
        final TableCellEditor editor = editorFor(DataType.TEXT);

        assertEquals("", start(editor, null).getText());
        assertNull(editor.getCellEditorValue());

        start(editor, "pen").setText("ink");
        assertEquals("ink", editor.getCellEditorValue());

        final Object number = 5L;
        // A Long left untouched in a TEXT editor comes back as the same object rather than its
        // text form, so an unedited value keeps its type.
        start(editor, number);
        assertSame(number, editor.getCellEditorValue());
    }

    @Test
    public void editorsByColumnType() {
        assertTrue(editorFor(DataType.BLOB) instanceof ValueCellEditor);
        assertTrue(editorFor(DataType.DATE) instanceof DateCellEditor);
        assertTrue(editorFor(DataType.TEXT) instanceof CellEditors.TextCellEditor);
        // The two sentinel constants are one object, so either name identifies an unchanged value.
        assertSame(CellEditors.UNCHANGED, AbstractPopupCellEditor.NOT_SET);
    }

    private static TableCellEditor editorFor(DataType type) {
        // Index 0, name value, table item and the given type; the remaining numbers, flags and
        // KeyType.NONE stay fixed, so only the type varies between tests.
        return CellEditors.createEditor(null, new Column(0, "value", "item", type, 0, 0, false, true, KeyType.NONE));
    }

    private static JTextField start(TableCellEditor editor, Object value) {
        // No table, row 0, column 1; the returned component is a container whose first child is
        // the text field.
        final Container component = (Container) editor.getTableCellEditorComponent(null, value, true, 0, 1);
        return (JTextField) component.getComponent(0);
    }
}
