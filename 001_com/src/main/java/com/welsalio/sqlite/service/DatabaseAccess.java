/*
 * Runs SQLite statements from an editor against a data source and reports their errors. A call to
 * execute clears any old editor error, then resolveParameters scans the statements under a read
 * action and, if any hold parameters, asks the user for values in a dialog and swaps in reparsed
 * statements. The resolved request is then queued as a DatabaseStatementTask on the UI thread,
 * with an ActionCallback that is rejected when the user cancels. Subclasses supply the actual
 * execution through executeInConsole and the generic execute. StatementExecutionRequest carries
 * everything one run needs and sends failures either to the editor or to a project notification
 * plus the console.
 */
package com.welsalio.sqlite.service;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.console.DatabaseConsole;
import com.welsalio.sqlite.editor.ErrorEditorNotification;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteParameter;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.sql.QueryResultViewer;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.ui.UIUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses choose what C is and how statements really run; this base class only prepares
 * requests, gathers parameter values and queues the task.
 */
public abstract class DatabaseAccess<C> {
    @NotNull private final Project project;
    @NotNull private final StatementParser helper;

    // Strings are stored XOR-encoded and decoded once when the class loads
    private static final String[] STRINGS = new String[11];

    static {
        int[] key = {84, 17, 38, 53, 74};
        for (int index = 0; index < STRINGS.length; index++) {
            char[] chars = "".toCharArray();
            int position = 0;
            while (position < chars.length) {
                chars[position] = (char) (chars[position] ^ key[position % key.length]);
                position++;
            }
            STRINGS[index] = new String(chars).intern();
        }
    }

    /**
     * Subclass hook that receives an already resolved request together with its console, the
     * callback that the public execute watches, and a progress indicator.
     */
    protected abstract void executeInConsole(@NotNull StatementExecutionRequest request,
                                             @NotNull DatabaseConsole console,
                                             @NotNull ActionCallback callback,
                                             @NotNull ProgressIndicator progressIndicator);

    /**
     * Hands the function a value of type C and returns the function's result, which may be null.
     */
    @Nullable
    public abstract <T> T execute(@NotNull Function<C, T> function) throws DatabaseException;

    public DatabaseAccess(@NotNull Project project) {
        this.helper = new StatementParser();
        this.project = project;
    }

    /**
     * The old error notification is removed first so that an error from an earlier run does not
     * stay on the editor during the new run.
     */
    public void execute(@NotNull StatementExecutionRequest request, @Nullable Runnable callback) {
        if (request.editor != null) {
            ErrorEditorNotification.removeFrom(request.editor);
        }

        ActionCallback actionCallback = new ActionCallback();
        dispatchRequest(request, actionCallback);

        if (callback != null) {
            // doWhenProcessed fires on both done and rejected, so the caller's callback also runs
            // when the user cancels the parameter dialog; it is always moved to the UI thread.
            actionCallback.doWhenProcessed(() -> runOnUiThread(callback));
        }
    }

    private void dispatchRequest(@NotNull StatementExecutionRequest request, @NotNull ActionCallback callback) {
        StatementExecutionRequest resolvedRequest = resolveParameters(request);
        // A null request means the dialog was cancelled; rejecting the callback still lets the
        // caller's callback run.
        if (resolvedRequest == null) {
            callback.setRejected();
            return;
        }

        // startExecution runs on the UI thread, either directly or later, depending on which
        // thread dispatchRequest was called from.
        UIUtil.invokeLaterIfNeeded(() -> startExecution(resolvedRequest, callback));
    }

    /**
     * Returns the request unchanged when no statement has parameters, null on cancel, or a new
     * request with reparsed statements. Example: [A, B?, C] collects as [A, null, C] with one
     * parameter group for index 1; after the dialog, the null at index 1 is removed and the
     * reparsed B is inserted there, giving [A, B', C].
     */
    @Nullable
    private StatementExecutionRequest resolveParameters(@NotNull StatementExecutionRequest request) {
        List<SqliteStatement> statements = new ArrayList<>();
        List<StatementParameters> parameters = new ArrayList<>();
        // PSI trees may only be walked under a read action, so collection happens inside one.
        ApplicationManager.getApplication().runReadAction((Runnable) () -> collectParameters(request, statements, parameters));

        if (parameters.isEmpty()) {
            return request;
        }

        // The dialog edits the values held in the parameter groups, which helper.parseStatement
        // then reads.
        GroupedItemsDialog dialog = new GroupedItemsDialog(project, parameters);

        if (!dialog.showAndGet()) {
            return null;
        }

        for (StatementParameters p : parameters) {
            SqliteStatement statement = helper.parseStatement(p);

            // p.count is used as the list index, so removing and then inserting keeps every other
            // statement at its original position.
            statements.remove(p.count);
            statements.add(p.count, statement);
        }

        // Only the statement list changes; data source, file, offset, viewer and editor are
        // carried over.
        return new StatementExecutionRequest(
                request.getDataSource(),
                request.file,
                ImmutableList.copyOf(statements),
                request.getOffset(),
                request.getViewer(),
                request.editor
        );
    }

