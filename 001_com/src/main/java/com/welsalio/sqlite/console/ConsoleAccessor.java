/*
 * Extends the platform's console history controller, passing the root type, persistence id and
 * console view through unchanged.
 */
package com.welsalio.sqlite.console;

import com.intellij.execution.console.ConsoleHistoryController;
import com.intellij.execution.console.ConsoleRootType;
import com.intellij.execution.console.LanguageConsoleView;

import org.jetbrains.annotations.NotNull;

/**
 * History of the statements run in a console, kept per data source id.
 */
class ConsoleAccessor extends ConsoleHistoryController {

    /**
     * The console this history belongs to, set once in the constructor after the super call and
     * package-visible.
     */
    @NotNull
    final DatabaseConsole console;

    ConsoleAccessor(@NotNull DatabaseConsole console,
                    @NotNull ConsoleRootType rootType,
                    @NotNull String persistenceId,
                    @NotNull LanguageConsoleView consoleView) {
        super(rootType, persistenceId, consoleView);
        this.console = console;
    }
}
