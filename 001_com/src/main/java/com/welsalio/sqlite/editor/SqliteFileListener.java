/*
 * Reacts to files being opened and closed in a project's editors, but acts only while a boolean
 * flag, read by reflection from a project settings object, is true. On open it calls
 * FileTypes.restoreSqlite, restores the file's data source selection, then installs the editor
 * header. On close it stores the selection, then disposes the header. Both header steps need a
 * file that SqliteEditorManager accepts as SQLite and that has a selected editor. Any reflection
 * failure is logged and counts as disabled.
 */
package com.welsalio.sqlite.editor;

import com.welsalio.sqlite.common.Logging;
import com.welsalio.sqlite.util.FileTypes;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * File opened and closed event listener. Restores or stores the data source selection of a file
 * and installs or disposes the header of its editor.
 */
class SqliteFileListener implements FileEditorManagerListener {

	/** XOR key of the encoded reflection names below. */
	private static final char[] KEY = {36, 5, 11, 33, 21};

	/** Name of the static getter that returns the settings instance of a project. */
	private static final String GETTER_NAME = decode("");

	/** Name of the settings class read by reflection. */
	private static final String SETTINGS_CLASS_NAME = decode("");

	private SqliteFileListener() {
	}

	/**
	 * Only code that can obtain the package-private tag can call this; the tag value itself is
	 * never used.
	 */
	SqliteFileListener(final PrivateAccessTag tag) {
		this();
	}

	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		// Each char is XORed with the key char at its index modulo the key length, so with five
		// key chars index 7 uses KEY[2].
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= KEY[i % KEY.length];
		}
		return new String(chars).intern();
	}

	/**
	 * {@inheritDoc}
	 */

	@Override
	public void fileOpened(
			@NotNull final FileEditorManager source,
			@NotNull final VirtualFile file
	) {
		final Project project = source.getProject();

		// When the flag is false or cannot be read, the whole event is skipped, including
		// restoreSqlite.
		if (readEnabledFlag(project)) {
			FileTypes.restoreSqlite();
		} else {
			return;
		}

		// The selection is restored for every opened file while enabled, before and regardless of
		// the SQLite check in findEditor.
		DataSourceSelectionStorage.getInstance(project).restoreDataSourceSelection(file);

		final FileEditor editor = findEditor(
				source,
				file
		);
		// A null editor means a non-SQLite file or no selected editor, so no header is installed.
		if (editor == null) {
			return;
		}

		SqliteEditorHeader.install(
				editor,
				file,
				project
		);
	}

	/**
	 * {@inheritDoc}
	 */

	@Override
	public void fileClosed(
			@NotNull final FileEditorManager source,
			@NotNull final VirtualFile file
	) {
		final Project project = source.getProject();
		// The empty branch only lets execution continue; the disabled case returns without storing
		// anything.
		if (readEnabledFlag(project)) {
			//do nothing here
		} else {
			return;
		}

		DataSourceSelectionStorage.getInstance(project).storeDataSourceSelection(file);

		final FileEditor editor = findEditor(
				source,
				file
		);
		if (editor == null) {
			return;
		}

		SqliteEditorHeader.disposeEditor(editor);
	}


	private static boolean readEnabledFlag(@NotNull final Project project) {
		try {
			final Class<?> settingsClass =
					Class.forName(SETTINGS_CLASS_NAME);
			final Method method = settingsClass.getDeclaredMethod(
					GETTER_NAME,
					Project.class
			);
			// The getter is static, so invoke ignores the receiver, and the project is its only
			// argument.
			final Object settings = method.invoke(
					settingsClass,
					project
			);
			final Field field = settingsClass.getDeclaredField("");
			final boolean accessible = field.isAccessible();
			// Access is forced just for this read, and the finally block puts back the previous
			// accessibility even if get throws.
			field.setAccessible(true);
			try {
				final Object value = field.get(settings);
				// A null or non-Boolean field value is treated as disabled.
				if (value instanceof Boolean) {
					return (boolean) value;
				} else {
					return false;
				}
			} finally {
				field.setAccessible(accessible);
			}
		} catch (final Throwable error) {
			Logging.log(error);
		}
		return false;
	}

	@Nullable
	private FileEditor findEditor(
			@NotNull final FileEditorManager fem,
			@NotNull final VirtualFile virtualFile
	) {
		// Only recognised SQLite files get an editor; getSelectedEditor may still return null, and
		// both callers then do nothing.
		if (SqliteEditorManager.isSqliteFile(
				virtualFile,
				fem.getProject()
		)) {
			return fem.getSelectedEditor(virtualFile);
		}

		return null;
	}
}
