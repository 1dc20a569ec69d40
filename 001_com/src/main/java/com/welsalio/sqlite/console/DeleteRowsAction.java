/*
 * Toolbar action that deletes the selected rows of a query result panel. It is enabled when the
 * base conditions hold and at least one row is selected. When it runs, it asks the panel to delete
 * the selection; if that is rejected, it reloads the panel and shows any rejection message as an
 * error notification.
 */
package com.welsalio.sqlite.console;

import com.google.common.base.Strings;
import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.service.Notifications;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

public class DeleteRowsAction extends DataUpdateAction {
  private static final String[] strings = {decode(""), decode(""), decode("")};

  public DeleteRowsAction() {
    // Index 2 is the action text and index 1 its description; index 0 is the notification title.
    super(strings[2], strings[1], AllIcons.REMOVE);
  }

  @Override
  protected boolean isActionEnabled(AnActionEvent event) {
    if (!super.isActionEnabled(event)) return false;
    // The panel is looked up again because the base check returns only a boolean.
    QueryResultPanel results = QueryResultPanel.fromActionEvent(event);
    if (results == null) return false;
    int selectedRows = results.getSelectedRowCount();
    return selectedRows > 0;
  }

  @Override
  public void actionPerformed(AnActionEvent event) {
    QueryResultPanel results = QueryResultPanel.fromActionEvent(event);
    if (results == null) return;
    // The rejection value is cast to String, so whatever rejects the delete must supply a String
    // or null.
    results.deleteSelectedRows().doWhenRejected(message -> reportDeleteFailure(results, event, (String) message));
  }

  private static void reportDeleteFailure(QueryResultPanel results, AnActionEvent event, String message) {
    // The reload comes first, so the panel is refreshed even when no message is shown.
    results.reload();
    if (Strings.isNullOrEmpty(message)) return;
    Project project = event.getProject();
    assert project != null;
    project = results.getConsole().getProject();
    Notifications.getInstance(project).showError(strings[0], message);
  }

  // Strings are stored XOR-masked with a five-value repeating mask.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      // Positions 2 and 4 share mask 114; for example, index 8 gives 8 % 5 = 3 and so mask 11.
      switch (i % 5) {
        case 0:
          mask = 24;
          break;
        case 1:
          mask = 38;
          break;
        case 2:
          mask = 114;
          break;
        case 3:
          mask = 11;
          break;
        default:
          mask = 114;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
