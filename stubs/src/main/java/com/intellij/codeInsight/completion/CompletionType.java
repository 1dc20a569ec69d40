// Stand-in for the IDE's CompletionType: the kind of completion asked for.
package com.intellij.codeInsight.completion;

public enum CompletionType {
    BASIC,
    SMART
}
