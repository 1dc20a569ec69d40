/*
 * Shows one page of a query result in a table inside a loading panel, and lets the user reload,
 * page through, insert, edit and delete rows. Paging works in two steps. loadPage builds a
 * StatementExecutionRequest and hands it to the data source. Each new page then arrives through
 * updateResult, which resets the table, records the page bounds and stops the loading indicator.
 * pendingFlags tracks a blank row that startNewRow appended but has not yet inserted, so the next
 * startNewRow call commits it first. Actions find the panel through panelKey, which calcData
 * publishes. The package-private static accessors at the bottom expose private state to other
 * classes in the package.
 */
package com.welsalio.sqlite.console;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DatabaseAccess;
import com.welsalio.sqlite.service.Notifications;
import com.welsalio.sqlite.sql.QueryResult;
import com.welsalio.sqlite.sql.QueryResultViewer;
import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.sql.model.Row;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.actionSystem.TypeSafeDataProvider;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.PopupHandler;
import com.intellij.ui.TableUtil;
import com.intellij.ui.components.JBLoadingPanel;
import com.intellij.ui.table.TableView;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.update.UiNotifyConnector;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class QueryResultPanel extends JBLoadingPanel implements Disposable,
        TypeSafeDataProvider, QueryResultViewer {
	
	/**
	 * Created in the static initializer; calcData publishes this panel under it and
	 * fromActionEvent reads it back.
	 */
	@NotNull
	private static final DataKey<QueryResultPanel> panelKey;
	/**
	 * Set to zero in the static initializer; displayRows starts cell editing only when the chosen
	 * column exceeds it.
	 */
	private static int generation;
	
    /**
     * Replaced by each updateResult; its column list is compared with the incoming one to decide
     * whether table columns are rebuilt.
     */
    @NotNull
    private QueryResult result;
    private String sqlText = stringTable[0];

    @NotNull
    private final DatabaseConsole console;
    @NotNull
    private final ResultTable table;
    @NotNull
    private final ValueComparator dataLoader;
    /**
     * Per-column sort state, reachable from other classes through columnStatesOf.
     */
    @NotNull
    private final Map<Column, QueryResultPanel.ColumnState> columnStates = new HashMap<>();

    /**
     * Cleared by updateResult and onRowAddDone, set from outside through setBusy.
     */
    private boolean busy;
    /**
     * Nonzero while a row appended by startNewRow is shown but not yet inserted; cleared by
     * updateResult and onRowAddDone.
     */
    private int pendingFlags;
    private int pageStart;
    /**
     * Row index of the last row on the page, or pageStart when the page is empty.
     */
    private int pageEnd;
    /**
     * Used by computeOffset to step back one page; set from outside through setPageSize.
     */
    private int pageSize;
    private boolean hasNextPage;
    private int cursorColumn;

    @Nullable
    static QueryResultPanel fromActionEvent(
		@NotNull AnActionEvent e) {
        // Returns null when the event's data context holds no panel under panelKey.
        return panelKey.getData(e.getDataContext());
    }

    QueryResultPanel(@NotNull DatabaseConsole db) {
        super(new BorderLayout(), db.getRunnerUi().getContentManager());
        console = db;
        table = new ResultTable(this);
        result = db.getDataSource().createEmptyQueryResult();
        // The indicator stays on until the first updateResult calls stopLoading.
        startLoading();
        
        JScrollPane scrollPane = new ZoomableScrollPane(this);
        scrollPane.getViewport().setBackground(table.getBackground());
        add(scrollPane, BorderLayout.CENTER);
        // Registered as a child of this panel so the connector is disposed together with it.
        Disposer.register(this, new UiNotifyConnector(this,
				new ShowNotifyAdapter(this)));
        
        ActionManager actionManager = ActionManager.getInstance();
        ActionGroup action = (ActionGroup)actionManager.
        		getAction(stringTable[1]);
        PopupHandler.installPopupHandler(table, action, stringTable[2], actionManager);
        dataLoader = new ValueComparator();
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void show(@NotNull QueryResult result) {
        getConsole().showQueryResultInConsole(result, true);
    }

    void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    void updateResult(@NotNull QueryResult newResult) {
    	pageStart = newResult.getPageStart();
    	table.reset();
    	busy = false;
    	pendingFlags = 0;
    	// Computed before result is replaced, because the comparison needs the old columns;
    	// refresh(true) rebuilds the table columns when they differ.
    	boolean sameColumns = newResult.getColumns().equals(result.getColumns());
    	result = newResult;
    	table.refresh(!sameColumns);
    	pageEnd = pageStart;
    	ImmutableList<Row> rows = newResult.getRows();
    	int rowCount = rows.size();
    	if (rowCount > 0) {
    		// Uses the last row's own index rather than the row count, so pageEnd is an absolute
    		// position. For example, rows with indices 51 to 100 give pageEnd 100.
    		pageEnd = rows.get(rowCount - 1).index;
    	}
    	
    	hasNextPage = newResult.getHasNextPage();
    	stopLoading();
    }

    @NotNull
    DatabaseConsole getConsole() {
        return console;
    }

    private boolean isPending() {
        return pendingFlags > 0;
    }

    @Override
    public void dispose() {
    }

    @NotNull
    EditorColorsScheme getColorScheme() {
        return ResultTable.colorSchemeOf(table);
    }

    @NotNull
    TableView<Row> getTable() {
        return table;
    }

    int getCursorColumn() {
        return cursorColumn;
    }

    void setCursorColumn(int cursorColumn) {
        this.cursorColumn = cursorColumn;
    }

    public void calcData(DataKey key, DataSink sink) {
        // Only panelKey is answered; requests for any other key leave the sink untouched.
        if (panelKey.equals(key)) {
            sink.put(panelKey, this);
        }
    }

    @NotNull
    ActionCallback reload() {
        // Re-runs the current page: with keepPage true, computeOffset turns pageStart into
        // pageStart - 1.
        return loadPage(pageStart, true);
    }

    @NotNull
    ActionCallback loadPage(int offset, boolean keepPage) {
        SqliteStatement statement = result.getStatement();
        // Requires the current result to carry its statement; the empty result made in the
        // constructor is only replaced through updateResult.
        assert statement != null;
        ActionCallback callback = new ActionCallback();
        // doWhenProcessed runs whether the callback ends done or rejected, so the loading
        // indicator is always stopped.
        callback.doWhenProcessed(this::stopLoading);
        UIUtil.invokeLaterIfNeeded(this::startLoading);
        DataSource dataSrc = console.getDataSource();
        SqliteFile sqliteFile = console.getSqliteFile();
        int pageOffset = computeOffset(offset, keepPage);
        Editor editor = console.getEditor();
		DatabaseAccess.StatementExecutionRequest
				execRequest = new DatabaseAccess.StatementExecutionRequest(
				dataSrc, sqliteFile, statement, pageOffset, this, editor);
		
        // The data source's access service runs the request and marks the callback done through
        // setDone.
        dataSrc.getAccess().execute(execRequest, callback::setDone);
        return callback;
    }

    // Integer.MAX_VALUE passes through; otherwise the offset is either the
    // current page start or the start of the page before it, never below zero.
    private int computeOffset(int offset, boolean keepPage) {
        if (offset == Integer.MAX_VALUE) {
        	return offset;
        }
        
        if (keepPage) {
        	return offset - 1;
        }
        
        // With pageSize 50: offset 101 gives 50, and offset 20 gives 0 after clamping; with
        // keepPage, offset 101 gives 100.
        return Math.max(offset - pageSize - 1, 0);
    }

    @NotNull
    String getQuery() {
        return result.getQuery();
    }

    int getPageStart() {
        return pageStart;
    }

    int getPageEnd() {
        return pageEnd;
    }

    boolean hasNextPage() {
        return hasNextPage;
    }

    @NotNull
    QueryResult getResult() {
        return result;
    }

    @NotNull
    String getSqlText() {
        return sqlText;
    }

    void setSqlText(@NotNull String sqlText) {
        this.sqlText = sqlText;
    }

    int getSelectedRowCount() {
        return table.getSelectedRows().length;
    }

    /**
     * Has two paths. If a blank row is pending, the path stops editing so the typed value lands in
     * the row, then inserts the last row without reloading. On success onRowAddDone clears the
     * flags and calls this method again, which appends the next blank row. On failure showError2
     * runs.
     */
    void startNewRow() {
        if (isInsertPending()) {
        	TableUtil.stopEditing(table);
        	ImmutableList<Row> rows = result.getRows();
        	Row newRow = rows.get(rows.size() - 1);
        	ActionCallback insert = insertRow(newRow, false);
        	insert.doWhenDone(this::onRowAddDone);
        	insert.doWhenRejected(this::showError2);
        	return;
        }

        result.addNewRow();
        ImmutableList<Row> rows = result.getRows();
        // Waits on the UI thread so the row is displayed and editing has started before the row is
        // marked pending.
        UIUtil.invokeAndWaitIfNeeded((Runnable) () -> displayRows(rows));
        pendingFlags = 1;
    }

    private boolean isInsertPending() {
        return pendingFlags > 0;
    }

    @NotNull
    private ActionCallback insertRow(@NotNull Row newRow,
									 boolean reloadAfterInsert) {
        ActionCallback callback = result.insert(newRow);
        if (reloadAfterInsert) {
        	// The reload is chained only after a successful insert.
        	callback.doWhenDone(getReloadAction());
        }

        return callback;
    }

    @NotNull
    private ActionCallback updateCell(@NotNull Row row,
                                      @NotNull Column column, Object newValue) {
        return result.update(row, column, newValue);
    }

    @NotNull
    ActionCallback deleteSelectedRows() {
        Collection<Row> selectedRows = table.getSelection();
        int selectedRowCount = selectedRows.size();
        if (selectedRowCount > 0) {
        	String suffix = selectedRowCount > 1 ? "" : "";
        	String message = selectedRowCount + stringTable[36] + suffix + stringTable[34] + suffix + "";
        	String title = stringTable[35] + suffix;
        	int selectVal = Messages.showYesNoDialog(getConsole().getProject(), message, title,
        			Messages.getQuestionIcon());
        	if (selectVal == 0) {
        		ActionCallback callback = result.delete(selectedRows);
        		callback.doWhenDone(getReloadAction());
				return callback;
			}
		}

        return ActionCallback.REJECTED;
    }

    @NotNull
    private Runnable getReloadAction() {
        return this::reload;
    }

    @NotNull
    private static Logger createLogger() {
        return Logger.getInstance(QueryResultPanel.class);
    }

    private void displayRows(ImmutableList<Row> rows) {
        table.getListTableModel().setItems(rows);
        int rowCount = rows.size();
        int newRow = rowCount - 1;
        // Selects the newly appended last row and table column 1.
        table.getSelectionModel().setSelectionInterval(newRow, newRow);
        table.getColumnModel().getSelectionModel().setSelectionInterval(1, 1);
        TableUtil.scrollSelectionToVisible(table);
        // start editing in the first column that is not filled automatically
        int newColumn = -1;
        for (Column column : result.getColumns()) {
            if (!column.autoIncrement) {
				newColumn = column.index + 1;
				break;
			}
		}

		if (newColumn > generation) {
			TableUtil.editCellAt(table, newRow, newColumn);
		}
	}

    private void showError2(String msg) {
    	// Reloads the page before showing msg in an error notification.
    	reload();
    	Notifications.getInstance(getConsole().getProject()).
				showError(stringTable[33], msg);
	}

    private void onRowAddDone() {
        // Both flags are cleared before startNewRow, otherwise it would see a pending row and
        // insert the same row again.
        pendingFlags = 0;
        busy = false;
        startNewRow();
    }

    static DatabaseConsole consoleOf(QueryResultPanel thisRef) {
        return thisRef.console;
    }

    static ResultTable tableOf(QueryResultPanel thisRef) {
        return thisRef.table;
    }

    static int getGeneration() {
        return QueryResultPanel.generation;
    }

    static Logger getLogger() {
        return createLogger();
    }

    static QueryResult resultOf(QueryResultPanel thisRef) {
        return thisRef.result;
    }

    static boolean isBusy(QueryResultPanel thisRef) {
        return thisRef.busy;
    }

    /**
     * Returns the value it stored, so callers can set and test busy in one expression.
     */
    static boolean setBusy(QueryResultPanel thisRef, boolean newIsBusy) {
    	thisRef.busy = newIsBusy;
        return newIsBusy;
    }
    
    static ActionCallback insertRowFor(QueryResultPanel thisRef,
									   Row newRow,
									   boolean reloadAfterInsert) {
        return thisRef.insertRow(newRow, reloadAfterInsert);
    }

    static int pageStartOf(QueryResultPanel thisRef) {
        return thisRef.pageStart;
    }

    static ValueComparator dataLoaderOf(QueryResultPanel thisRef) {
        return thisRef.dataLoader;
    }

    static Map columnStatesOf(QueryResultPanel thisRef) {
        return thisRef.columnStates;
    }

    static boolean isPendingOf(QueryResultPanel thisRef) {
        return thisRef.isPending();
    }
    
    static boolean isInsertPendingOf(QueryResultPanel thisRef) {
        return thisRef.isInsertPending();
    }
    
    static ActionCallback updateCellFor(QueryResultPanel thisRef,
                                        Row row, Column column, Object newValue) {
        return thisRef.updateCell(row, column, newValue);
    }
	
	/**
	 * Filled once by the static initializer; entries give dialog texts, the popup action id and
	 * the popup place.
	 */
	private static final String[] stringTable;
	
    static {
    	String[] encoded = {
    			"", "", "", "", "", "", "", "", "", "",
    			"", "", "", "", "", "", "", "", "", "",
    			"", "", "", "", "", "", "", "", "", "",
    			"", "", "", "", "", "", ""
    	};
    	// Sized to the 37 entries of encoded, so each entry is decoded exactly once.
    	String[] ss = new String[37];
    	for (int index = 0; index < ss.length; index++) {
    		ss[index] = decode(encoded[index]);
    	}
    	stringTable = ss;
    	// The key name passes through the same decode as the table entries.
    	panelKey = DataKey.create(decode(""));
        generation = 0;
	}

    // The string constants are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded) {
    	char[] chars = encoded.toCharArray();
    	for (int index = 0; index < chars.length; index++) {
    		int key;
    		// The key repeats with the character position modulo 5; for example, positions 0, 5
    		// and 10 share one key.
    		switch (index % 5) {
    			case 0:
    				key = 124;
    				break;
    			case 1:
    				key = 14;
    				break;
    			case 2:
    				key = 84;
    				break;
    			case 3:
    				key = 117;
    				break;
    			default:
    				key = 80;
    				break;
    		}
    		chars[index] = (char) (chars[index] ^ key);
    	}
    	// Interned so equal decoded strings share one instance.
    	return new String(chars).intern();
    }

    public static class ColumnState {
        /**
         * Starts at 0 for every column until changed through columnStatesOf.
         */
        public int sortOrder = 0;
    }
}
