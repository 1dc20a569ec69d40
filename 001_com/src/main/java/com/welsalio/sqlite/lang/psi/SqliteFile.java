/*
 * Root PSI node for SQLite source text, created either by the platform through a view provider or
 * by createDummy from a text string via PsiFileFactory. Dummy files get their flag set after the
 * factory builds them, and any file can carry an optional DataSource assigned by callers. The file
 * name prefix and the toString text come from a static string table. That table is run through
 * decode once, when the class is initialized.
 */
package com.welsalio.sqlite.lang.psi;

import com.welsalio.sqlite.lang.SqliteFileType;
import com.welsalio.sqlite.lang.SqliteLanguage;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFileFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteFile extends PsiFileBase {

    /**
     * Built during class initialization, before any constructor or createDummy call can read it;
     * createDummy reads index 0 and toString reads index 1.
     */
    private static final String[] messages = decodeAll(new String[]{
            "", "", "", "", "", "", "", "", "", "", "", "", ""});

    /**
     * User-data key for attaching a selected table name to a PSI element; its name string also
     * goes through decode.
     */
    public static final Key<String> SELECTED_TABLE_NAME_KEY = Key.create(decode(""));

    /**
     * Only createDummy sets this to true, so files built by the constructor report false.
     */
    private boolean dummy;

    /**
     * Stays null until setDataSource is called; no constructor assigns it.
     */
    @Nullable
    private DataSource dataSource;

    @NotNull
    public static SqliteFile createDummy(@NotNull Project project, @NotNull String text) {
        // The file name is messages[0] followed by the default extension; the cast assumes the
        // factory returns this class for the SQLite file type.
        final SqliteFile sqliteFile = (SqliteFile)
                PsiFileFactory.getInstance(project).createFileFromText(messages[0] +
                        SqliteFileType.getInstance().getDefaultExtension(), SqliteFileType.getInstance(), text);
        // Set only after creation, so anything run inside createFileFromText still sees isDummy as
        // false.
        sqliteFile.dummy = true;
        return sqliteFile;
    }

    public SqliteFile(@NotNull FileViewProvider viewProvider) {
        super(viewProvider, SqliteLanguage.getInstance());
    }

    @NotNull
    public FileType getFileType() {
        SqliteFileType instance = SqliteFileType.getInstance();
        return instance;
    }

    @Override
    public String toString() {
        return messages[1];
    }

    public boolean isDummy() {
        return dummy;
    }

    @Nullable
    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(@Nullable DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The output keeps the input's length and order, decoding each element independently.
     */
    private static String[] decodeAll(String[] masked) {
        String[] decoded = new String[masked.length];
        for (int i = 0; i < masked.length; i++) {
            decoded[i] = decode(masked[i]);
        }
        return decoded;
    }

    // Stored strings are XOR-masked with a repeating five-value sequence.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask depends only on position modulo 5, so characters 0, 5 and 10 share one
            // mask; because XOR undoes itself, decoding a result again returns the input.
            switch (i % 5) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 54;
                    break;
                default:
                    mask = 98;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
