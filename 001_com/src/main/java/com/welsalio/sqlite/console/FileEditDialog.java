/*
 * Edits a document in a dialog and keeps the text the caller should read back through getText.
 * Loading a file through save replaces the document text inside a write action. OK captures the
 * current document text, while cancel first restores the text captured at construction and then
 * captures that. execute clears the captured text to null. The editor is built with the center
 * panel and released on dispose.
 */
package com.welsalio.sqlite.console;

import com.google.common.base.Strings;
import com.welsalio.sqlite.service.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.util.io.FileUtil;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FileEditDialog extends AbstractEditorDialog {
  @NotNull
  private final Document document;
  @NotNull
  private final String originalText;
  @Nullable
  private String text;
  private Editor editor;

  // Stored masked; unmasked once when the class is loaded.
  private static final String[] MESSAGES = {
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode("")
  };

  /**
   * Each character is XORed with one of five masks chosen by its position modulo 5, so the sixth
   * character reuses the first mask; the result is interned.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 5) {
        case 0:
          mask = 95;
          break;
        case 1:
          mask = 112;
          break;
        case 2:
          mask = 70;
          break;
        case 3:
          mask = 51;
          break;
        default:
          mask = 66;
          break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    }
    return new String(chars).intern();
  }

  FileEditDialog(@NotNull QueryResultPanel owner, @NotNull String action, @NotNull Document document, boolean writeEnabled, boolean insertEnabled) {
    super(owner, action, writeEnabled, insertEnabled);
    this.document = document;
    // Null text becomes empty here, so a later cancel can always pass a non-null string to
    // setText.
    originalText = Strings.nullToEmpty(document.getText());
    // Called after both fields are set, so the editor built over document during initialization
    // finds them assigned.
    init();
  }

  @Override
  void execute() {
    // Clears any earlier captured text, so getText returns null until save, OK or cancel sets it
    // again.
    text = null;
  }

  @Override
  void save(@NotNull File file, @Nullable String charset) {
    try {
      // If loadFile throws, this assignment is skipped and text keeps its previous value.
      text = FileUtil.loadFile(file, charset);
      replaceDocumentText(Strings.nullToEmpty(text));
    } catch (IOException e) {
      String message = String.format(MESSAGES[1], file.getPath());
      String causeMessage = e.getMessage();
      // The cause is appended only when it has a non-empty message.
      if (!Strings.isNullOrEmpty(causeMessage)) message = message + MESSAGES[0] + causeMessage;
      Notifications.getInstance(project).showError(MESSAGES[2], message);
    }
  }

  @Override
  public void doCancelAction() {
    // Restoring before capturing means getText returns the starting text: if the document held "a"
    // and the user typed "b", cancel sets it back to "a" and text becomes "a".
    replaceDocumentText(originalText);
    saveText();
    super.doCancelAction();
  }

  private void replaceDocumentText(@NotNull String newText) {
    // Document changes must run as a write action on the application.
    ApplicationManager.getApplication().runWriteAction(() -> setText(newText));
  }

  @Override
  protected void doOKAction() {
    saveText();
    super.doOKAction();
  }

  private void saveText() {
    text = document.getText();
  }

  @NotNull
  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(createMessageLabel(), BorderLayout.NORTH);
    editor = createEditor(document);
    panel.add(editor.getComponent(), BorderLayout.CENTER);
    return panel;
  }

  @Nullable
  @Override
  public JComponent getPreferredFocusedComponent() {
    // Null until createCenterPanel has built the editor.
    return editor == null ? null : editor.getContentComponent();
  }

  @Override
  protected void dispose() {
    // Releases the editor only if one was created, so disposing before the panel was built does
    // nothing here.
    if (editor != null) EditorFactory.getInstance().releaseEditor(editor);
    super.dispose();
  }

  @Nullable
  String getText() {
    return text;
  }

  private void setText(@NotNull String newText) {
    document.setText(newText);
  }
}
