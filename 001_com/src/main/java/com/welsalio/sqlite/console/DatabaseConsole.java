/*
 * Keeps one SQL console per data source per SQLite file and shows it as a tab in a bottom tool
 * window. The consoles live in a map stored as user data on the file, keyed by data source id, and
 * getInstance hands them out. Before a statement runs, callers use beforeExecuting, which records
 * it in history and builds the tab on first use. Afterwards, addToHistory or
 * showQueryResultInConsole print a timestamped summary or pass results to QueryResultTabs. Swing
 * work is moved to the event thread, and every public entry point returns early once the console
 * or its runner UI is disposed.
 */
package com.welsalio.sqlite.console;

import com.google.common.base.Strings;
import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.lang.SqliteLanguage;
import com.welsalio.sqlite.lang.editor.SqliteSyntaxHighlighter;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.welsalio.sqlite.settings.DatabaseSettingsStorage;
import com.welsalio.sqlite.sql.QueryResult;
import com.welsalio.sqlite.sql.QueryResultViewer;
import com.welsalio.sqlite.sql.UpdateResult;
import com.welsalio.sqlite.vfs.SqliteVirtualFile;
import com.intellij.execution.console.ConsoleHistoryController;
import com.intellij.execution.console.LanguageConsoleImpl;
import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.execution.impl.ConsoleViewUtil;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.icons.AllIcons.Debugger;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.EmptyAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.keymap.KeymapManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.components.JBLoadingPanel;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as the parent disposable for its console view, runner UI, message bus connections and tool
 * window content, so disposing it tears all of these down.
 */
public class DatabaseConsole implements Disposable {

    static int guardFlag;

    /**
     * User-data key on the SqliteFile under which the map from data source id to console is
     * stored; it is created in the static initializer.
     */
    private static final Key<Map<String, DatabaseConsole>> consolesKey;

    /**
     * Strings filled by the static initializer; the fixed indexes used below select prompts,
     * titles, format patterns, tool window ids and action ids.
     */
    private static final String[] messages;

    /**
     * May be null, in which case openFileInEditor does nothing.
     */
    @Nullable
    private final Editor editor;
    @NotNull
    private final DataSource dataSource;
    @NotNull
    private final SqliteFile file;
    @NotNull
    private final LanguageConsoleView consoleView;
    @NotNull
    private final RunnerLayoutUi runnerUi;
    @NotNull
    private final ConsoleHistoryController historyController;
    @NotNull
    private final QueryResultTabs resultsPresenter;
    @NotNull
    private final SyntaxHighlighter highlighter;
    /**
     * Set only for dummy files that carry SELECTED_TABLE_NAME_KEY; null for ordinary files.
     */
    @Nullable
    private final String tableName;
    private boolean disposed;
    /**
     * Created lazily by createContentTab when the first statement is recorded. showToolWindow,
     * selectContent and removeFromToolWindow dereference it, so they rely on a statement having
     * been recorded first.
     */
    private Content content;
    /**
     * Text of the most recent statement. It lets consecutive duplicates be skipped in history, and
     * printMessage echoes it before every message.
     */
    private String lastStatementText;

    /**
     * Finds consoles through the tool window's contents rather than through file user data, so
     * only consoles that already have a tab are closed.
     */
    public static void closeConsoles(@NotNull Project project) {
        for (DatabaseConsole console : getConsolesForProject(project)) {
            console.removeFromToolWindow();
        }
    }

    @NotNull
    public static DatabaseConsole getInstance(@NotNull DataSource dataSource,
                                              @NotNull SqliteFile file,
                                              @Nullable Editor editor) {
        // The map is created on first use, so a file with no console yet carries no user data
        // under this key.
        Map<String, DatabaseConsole> consoles = file.getUserData(consolesKey);
        if (consoles == null) {
            consoles = new HashMap<>();
            file.putUserData(consolesKey, consoles);
        }
        // A second call with the same data source and file returns the existing console, and its
        // editor argument is ignored. Two data sources on one file get two consoles.
        return consoles.computeIfAbsent(dataSource.getId(), s -> createConsole(dataSource, file, editor));
    }

