/*
 * Holds one page of rows that a DataExtractor reads from a query, with the columns, one length
 * string per column and paging state, and lets subclasses write row edits back to the database.
 * The constructor takes the columns first and then fills the page in one of two ways. When
 * pageStart is Integer.MAX_VALUE it reads the whole cursor and keeps only the last page. Otherwise
 * it skips to pageStart and reads one row past the page to set hasNextPage. insert, update and
 * delete each queue a background task on the UI thread with this result, the data source's project
 * and a caller-visible ActionCallback. Subclasses supply the actual writes through insertRow,
 * updateCell and deleteRows.
 */
package com.welsalio.sqlite.sql;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.Lists;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.sql.model.Row;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.Computable;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ui.UIUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class QueryResult {

  @NonNls
  public static final String UNKNOWN_TABLE;

  @NotNull
  private final DataSource dataSource;

  @NotNull
  private final List<Row> rows;

  @NotNull
  private final ImmutableList<Column> columns;

  @NotNull
  private ImmutableList<Column> primaryKeyColumns;

  @NotNull
  private final String query;

  @NotNull
  private final String[] maxLengths;

  private final int queryIndex;

  private final int pageStart;

  private final boolean hasNextPage;

  @Nullable
  private final SqliteStatement statement;

  /**
   * Throws whatever the extractor throws; the columns must be read before any row, because each
   * extractRow call receives them.
   */
  protected QueryResult(
      @NotNull final DataSource dataSource,
      @NotNull final DataExtractor extractor,
      final int queryIndex,
      @NotNull final String query,
      final int pageStart,
      final int pageLength,
      @NotNull final SqliteStatement statement
  ) throws Throwable {
    this.dataSource = dataSource;
    this.columns = extractor.extractColumns();
    // pageStart counts rows to skip from zero, while newPageStart is the one-based number of the
    // first kept row, so a skip of 20 gives 21.
    int newPageStart = pageStart + 1;
    boolean hasNextPage = false;

    // The entries start as null; every extractRow call receives this array and may update it for
    // its column.
    final String[] maxLengths = new String[this.columns.size()];

    List<Row> rows = ImmutableList.of();
    if (isUnlimited(pageStart)) {
      // Read everything and keep only the last page
      int rowNumber = 1;
      List<Row> allRows = new ArrayList<>();
      while(extractor.moveToNext()) {
        Row row = extractor.extractRow(rowNumber++, this.columns, maxLengths);
        allRows.add(row);
      }
      int allRowsSize = allRows.size();
      if (allRowsSize > 0) {
        // A page length of Integer.MAX_VALUE keeps every row as a single page.
        if ((pageLength == Integer.MAX_VALUE)) {
          rows = allRows;
        } else {
          // This rounds up to whole pages. With 25 rows and a length of 10, pageCount is 3,
          // windowStart is 20, newPageStart is 21 and rows 21 to 25 are kept. With 20 rows, rows
          // 11 to 20 are kept.
          int pageCount = allRowsSize / pageLength;
          if ((allRowsSize % pageLength) != 0) {
            pageCount++;
          }
          int pageIndex = pageCount - 1;
          int windowStart = pageIndex * pageLength;
          newPageStart = windowStart + 1;
          // subList is a view of allRows; the copy made after both branches detaches it.
          rows = allRows.subList(windowStart, allRowsSize);
        }
      }

    } else {
      // Skip rows before the page start and stop once the page is full
      int rowNumber = newPageStart;
      int rowIndex = 0;
      int cursorRow = 0;
      List<Row> pageRows = new ArrayList<>();
      // Rows before pageStart are moved past without being extracted. Once pageLength rows are
      // held, the next successful move proves that a further row exists. For example, with a
      // length of 10, the eleventh row from the start sets hasNextPage. With a length of 0, any
      // row sets it and the page stays empty.
      while (extractor.moveToNext()) {
        if (rowIndex >= pageLength) {
          hasNextPage = true;
          break;
        }
        if (cursorRow >= pageStart) {
          pageRows.add(extractor.extractRow(rowNumber++, this.columns, maxLengths));
          rowIndex++;
        }
        cursorRow++;
      }
      if (!pageRows.isEmpty()) {
        rows = pageRows;
      }
    }

    // The copy is a mutable ArrayList so that addNewRow can append to it.
    this.rows = Lists.newArrayList(rows);

    this.queryIndex = queryIndex;
    this.query = query;
    this.pageStart = newPageStart;
    this.hasNextPage = hasNextPage;
    this.statement = statement;
    this.maxLengths = maxLengths;

    // Primary key columns keep their column order; an empty list means the result has no primary
    // key.
    final Builder<Column> builder = ImmutableList.builder();
    for (Column column : this.columns) {
      if (column.keyType == KeyType.PRIMARY) {
        builder.add(column);
      }
    }
    this.primaryKeyColumns = builder.build();
  }

  /**
   * Builds an empty placeholder: no columns or rows, -1 for the query index and page start, and no
   * statement, so getTableName returns null.
   */
  protected QueryResult(@NotNull final DataSource dataSource) {
    this.dataSource = dataSource;
    this.rows = ImmutableList.of();
    this.columns = ImmutableList.of();
    this.queryIndex = -1;
    this.query = "";
    this.pageStart = -1;
    this.hasNextPage = false;
    this.statement = null;
    this.maxLengths = ArrayUtil.EMPTY_STRING_ARRAY;
    this.primaryKeyColumns = ImmutableList.of();
  }

  @NotNull
  public ImmutableList<Row> getRows() {
    // Returns a snapshot, so rows appended later by addNewRow do not appear in a list already
    // returned.
    return ImmutableList.copyOf(rows);
  }

  @NotNull
  public ImmutableList<Column> getColumns() {
    return this.columns;
  }

  public int getPageStart() {
    return pageStart;
  }

  public boolean getHasNextPage() {
    return hasNextPage;
  }

  public int getQueryIndex() {
    return queryIndex;
  }

  @NotNull
  public String getQuery() {
    return this.query;
  }

  @Nullable
  public SqliteStatement getStatement() {
    return statement;
  }

  @NotNull
  public String[] getMaxLengths() {
    // The same array the constructor filled is returned, not a copy.
    return this.maxLengths;
  }

  public void addNewRow() {
    // The new row's number is the count of rows held plus one, not an offset from the page start;
    // a page starting at 21 with 10 rows gives 11. Its cells are all null, one per column.
    this.rows.add(new Row(rows.size() + 1, new Object[this.columns.size()]));
  }

  @NotNull
  public ActionCallback insert(@NotNull final Row row) {
    // Auto-increment columns are left out, so the row is inserted without values for them.
    final List<Column> insertableColumns = new ArrayList<>();
    for (Column column : getColumns()) {
      if (!column.autoIncrement) {
        insertableColumns.add(column);
      }
    }
    final ActionCallback callback = new ActionCallback();
    // Queuing happens on the event dispatch thread; when called from another thread, the caller
    // waits until the task is queued.
    UIUtil.invokeAndWaitIfNeeded((Runnable)(() -> queueInsert(row, insertableColumns, callback)));
    return callback;
  }

  protected abstract void insertRow(@NotNull Row row, @NotNull List<Column> columns) throws DatabaseException;

  @NotNull
  public ActionCallback update(@NotNull final Row row, @NotNull final Column column, @Nullable final Object object) {
    final ActionCallback callback = new ActionCallback();
    UIUtil.invokeAndWaitIfNeeded((Runnable)(() -> queueUpdate(row, column, object, callback)));
    return callback;
  }

  protected abstract void updateCell(@NotNull Row row, @NotNull Column column, @Nullable Object object)
      throws DatabaseException;

  /**
   * Returns the primary key columns, or, when there are none, every column except the given one.
   */
  @NotNull
  protected List<Column> columnsExcept(@NotNull final Column column) {
    final List<Column> primaryKeyColumns = getPrimaryKeyColumns();
    if (!primaryKeyColumns.isEmpty()) {
      return primaryKeyColumns;
    }
    final List<Column> otherColumns = new ArrayList<>();
    for (Column other : getColumns()) {
      // This compares by reference, so only that exact Column object is excluded.
      if (other != column) {
        otherColumns.add(other);
      }
    }
    return otherColumns;
  }

  @NotNull
  public ActionCallback delete(@NotNull final Collection<Row> selectedRows) {
    final ActionCallback callback = new ActionCallback();
    UIUtil.invokeAndWaitIfNeeded((Runnable)(() -> queueDelete(selectedRows, callback)));
    return callback;
  }

  @NotNull
  private static Logger getLogger() {
    return Logger.getInstance(QueryResult.class);
  }

  protected abstract void deleteRows(@NotNull Collection<Row> rows) throws DatabaseException;

  @NotNull
  protected List<Column> getKeyColumns() {
    // Unlike columnsExcept, this falls back to all columns, with none left out.
    final List<Column> keyColumns = getPrimaryKeyColumns();
    if (!keyColumns.isEmpty()) {
      return keyColumns;
    }
    return getColumns();
  }

  @NotNull
  protected DataSource getDataSource() {
    return this.dataSource;
  }

  @NotNull
  protected ImmutableList<Column> getPrimaryKeyColumns() {
    return this.primaryKeyColumns;
  }

  @Nullable
  protected String getTableName() {
    // The name is read from user data on the statement's PSI file, inside a read action as PSI
    // access requires.
    return statement == null
        ? null
        : ApplicationManager.getApplication().runReadAction((Computable<String>)this::readSelectedTableName);
  }

  protected static boolean isUnlimited(int pageStart) {
    return pageStart == Integer.MAX_VALUE;
  }

  private String readSelectedTableName() {
    return statement.getContainingFile().getUserData(SqliteFile.SELECTED_TABLE_NAME_KEY);
  }

  private void queueDelete(@NotNull Collection collection, ActionCallback callback) {
    // Each queue method builds its task from this result, the data source's project, one entry of
    // messages, its own arguments and the caller's callback, then queues it.
    new DeleteTask(this, dataSource.getProject(), messages[33], collection, callback).queue();
  }

  private void queueUpdate(
      @NotNull Row row, @NotNull Column column, @Nullable Object object, ActionCallback callback
  ) {
    new UpdateTask(this, dataSource.getProject(), messages[1], row, column, object, callback).queue();
  }

  private void queueInsert(@NotNull Row row, List insertableColumns, ActionCallback callback) {
    final Project project = dataSource.getProject();
    new QueryBackgroundTask(this, project, messages[0], row, insertableColumns, callback).queue();
  }

  /**
   * These static accessors give other code in the package the private data source and the class
   * logger.
   */
  static DataSource dataSourceOf(QueryResult result) {
    return result.dataSource;
  }

  static Logger getClassLogger() {
    return getLogger();
  }

  private static final String[] messages;

  // Strings are stored XOR-masked with a repeating five-value key
  private static String decode(String encoded) {
    // XOR is its own inverse, so applying decode twice returns the input. The result is interned,
    // so equal decoded strings share one instance.
    final char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      chars[index] = (char) (chars[index] ^ keyAt(index));
    }
    return new String(chars).intern();
  }

  private static int keyAt(int index) {
    // The key repeats every five characters; index 7, for example, uses the value for index % 5 ==
    // 2.
    switch (index % 5) {
      case 0:
        return 58;
      case 1:
        return 94;
      case 2:
        return 125;
      case 3:
        return 103;
      default:
        return 45;
    }
  }

  static {
    // Runs once when the class loads. messages gets 34 entries, of which the queue methods use
    // entries 0, 1 and 33.
    UNKNOWN_TABLE = decode("");
    messages = new String[] {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };
  }
}
