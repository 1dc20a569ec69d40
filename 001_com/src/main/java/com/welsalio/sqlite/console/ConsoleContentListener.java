/*
 * Listens to a content manager and, whenever content is added, brings up and shows the tool window
 * of the console it was given.
 */
package com.welsalio.sqlite.console;

import com.intellij.ui.content.ContentManagerAdapter;
import com.intellij.ui.content.ContentManagerEvent;

class ConsoleContentListener extends ContentManagerAdapter {
  final DatabaseConsole console;

  ConsoleContentListener(DatabaseConsole c) {
    console = c;
  }
  @Override
  public void contentAdded(ContentManagerEvent event) {
    DatabaseConsole.showToolWindowOf(console, true, true);
  }
}
