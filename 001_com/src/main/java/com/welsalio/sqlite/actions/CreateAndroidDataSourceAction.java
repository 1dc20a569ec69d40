/*
 * An IntelliJ action that is enabled only when the current project has at least one Android facet,
 * and that, when run, opens the dialog for creating a local Android data source in that project.
 * Its label comes from a string table filled once when the class loads.
 */
package com.welsalio.sqlite.actions;

import com.welsalio.sqlite.config.dialog.DataSourceSetupDialog;
import com.intellij.facet.ProjectFacetManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;

import icons.AndroidIcons;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;

class CreateAndroidDataSourceAction extends DumbAwareAction
{
  /**
   * Filled in the static initializer before any constructor runs; the no-argument constructor
   * reads index 6, so the table needs seven entries.
   */
  private static final String[] MESSAGES = new String[7];

  static {
    String[] encoded = { "", "", "", "", "", "", "" };
    for (int index = 0; index < encoded.length; index++) {
      MESSAGES[index] = decode(encoded[index]);
    }
  }

  CreateAndroidDataSourceAction() {
    this(MESSAGES[6], AndroidIcons.Android);
  }
  
  CreateAndroidDataSourceAction( @NotNull String text,  @NotNull Icon icon)
  {
    super(text, null, icon);
  }
  
  /**
   * Called before the action is shown, so a missing project or no Android facet leaves it
   * disabled.
   */
  public void update( AnActionEvent event) {
    boolean enabled = hasAndroidFacet(event);
    event.getPresentation().setEnabled(enabled);
  }
  
  @Override
  public void actionPerformed( AnActionEvent event) {
    Project project = event.getProject();
    if (project == null) {
      return;
    }
    DataSourceSetupDialog.createNewLocalAndroidDataSource(project);
  }
  
  private static boolean hasAndroidFacet( @NotNull AnActionEvent event)
  {
    Project project = event.getProject();
    if (project == null) {
      return false;
    }
    // Any facet count above zero enables the action.
    List facets = ProjectFacetManager.getInstance(project).getFacets(AndroidFacet.ID);
    return !facets.isEmpty();
  }

  // Reverses the XOR encoding applied to the string constants.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      // The key repeats every five characters; for example, index 7 gives 7 % 5 = 2, so key 121.
      switch (index % 5) {
      case 0: key = 30; break;
      case 1: key = 76; break;
      case 2: key = 121; break;
      case 3: key = 122; break;
      default: key = 104;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
