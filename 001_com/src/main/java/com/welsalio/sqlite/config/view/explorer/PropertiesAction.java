package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.config.dialog.DataSourceSetupDialog;
import com.welsalio.sqlite.model.AndroidLocalDataSource;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.ProjectStructure;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.project.Project;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

class PropertiesAction extends DataSourceAction {
    final DatabaseExplorer explorer;
private static final String strings5[] = new String[] {
"",
"Z{R\u0017\u000fe]",
"{{_S",
"\n;\u0010tI#\nv+^N#\ni+Ktuj{)",
"%%+2",
"gmmoFWo+gFdWg]"
};
// the literals are stored XOR-masked with this repeating key
private static final int[] KEY = {107, 109, 44, 55, 20};
static {
for (int k = 0; k < strings5.length; k++) {
strings5[k] = decode(strings5[k]);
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
throw new IllegalArgumentException(String.format(strings5[idx+5],strings5[idx+4],
strings5[idx+3],strings5[idx+2]));
}

    PropertiesAction(final DatabaseExplorer explorer) {
        super(strings5[1], strings5[0], AllIcons.PROPERTIES);
        this.explorer = explorer;

        registerCustomShortcutSet(new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0)), explorer);
    }

    @Override
    public void update(AnActionEvent anActionEvent) {
        boolean enabled = true;

        final DataSource source = findDataSource(anActionEvent);
        if (source == null) {
            enabled = false;
        }
        else if (source instanceof AndroidLocalDataSource && !((AndroidLocalDataSource) source).getState().isFromDeviceExplorer()) {
            enabled = false;
            Project project = anActionEvent.getProject();
            if (project != null) {
                enabled = ProjectStructure.getInstance(project).isReady();
            }
        }

        anActionEvent.getPresentation().setEnabled(enabled);
    }

    @Override
    void performOnSource(final @NotNull DataSource source) {
        if (source == null) {
            fail(0);
        }
        DataSourceSetupDialog.showProperties(source, DatabaseExplorer.getProject(explorer));
    }
}
