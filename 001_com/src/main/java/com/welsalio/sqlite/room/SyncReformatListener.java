/*
 * Waits for a Gradle sync to succeed, then reformats the code and optimizes imports under the
 * wizard's source directory. The work is put off twice. First it waits until the IDE is out of
 * dumb mode, that is, until indexing has finished. Then it is submitted through TransactionGuard
 * to run later as a transaction for the project. All other sync events do nothing. A failure while
 * reformatting is caught and logged as a warning, using the first string of a table that the
 * static block decodes when the class loads.
 */
package com.welsalio.sqlite.room;

import com.android.tools.idea.gradle.project.sync.GradleSyncListener;
import com.intellij.codeInsight.actions.OptimizeImportsProcessor;
import com.intellij.codeInsight.actions.ReformatCodeProcessor;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

class SyncReformatListener implements GradleSyncListener {
    /**
     * Only read, to get the logger that reports reformat failures.
     */
    final MigrationRunner logHolder;
    /**
     * runWhenSmart on this service holds the work back until indexing has finished.
     */
    final DumbService dumbService;
    /**
     * Gives srcDirectory, the directory that gets reformatted.
     */
    final MigrationWizardState settings;
    /**
     * Holds the twelve strings written by the static block; slot 0 is the warning text for
     * reformat failures.
     */
    private static final String[] messages;

    // messages are stored XOR-encoded and decoded once on class load
    static {
        // The state machine below fills the twelve slots in order, from 0 to 11.
        final String[] table = new String[12];
        String[] target = table;
        int index = 0;
        String encoded = "";
        // Starts at -1, so the first string falls to the default branch, which writes slot 0 and
        // moves to state 0.
        int nextState = -1;
        decode:
        while (true) {
            // state picks the slot for the string being decoded; each branch sets nextState before
            // it jumps back with continue decode.
            final int state = nextState;
            final char[] chars = encoded.toCharArray();
            final int length = chars.length;
            int pos = 0;
            int limit = length;
            final char[] buffer = chars;
            int phase;
            // The loop switches between two phases: phase 0 decodes one character, and phase 1
            // checks whether the whole string is done.
            if (length <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0 && pos < limit) {
                    char[] work = buffer;
                    int slot = pos;
                    while (true) {
                        final char ch = work[slot];
                        int key;
                        // The key repeats every five characters. Position 7, for example, takes
                        // the case 2 key, since 7 % 5 = 2.
                        switch (pos % 5) {
                            case 0:
                                key = 20;
                                break;
                            case 1:
                                key = 74;
                                break;
                            case 2:
                                key = 61;
                                break;
                            case 3:
                                key = 4;
                                break;
                            default:
                                key = 60;
                                break;
                        }
                        work[slot] = (char) (ch ^ key);
                        pos++;
                        // For any string that gets here, limit is its nonzero length, so this
                        // breaks after a single character; the next character waits for the next
                        // phase-0 pass.
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        slot = limit;
                    }
                    phase = 1;
                    continue;
                }
                // Once every character is decoded, the buffer becomes an interned string and is
                // stored in the slot that state selects.
                if (limit <= pos) {
                    final String value = new String(buffer).intern();
                    // Each case stores the value at the current index, then sets index and
                    // nextState for the next slot; case 10 writes slot 11 and ends decoding.
                    switch (state) {
                        case 0:
                            target[index] = value;
                            target = table;
                            index = 2;
                            encoded = "";
                            nextState = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = table;
                            index = 3;
                            encoded = "";
                            nextState = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = table;
                            index = 4;
                            encoded = "";
                            nextState = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            target = table;
                            index = 5;
                            encoded = "";
                            nextState = 4;
                            continue decode;
                        case 4:
                            target[index] = value;
                            target = table;
                            index = 6;
                            encoded = "";
                            nextState = 5;
                            continue decode;
                        case 5:
                            target[index] = value;
                            target = table;
                            index = 7;
                            encoded = "";
                            nextState = 6;
                            continue decode;
                        case 6:
                            target[index] = value;
                            target = table;
                            index = 8;
                            encoded = "";
                            nextState = 7;
                            continue decode;
                        case 7:
                            target[index] = value;
                            target = table;
                            index = 9;
                            encoded = "";
                            nextState = 8;
                            continue decode;
                        case 8:
                            target[index] = value;
                            target = table;
                            index = 10;
                            encoded = "";
                            nextState = 9;
                            continue decode;
                        case 9:
                            target[index] = value;
                            target = table;
                            index = 11;
                            encoded = "";
                            nextState = 10;
                            continue decode;
                        case 10:
                            target[index] = value;
                            break decode;
                        default:
                            target[index] = value;
                            target = table;
                            index = 1;
                            encoded = "";
                            nextState = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
        messages = table;
    }

    SyncReformatListener(final MigrationRunner logHolder, final DumbService dumbService,
            final MigrationWizardState settings) {
        this.logHolder = logHolder;
        this.dumbService = dumbService;
        this.settings = settings;
    }

    /**
     * Both lambdas capture the project and the settings field. runWhenSmart runs the work at once
     * if indexing is not in progress, and after indexing otherwise.
     */
    @Override
    public void syncSucceeded(@NotNull final Project project) {
        dumbService.runWhenSmart(() -> scheduleReformat(project, settings));
    }

    @Override
    public void syncStarted(@NotNull final Project project, final boolean skipped,
            final boolean sourceGenerationOnly) {
        // no-impl
    }

    @Override
    public void setupStarted(@NotNull final Project project) {
        // no-impl
    }

    @Override
    public void syncFailed(@NotNull final Project project, @NotNull final String errorMessage) {
        // no-impl
    }

    @Override
    public void syncSkipped(@NotNull final Project project) {
        // no-impl
    }

    private void scheduleReformat(@NotNull final Project project,
            final MigrationWizardState settings) {
        // The reformat runs later, in a transaction submitted for this project, not inside the
        // smart-mode callback.
        TransactionGuard.getInstance().submitTransactionLater(project,
                () -> reformatAndOptimizeImports(project, settings));
    }

    private void reformatAndOptimizeImports(@NotNull final Project project,
            final MigrationWizardState settings) {
        try {
            // The flags true and false ask for subdirectories to be included and for all text to
            // be reformatted, not only changed text.
            final ReformatCodeProcessor reformatCodeProcessor = new ReformatCodeProcessor(project,
                    settings.srcDirectory, true, false);
            // Wrapping the reformat processor chains the two, so one call to run does import
            // optimization and reformatting over the same directory.
            final OptimizeImportsProcessor processor = new OptimizeImportsProcessor(
                    reformatCodeProcessor);
            processor.run();
        } catch (final Throwable throwable) {
            MigrationRunner.getLogger(logHolder).warn(messages[0], throwable);
        }
    }
}