    private DatabaseConsole(@NotNull DataSource dataSource, @NotNull SqliteFile file, @Nullable Editor editor) {
        this.dataSource = dataSource;
        this.file = file;
        this.editor = editor;
        // Only dummy files take a table name; for any other file the title and session name fall
        // back to the file name.
        this.tableName = this.file.isDummy() ? this.file.getUserData(SqliteFile.SELECTED_TABLE_NAME_KEY) : null;

        final String connectionId = dataSource.getId();
        final Project project = dataSource.getProject();
        final String title = getTitle();

        consoleView = new LanguageConsoleImpl(project, title, SqliteLanguage.getInstance());
        consoleView.setPrompt(messages[59]);

        // Appending the connection id keeps session names distinct when several data sources share
        // one file.
        final String sessionName = getSessionName() + "" + connectionId;
        runnerUi = RunnerLayoutUi.Factory.getInstance(project).create(
                sessionName, title, messages[60] + sessionName, this
        );
        // The console view is disposed with this console, and this console is disposed with the
        // project.
        Disposer.register(this, consoleView);
        Disposer.register(project, this);
        historyController = new ConsoleAccessor(
                this,
                DatabaseConsoleRootType.getInstance(),
                connectionId,
                consoleView
        );
        // Multiline mode lets a statement spanning several lines be stored and recalled as one
        // history entry.
        historyController.setMultiline(true).install();
        resultsPresenter = new QueryResultTabs(this);
        highlighter = new SqliteSyntaxHighlighter();

        // The connection is owned by this console, so the data source listener stops when the
        // console is disposed.
        project.getMessageBus().connect(this)
                .subscribe(DataSourceStorage.TOPIC, new ConsoleDataSourceListener(this));

        // Applied once here; createContentTab later subscribes so that settings changes are
        // re-applied.
        applySettings();
    }

    @NotNull
    public String getTitle() {
        // Consoles for a SqliteVirtualFile use only the data source name; any other file gets a
        // formatted title that combines the session name and the data source name.
        if (file.getVirtualFile() instanceof SqliteVirtualFile) {
            return dataSource.getName();
        }
        return String.format(messages[49], getSessionName(), dataSource.getName());
    }

    @NotNull
    private String getSessionName() {
        // Uses the table-based pattern when a table name is set, otherwise the file's presentable
        // name, or an empty string when the file has no virtual file.
        if (hasTableName()) {
            return String.format(messages[0], tableName);
        }
        final VirtualFile vf = file.getVirtualFile();
        return vf != null ? vf.getPresentableName() : "";
    }

    @Nullable
    public String getTableName() {
        return tableName;
    }

    boolean hasTableName() {
        return !Strings.isNullOrEmpty(tableName);
    }

    public boolean isDisposed() {
        // Also reports disposed when the runner UI was disposed on its own, even if dispose here
        // has not run.
        return disposed || runnerUi.isDisposed();
    }

    @Override
    public void dispose() {
        // The flag is set first so that callbacks still queued on the event thread return early.
        disposed = true;
        final Map<String, DatabaseConsole> consoles = file.getUserData(consolesKey);
        if (consoles == null) {
            return;
        }
        // Removing the entry lets the next getInstance call for this data source build a fresh
        // console.
        consoles.remove(dataSource.getId());
        if (consoles.isEmpty()) {
            // Clearing the key once the map is empty stops the file from holding an empty map.
            file.putUserData(consolesKey, null);
        }
    }

    /**
     * Blocks the calling thread until the statement has been recorded on the event thread, so the
     * tab exists before execution starts.
     */
    public void beforeExecuting(@NotNull SqliteStatement statement) {
        if (isDisposed()) {
            return;
        }
        final Runnable task = () -> recordStatement(statement);
        UIUtil.invokeAndWaitIfNeeded(task);
    }

