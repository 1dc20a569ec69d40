// Stand-in for the IDE's LookupElementBuilder: an immutable lookup element; each with...() gives a changed copy.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Equality here is identity, since equals and hashCode are not overridden; the IDE's builder
 * overrides both and compares its fields.
 */
public final class LookupElementBuilder extends LookupElement {
    @NotNull
    private final Object object;
    @NotNull
    private final String lookupString;
    @Nullable
    private final InsertHandler<LookupElement> insertHandler;
    @Nullable
    private final Icon icon;
    @Nullable
    private final String typeText;
    @Nullable
    private final String tailText;
    private final boolean tailGrayed;
    private final boolean bold;
    private final boolean caseSensitive;

    private LookupElementBuilder(@NotNull Object object, @NotNull String lookupString,
                                 @Nullable InsertHandler<LookupElement> insertHandler, @Nullable Icon icon,
                                 @Nullable String typeText, @Nullable String tailText, boolean tailGrayed,
                                 boolean bold, boolean caseSensitive) {
        this.object = object;
        this.lookupString = lookupString;
        this.insertHandler = insertHandler;
        this.icon = icon;
        this.typeText = typeText;
        this.tailText = tailText;
        this.tailGrayed = tailGrayed;
        this.bold = bold;
        this.caseSensitive = caseSensitive;
    }

    @NotNull
    public static LookupElementBuilder create(@NotNull String lookupString) {
        return create(lookupString, lookupString);
    }

    @NotNull
    public static LookupElementBuilder create(@NotNull Object object, @NotNull String lookupString) {
        return new LookupElementBuilder(object, lookupString, null, null, null, null, false, false, true);
    }

    @NotNull
    public LookupElementBuilder withInsertHandler(@Nullable InsertHandler<LookupElement> insertHandler) {
        return new LookupElementBuilder(object, lookupString, insertHandler, icon, typeText, tailText, tailGrayed,
                bold, caseSensitive);
    }

    @NotNull
    public LookupElementBuilder withIcon(@Nullable Icon icon) {
        return new LookupElementBuilder(object, lookupString, insertHandler, icon, typeText, tailText, tailGrayed,
                bold, caseSensitive);
    }

    @NotNull
    public LookupElementBuilder withTypeText(@Nullable String typeText) {
        return new LookupElementBuilder(object, lookupString, insertHandler, icon, typeText, tailText, tailGrayed,
                bold, caseSensitive);
    }

    @NotNull
    public LookupElementBuilder withTailText(@Nullable String tailText, boolean grayed) {
        return new LookupElementBuilder(object, lookupString, insertHandler, icon, typeText, tailText, grayed,
                bold, caseSensitive);
    }

    @NotNull
    public LookupElementBuilder bold() {
        return new LookupElementBuilder(object, lookupString, insertHandler, icon, typeText, tailText, tailGrayed,
                true, caseSensitive);
    }

    @NotNull
    public LookupElementBuilder withCaseSensitivity(boolean caseSensitive) {
        return new LookupElementBuilder(object, lookupString, insertHandler, icon, typeText, tailText, tailGrayed,
                bold, caseSensitive);
    }

    @NotNull
    public Object getObject() {
        return object;
    }

    @NotNull
    @Override
    public String getLookupString() {
        return lookupString;
    }

    @Nullable
    public InsertHandler<LookupElement> getInsertHandler() {
        return insertHandler;
    }

    @Nullable
    public Icon getIcon() {
        return icon;
    }

    @Nullable
    public String getTypeText() {
        return typeText;
    }

    @Nullable
    public String getTailText() {
        return tailText;
    }

    public boolean isTailGrayed() {
        return tailGrayed;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    @Override
    public void handleInsert(@NotNull InsertionContext context) {
        if (insertHandler != null) {
            insertHandler.handleInsert(context, this);
        }
    }
}
