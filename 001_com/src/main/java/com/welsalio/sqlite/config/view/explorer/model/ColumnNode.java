/*
 * Explorer node for one column of a table or view, holding its name, declared type, key type and
 * nullability. It owns an optional child node for its foreign key target. Data source and sync are
 * both delegated up to the parent TableNode.
 */
package com.welsalio.sqlite.config.view.explorer.model;

import com.google.common.base.Objects;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.sql.ForeignKey;
import com.welsalio.sqlite.sql.KeyType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column of a table or view, with its declared type, key type and the column its foreign key refers to.
 */
public class ColumnNode extends ExpandableNode {
    /**
     * Identity field: it takes part in equals and hashCode together with the parent.
     */
    @NotNull
    private final String name;
    @NotNull
    private final String dataType;
    /**
     * Decides the icon drawn for the column.
     */
    @NotNull
    private final KeyType keyType;
    private final boolean nullable;
    /**
     * Null when the column has no foreign key; otherwise a leaf child created once in the
     * constructor.
     */
    @Nullable
    private final ForeignKeyTargetNode foreignKeyTargetNode;
    @NotNull
    private final TableNode parent;

    ColumnNode(@NotNull String name, @NotNull String dataType, @NotNull KeyType keyType, boolean nullable,
               @Nullable ForeignKey foreignKey, @NotNull TableNode parent) {
        this.name = name;
        this.dataType = dataType;
        this.keyType = keyType;
        this.nullable = nullable;
        this.parent = parent;
        // Created last, after every other field is set, because the target node keeps a reference
        // to this column.
        this.foreignKeyTargetNode = foreignKey != null ? new ForeignKeyTargetNode(foreignKey, this) : null;
    }

    @NotNull
    @Override
    public String getName() {
        return name;
    }

    /**
     * The type the column was declared with.
     */
    @NotNull
    public String getDataTypeName() {
        return dataType;
    }

    /**
     * Returns the same declared type as getDataTypeName; the descriptor shows it in grey beside
     * the name.
     */
    @NotNull
    public String getTypeName() {
        return dataType;
    }

    @NotNull
    public KeyType getKeyType() {
        return keyType;
    }

    public boolean isNullable() {
        return nullable;
    }

    @Nullable
    public ForeignKeyTargetNode getForeignKeyTargetNode() {
        return foreignKeyTargetNode;
    }

    @NotNull
    @Override
    public Icon getIcon() {
        // The icon comes entirely from the key type, so a PRIMARY column and a FOREIGN column look
        // different.
        return keyType.getIcon();
    }

    @NotNull
    @Override
    public TableNode getParent() {
        return parent;
    }

    @NotNull
    @Override
    public DataSource getDataSource() {
        return parent.getDataSource();
    }

    /**
     * A column has no loading of its own; syncing it syncs the whole parent table.
     */
    @Override
    public void sync() {
        parent.sync();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ColumnNode that = (ColumnNode) o;
        // Type, key and nullability are ignored. Two columns with the same name under equal tables
        // are equal even if loaded at different times.
        return name.equals(that.name) && parent.equals(that.parent);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal nodes share a hash.
        return Objects.hashCode(name, parent);
    }
}