    /**
     * Same as the single-argument form, but it also opens the result viewer at the given tab index
     * when showConsole is true.
     */
    public void beforeExecuting(@NotNull SqliteStatement statement, @NotNull QueryResultViewer resultViewer,
                                int index, boolean showConsole) {
        if (isDisposed()) {
            return;
        }
        final Runnable task = () -> showStatementResult(statement, showConsole, resultViewer, index);
        UIUtil.invokeAndWaitIfNeeded(task);
    }

    private void addStatementToHistory(@NotNull SqliteStatement statement) {
        final String text = statement.getText();
        // Consecutive duplicates are skipped; for example, running the same SELECT twice in a row
        // adds one history entry, not two.
        if (!text.equals(lastStatementText)) {
            lastStatementText = text;
            historyController.addToHistory(statement.getText());
        }
        // Has no effect after the first call because content is then non-null.
        createContentTab(false);

        // Content without a manager has not been placed in the tool window yet. It is added here
        // and the tool window is made available.
        if (content.getManager() == null) {
            final ToolWindow window = getToolWindow2();
            final ContentManager contentManager = window.getContentManager();
            window.setAvailable(true, null);
            contentManager.addContent(content);
        }
    }

    /**
     * Unlike beforeExecuting, this queues the printing and returns at once, so the caller never
     * waits for the UI.
     */
    public void addToHistory(@NotNull final QueryResult result, final long duration) {
        if (isDisposed()) {
            return;
        }
        UIUtil.invokeLaterIfNeeded(() -> printQueryResult(result, duration));
    }

    public void addToHistory(@NotNull final UpdateResult updateResult, final long duration) {
        if (isDisposed()) {
            return;
        }
        UIUtil.invokeLaterIfNeeded(() -> printUpdateResult(updateResult, duration));
    }

    public void show(@NotNull QueryResult queryResult) {
        showQueryResultInConsole(queryResult, false);
    }

    /**
     * Waits until the result has been handed to the result tabs and the tool window has been
     * shown.
     */
    void showQueryResultInConsole(@NotNull QueryResult queryResult, boolean showConsole) {
        if (isDisposed()) {
            return;
        }
        UIUtil.invokeAndWaitIfNeeded((Runnable) () -> showQueryResult(queryResult, showConsole));
    }

    /**
     * Each message is printed as the prompt, then the last statement with SQL highlighting, then
     * the message in the given content type. The prompt uses the console's prompt attributes, or
     * USER_INPUT when those are null.
     */
    private void printMessage(@NotNull String message, @NotNull ConsoleViewContentType type) {
        final String prompt = consoleView.getPrompt();
        if (!Strings.isNullOrEmpty(prompt) && consoleView instanceof LanguageConsoleImpl) {
            LanguageConsoleImpl concrete = (LanguageConsoleImpl) consoleView;
            concrete.print(prompt,
                    ObjectUtils.notNull(concrete.getPromptAttributes(), ConsoleViewContentType.USER_INPUT));
        }
        ConsoleViewUtil.printWithHighlighting(consoleView, lastStatementText, highlighter);
        consoleView.print("\n", ConsoleViewContentType.NORMAL_OUTPUT);
        consoleView.print(message, type);
        consoleView.print("\n", ConsoleViewContentType.NORMAL_OUTPUT);
    }

    /**
     * Activation selects the tab through selectContent once the window is shown. The final call
     * selects the content without requesting focus, and it needs content already attached to a
     * manager.
     */
    private void showToolWindow(boolean setSelected) {
        if (isDisposed()) {
            return;
        }
        final ToolWindow window = getToolWindow2();
        if (setSelected) {
            window.activate(this::selectContent);
        }
        content.getManager().setSelectedContent(content, false, false);
    }

    /**
     * The content's disposer is this console, which is how getConsolesForProject recognises
     * console tabs and why removing the tab with dispose set disposes the console.
     */
    private void createContentTab(boolean hasError) {
        if (this.content != null) {
            return;
        }
        initToolWindowContent(hasError);
        final String title = consoleView.getTitle();
        this.content = ContentFactory.SERVICE.getInstance().createContent(runnerUi.getComponent(), title, true);
        this.content.setDisposer(this);
        ApplicationManager.getApplication().getMessageBus().connect(this)
                .subscribe(DatabaseSettingsStorage.TOPIC, this::applySettings);
    }

