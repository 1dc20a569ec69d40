/*
 * Stands in as a lightweight PSI element for one foreign-key column usage, reporting that usage's
 * column node as its parent.
 */
package com.welsalio.sqlite.lang.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.FakePsiElement;

class ColumnUsageElement extends FakePsiElement {
    final ForeignKeyColumnUsage usage;

    ColumnUsageElement(ForeignKeyColumnUsage usage) {
        this.usage = usage;
    }

    @Override
    public PsiElement getParent() {
        return usage.getColumnNode();
    }
}
