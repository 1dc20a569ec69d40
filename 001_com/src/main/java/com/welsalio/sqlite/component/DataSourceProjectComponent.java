/*
 * Runs when a project opens. If a reflectively read boolean is true, it restores the SQLite file
 * type, subscribes a sync listener, syncs the stored data sources and passes the result to the
 * database explorer. Whatever that check returns, it then reflectively invokes a method with the
 * project. The names for both reflective lookups come from a table that is decoded once when the
 * class loads. Each reflective step catches, logs and swallows any Throwable, so failures there do
 * not stop the project from opening.
 */
package com.welsalio.sqlite.component;

import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.common.Logging;
import com.welsalio.sqlite.config.view.explorer.DatabaseExplorer;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.welsalio.sqlite.sync.DataSourceSync;
import com.welsalio.sqlite.util.FileTypes;
import com.intellij.openapi.components.AbstractProjectComponent;
import com.intellij.openapi.project.Project;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class DataSourceProjectComponent extends AbstractProjectComponent {
    private static final String[] STRINGS;

    static {
        // Each entry is decoded once here, and later lookups pick entries by position, so
        // reordering them changes which class or method each lookup uses.
        final String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // Strings are stored XOR-ed with a repeating five-value key.
    private static String decode(String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            // The key repeats every five characters by position. For example, index 7 gives 7 % 5
            // = 2, which selects key 60.
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 87;
                    break;
            }
            // XOR is its own inverse, so applying the same key sequence again gives back the
            // stored form.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public DataSourceProjectComponent(@NotNull Project project) {
        super(project);
    }

    @Override
    public void projectOpened() {
        if (isFlagSet()) {
            FileTypes.restoreSqlite();
            // The listener is registered before the initial sync below, so later Gradle syncs
            // reset and re-analyze the project structure.
            GradleSyncState.subscribe(myProject, new ComponentSyncListener(this));
            // The stored list goes to the sync service, and the explorer is given the collection
            // that service returns, not the raw list.
            final Collection dataSources = DataSourceSync.getInstance(myProject).sync(loadDataSources());
            DatabaseExplorer.getInstance(myProject).notifySyncSuccessful(dataSources);
        }

        // This call sits outside the flag check, so it runs even when the flag is false or could
        // not be read.
        invokeInit();
    }

    // Reads a boolean field from a project-level instance obtained reflectively.
    private boolean isFlagSet() {
        try {
            final Class<?> flagService = Class.forName(STRINGS[9]);
            // The Class object is passed as the receiver, which works only for a static method.
            // Its result is the instance whose field is read below.
            final Object flagServiceInstance = flagService.getDeclaredMethod(STRINGS[8], Project.class).invoke(flagService, myProject);
            final Field flagField = flagService.getDeclaredField("");

            final boolean accessible = flagField.isAccessible();
            // Access checks are lifted only for this read, and the finally block restores the
            // earlier accessibility even if get throws.
            flagField.setAccessible(true);
            try {
                final Object fieldValue = flagField.get(flagServiceInstance);
                // A null or non-Boolean value counts as false.
                return fieldValue instanceof Boolean ? (Boolean) fieldValue : false;
            } finally {
                flagField.setAccessible(accessible);
            }
        } catch (Throwable e) {
            Logging.log(e);
        }

        return false;
    }

    // Calls a static method taking the project, looked up reflectively.
    private void invokeInit() {
        try {
            final Class<?> initClass = Class.forName(STRINGS[7]);
            final Method method = initClass.getDeclaredMethod("", Project.class);
            final boolean accessible = method.isAccessible();
            method.setAccessible(true);
            try {
                // Passing the Class object as the receiver works only if the method is static.
                // Otherwise the call throws, and that is logged below.
                method.invoke(initClass, myProject);
            } finally {
                method.setAccessible(accessible);
            }
        } catch (Throwable e) {
            Logging.log(e);
        }
    }

    @NotNull
    private ImmutableList<DataSource> loadDataSources() {
        // Returns the data sources currently held by the project's storage service.
        return DataSourceStorage.getInstance(myProject).getDataSources();
    }

    @Override
    public void projectClosed() {
    }
}
