/*
 * Console root type that links console files to an SQLite data source. A file counts only when the
 * editor manager resolves it to an SqliteFile that carries a data source. Such files get the
 * SQLite language and the data source's icon, and opening one passes the file, its data source and
 * its editor to DatabaseConsole.getInstance. Files that don't resolve are reported as ignored and
 * get no language substitution.
 */
package com.welsalio.sqlite.console;

import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.editor.SqliteEditorManager;
import com.welsalio.sqlite.lang.SqliteLanguage;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.execution.console.ConsoleRootType;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.FileIndexFacade;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.util.PsiUtilBase;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DatabaseConsoleRootType extends ConsoleRootType {
  /**
   * Twelve decoded entries; the constructor reads only indices 0 and 1.
   */
  private static final String[] strings = {
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };

  DatabaseConsoleRootType() {
    // Passes index 1 first and index 0 second, so the order here matters.
    super(strings[1], strings[0]);
  }

  public static DatabaseConsoleRootType getInstance() {
    // Looks up the single registered instance by class rather than constructing one.
    return ConsoleRootType.findByClass(DatabaseConsoleRootType.class);
  }

  @Override
  @Nullable
  public Language substituteLanguage(@NotNull Project project, @NotNull VirtualFile vFile) {
    DataSource source = findDataSource(project, vFile);
    return source != null ? SqliteLanguage.getInstance() : null;
  }

  @Override
  @Nullable
  public Icon substituteIcon(@NotNull Project project, @NotNull VirtualFile vFile) {
    DataSource source = findDataSource(project, vFile);
    // Files without a data source still get the generic SQLite icon, though substituteLanguage
    // returns null for them.
    return source != null ? source.getIcon() : AllIcons.SQLITE;
  }

  @Override
  public void fileOpened(@NotNull VirtualFile file, @NotNull FileEditorManager source) {
    Project project = source.getProject();
    // Files the index treats as ignored are skipped before any PSI lookup is attempted.
    if (FileIndexFacade.getInstance(project).isUnderIgnored(file)) return;
    SqliteFile sqliteFile = SqliteEditorManager.getInstance(project).findSqliteFile(file);
    // Both checks are needed because the data source is passed on to DatabaseConsole.getInstance.
    if (sqliteFile == null || sqliteFile.getDataSource() == null) return;
    Editor editor = PsiUtilBase.findEditor(sqliteFile);
    DatabaseConsole.getInstance(sqliteFile.getDataSource(), sqliteFile, editor);
  }

  @Override
  public boolean isIgnored(@NotNull Project project, @NotNull VirtualFile file) {
    DataSource dataSource = findDataSource(project, file);
    // Uses the same lookup as substituteLanguage, so a file is ignored exactly when it gets no
    // SQLite language.
    return dataSource == null;
  }

  @Nullable
  private DataSource findDataSource(@NotNull Project project, @NotNull VirtualFile file) {
    SqliteFile sqliteFile = SqliteEditorManager.getInstance(project).findSqliteFile(file);
    if (sqliteFile == null) return null;
    return sqliteFile.getDataSource();
  }

  // Strings are stored XOR-masked with a five-value repeating mask.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      // The mask depends only on the character's position modulo 5; for example, index 7 gives 7 %
      // 5 = 2 and so mask 52.
      switch (i % 5) {
        case 0:
          mask = 45;
          break;
        case 1:
          mask = 40;
          break;
        case 2:
          mask = 52;
          break;
        case 3:
          mask = 57;
          break;
        default:
          mask = 126;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
