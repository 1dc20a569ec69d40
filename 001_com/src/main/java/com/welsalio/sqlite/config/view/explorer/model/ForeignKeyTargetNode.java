/*
 * Leaf node naming the table and column that a column's foreign key points to. It hangs under its
 * ColumnNode, takes its data source from it and sends sync up to it, which in turn reaches the
 * table. The icon is always the go-to icon.
 */
package com.welsalio.sqlite.config.view.explorer.model;

import com.google.common.base.Objects;
import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.sql.ForeignKey;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The table and column that a column's foreign key refers to; a leaf under the column.
 */
public class ForeignKeyTargetNode extends ExplorerNode {
    @NotNull
    private final ForeignKey target;
    @NotNull
    private final ColumnNode parent;

    /**
     * Built only by ColumnNode's constructor, with parent set to that column.
     */
    ForeignKeyTargetNode(@NotNull ForeignKey target, @NotNull ColumnNode parent) {
        this.target = target;
        this.parent = parent;
    }

    @NotNull
    public ForeignKey getTarget() {
        // Exposes the full ForeignKey so callers can reach both table and destination.
        return target;
    }

    /**
     * The referenced table.
     */
    @NotNull
    @Override
    public String getName() {
        return target.table;
    }

    /**
     * The referenced column.
     */
    @NotNull
    public String getTypeName() {
        return target.destination;
    }

    @NotNull
    @Override
    public Icon getIcon() {
        // The same icon for every target, whatever the key type of its column.
        return AllIcons.GO_TO;
    }

    @NotNull
    @Override
    public ColumnNode getParent() {
        return parent;
    }

    @NotNull
    @Override
    public DataSource getDataSource() {
        return parent.getDataSource();
    }

    @Override
    public void sync() {
        // Reaches the table through the column, since the target has nothing to reload itself.
        parent.sync();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ForeignKeyTargetNode that = (ForeignKeyTargetNode) o;
        // Equal only when both the referenced key and the owning column are equal; the same target
        // under two columns gives two distinct nodes.
        return target.equals(that.target) && parent.equals(that.parent);
    }

    @Override
    public int hashCode() {
        // Uses the same pair as equals, keeping hash and equality consistent.
        return Objects.hashCode(target, parent);
    }
}
