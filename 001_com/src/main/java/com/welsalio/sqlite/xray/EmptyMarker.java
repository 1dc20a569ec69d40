/*
 * Declares an empty package-private class with no members.
 */
package com.welsalio.sqlite.xray;

class EmptyMarker {
}
