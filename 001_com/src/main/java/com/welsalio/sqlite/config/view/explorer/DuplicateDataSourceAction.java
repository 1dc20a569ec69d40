package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.config.dialog.DataSourceSetupDialog;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.SystemInfo;

import org.jetbrains.annotations.NotNull;

class DuplicateDataSourceAction extends DataSourceAction implements DumbAware {
    final DatabaseExplorer explorer;
private static final String strings4[] = new String[] {
"!q~\177m\u0014\u000ei=\fowm\u0000Oe}'\u0001q\u001c`y{\u001c",
"",
"9dpl@",
"v,hmo\tls}\u0016,yjaq]t,uthP@",
"4e\177\u001bA",
"1l~jw",
"2yonon\bc.)\u007fxx",
"!q~\177m\u0014\u000ei=\fowm\u0000"
};
// the literals are stored XOR-masked with this repeating key
private static final int[] KEY = {115, 120, 100, 88, 63};
static {
for (int k = 0; k < strings4.length; k++) {
strings4[k] = decode(strings4[k]);
}
}
private static String decode(String s) {
char[] cs = s.toCharArray();
for (int j = 0; j < cs.length; j++) {
cs[j] = (char) (cs[j] ^ KEY[j % 5]);
}
return new String(cs).intern();
}
private static void fail(int idx) {
throw new IllegalArgumentException(String.format(strings4[idx+4],strings4[idx+5],
strings4[idx+6],strings4[idx+7]));
}

    DuplicateDataSourceAction(DatabaseExplorer explorer) {
        super(strings4[0], strings4[1], AllIcons.Actions.Copy);
        this.explorer = explorer;

        registerCustomShortcutSet(CustomShortcutSet.fromString(SystemInfo.isMac ? strings4[2] : strings4[3]), explorer);
    }

    @Override
    void performOnSource(final @NotNull DataSource source) {
        if (source == null) {
            fail(0);
        }
        DataSourceSetupDialog.duplicateDataSource(source, DatabaseExplorer.getProject(explorer));
    }
}
