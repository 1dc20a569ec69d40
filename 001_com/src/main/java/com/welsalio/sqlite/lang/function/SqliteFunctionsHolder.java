/*
 * Holds the SqliteFunctions instance, fetched once when this class is first initialized.
 */
package com.welsalio.sqlite.lang.function;

class SqliteFunctionsHolder {

    static SqliteFunctions functions = SqliteFunctions.getInstance();
}
