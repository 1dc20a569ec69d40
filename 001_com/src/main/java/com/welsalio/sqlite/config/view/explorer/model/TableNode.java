/*
 * Represents a table or view of a database in the explorer tree, as the child of a DatabaseNode
 * whose data source it shares. The raw type string given at construction is mapped to a Type,
 * which supplies the node's icon, description and whether it may be modified. Column children are
 * loaded lazily through the subclass hook loadColumnNodes and cached under the node's lock, and
 * callers receive immutable copies. Null arguments and null results of the annotated methods end
 * in reportNull, which throws.
 */
package com.welsalio.sqlite.config.view.explorer.model;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.util.Key;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;

import net.jcip.annotations.GuardedBy;

import org.jetbrains.annotations.NotNull;

public abstract class TableNode extends ExpandableNode implements DatabaseObjectNode {
    public static final Key<SqliteFile> DUMMY_SQLITE_FILE = Key.create("");
    @NotNull
    private final String name;
    @NotNull
    private final Type type;
    @NotNull
    private final DatabaseNode parent;
    @NotNull
    private final List<ColumnNode> columnNodes = new ArrayList<ColumnNode>();
    /**
     * Stays false after a failed load or while the data source reports a connection error, so the
     * next call to getColumnNodes tries again.
     */
    @GuardedBy("this")
    private boolean columnsLoaded;
    // Parts of the messages used by reportNull
    private static final String[] NULL_CHECK_STRINGS = {
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    };

    /**
     * Only a case-insensitive match for a Type constant selects that constant, so "View" yields
     * VIEW while "virtual" yields TABLE.
     */
    protected TableNode(@NotNull String name, @NotNull String type, @NotNull DatabaseNode parent) {
        if (name == null) {
            reportNull(0);
        }
        if (type == null) {
            reportNull(1);
        }
        if (parent == null) {
            reportNull(2);
        }

        this.name = name;
        this.type = Type.fromName(type);
        this.parent = parent;
    }

    @NotNull
    public String getLocationString() {
        // A null name from the data source ends in reportNull(3), an IllegalStateException, rather
        // than a null return.
        final String dataSourceName = getDataSource().getName();
        if (dataSourceName == null) {
            reportNull(3);
        }

        return dataSourceName;
    }

    @Override
    public void sync() {
        // Syncing is delegated to the parent database node; the cached columns and columnsLoaded
        // are left as they are.
        parent.sync();
    }

    @Override
    @NotNull
    public String getName() {
        if (name == null) {
            reportNull(4);
        }

        return name;
    }

    @NotNull
    @SuppressWarnings("ThreeNegationsPerMethod")
    public ImmutableList<? extends ColumnNode> getColumnNodes() throws DatabaseException {
        synchronized (this) {
            // Columns are only loaded while the data source has no connection error
            if (!columnsLoaded && !getDataSource().hasConnectionError()) {
                // The list is cleared before loadColumnNodes runs, so if loading throws, the node
                // holds no columns and the flag stays false; the exception reaches the caller and
                // the next call retries.
                columnNodes.clear();
                columnNodes.addAll(loadColumnNodes());
                columnsLoaded = true;
            }
        }

        // When loading was skipped because of a connection error, this copies whatever the list
        // already holds, which is empty before any successful load.
        final ImmutableList<ColumnNode> immutableList = ImmutableList.copyOf(columnNodes);
        if (immutableList == null) {
            reportNull(5);
        }

        return immutableList;
    }

    /**
     * Called from getColumnNodes with this node's lock held, and again only after an earlier
     * attempt left columnsLoaded false.
     */
    @NotNull
    protected abstract List<ColumnNode> loadColumnNodes() throws DatabaseException;

    @NotNull
    @Override
    public DatabaseNode getParent() {
        if (parent == null) {
            reportNull(6);
        }

        return parent;
    }

    @Override
    @NotNull
    public DataSource getDataSource() {
        final DataSource dataSource = parent.getDataSource();
        if (dataSource == null) {
            reportNull(7);
        }

        return dataSource;
    }

