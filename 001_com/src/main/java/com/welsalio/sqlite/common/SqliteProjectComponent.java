/*
 * Project-level component that, when initialized, asks the shared manager for this project's
 * plugin status and keeps its enabled flag. getInstance returns the component registered with the
 * given project.
 */
package com.welsalio.sqlite.common;

import com.intellij.openapi.components.AbstractProjectComponent;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class SqliteProjectComponent extends AbstractProjectComponent {
	@NotNull
	private Project project;
	private boolean enabled;

	@NotNull
	public static SqliteProjectComponent getInstance(@NotNull Project project) {
		SqliteProjectComponent comp = project.getComponent(SqliteProjectComponent.class);
		return comp;
	}

	public SqliteProjectComponent(@NotNull Project project) {
		super(project);
		this.project = project;
	}

	public void initComponent() {
		PluginStatus status = SqliteProjectManager.getInstance().getProjectStatus(this.project);
		// Read once at initialization, so later status changes are not reflected here.
		this.enabled = status.enabled;
	}
}
