/*
 * Holds a fixed table of SQLite built-in functions and turns it into completion items. Each entry
 * is built by function() from a name, a return TypeInfo and one FunctionArgument per accepted
 * form. getVariants walks the providers in table order and concatenates the lookup elements each
 * one gives back. The single instance is made lazily through a holder class, and its table never
 * changes after construction.
 */
package com.welsalio.sqlite.lang.function;

import com.google.common.collect.ImmutableList;
import com.intellij.codeInsight.lookup.LookupElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * SQLite's built-in core, aggregate and date and time functions, as completion variants: one per form of each
 * function.
 */
public final class SqliteFunctions {

    /**
     * The JVM initialises this nested class on the first getInstance call, so the instance is
     * created once, on first use, without explicit locking.
     */
    private static final class InstanceHolder {
        private static final SqliteFunctions INSTANCE = new SqliteFunctions();
    }

    public static boolean controlFlag;

    /**
     * Order here is the order of the variants. A function with several forms lists several args,
     * so like has the forms (X, Y) and (X, Y, Z). args() with no names is an empty form, as for
     * changes(). Entries such as "..." or "*" are plain names joined into the tail text, so substr
     * gets (X, Y) and (X, Y, Z), and count gets (*). A DATE_TIME type shows as date time.
     */
    @NotNull
    private final ImmutableList<FunctionLookupProvider> providers = ImmutableList.of(
            // core functions
            function("abs", TypeInfo.NUMERIC, args("X")),
            function("changes", TypeInfo.INTEGER, args()),
            function("char", TypeInfo.TEXT, args("X1", "X2", "...", "XN")),
            function("coalesce", TypeInfo.ANY, args("X", "Y", "...")),
            function("glob", TypeInfo.INTEGER, args("X", "Y")),
            function("hex", TypeInfo.TEXT, args("X")),
            function("ifnull", TypeInfo.ANY, args("X", "Y")),
            function("instr", TypeInfo.INTEGER, args("X", "Y")),
            function("last_insert_rowid", TypeInfo.INTEGER, args()),
            function("length", TypeInfo.INTEGER, args("X")),
            function("like", TypeInfo.INTEGER, args("X", "Y"), args("X", "Y", "Z")),
            function("likelihood", TypeInfo.ANY, args("X", "Y")),
            function("likely", TypeInfo.ANY, args("X")),
            function("load_extension", TypeInfo.ANY, args("X"), args("X", "Y")),
            function("lower", TypeInfo.TEXT, args("X")),
            function("ltrim", TypeInfo.TEXT, args("X"), args("X", "Y")),
            function("max", TypeInfo.ANY, args("X"), args("X", "Y", "...")),
            function("min", TypeInfo.ANY, args("X"), args("X", "Y", "...")),
            function("nullif", TypeInfo.ANY, args("X", "Y")),
            function("printf", TypeInfo.TEXT, args("FORMAT", "...")),
            function("quote", TypeInfo.TEXT, args("X")),
            function("random", TypeInfo.INTEGER, args()),
            function("randomblob", TypeInfo.BLOB, args("N")),
            function("replace", TypeInfo.TEXT, args("X", "Y", "Z")),
            function("round", TypeInfo.REAL, args("X"), args("X", "Y")),
            function("rtrim", TypeInfo.TEXT, args("X"), args("X", "Y")),
            function("soundex", TypeInfo.TEXT, args("X")),
            function("sqlite_compileoption_get", TypeInfo.TEXT, args("N")),
            function("sqlite_compileoption_used", TypeInfo.INTEGER, args("X")),
            function("sqlite_source_id", TypeInfo.TEXT, args()),
            function("sqlite_version", TypeInfo.TEXT, args()),
            function("substr", TypeInfo.TEXT, args("X", "Y"), args("X", "Y", "Z")),
            function("total_changes", TypeInfo.INTEGER, args()),
            function("trim", TypeInfo.TEXT, args("X"), args("X", "Y")),
            function("typeof", TypeInfo.TEXT, args("X")),
            function("unicode", TypeInfo.INTEGER, args("X")),
            function("unlikely", TypeInfo.ANY, args("X")),
            function("upper", TypeInfo.TEXT, args("X")),
            function("zeroblob", TypeInfo.BLOB, args("N")),
            // aggregate functions
            function("avg", TypeInfo.REAL, args("X")),
            function("count", TypeInfo.INTEGER, args("*"), args("X")),
            function("group_concat", TypeInfo.TEXT, args("X"), args("X", "Y")),
            function("sum", TypeInfo.NUMERIC, args("X")),
            function("total", TypeInfo.REAL, args("X")),
            // date and time functions
            function("date", TypeInfo.DATE_TIME, args("timestring", "modifier", "...")),
            function("time", TypeInfo.DATE_TIME, args("timestring", "modifier", "...")),
            function("datetime", TypeInfo.DATE_TIME, args("timestring", "modifier", "...")),
            function("julianday", TypeInfo.DATE_TIME, args("timestring", "modifier", "...")),
            function("strftime", TypeInfo.DATE_TIME, args("format", "timestring", "modifier", "..."))
    );

    @NotNull
    public static SqliteFunctions getInstance() {
        // Reading the holder's field here is what triggers its initialisation.
        return InstanceHolder.INSTANCE;
    }

    private SqliteFunctions() {
    }

    /**
     * A lookup element for each form of each function.
     */
    @NotNull
    public Collection<LookupElement> getVariants() {
        // A fresh list is built on each call, so a caller that adds to or removes from it leaves
        // the provider table untouched.
        final List<LookupElement> variants = new ArrayList<>();
        for (FunctionLookupProvider provider : providers) {
            variants.addAll(provider.getLookupElements());
        }
        return variants;
    }

    /**
     * Short factory names keep each row of the table on one line; the arguments are passed through
     * unchanged.
     */
    @NotNull
    private static FunctionLookupProvider function(@NotNull String name, @NotNull TypeInfo type,
                                                   @NotNull FunctionArgument... arguments) {
        return new FunctionLookupProvider(name, type, arguments);
    }

    @NotNull
    private static FunctionArgument args(@NotNull String... names) {
        return new FunctionArgument(names);
    }
}
