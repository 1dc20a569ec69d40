/*
 * Holds package, simple and qualified type names together with a table name.
 */
package com.welsalio.sqlite.room;

class ClassNames {
    String packageName;
    String simpleName;
    String qualifiedName;

    String tableName;
}
