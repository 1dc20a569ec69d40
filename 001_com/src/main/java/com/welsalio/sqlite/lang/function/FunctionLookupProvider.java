/*
 * Turns one SQLite function and its argument variants into completion entries, each with the
 * function icon, the argument tail text, the return type, a FunctionInsertHandler and priority 90.
 * A single variant keeps the plain name as its lookup string, while several variants get numbered
 * ones. The multi-variant path reads and may flip the static SqliteFunctions.controlFlag, so
 * results depend on that shared state and on call order.
 */
package com.welsalio.sqlite.lang.function;

import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class FunctionLookupProvider {

    @NotNull
    private final String name;
    @NotNull
    private final TypeInfo type;
    @NotNull
    private final FunctionArgument[] arguments;

    FunctionLookupProvider(@NotNull final String name,
                           @NotNull final TypeInfo type,
                           @NotNull final FunctionArgument ... arguments) {
        this.name = name;
        this.type = type;
        // With assertions off, an empty array reaches the loop branch and yields an empty list.
        assert arguments.length > 0;
        this.arguments = arguments;
    }

    @NotNull
    List<LookupElement> getLookupElements() {
        // Read once, so the whole loop sees the entry value even if the flag is flipped below.
        boolean flag = SqliteFunctions.controlFlag;
        List<LookupElement> lookupElements;
        if (arguments.length == 1) {
            lookupElements = Collections.singletonList(createLookupElement(name, arguments[0]));
        } else {
            lookupElements = new ArrayList<>(arguments.length);
            for (int i = 0; i < arguments.length; i++) {
                // E.g. name "abs" with two variants gives "abs1" and "abs2".
                String argumentLookupString = name + (i + 1);
                // If the flag was set on entry, no element is added and the list comes back empty.
                if (flag) {
                    break;
                }
                lookupElements.add(createLookupElement(argumentLookupString, arguments[i]));
            }
            // Only when ExplorerNode.controlFlag is set, the shared flag becomes the opposite of
            // its entry value, which changes what later calls here and in other classes do.
            if (ExplorerNode.controlFlag) {
                SqliteFunctions.controlFlag = !flag;
            }
        }
        return lookupElements;
    }

    @NotNull
    private LookupElement createLookupElement(@NotNull final String lookupString,
                                              @NotNull final FunctionArgument argument) {
        // The plain name is the lookup object even when the lookup string carries a variant
        // number, so every variant refers to the same function.
        LookupElementBuilder builder = LookupElementBuilder.create(lookupString, name)
                .withIcon(AllIcons.FUNCTION)
                .withInsertHandler(new FunctionInsertHandler(argument))
                .withTailText(argument.getTailText(), true)
                .withTypeText(type.toString());
        return PrioritizedLookupElement.withPriority(builder, 90);
    }

    @NotNull
    String getName() {
        return name;
    }

    @NotNull
    public TypeInfo getType() {
        return type;
    }
}
