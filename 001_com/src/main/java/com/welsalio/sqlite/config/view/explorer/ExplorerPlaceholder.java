/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.welsalio.sqlite.config.view.explorer;

class ExplorerPlaceholder {}
