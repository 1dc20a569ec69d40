/*
 * Immutable holder that passes a project, a virtual file and a base path together; all three are
 * required non-null and fixed at construction.
 */
package com.welsalio.sqlite.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

class SqliteEditorContext {

	@NotNull
	final Project project;

	@NotNull
	final VirtualFile file;

	@NotNull
	final String basePath;

	SqliteEditorContext(
			@NotNull final Project project,
			@NotNull final VirtualFile file,
			@NotNull final String basePath
	) {
		this.project = project;
		this.file = file;
		this.basePath = basePath;
	}
}
