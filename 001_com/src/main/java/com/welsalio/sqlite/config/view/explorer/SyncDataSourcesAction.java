/*
 * Refresh action that syncs the data sources of all selected explorer nodes. The constructor
 * copies the shortcut set of another registered action, if one exists, onto the explorer
 * component. performAction calls sync on each selected node and collects their data sources for
 * the project's DataSourceSync. It then queues a tree update and reports the sources that sync
 * returned to the explorer.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.sync.DataSourceSync;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class SyncDataSourcesAction extends NodeAction<ExplorerNode> {

  /**
   * Index 0 is the action text and index 2 its description. Index 1 is the id of the action whose
   * shortcuts are reused.
   */
  private static final String[] TEXTS = {decode(""), decode(""), decode("")};

  final DatabaseExplorer databaseExplorer;

  SyncDataSourcesAction(DatabaseExplorer databaseExplorer) {
    super(ExplorerNode.class, TEXTS[0], TEXTS[2], AllIcons.Actions.Refresh);
    this.databaseExplorer = databaseExplorer;

    AnAction shortcutAction = ActionManager.getInstance().getAction(TEXTS[1]);
    // If no action has that id, this action gets no shortcut.
    if(shortcutAction != null) {
      registerCustomShortcutSet(shortcutAction.getShortcutSet(), databaseExplorer);
    }
  }

  @Override
  void performAction(@NotNull Collection<ExplorerNode> selectedNodes) {
    // An empty selection skips the sync, the tree update and the notification.
    if(!selectedNodes.isEmpty()) {
      List<DataSource> dataSources = new ArrayList<>();
      for(ExplorerNode node : selectedNodes) {
        // Duplicates are kept, so two nodes with the same data source add it twice.
        dataSources.add(node.getDataSource());
        node.sync();
      }

      // The notification below reports this returned collection, not the list passed in.
      Collection<DataSource> syncedDataSources = DataSourceSync.getInstance(DatabaseExplorer.getProject(databaseExplorer)).sync(dataSources);

      // Queued after the sync call so the tree rebuild sees the synced state.
      DatabaseExplorer.getTreeBuilder(databaseExplorer).queueUpdate();

      databaseExplorer.notifySyncSuccessful(syncedDataSources);
    }
  }

  // Texts are stored XOR-encoded with a repeating five-value key.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    // Same scheme as RoomMigrationAction.decode but with different key values, so texts encoded
    // for one class don't decode with the other's method.
    for(int i = 0; i < chars.length; i++) {
      int key;
      switch(i % 5) {
        case 0: key = 88; break;
        case 1: key = 119; break;
        case 2: key = 42; break;
        case 3: key = 42; break;
        default: key = 113; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
