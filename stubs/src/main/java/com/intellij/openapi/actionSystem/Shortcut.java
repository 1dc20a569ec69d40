// Stand-in for the IDE's Shortcut: base of keyboard shortcuts.
package com.intellij.openapi.actionSystem;

public abstract class Shortcut {
}
