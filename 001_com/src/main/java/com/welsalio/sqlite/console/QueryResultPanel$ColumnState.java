package com.welsalio.sqlite.console;

public class QueryResultPanel$ColumnState {
    public int sortOrder = 0;
}
