/*
 * Keeps a package-private static reference to the object returned by Operators.getInstance.
 */
package com.welsalio.sqlite.lang.codeInsight;

class OperatorsHolder {
    static Operators operators = Operators.getInstance();
}
