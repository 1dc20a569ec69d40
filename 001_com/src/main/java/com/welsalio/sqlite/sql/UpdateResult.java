/*
 * Immutable holder of the count an update execution returned, for console history.
 */
package com.welsalio.sqlite.sql;

public class UpdateResult {

    private final int updateCount;

    public UpdateResult(int updateCount) {
        this.updateCount = updateCount;
    }

    public int getUpdateCount() {
        return updateCount;
    }

}
