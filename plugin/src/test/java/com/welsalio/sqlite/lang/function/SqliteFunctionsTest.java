/*
 * Checks the completion variants SqliteFunctions gives for SQLite's built-in functions. Each
 * variant is a PrioritizedLookupElement wrapping a LookupElementBuilder. forms collects the
 * unwrapped builders whose lookup string equals one function name, so a function with several
 * argument lists yields several builders that share a lookup string but differ in lookup object.
 * The tests check the count of forms per name, the tail, type text and icon of a form, that no two
 * variants share a lookup object, and how FunctionArgument builds its tail text.
 */
package com.welsalio.sqlite.lang.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.AllIcons;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * SQLite's built-in functions as completion variants: one per form, a function of several forms told apart by
 * the lookup object, each with its argument list and result type.
 */
public class SqliteFunctionsTest {

    @Test
    public void eachFunctionIsOfferedOncePerForm() {
        assertEquals(1, forms("abs").size());
        assertEquals(1, forms("changes").size());
        // substr, count and max each have two forms, and a name with none yields an empty list
        // rather than an error.
        assertEquals(2, forms("substr").size());
        assertEquals(2, forms("count").size());
        assertEquals(2, forms("max").size());
        assertTrue(forms("no_such_function").isEmpty());
        // getInstance hands back one shared instance.
        assertSame(SqliteFunctions.getInstance(), SqliteFunctions.getInstance());
        assertFalse(SqliteFunctions.controlFlag);
    }

    @Test
    public void aFormShowsItsArgumentsAndResultType() {
        final LookupElementBuilder abs = forms("abs").get(0);
        // With a single form the lookup object is the bare name; with several it is numbered, as
        // substr1 and substr2 below.
        assertEquals("abs", abs.getObject());
        // The tail is the argument list in parentheses, shown greyed, and the type text is the
        // result type.
        assertEquals("(X)", abs.getTailText());
        assertTrue(abs.isTailGrayed());
        assertEquals("numeric", abs.getTypeText());
        assertSame(AllIcons.FUNCTION, abs.getIcon());
        assertNotNull(abs.getInsertHandler());

        final List<LookupElementBuilder> substr = forms("substr");
        assertEquals("substr1", substr.get(0).getObject());
        assertEquals("(X, Y)", substr.get(0).getTailText());
        assertEquals("substr2", substr.get(1).getObject());
        assertEquals("(X, Y, Z)", substr.get(1).getTailText());
        assertEquals("text", substr.get(1).getTypeText());

        // An empty argument list still shows as (), and a type text may name more than one type,
        // as strftime's does.
        assertEquals("()", forms("random").get(0).getTailText());
        assertEquals("date time", forms("strftime").get(0).getTypeText());
    }

    @Test
    public void theLookupObjectsAreDistinct() {
        final Set<Object> objects = new HashSet<>();
        int count = 0;
        for (LookupElement element : SqliteFunctions.getInstance().getVariants()) {
            objects.add(delegateOf(element).getObject());
            count++;
        }
        // The set comes out smaller than the count as soon as two forms share a lookup object, as
        // two forms of substr would if both used the bare name.
        assertEquals(count, objects.size());
    }

    @Test
    public void anArgumentListKnowsWhetherItIsEmpty() {
        assertTrue(new FunctionArgument().isEmpty());
        assertFalse(new FunctionArgument("X").isEmpty());
        // Arguments are joined by a comma and a space inside parentheses; the ellipsis is just
        // another argument.
        assertEquals("(timestring, modifier, ...)",
                new FunctionArgument("timestring", "modifier", "...").getTailText());
    }

    private static List<LookupElementBuilder> forms(String name) {
        final List<LookupElementBuilder> forms = new ArrayList<>();
        for (LookupElement element : SqliteFunctions.getInstance().getVariants()) {
            // An exact, case-sensitive match on the lookup string, which for every form is the
            // function's name.
            if (element.getLookupString().equals(name)) {
                forms.add(delegateOf(element));
            }
        }
        return forms;
    }

    private static LookupElementBuilder delegateOf(LookupElement element) {
        // Casts on both levels, so a variant of any other shape fails the test with
        // ClassCastException.
        return (LookupElementBuilder) ((PrioritizedLookupElement<?>) element).getDelegate();
    }
}
