/*
 * Explorer action that opens the Room migration wizard. It is enabled only when a project is open,
 * no Gradle sync is in progress and ProjectStructure reports ready. When run, it shows an info
 * message if the explorer has no data source nodes. Otherwise it opens RoomMigrationWizard with
 * the selected DataSourceNode's data source, or with null when another node or no node is
 * selected.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.room.RoomMigrationWizard;
import com.welsalio.sqlite.service.ProjectStructure;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

class RoomMigrationAction extends DumbAwareAction {
  /**
   * Decoded once when the class loads. Index 0 is the empty-explorer message, index 1 its title,
   * and index 2 the action text.
   */
  private static final String[] TEXTS = {decode(""), decode(""), decode("")};

  RoomMigrationAction() {
    super(TEXTS[2], "", AllIcons.ROOM);
  }

  @Override
  public void update(AnActionEvent e) {
    Project project = e.getProject();
    e.getPresentation().setEnabled(project != null && !GradleSyncState.getInstance(project).isSyncInProgress() && ProjectStructure.getInstance(project).isReady());
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    Project project = e.getProject();
    // Relies on update having disabled the action when there is no project.
    assert project != null;
    DatabaseExplorer databaseExplorer = DatabaseExplorer.getInstance(project);
    if(databaseExplorer.getDataSourceNodes().isEmpty()) {
      Messages.showInfoMessage(project, TEXTS[0], TEXTS[1]);
    } else {
      DataSource dataSource;
      ExplorerNode node = databaseExplorer.getSelectedNode();
      if(node instanceof DataSourceNode) {
        dataSource = node.getDataSource();
      } else {
        // The wizard still opens, just without a data source passed in.
        dataSource = null;
      }
      new RoomMigrationWizard(project, dataSource).show();
    }
  }

  // Texts are stored XOR-encoded with a repeating five-value key.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    // Each char is XORed with the key for its position mod 5, so positions 0, 5 and 10 share one
    // key. Running decode twice gives back the input.
    for(int i = 0; i < chars.length; i++) {
      int key;
      switch(i % 5) {
        case 0: key = 75; break;
        case 1: key = 64; break;
        case 2: key = 41; break;
        case 3: key = 11; break;
        default: key = 44; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // interning makes every equal decoded text share one pooled instance.
    return new String(chars).intern();
  }
}