    /**
     * Fills both lists in one pass; statements gets a null placeholder for each statement that has
     * parameters, so its indices stay aligned with the request's list.
     */
    private static void collectParameters(@NotNull StatementExecutionRequest request,
                                          List<SqliteStatement> statements,
                                          List<StatementParameters> parameters) {
        for (int i = 0, l = request.getStatements().size(); i < l; i++) {
            SqliteStatement statement = request.getStatements().get(i);

            // findChildrenOfType searches every descendant, so parameters nested in subqueries
            // also count.
            Collection<SqliteParameter> group = PsiTreeUtil.findChildrenOfType(statement, SqliteParameter.class);
            if (group.isEmpty()) {
                statements.add(statement);
            } else {
                parameters.add(new StatementParameters(statement, group, i));
                statements.add(null);
            }
        }
    }

    /**
     * The console is taken from the request so that the queued task and the error paths use the
     * same data source, file and editor.
     */
    private void startExecution(StatementExecutionRequest resolvedRequest, @NotNull ActionCallback callback) {
        DatabaseConsole console = resolvedRequest.getConsole();
        DatabaseStatementTask task = new DatabaseStatementTask(
                this,
                project,
                STRINGS[0],
                resolvedRequest,
                console,
                callback
        );
        task.queue();
    }

    private static void runOnUiThread(@Nullable Runnable runnable) {
        UIUtil.invokeLaterIfNeeded(runnable);
    }

    /**
     * Binds an operation on a value of type P to the data source it is meant for; execute may
     * return null or throw DatabaseException.
     */
    public static abstract class Function<P, R> {
        @NotNull private final DataSource dataSource;

        protected Function(@NotNull DataSource dataSource) {
            this.dataSource = dataSource;
        }

        @Nullable
        public abstract R execute(@NotNull P p) throws DatabaseException;

        @NotNull
        public DataSource getDataSource() {
            return dataSource;
        }
    }

    /**
     * Holds one run's inputs; all fields are final and the statements are in an ImmutableList.
     */
    public static class StatementExecutionRequest {
        @NotNull private final DataSource dataSource;
        @NotNull private final SqliteFile file;
        @NotNull private final ImmutableList<SqliteStatement> statements;
        @NotNull private final QueryResultViewer viewer;
        @Nullable private final Editor editor;
        private final int offset;

        // Strings are stored XOR-encoded and decoded once when the class loads
        private static final String[] STRINGS = new String[20];

        static {
            int[] key = {105, 101, 74, 94, 5};
            for (int index = 0; index < STRINGS.length; index++) {
                char[] chars = "".toCharArray();
                int position = 0;
                while (position < chars.length) {
                    chars[position] = (char) (chars[position] ^ key[position % key.length]);
                    position++;
                }
                STRINGS[index] = new String(chars).intern();
            }
        }

        /**
         * Convenience form for a single statement, wrapped in a one-element list.
         */
        public StatementExecutionRequest(@NotNull DataSource dataSource,
                                         @NotNull SqliteFile file,
                                         @NotNull SqliteStatement statement,
                                         int offset,
                                         @NotNull QueryResultViewer viewer,
                                         @Nullable Editor editor) {
            this(dataSource, file, ImmutableList.of(statement), offset, viewer, editor);
        }

        public StatementExecutionRequest(@NotNull DataSource dataSource,
                                         @NotNull SqliteFile file,
                                         @NotNull ImmutableList<SqliteStatement> statements,
                                         int offset,
                                         @NotNull QueryResultViewer viewer,
                                         @Nullable Editor editor) {
            this.dataSource = dataSource;
            this.file = file;
            this.statements = statements;
            // Negative offsets are clamped, so -5 is stored as 0.
            this.offset = Math.max(0, offset);
            this.viewer = viewer;
            this.editor = editor;
        }

        @NotNull
        public DataSource getDataSource() {
            return dataSource;
        }

        @NotNull
        public ImmutableList<SqliteStatement> getStatements() {
            return statements;
        }

        public int getOffset() {
            return offset;
        }

        @NotNull
        public QueryResultViewer getViewer() {
            return viewer;
        }

        /**
         * With an editor, the error is shown on the editor and in the console. Without one, a
         * project notification is shown first and then the full exception goes to the console. In
         * both cases the caller blocks until the UI thread has handled it.
         */
        public void handleError(@NotNull Throwable exception) {
            if (editor != null) {
                UIUtil.invokeAndWaitIfNeeded((Runnable) () -> handleRootError(exception));
            } else {
                String message = exception.getMessage();

                // Only a DatabaseException gets its cause's message appended, and only when that
                // message is non-empty.
                if (exception instanceof DatabaseException && exception.getCause() != null) {
                    if (!Strings.isNullOrEmpty(exception.getCause().getMessage())) {
                        message += String.format(STRINGS[19], exception.getCause().getMessage());
                    }
                }

                Notifications.getInstance(dataSource.getProject()).showError(STRINGS[18], message);

                UIUtil.invokeAndWaitIfNeeded((Runnable) () -> forwardError(exception));
            }
        }

        /**
         * Looked up on each call from the data source, file and editor rather than stored in the
         * request.
         */
        @NotNull
        public DatabaseConsole getConsole() {
            return DatabaseConsole.getInstance(dataSource, file, editor);
        }

        private void forwardError(@NotNull Throwable exception) {
            getConsole().handleError(exception);
        }

        /**
         * A DatabaseException is unwrapped to its root cause so the editor and console show the
         * underlying error; other throwables are shown as they are.
         */
        private void handleRootError(@NotNull Throwable exception) {
            Throwable error = exception instanceof DatabaseException
                    ? ExceptionUtil.getRootCause(exception)
                    : exception;

            ErrorEditorNotification.show(error, this.editor);

            getConsole().handleError(error);
        }
    }
}
