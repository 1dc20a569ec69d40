/*
 * A predicate that matches explorer tree nodes referring to one data source fixed at construction.
 * Null nodes never match. A null source is rejected with an IllegalArgumentException whose message
 * comes from strings decoded once at class load.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.util.Condition;

import org.jetbrains.annotations.NotNull;

class DataSourceReferenceCondition implements Condition<DataSourceNode> {
    @NotNull
    private final DataSource source;
private static final String strings[] = new String[] {
"8;!%=\u001b9}\u001eW*={p@",
";-yn",
"(I]",
"}c/&&/u/8_;S&~q"
};
// the literals are stored XOR-masked with this repeating key
private static final int[] KEY = {49, 90, 57, 71, 110};
static {
// Each entry is replaced in place, so later reads see decoded text.
for (int k = 0; k < strings.length; k++) {
strings[k] = decode(strings[k]);
}
}
private static String decode(String s) {
char[] cs = s.toCharArray();
for (int j = 0; j < cs.length; j++) {
// The key index cycles with j % 5; for example, j = 5 reuses KEY[0].
cs[j] = (char) (cs[j] ^ KEY[j % 5]);
}
return new String(cs).intern();
}
private static void fail(int idx) {
// fail(0) uses entry 0 as the format pattern and entries 3, 1 and 2 as its arguments, in that
// order.
throw new IllegalArgumentException(String.format(strings[idx+0],strings[idx+3],
strings[idx+1],strings[idx+2]));
}

    DataSourceReferenceCondition(@NotNull DataSource source) {
        if (source == null) {
            fail(0);
        }
        this.source = source;
    }

    @Override
    public boolean value(DataSourceNode node) {
        // Short-circuiting keeps isReferringTo from being called on null.
        return node != null && node.isReferringTo(source);
    }
}
