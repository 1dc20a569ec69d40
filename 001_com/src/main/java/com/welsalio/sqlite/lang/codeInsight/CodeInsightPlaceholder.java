/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.welsalio.sqlite.lang.codeInsight;

class CodeInsightPlaceholder {
}
