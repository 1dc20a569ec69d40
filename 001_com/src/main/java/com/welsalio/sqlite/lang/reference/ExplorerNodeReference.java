/*
 * Serves as the base for poly-variant references from SQLite PSI elements to explorer nodes. A
 * node matches when its name equals the element's text ignoring case. The range spans the whole
 * element, and the data source comes from the enclosing SQLite file.
 */
package com.welsalio.sqlite.lang.reference;

import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for SQLite elements that have references that are resolved in {@link ExplorerNode} hierarchy.
 */
public abstract class ExplorerNodeReference extends PsiReferenceBase.Poly<PsiElement> {

    /**
     * Shared zero-length array for subclasses to return when nothing resolves.
     */
    protected static final ResolveResult[] emptyResults = new ResolveResult[0];

    /**
     * Global mutable flag; when true, data source lookup uses the enclosing file as found, and the
     * manipulator skips its leaf check.
     */
    public static boolean bypassChecks = false;

    protected ExplorerNodeReference(@NotNull final PsiElement element) {
        super(element);
    }

    /**
     * Check if particular {@link ExplorerNode} matches reference.
     */
    protected boolean matchesNode(@NotNull final ExplorerNode node) {
        return node.getName().equalsIgnoreCase(myElement.getText());
    }

    @Override
    @NotNull
    public TextRange getRangeInElement() {
        final TextRange textRange = TextRange.from(0, myElement.getTextLength());
        return textRange;
    }

    @Nullable
    protected DataSource getDataSource2() {
        SqliteFile sqliteFile = PsiTreeUtil.getParentOfType(myElement, SqliteFile.class);
        if (!bypassChecks) {
            if (sqliteFile == null) {
                return null;
            }
            // Swaps in the file this PSI was copied from, such as a completion copy, so the data
            // source is read from that file.
            sqliteFile = (SqliteFile) sqliteFile.getOriginalFile();
        }
        return sqliteFile.getDataSource();
    }

    @NotNull
    protected Project getProject() {
        final Project project = myElement.getProject();
        return project;
    }
}