    private void applySettings() {
        final DatabaseSettingsStorage settings = DatabaseSettingsStorage.getInstance();
        // When the open-in-new-tab setting is on, the results presenter is locked.
        this.resultsPresenter.setLocked(settings.isOpenResultsInNewTab());
        this.resultsPresenter.setPageSize(settings.getPageSize());
    }

    /**
     * Lays out the runner UI with the console view at tab 0 in the center, wrapped in a loading
     * panel. It adds a left toolbar with execute, history browsing, one action looked up by id,
     * and cancel, and binds shortcuts to the console editor.
     */
    private void initToolWindowContent(boolean hasError) {
        this.runnerUi.getDefaults().initTabDefaults(0, messages[56], null);
        final JBLoadingPanel loadingPanel = new JBLoadingPanel(new BorderLayout(), this);
        loadingPanel.setLoadingText("");
        loadingPanel.add(consoleView.getComponent(), BorderLayout.CENTER);
        // Turns off the console's own input editor, so this view displays statements and messages
        // rather than taking typed input.
        consoleView.setConsoleEditorEnabled(false);
        final JComponent preferredFocusComponent = this.consoleView.getPreferredFocusableComponent();
        final Content consoleContent = this.runnerUi.createContent(messages[57],
                loadingPanel, messages[51],
                Debugger.Console, preferredFocusComponent);
        // The console tab cannot be closed, so index 0 stays the console for selectFirstContent.
        consoleContent.setCloseable(false);

        this.runnerUi.addContent(consoleContent, 0, PlaceInGrid.center, false);
        final ActionManager actionManager = ActionManager.getInstance();
        final DefaultActionGroup toolbarActions = new DefaultActionGroup();
        final ExecuteStatementAction executeAction = new ExecuteStatementAction(this);
        toolbarActions.add(executeAction);
        toolbarActions.addSeparator();
        toolbarActions.add(historyController.getBrowseHistory());
        toolbarActions.add(actionManager.getAction(messages[54]));
        toolbarActions.addSeparator();
        final CancelAction cancelAction = new CancelAction(this);
        toolbarActions.add(cancelAction);
        runnerUi.getOptions().setLeftToolbar(toolbarActions, messages[50])
                .setMinimizeActionEnabled(false)
                .setMoveToGridActionEnabled(false);

        // When an error is flagged, the source file is opened in an editor.
        if (hasError) {
            openFileInEditor(true, false);
        }
        this.runnerUi.getContentManager().addContentManagerListener(new ConsoleContentListener(this));

        final JComponent consoleComponent = this.consoleView.getConsoleEditor().getComponent();

        // The execute action borrows the shortcuts of another action from the active keymap and
        // listens for them on the whole runner component.
        executeAction.registerCustomShortcutSet(
                new CustomShortcutSet(
                        KeymapManager.getInstance().getActiveKeymap().getShortcuts(messages[55])
                ),
                runnerUi.getComponent()
        );

        // Binds the execute and cancel actions to the shortcuts of the named actions, limited to
        // the console editor component.
        EmptyAction.setupAction(executeAction, messages[58], consoleComponent);
        EmptyAction.setupAction(cancelAction, messages[52], consoleComponent);
    }

    /**
     * The transaction is tied to this console as a disposable. hasError becomes the focus flag of
     * FileEditorManager.openFile and focus becomes its second flag.
     */
    private void openFileInEditor(boolean hasError, boolean focus) {
        if (editor == null) {
            return;
        }
        if (file.isDummy()) {
            return;
        }
        final FileEditorManager manager = FileEditorManager.getInstance(getProject());
        final VirtualFile vf = file.getVirtualFile();
        TransactionGuard.submitTransaction(this, () -> openFile(manager, vf, hasError, focus));
    }

