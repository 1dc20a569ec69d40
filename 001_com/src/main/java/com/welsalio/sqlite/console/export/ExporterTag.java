/*
 * Empty class with no fields, methods or declared constructors.
 */
package com.welsalio.sqlite.console.export;

class ExporterTag {
}