    @NotNull
    public String getTypeName() {
        final String description = type.getDescription();
        if (description == null) {
            reportNull(8);
        }

        return description;
    }

    @Override
    @NotNull
    public Icon getIcon() {
        final Icon icon = type.getIcon();
        if (icon == null) {
            reportNull(9);
        }

        return icon;
    }

    @NotNull
    public Type getType() {
        if (type == null) {
            reportNull(10);
        }

        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final TableNode tableNode = (TableNode) o;
        // Requires the same concrete class and compares only name and parent, not the type;
        // hashCode combines the same two fields, so equal nodes hash alike.
        return name.equals(tableNode.name) && parent.equals(tableNode.parent);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name, parent);
    }

    @NotNull
    @Override
    public DatabaseNode getDatabaseNode() {
        if (parent == null) {
            reportNull(11);
        }

        return parent;
    }

    @Override
    public String toString() {
        return name;
    }

    // Indices 0-2 report a null argument, indices 3-11 a null return value
    private static void reportNull(int index) {
        // Worked case: index 7 gives returnValue true, a two-element argument array and an
        // IllegalStateException; index 1 gives a three-element array and an
        // IllegalArgumentException.
        final boolean returnValue = index >= 3 && index <= 11;
        final String format = returnValue ? NULL_CHECK_STRINGS[11] : NULL_CHECK_STRINGS[3];
        final Object[] args = new Object[returnValue ? 2 : 3];

        switch (index) {
            case 1:
                args[0] = NULL_CHECK_STRINGS[1];
                break;
            case 2:
                args[0] = NULL_CHECK_STRINGS[8];
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                args[0] = NULL_CHECK_STRINGS[16];
                break;
            default:
                args[0] = NULL_CHECK_STRINGS[13];
                break;
        }

        switch (index) {
            case 3:
                args[1] = NULL_CHECK_STRINGS[14];
                break;
            case 4:
                args[1] = NULL_CHECK_STRINGS[2];
                break;
            case 5:
                args[1] = NULL_CHECK_STRINGS[7];
                break;
            case 6:
                args[1] = NULL_CHECK_STRINGS[4];
                break;
            case 7:
                args[1] = NULL_CHECK_STRINGS[6];
                break;
            case 8:
                args[1] = NULL_CHECK_STRINGS[12];
                break;
            case 9:
                args[1] = NULL_CHECK_STRINGS[0];
                break;
            case 10:
                args[1] = NULL_CHECK_STRINGS[5];
                break;
            case 11:
                args[1] = NULL_CHECK_STRINGS[10];
                break;
            default:
                args[1] = NULL_CHECK_STRINGS[9];
                break;
        }

        if (!returnValue) {
            args[2] = NULL_CHECK_STRINGS[15];
        }

        // Every path through this method ends in the throw below; it never returns normally.
        final String message = String.format(format, args);
        final RuntimeException exception;
        if (returnValue) {
            exception = new IllegalStateException(message);
        } else {
            exception = new IllegalArgumentException(message);
        }
        throw exception;
    }

    /**
     * The kind of a table node, from the type name the database gives for it.
     */
    public enum Type {
        /**
         * TABLE and VIEW share one icon, so apart from the name only the modifiable flag tells
         * them apart.
         */
        TABLE(AllIcons.TABLE, true),
        VIEW(AllIcons.TABLE, false);

        @NotNull
        private final Icon icon;
        private final boolean modifiable;

        Type(@NotNull Icon icon, boolean modifiable) {
            this.icon = icon;
            this.modifiable = modifiable;
        }

        /**
         * The type of the given name, ignoring case; any other kind of table is a table.
         */
        @NotNull
        public static Type fromName(@NotNull String name) {
            for (Type type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            // With no match the result is TABLE, so any unrecognised kind is treated as
            // modifiable.
            return TABLE;
        }

        @NotNull
        public String getDescription() {
            return name().toLowerCase(Locale.ROOT);
        }

        @NotNull
        public Icon getIcon() {
            return icon;
        }

        public boolean isModifiable() {
            return modifiable;
        }
    }
}