    private void removeFromToolWindow() {
        // Removal only happens while the console is still listed in the tool window. Removing with
        // dispose set disposes the content, and through its disposer this console.
        if (getConsolesForProject(getProject()).contains(this)) {
            content.getManager().removeContent(content, true);
        }
    }

    @NotNull
    private static List<DatabaseConsole> getConsolesForProject(@NotNull Project project) {
        // Returns an empty list when the tool window was never registered, for example before any
        // statement ran in this project.
        final ToolWindow consoleToolWindow = ToolWindowManager.getInstance(project).getToolWindow(messages[4]);
        if (consoleToolWindow == null) {
            return Collections.emptyList();
        }
        final List<DatabaseConsole> result = new ArrayList<>();

        // Consoles are recognised by the content disposer set in createContentTab; other tabs in
        // the window are ignored.
        for (Content content : consoleToolWindow.getContentManager().getContents()) {
            final Disposable component = content.getDisposer();
            if (component instanceof DatabaseConsole) {
                result.add((DatabaseConsole) component);
            }
        }
        return result;
    }

    /**
     * Registers the bottom tool window on first use, without auto-hide, and attaches a listener
     * bound to whichever console triggered the registration.
     */
    @NotNull
    private ToolWindow getToolWindow2() {
        final Project project = getProject();
        final ToolWindowManager manager = ToolWindowManager.getInstance(project);
        ToolWindow toolWindow = manager.getToolWindow(messages[2]);
        if (toolWindow == null) {
            toolWindow = manager.registerToolWindow(messages[3], true, ToolWindowAnchor.BOTTOM, project, true);
            toolWindow.setIcon(AllIcons.SQLITE_CONSOLE);
            toolWindow.setAutoHide(false);
            toolWindow.getContentManager().addContentManagerListener(new ConsoleToolWindowListener(this, toolWindow));
        }
        return toolWindow;
    }

    @NotNull
    public Project getProject() {
        return dataSource.getProject();
    }

    /**
     * Prints a timestamped error line echoing the last statement, stops any result loading
     * spinner, and brings the console tab to the front.
     */
    public void handleError(@NotNull Throwable e) {
        if (isDisposed()) {
            return;
        }
        printMessage(currentTimestamp() + messages[47] + e.getMessage(),
                ConsoleViewContentType.ERROR_OUTPUT);
        resultsPresenter.stopResultLoading();
        selectFirstContent();
    }

    private void selectFirstContent() {
        // Index 0 is the console tab added in initToolWindowContent, so this needs that content to
        // have been built.
        final Content firstContent = this.runnerUi.getContents()[0];
        this.runnerUi.selectAndFocus(firstContent, true, true);
    }

    @NotNull
    private static String currentTimestamp() {
        // A new formatter is created on each call instead of sharing one SimpleDateFormat, a class
        // that is not thread-safe.
        return new SimpleDateFormat(messages[1]).format(new Date());
    }

    @NotNull
    RunnerLayoutUi getRunnerUi() {
        return runnerUi;
    }

    @NotNull
    public DataSource getDataSource() {
        return dataSource;
    }

    @NotNull
    public SqliteFile getSqliteFile() {
        return file;
    }

    @Nullable
    Editor getEditor() {
        return editor;
    }

    @NotNull
    private TextRange getSelectionRange() {
        return getSelectionForConsole(consoleView.getCurrentEditor());
    }

    /**
     * Returns the empty range when there is no editor. Without a selection, start and end are both
     * the caret offset; a caret at 10 gives the range 10 to 10.
     */
    @NotNull
    public static TextRange getSelectionForConsole(@Nullable Editor editor) {
        if (editor == null) {
            return TextRange.EMPTY_RANGE;
        }
        final Caret caret = editor.getCaretModel().getPrimaryCaret();
        return TextRange.create(caret.getSelectionStart(), caret.getSelectionEnd());
    }

    private static void openFile(FileEditorManager manager, VirtualFile file, boolean focus, boolean moveFocus) {
        manager.openFile(file, focus, moveFocus);
    }

