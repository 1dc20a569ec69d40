/*
 * Fills the explorer tool window when the IDE builds it: the SQLite file type is restored first,
 * then the project's explorer panel is added as one content tab. The explorer is registered with
 * the project so it is disposed along with it.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.util.FileTypes;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;

import org.jetbrains.annotations.NotNull;

/**
 * Provides interface for creating {@link DatabaseExplorer} object
 * internally for ToolWindow extension point
 */
public class DatabaseExplorerFactory implements ToolWindowFactory, DumbAware {

	public void createToolWindowContent(@NotNull Project pr, @NotNull ToolWindow tw) {
		FileTypes.restoreSqlite();

		DatabaseExplorer databaseExplorer = DatabaseExplorer.getInstance(pr);

		ContentManager cm = tw.getContentManager();
		ContentFactory cntFactory = cm.getFactory();
		// No display name is given, and the tab is not lockable.
		Content cntWindow = cntFactory.createContent(databaseExplorer, null, false);
		cm.addContent(cntWindow);

		Disposer.register(pr, databaseExplorer);
	}
}
