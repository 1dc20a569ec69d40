/*
 * Visitor over table nodes that gathers resolve results for one column reference. Tables whose
 * names fail ColumnReference.matchesTableNames are skipped. Every column node of a kept table that
 * the reference matches is wrapped in a PsiElementResolveResult and appended to a list given by
 * the caller.
 */
package com.welsalio.sqlite.lang.reference;

import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.util.VoidFunction;
import com.intellij.psi.PsiElementResolveResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class TableRefCollector extends VoidFunction<TableNode> {
    final List tableNames;
    /**
     * The caller's list, held by reference and filled in place, so results from every table this
     * collector processes pile up in it.
     */
    final List results;
    final ColumnReference reference;

    TableRefCollector(ColumnReference ref, List tNames, List res) {
        reference = ref;
        tableNames = tNames;
        results = res;
    }

    @Override
    protected void process(@NotNull TableNode node) {
        ColumnNode _node;
        if (!ColumnReference.matchesTableNames(tableNames, node)) return;
        // Failures while collecting matching columns are ignored
        try {
            for (Object object : node.getColumnNodes()) {
                // Column nodes come back untyped; an entry that is not a ColumnNode throws
                // ClassCastException, which the catch below takes, ending this table's scan and
                // keeping what was already added.
                _node = (ColumnNode) object;
                if (!reference.matchesNode((ExplorerNode) _node)) continue;
                results.add(new PsiElementResolveResult(_node));
            }
        } catch (Exception e) {
        }
    }
}