    /**
     * Invalid content, for example after it was removed, is skipped; otherwise the tab is selected
     * and focused.
     */
    private void selectContent() {
        if (!content.isValid()) {
            return;
        }
        content.getManager().setSelectedContent(content, true, true);
    }

    private void showQueryResult(@NotNull QueryResult queryResult, boolean showConsole) {
        this.resultsPresenter.displayResult(queryResult, showConsole);
        this.showToolWindow(true);
    }

    /**
     * Formats the timestamp, the update count and the duration, then selects the console tab. For
     * example, 3 updated rows in 12 ms fill the pattern with 3 and 12.
     */
    private void printUpdateResult(@NotNull UpdateResult updateResult, long duration) {
        final String timestamp = currentTimestamp();
        printMessage(String.format(messages[5],
                timestamp, updateResult.getUpdateCount(), duration), ConsoleViewContentType.NORMAL_OUTPUT);
        selectFirstContent();
    }

    /**
     * itemsTotal is the number of rows in this result, and offset is the start of its page, so a
     * second page of 50 rows starting at row 50 reports 50 and 50.
     */
    private void printQueryResult(@NotNull QueryResult queryResult, long duration) {
        final String timestamp = currentTimestamp();
        final int itemsTotal = queryResult.getRows().size();
        final int offset = queryResult.getPageStart();
        printMessage(String.format(messages[48],
                timestamp, itemsTotal, offset, duration), ConsoleViewContentType.NORMAL_OUTPUT);
    }

    /**
     * The statement is recorded first so the tab exists before any viewer is opened in it.
     */
    private void showStatementResult(@NotNull SqliteStatement statement, boolean showConsole,
                                     @NotNull QueryResultViewer result, int index) {
        addStatementToHistory(statement);
        if (showConsole) {
            resultsPresenter.openViewer(result, index);
        }
    }

    private void recordStatement(@NotNull SqliteStatement statement) {
        addStatementToHistory(statement);
    }

    private static DatabaseConsole createConsole(@NotNull DataSource dataSource, @NotNull SqliteFile file,
                                                 @Nullable Editor editor) {
        return new DatabaseConsole(dataSource, file, editor);
    }

    /**
     * Package-level static accessors let helper classes such as actions and listeners reach
     * private members.
     */
    static TextRange getSelectionOf(DatabaseConsole console) {
        return console.getSelectionRange();
    }

    /**
     * Only opens the file in the editor; it never touches the tool window itself.
     */
    static void showToolWindowOf(DatabaseConsole console, boolean hasError, boolean selectContent) {
        console.openFileInEditor(hasError, selectContent);
    }

    static DataSource dataSourceOf(DatabaseConsole console) {
        return console.dataSource;
    }

    static LanguageConsoleView consoleViewOf(DatabaseConsole console) {
        return console.consoleView;
    }

    static Content contentOf(DatabaseConsole console) {
        return console.content;
    }

    static void removeConsole(DatabaseConsole console) {
        console.removeFromToolWindow();
    }

    // Each character is XOR-ed with a repeating five-value mask.
    private static String decode(String encoded) {
        final char[] chars = encoded.toCharArray();

        // index modulo 5 picks the mask value; index 7, for example, gives 2 and so 0x47. Applying
        // the same XOR again restores the input.
        for (int index = 0; index < chars.length; index++) {
            int value = chars[index];
            value = value ^ (((index % 5) == 0) ? 0x1A :
                    ((index % 5) == 1 ? 0x52 :
                            ((index % 5) == 2 ? 0x47 :
                                    ((index % 5) == 3 ? 0x3A : 0x1D))));
            chars[index] = (char) value;
        }

        // Interning gives equal decoded texts one shared instance.
        return new String(chars).intern();
    }

    static {
        // Entries 0 through 60 map one to one onto messages, which matches the highest index used
        // above, 60.
        final String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                ""
        };
        final String[] strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }

        messages = strings;
        // The user-data key name is decoded the same way as the messages.
        consolesKey = Key.create(decode(""));
    }
}
