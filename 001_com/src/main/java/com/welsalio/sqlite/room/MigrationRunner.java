/*
 * Migrates a project by running four module steps, built from the model's app module descriptor,
 * and then requesting a Gradle sync. `start` queues a `MigrationTask` whose `ActionCallback` picks
 * the path. On rejection the callback's error goes to the listener. On success the runner waits
 * for indexing to end, submits a transaction, runs every step in one write command, opens the
 * task's target file and requests a background sync. One `BackgroundTask` and one
 * `MigrationWizardState` are shared between the steps and the sync listener.
 */
package com.welsalio.sqlite.room;

import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker;
import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.welsalio.sqlite.service.ProjectStructure;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the migration steps inside a write command and then syncs the Gradle project.
 * Any exception thrown from a step stops the remaining steps.
 */
class MigrationRunner {

    @NotNull
    private final RoomMigrationModel context;
    @NotNull
    private final ProgressListener listener;
    @NotNull
    private final List<ModuleTask> steps;

    /**
     * Message table filled once by the static initializer before any instance exists; only slots
     * 0, 1, 2 and 19 are read in this class.
     */
    private static final String[] STRINGS = new String[20];

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        // Entry i is decoded into slot i, and both arrays hold 20 entries.
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }


    // Reverses the XOR obfuscation applied to the message table.
    private static String decode(String encoded) {
        // Each char is XORed with one of five keys chosen by its index modulo 5, so the keys cycle
        // every five chars; for example, index 7 gives 7 % 5 = 2 and key 16. Empty input yields an
        // empty result, and the result is interned so equal strings share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 109;
                    break;
            }
            // XOR with the same key at the same index is its own inverse, so applying this twice
            // restores the char.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    MigrationRunner(@NotNull RoomMigrationModel context,
                    @NotNull ProgressListener listener) {
        // The order of these adds is the order in which `runSteps` executes the steps.
        this.steps = new ArrayList<>();
        this.context = context;
        this.listener = listener;

        ProjectStructure.AppModuleDescriptor descriptor = this.context.getAppModuleDescriptor();
        this.steps.add(new RoomGradleSetup(descriptor));
        this.steps.add(new PackageDirectoryGenerator(descriptor,
                this.context.getDbFile(),
                this.context.getName()));
        this.steps.add(new RoomSchemaGenerator(descriptor, this.context.getDataSource()));
        this.steps.add(new RoomSchemaReportWriter(descriptor));
    }


    void start() {
        final BackgroundTask task = new BackgroundTask();

        final ActionCallback callback = new ActionCallback();
        // Success defers to `syncWhenSmart`, and rejection reports the callback's error to the
        // listener.
        callback.doWhenDone(() -> handleDone(task))
                .doWhenRejected((Runnable) () -> handleRejected(callback));

        // The follow-up work runs only through the callback handlers registered above, not after
        // this call.
        new MigrationTask(this,
                context.getProject(),
                STRINGS[19],
                false,
                task,
                callback).queue();
    }


    // Waits until indexing is finished before continuing.
    private void syncWhenSmart(@NotNull BackgroundTask task) {
        Project project = context.getProject();
        DumbService dumbService = DumbService.getInstance(project);
        // Nothing runs until indexing has finished, and `submitLater` then defers the work once
        // more as a transaction.
        dumbService.runWhenSmart(() -> submitLater(project, task, dumbService));
    }


    private void openBuildFile(@NotNull BackgroundTask task) {
        File buildFile = task.targetFile;
        // Without a target file, or one the virtual file system can't find, nothing is opened and
        // no error is raised.
        if (buildFile == null) return;

        VirtualFile vf = VfsUtil.findFileByIoFile(buildFile, true);
        if (vf == null) return;

        try {
            FileEditorManager manager = FileEditorManager.getInstance(context.getProject());
            manager.openFile(vf, true);
        } catch (Throwable e) {
            // An editor failure is logged and not rethrown, so `performSync` goes on to request
            // the Gradle sync.
            createLogger().warn(STRINGS[0] + vf.getName() + "", e);
        }
    }


    @NotNull
    private Logger createLogger() {
        return Logger.getInstance(getClass());
    }


    /**
     * Reports the error of a rejected callback to the listener.
     */
    private void reportResult(@NotNull ActionCallback callback) {
        // Only rejected callbacks reach this method, and they are expected to carry an error text.
        final String error = callback.getError();
        assert error != null; // invariant
        listener.failed(error);
    }


    /**
     * Submits the migration as a transaction to run later.
     */
    private void submitLater(Project project, @NotNull BackgroundTask task, DumbService dumbService) {
        TransactionGuard transactionGuard = TransactionGuard.getInstance();
        Runnable runnable = () -> performSync(project, task, dumbService);
        transactionGuard.submitTransactionLater(project, runnable);
    }


    private void performSync(Project project,
                             @NotNull BackgroundTask task,
                             DumbService dumbService) {
        try {
            // A fresh state is created for each run and shared between the steps and the sync
            // listener.
            MigrationWizardState wizardState = new MigrationWizardState();
            ThrowableComputable<Void, Throwable> processor = () -> runSteps(wizardState, task);
            // All steps run as one write command; a throw from any step skips `finished`, the file
            // opening and the sync, and lands in the catch below.
            WriteCommandAction.runWriteCommandAction(project, processor);
            listener.finished();

            openBuildFile(task);

            GradleSyncInvoker invoker = GradleSyncInvoker.getInstance();
            GradleSyncInvoker.Request request = new GradleSyncInvoker.Request(GradleSyncStats.Trigger.TRIGGER_USER_REQUEST);
            request.runInBackground = true;
            // The sync listener receives this runner and the same wizard state the steps filled
            // in.
            invoker.requestProjectSync(project,
                    request,
                    new SyncReformatListener(this, dumbService, wizardState));


            // Sent right after the sync is requested, while the sync itself may still be running.
            listener.notifyProgress(STRINGS[1]);

        } catch (Throwable e) {
            e.printStackTrace();
            createLogger().warn(STRINGS[2], e);

            // The exception message may be null.
            listener.failed(e.getMessage());
        }
    }


    @NotNull
    static List<ModuleTask> getSteps(@NotNull MigrationRunner runner) {
        // Returns the runner's own list rather than a copy, so callers share and can change the
        // steps.
        return runner.steps;
    }


    @NotNull
    static Logger getLogger(@NotNull MigrationRunner runner) {
        return runner.createLogger();
    }


    private Void runSteps(MigrationWizardState state,
                          @NotNull BackgroundTask task) throws Throwable {
        // NOTE: exceptions are handled in 'performSync'
        for (ModuleTask step : steps) {
            // The first step that throws stops the loop, and the remaining steps are skipped.
            step.process(state, task, listener);
        }
        return null;
    }


    private void handleRejected(ActionCallback callback) {
        reportResult(callback);
    }


    private void handleDone(BackgroundTask task) {
        syncWhenSmart(task);
    }
}
