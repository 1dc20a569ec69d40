/*
 * Defines a table column over ValueGroup rows that shows each group's value, or a fixed
 * placeholder when the group is empty. Emptiness decides the rest of the column's behavior: empty
 * rows cannot be edited and use the dialog's shared cell renderer, while other rows get a bordered
 * text-field editor. Edits are written back to the group.
 */
package com.welsalio.sqlite.service;

import com.google.common.base.Strings;
import com.intellij.util.ui.ColumnInfo;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;

/**
 * Value of {@link ValueGroup} item.
 *
 * <p>Empty values are displayed as placeholder, which is not editable.
 */
class ValueColumn extends ColumnInfo<ValueGroup, String> {

	private static final String placeholder;

	public ValueColumn() {
		super("");
	}

	@Nullable
	@Override
	public String valueOf(ValueGroup item) {
		return item.isEmpty() ? placeholder : item.getValue();
	}

	@Override
	public boolean isCellEditable(ValueGroup item) {
		// getEditor reuses this check, so an empty row gets no editor and its placeholder is never
		// edited as a value.
		return !item.isEmpty();
	}

	@Nullable
	@Override
	public TableCellRenderer getRenderer(ValueGroup group) {
		return group.isEmpty() ? GroupedItemsDialog.getCellRenderer() : super.getRenderer(group);
	}

	@Nullable
	@Override
	public TableCellEditor getEditor(ValueGroup group) {
		if (isCellEditable(group)) {
			JTextField field = new JTextField(group.getValue());
			// The border takes its color from the field's own foreground color.
			field.setBorder(BorderFactory.createLineBorder(field.getForeground()));
			return new DefaultCellEditor(field);
		} else {
			return null;
		}
	}

	@Override
	public void setValue(ValueGroup group, String value) {
		// A null from the editor is stored as an empty string.
		group.setValue(Strings.nullToEmpty(value));
	}

	static {
		// The placeholder text is stored XOR-encoded with a repeating five-value key.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 40;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 67;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 13;
					break;
			}
			// The key cycles by position modulo 5; for example, index 7 gives 7 % 5 = 2, so it
			// uses key 67.
			chars[i] = (char) (chars[i] ^ key);
		}
		placeholder = new String(chars).intern();
	}

}
