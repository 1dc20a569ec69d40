/*
 * Routes visits over SQLite PSI nodes through a two-step chain: each typed visit method, such as
 * visitSelectCore or visitColumnRef, hands its node to visitPsiElement, which then calls the
 * platform's visitElement. A single static counter, bypassChecks, is read at the start of every
 * method in the chain, and any non-zero value ends the call there, so nothing further down the
 * chain runs. Because the counter is static, one value governs all instances and all subclasses at
 * once. Subclasses override the typed methods for the node kinds they handle, or override
 * visitPsiElement to catch every kind that has no more specific override.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses extend this to act on chosen node types. The counter check lives only in these base
 * bodies, so a typed override that neither calls super nor tests bypassChecks itself runs whatever
 * the counter holds.
 */
public class SqliteVisitor extends PsiElementVisitor {
  /**
   * With bypassChecks at 0, a call here passes the test, and visitPsiElement then tests it again
   * before reaching visitElement. With bypassChecks at 1, or at any negative value since the test
   * is != 0, it returns at once and visitPsiElement is never entered.
   */
  public void visitAddExprDef(@NotNull SqliteAddExprDef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  /**
   * Like every typed method here, it has no return value and no other effect than the guard and
   * the forward, so anything it does comes from overrides further down the chain.
   */
  public void visitAliasedTableRef(@NotNull SqliteAliasedTableRef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitBetweenExprDef(@NotNull SqliteBetweenExprDef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitCaseExprDef(@NotNull SqliteCaseExprDef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitCastExprDef(@NotNull SqliteCastExprDef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitCollationName(@NotNull SqliteCollationName o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitColumnAlias(@NotNull SqliteColumnAlias o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitColumnRef(@NotNull SqliteColumnRef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  /**
   * The guard comes before the forward so that a non-zero counter stops the node before any
   * override of visitPsiElement or visitElement can see it.
   */
  public void visitColumnValueAssignment(@NotNull SqliteColumnValueAssignment o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  /**
   * This body does not descend into the node's children. Reaching nested selects needs a subclass
   * or caller to visit them explicitly.
   */
  public void visitCompoundSelect(@NotNull SqliteCompoundSelect o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitDatabaseRef(@NotNull SqliteDatabaseRef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitDatabaseTableColumnRef(@NotNull SqliteDatabaseTableColumnRef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitDatabaseTableRef(@NotNull SqliteDatabaseTableRef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitDefaultValues(@NotNull SqliteDefaultValues o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitDeleteFrom(@NotNull SqliteDeleteFrom o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitDeleteStmt(@NotNull SqliteDeleteStmt o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitElseExprDef(@NotNull SqliteElseExprDef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitExplainStmt(@NotNull SqliteExplainStmt o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  /**
   * The forward goes to visitPsiElement rather than straight to visitElement. As a result, a
   * subclass that overrides visitPsiElement still sees an ExprDef whenever visitExprDef itself is
   * not overridden.
   */
  public void visitExprDef(@NotNull SqliteExprDef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  /**
   * visitExprDefs and visitExprDef are separate entry points. Overriding one does not intercept
   * nodes routed to the other.
   */
  public void visitExprDefs(@NotNull SqliteExprDefs o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitExprValDef(@NotNull SqliteExprValDef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitExtraSetValue(@NotNull SqliteExtraSetValue o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitFqColumnRef(@NotNull SqliteFqColumnRef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitFromClause(@NotNull SqliteFromClause o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitFunctionArgs(@NotNull SqliteFunctionArgs o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitFunctionName(@NotNull SqliteFunctionName o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitFunctionRef(@NotNull SqliteFunctionRef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitGroupByClause(@NotNull SqliteGroupByClause o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitHavingClause(@NotNull SqliteHavingClause o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  /**
   * visitInExprDef, visitInExprParams and visitInExprValues each take their own node type.
   * Handling every part of an IN expression means overriding each one, or overriding
   * visitPsiElement.
   */
  public void visitInExprDef(@NotNull SqliteInExprDef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitInExprParams(@NotNull SqliteInExprParams o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitInExprValues(@NotNull SqliteInExprValues o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitIndexName(@NotNull SqliteIndexName o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  /**
   * visitInnerTablesOrSubQueries and visitTablesOrSubQueries are distinct methods with distinct
   * parameter types. A subclass must override both to treat the two node kinds alike.
   */
  public void visitInnerTablesOrSubQueries(@NotNull SqliteInnerTablesOrSubQueries o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitInsertColumnNames(@NotNull SqliteInsertColumnNames o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitInsertIntoTable(@NotNull SqliteInsertIntoTable o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  /**
   * An override of visitInsertStmt that calls super keeps the counter check. One that skips super
   * runs its own code even while bypassChecks is non-zero, and it still does not reach
   * visitElement unless it forwards there itself.
   */
  public void visitInsertStmt(@NotNull SqliteInsertStmt o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitInsertValues(@NotNull SqliteInsertValues o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitJoinClause(@NotNull SqliteJoinClause o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitJoinConstraint(@NotNull SqliteJoinConstraint o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitJoinOnConstraint(@NotNull SqliteJoinOnConstraint o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitJoinOperator(@NotNull SqliteJoinOperator o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitJoinUsingConstraint(@NotNull SqliteJoinUsingConstraint o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitLimitClause(@NotNull SqliteLimitClause o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitLiteralValue(@NotNull SqliteLiteralValue o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  /**
   * The counter is read again on every call and never cached. Setting bypassChecks between two
   * visits therefore changes the outcome of the second visit without any reset step.
   */
  public void visitMultiExprDef(@NotNull SqliteMultiExprDef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitNegExprDef(@NotNull SqliteNegExprDef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitNumericLiteral(@NotNull SqliteNumericLiteral o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitOrderByClause(@NotNull SqliteOrderByClause o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitOrderingTerm(@NotNull SqliteOrderingTerm o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitOrderingTerms(@NotNull SqliteOrderingTerms o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitParameter(@NotNull SqliteParameter o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitPragmaName(@NotNull SqlitePragmaName o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitPragmaStmt(@NotNull SqlitePragmaStmt o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitPragmaValue(@NotNull SqlitePragmaValue o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitQualifiedTableName(@NotNull SqliteQualifiedTableName o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitReplaceIntoTable(@NotNull SqliteReplaceIntoTable o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitReplaceStmt(@NotNull SqliteReplaceStmt o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitResultColumn(@NotNull SqliteResultColumn o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitResultColumns(@NotNull SqliteResultColumns o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  /**
   * A counter value of 5 behaves exactly like 1 here. Only whether the value is zero matters, so
   * callers can raise and lower it as a count and visits resume only once it is back at 0.
   */
  public void visitSelectCore(@NotNull SqliteSelectCore o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitSimpleExprDef(@NotNull SqliteSimpleExprDef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitSimpleSelect(@NotNull SqliteSimpleSelect o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  /**
   * Statement nodes take the same path as every other kind. No node type gets special routing or
   * skips the guard.
   */
  public void visitStatement(@NotNull SqliteStatement o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitStringLiteral(@NotNull SqliteStringLiteral o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitSubJoinClause(@NotNull SqliteSubJoinClause o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitSubQuery(@NotNull SqliteSubQuery o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitTableAlias(@NotNull SqliteTableAlias o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitTableColumnRef(@NotNull SqliteTableColumnRef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitTableFunction(@NotNull SqliteTableFunction o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitTableOrSubQuery(@NotNull SqliteTableOrSubQuery o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitTableRef(@NotNull SqliteTableRef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitTableRefOrAlias(@NotNull SqliteTableRefOrAlias o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitTableSource(@NotNull SqliteTableSource o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  /**
   * When the counter is 0, this method tests it, and visitPsiElement tests it again before calling
   * visitElement, so the check runs twice on one successful visit.
   */
  public void visitTablesOrSubQueries(@NotNull SqliteTablesOrSubQueries o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitTypeName(@NotNull SqliteTypeName o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitUnaryExprDef(@NotNull SqliteUnaryExprDef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitUpdateOrOptions(@NotNull SqliteUpdateOrOptions o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitUpdateSetValues(@NotNull SqliteUpdateSetValues o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitUpdateStmt(@NotNull SqliteUpdateStmt o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitUpdateWhere(@NotNull SqliteUpdateWhere o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitUsingColumns(@NotNull SqliteUsingColumns o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitValuesList(@NotNull SqliteValuesList o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitVarExprDef(@NotNull SqliteVarExprDef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  public void visitWhenExprDef(@NotNull SqliteWhenExprDef o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  /**
   * Last of the typed methods. Like the rest, it relies on visitPsiElement for both the second
   * guard and the hand-off to visitElement.
   */
  public void visitWhereClause(@NotNull SqliteWhereClause o) {
    if (bypassChecks != 0) {
      return;
    }
    visitPsiElement(o);
  }

  /**
   * Shared funnel for all typed methods above. It repeats the counter test so that direct calls to
   * visitPsiElement, and typed overrides that forward here, are stopped as well. For example, a
   * subclass that overrides visitWhereClause to call visitPsiElement(o) while bypassChecks is 2
   * still returns here before visitElement.
   */
  public void visitPsiElement(@NotNull PsiElement o) {
    if (bypassChecks != 0) {
      return;
    }
    // visitElement is the PsiElementVisitor hook. Overriding it catches every node that gets this
    // far, whether it arrived through a typed SQLite method or through a direct visitPsiElement
    // call.
    visitElement(o);
  }

   // When non-zero, every visit method returns without visiting.
   public static int bypassChecks = 0;
}
