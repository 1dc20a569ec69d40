/*
 * Empty package-private class with no members, state or behaviour.
 */
package com.welsalio.sqlite.editor;

class DefaultConstructorMarker {
}
