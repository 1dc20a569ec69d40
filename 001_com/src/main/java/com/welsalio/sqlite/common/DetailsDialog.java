/*
 * Builds a read-only dialog that shows the details of a SqliteConfig. When the class loads, a
 * static table of text constants is decoded. The private constructor then lays out a seven-row
 * grid of caption and value labels, fills the value labels from the config, builds the header
 * around Clock.getText(), and calls init() last. Callers go through create(), which takes a plain
 * Object that must be a SqliteConfig. The title, header, captions and date pattern all come from
 * the decoded table by fixed index, so the table order and those indices must stay in step.
 */
package com.welsalio.sqlite.common;

import com.google.common.base.Strings;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Insets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXLabel;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Read-only dialog that shows the details of a {@link SqliteConfig}.
 */
class DetailsDialog extends DialogWrapper {

  /**
   * Root panel, created in buildLayout and handed to DialogWrapper through createCenterPanel; it
   * is null until buildLayout runs.
   */
  private JPanel contentPanel;
  private JXLabel headerLabel;
  private JBLabel nameLabel;
  private JBLabel pathLabel;
  private JBLabel sizeLabel;
  private JBLabel createdLabel;
  private JBLabel modifiedLabel;
  /**
   * Decoded text by position: entries 0 to 4 are row captions, 5 is the title, 7 and 6 come before
   * and after the header text, and 8 is the date pattern.
   */
  private static final String[] strings;

  static {
    String[] encoded = new String[] {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", ""
    };
    // Each entry is decoded into the same index it had, so the positional lookups in the
    // constructor and the layout keep working.
    String[] decoded = new String[encoded.length];
    for (int idx = 0; idx < encoded.length; idx++) {
      decoded[idx] = decode(encoded[idx]);
    }
    strings = decoded;
  }

  // Reverses the XOR cipher applied to the string constants.
  private static String decode(String encoded) {
    // Works on a copy of the characters, so the argument string itself is left as it is.
    char[] chars = encoded.toCharArray();
    for (int pos = 0; pos < chars.length; pos++) {
      int key;
      // The key cycles through five values by position: position 0 uses 19, position 3 uses 73,
      // and position 6 uses 1 because 6 % 5 = 1.
      switch (pos % 5) {
        case 0:
          key = 19;
          break;
        case 1:
          key = 1;
          break;
        case 2:
          key = 1;
          break;
        case 3:
          key = 73;
          break;
        default:
          key = 14;
          break;
      }
      // XOR with the same key twice restores the original character, so this one routine both
      // encodes and decodes.
      chars[pos] = (char) (chars[pos] ^ key);
    }
    // Interning returns the canonical pooled instance for equal text.
    return new String(chars).intern();
  }

  @NotNull
  static DetailsDialog create(@NotNull Object session) {
    return new DetailsDialog(session);
  }

  /**
   * The argument is cast to SqliteConfig below, so any other type fails with ClassCastException.
   */
  private DetailsDialog(@NotNull Object theSession) {
    super(true);
    String title = strings[5];
    // Must come before the setText calls, because the label fields stay null until buildLayout
    // creates them.
    buildLayout();
    setTitle(title);
    SqliteConfig session = (SqliteConfig)theSession;
    headerLabel.setText(strings[7] + Clock.getText() + strings[6]);
    // Name and description go through nullToEmpty, while getLocation() is passed to setText as is.
    nameLabel.setText(Strings.nullToEmpty(session.getName()));
    pathLabel.setText(Strings.nullToEmpty(session.getDescription()));
    sizeLabel.setText(session.getLocation());
    // formatDate turns a null date into an empty label instead of failing.
    createdLabel.setText(formatDate(session.getValidUntil()));
    modifiedLabel.setText(formatDate(session.getValidFrom()));
    // Called last because DialogWrapper.init() asks createCenterPanel for the panel, which must
    // already exist and be filled.
    init();
  }

  @NotNull
  private String formatDate(@Nullable Date date) {
    if (date != null) {
      // A new formatter is made on every call, so no SimpleDateFormat instance is shared between
      // calls.
      DateFormat dateFormat = new SimpleDateFormat(strings[8]);
      return dateFormat.format(date);
    }
    return "";
  }

  @Nullable
  @Override protected JComponent createCenterPanel() {
    return contentPanel;
  }

  @NotNull
  @Override
  protected Action[] createActions() {
    // Only the OK action is offered, so the dialog has no Cancel button.
    return new Action[] {
      getOKAction()
    };
  }

  private void buildLayout() {
    contentPanel = new JPanel();
    // Seven rows by two columns: row 0 is the header, rows 1 to 5 are caption and value pairs, and
    // row 6 is a spacer.
    contentPanel.setLayout(new GridLayoutManager(7, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    headerLabel = new JXLabel();
    headerLabel.setLineWrap(true);
    contentPanel
      .add(headerLabel, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    // This spacer in the last row wants to grow vertically, so extra height goes to it and the
    // label rows stay packed at the top.
    final Spacer spacer1 = new Spacer();
    contentPanel
      .add(spacer1, new GridConstraints(6, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
        1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    // Caption labels sit in column 0 with a fixed horizontal size policy; their value labels in
    // column 1 fill and grow horizontally.
    final JLabel label1 = new JBLabel();
    label1.setText(strings[2]);
    contentPanel
      .add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
        GridConstraints.SIZEPOLICY_FIXED,
        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    nameLabel = new JBLabel();
    contentPanel
      .add(nameLabel, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    final JLabel label2 = new JBLabel();
    label2.setText(strings[1]);
    contentPanel
      .add(label2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
        GridConstraints.SIZEPOLICY_FIXED,
        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    pathLabel = new JBLabel();
    contentPanel
      .add(pathLabel, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    final JLabel label3 = new JBLabel();
    label3.setText(strings[3]);
    contentPanel
      .add(label3, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
        GridConstraints.SIZEPOLICY_FIXED,
        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    sizeLabel = new JBLabel();
    contentPanel
      .add(sizeLabel, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    final JLabel label4 = new JBLabel();
    label4.setText(strings[0]);
    contentPanel
      .add(label4, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
        GridConstraints.SIZEPOLICY_FIXED,
        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JLabel label5 = new JBLabel();
    label5.setText(strings[4]);
    contentPanel
      .add(label5, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
        GridConstraints.SIZEPOLICY_FIXED,
        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    // These value labels are added after both captions, but their grid constraints put them in
    // rows 4 and 5 next to label4 and label5.
    createdLabel = new JBLabel();
    contentPanel
      .add(createdLabel, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    modifiedLabel = new JBLabel();
    contentPanel
      .add(modifiedLabel, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
  }

  /** @noinspection ALL */
  public JComponent $$$getRootComponent$$$() {
    // Returns the same panel that createCenterPanel hands to the dialog.
    return contentPanel;
  }
}
