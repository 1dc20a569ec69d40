/*
 * Starts sync and upload work for one project's data sources and hands each job to the IntelliJ
 * ProgressManager as a SyncTask or an UploadTask. Both sync overloads turn their input into a
 * HashSet and go through runSync, which looks up an Android debug bridge only when an
 * AndroidLocalDataSource is present. Upload fails early, with an error dialog, when no bridge is
 * found. The tasks reach this instance's store, queue and log, and one class-wide lock, through
 * the static package-private accessors at the end.
 */
package com.welsalio.sqlite.sync;

import com.android.ddmlib.AndroidDebugBridge;
import com.google.common.collect.Sets;
import com.welsalio.sqlite.common.Logging;
import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.model.AndroidLocalDataSource;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.util.AdbFinder;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Ref;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class DataSourceSync {
    /**
     * Static, so every DataSourceSync in the JVM, one per project, hands out this same monitor
     * through getLock.
     */
    private static final Object lock = new Object();

    @NotNull
    private final DataSourceSyncer store = new DataSourceSyncer();
    @NotNull
    private final DeviceFileSync queue = new DeviceFileSync();
    @NotNull
    private final SourceSyncChecker log = new SourceSyncChecker();
    @NotNull
    private final Project project;

    /**
     * Looks up the per-project service instance registered with the platform; it does not build
     * one itself.
     */
    @NotNull
    public static DataSourceSync getInstance(@NotNull Project project) {

        DataSourceSync service = ServiceManager.getService(project, DataSourceSync.class);

        return service;
    }

    public DataSourceSync(@NotNull Project project) {
        this.project = project;
        // Counts, in the static flag field, the instances made while ExplorerNode.flag is set.
        if (ExplorerNode.flag) {
            flag++;
        }
    }

    @NotNull
    public Collection<DataSource> sync(
            @NotNull List<DataSource> sources
    ) {
        // Copying into a HashSet drops duplicates by equals and hashCode, so a source listed twice
        // is passed to the task once. The returned set is the same instance given to the task.
        Collection<DataSource> downloaded = Sets.newHashSet(sources);

        runSync(downloaded);

        return downloaded;
    }

    @NotNull
    public Collection<DataSource> sync(
            @NotNull DataSource... sources
    ) {
        // Same as the List overload; a null-free varargs array becomes a deduplicated set.
        Collection<DataSource> downloaded = Sets.newHashSet(sources);

        runSync(downloaded);

        return downloaded;
    }

    /**
     * Gathers a debug bridge only when needed and starts a SyncTask over the given set. The bridge
     * goes in a Ref so the task gets a holder that may stay empty.
     */
    private void runSync(@NotNull Collection<DataSource> downloaded) {
        boolean localFsSync = false;
        Ref<AndroidDebugBridge> bridge = new Ref<>();

        // The loop keeps going after a match; one AndroidLocalDataSource is enough to need the
        // bridge.
        for (DataSource source : downloaded) {
            if (source instanceof AndroidLocalDataSource) {
                localFsSync = true;
            }
        }

        if (localFsSync) {
            try {
                bridge.set(AdbFinder.findDebugBridge(project));
            }
            catch (Throwable e) {
                Logging.log(e);
            }
        }

        // Entry 18 of the message table is the task title; the final true is passed through to the
        // SyncTask constructor.
        ProgressManager.getInstance().run(new SyncTask(this, project, messages[18], true, downloaded, bridge));
    }

    @NotNull
    public Collection<DataSource> upload(@NotNull List<AndroidLocalDataSource> sources) {
        // An empty request returns an immutable empty set without touching adb or showing any UI.
        if (sources.isEmpty()) {
            Set<DataSource> emptySet = Collections.emptySet();
            return emptySet;
        }

        // Unlike runSync, this lookup is not wrapped in a try, so an exception thrown here reaches
        // the caller.
        final AndroidDebugBridge bridge = AdbFinder.findDebugBridge(project);

        if (bridge == null) {
            // Message table entry 17 is the dialog text and entry 15 its title, following the
            // argument order of Messages.showErrorDialog.
            Messages.showErrorDialog(project, messages[17], messages[15]);
            Set<DataSource> emptySet = Collections.emptySet();
            return emptySet;
        }

        // Fresh mutable set handed to UploadTask and returned to the caller; nothing in this
        // method adds to it.
        Set<DataSource> uploaded = new HashSet<>();

        ProgressManager.getInstance().run(new UploadTask(this, project, messages[16], true, sources, bridge, uploaded));

        return uploaded;
    }

    // Accessors used by the background tasks.
    static Object getLock() {
        return lock;
    }

    static DataSourceSyncer getStore(DataSourceSync sync) {
        return sync.store;
    }

    static DeviceFileSync getQueue(DataSourceSync sync) {
        return sync.queue;
    }

    static SourceSyncChecker getLog(DataSourceSync sync) {
        return sync.log;
    }

    /**
     * Public and mutable; only the constructor here changes it, by adding one.
     */
    public static int flag;
    static final boolean DEBUG = false;
    /**
     * Holds 19 entries, filled once by the static initializer; the methods above read entries 15
     * to 18.
     */
    private static final String[] messages;

    // Decodes the message table by XOR-ing each string with a repeating key.
    static {
        // The slot count must match the number of strings the loop below stores, or it would fail
        // with an index error.
        String[] temp = new String[19];
        String str = "";
        // Starts at -1 so the first finished string falls into the default case and lands in slot
        // 0.
        int index = -1;

        J:
        while (true) {
            final String s = str;
            final String[] strings = temp;
            final char[] ca = s.toCharArray();
            // The flag i alternates between a transform step and an end check; each pass of the
            // inner loop changes at most one char, and m moves forward one step at a time.
            int i = (ca.length <= 1 ? 0 : 1);
            int m = 0;
            while (true) {
                if (i == 0 && m < ca.length) {
                    char ch = ca[m];
                    int k = 0;
                    // The key char for a position depends only on m modulo 5, so the key pattern
                    // repeats every five chars.
                    switch (m % 5) {
                        case 0:
                            k = 'a';
                            break;
                        case 1:
                            k = '(';
                            break;
                        case 2:
                            k = 'c';
                            break;
                        case 3:
                            k = 9;
                            break;
                        default:
                            k = ')';
                            break;
                    }
                    ca[m] = (char)(ch ^ k);
                    m++;
                    i = 1;
                    continue;
                }
                // Once every char is done, the current index picks the slot, index + 1, and the
                // next index; each case then restarts the outer loop with the next input.
                if (ca.length <= m) {
                    switch (index) {
                        case 0:
                            strings[index + 1] = new String(ca).intern();
                            str = "";
                            index = 1;
                            continue J;
                        case 1:
                            strings[index + 1] = new String(ca).intern();
                            str = "";
                            index = 2;
                            continue J;
                        case 2:
                            strings[index + 1] = new String(ca).intern();
                            str = "";
                            index = 3;
                            continue J;
                        case 3:
                            strings[index + 1] = new String(ca).intern();
                            str = "";
                            index = 4;
                            continue J;
                        case 4:
                            strings[index + 1] = new String(ca).intern();
                            str = "";
                            index = 5;
                            continue J;
                        case 5:
                            strings[index + 1] = new String(ca).intern();
                            str = "";
                            index = 6;
                            continue J;
                        case 6:
                            strings[index + 1] = new String(ca).intern();
                            str = "";
                            index = 7;
                            continue J;
                        case 7:
                            strings[index + 1] = new String(ca).intern();
                            str = "";
                            index = 8;
                            continue J;
                        case 8:
                            strings[index + 1] = new String(ca).intern();
                            str = "";
                            index = 9;
                            continue J;
                        case 9:
                            strings[index + 1] = new String(ca).intern();
                            str = "";
                            index = 10;
                            continue J;
                        case 10:
                            strings[index + 1] = new String(ca).intern();
                            str = "";
                            index = 11;
                            continue J;
                        case 11:
                            strings[index + 1] = new String(ca).intern();
                            str = "";
                            index = 12;
                            continue J;
                        case 12:
                            strings[index + 1] = new String(ca).intern();
                            str = "";
                            index = 13;
                            continue J;
                        case 13:
                            strings[index + 1] = new String(ca).intern();
                            str = "";
                            index = 14;
                            continue J;
                        case 14:
                            strings[index + 1] = new String(ca).intern();
                            str = "";
                            index = 15;
                            continue J;
                        case 15:
                            strings[index + 1] = new String(ca).intern();
                            str = "";
                            index = 16;
                            continue J;
                        case 16:
                            strings[index + 1] = new String(ca).intern();
                            str = "";
                            index = 17;
                            continue J;
                        // The eighteenth store fills slot 18, the last one, publishes the array as
                        // messages and leaves both loops; this is the only exit.
                        case 17:
                            strings[index + 1] = new String(ca).intern();
                            messages = temp;
                            break J;

                        // Reached only on the first pass, while index is still -1: it stores slot
                        // 0 and moves the walk on to case 0.
                        default:
                            strings[index + 1] = new String(ca).intern();
                            str = "";
                            index = 0;
                            continue J;
                    }
                }
                i = 0;
            }
        }
    }
}
