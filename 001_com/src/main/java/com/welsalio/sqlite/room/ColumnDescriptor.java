package com.welsalio.sqlite.room;

import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.ForeignKeyTargetNode;
import com.welsalio.sqlite.sql.ForeignKey;
import com.welsalio.sqlite.sql.KeyType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column of a table as the generators see it.
 */
class ColumnDescriptor {
    @NotNull
    final String name;
    @NotNull
    final String typeName;
    @NotNull
    final KeyType keyType;
    @Nullable
    final ForeignKey foreignKey;
    final boolean nullable;
    /** Whether the accessors of the column's field take the nullable form; the same as {@link #nullable}. */
    final boolean attribute;

    ColumnDescriptor(@NotNull ColumnNode columnNode) {
        final ForeignKeyTargetNode target = columnNode.getForeignKeyTargetNode();

        name = columnNode.getName();
        typeName = columnNode.getDataTypeName();
        keyType = columnNode.getKeyType();
        foreignKey = target == null ? null : target.getTarget();
        nullable = columnNode.isNullable();
        attribute = nullable;
    }
}
