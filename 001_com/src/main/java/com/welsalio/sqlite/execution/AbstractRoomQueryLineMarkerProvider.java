package com.welsalio.sqlite.execution;

import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.util.Statements;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Puts a run icon on a Room query annotation: the SQL text the subclass finds in the annotation is parsed into a
 * dummy SQL file and a click runs its statement.
 */
public abstract class AbstractRoomQueryLineMarkerProvider implements LineMarkerProvider {

    /**
     * The SQL text of the Room query annotation the element is, or null when it is none.
     */
    @Nullable
    abstract String extractQueryText(@NotNull PsiElement element);

    @Nullable
    @Override
    public LineMarkerInfo getLineMarkerInfo(@NotNull PsiElement element) {
        final String queryText = extractQueryText(element);
        if (queryText == null) {
            return null;
        }

        final SqliteFile file = SqliteFile.createDummy(element.getProject(), queryText);
        final SqliteStatement statement = PsiTreeUtil.findChildOfType(file, SqliteStatement.class);
        if (statement == null || Statements.isNullOrEmpty(statement)) {
            return null;
        }

        final RunStatementAction action = new RunStatementAction(statement, file);
        return new RunLineMarkerInfo(statement, element.getTextRange(), action);
    }

    @Override
    public void collectSlowLineMarkers(@NotNull List<PsiElement> elements, @NotNull Collection<LineMarkerInfo> result) {
    }
}
