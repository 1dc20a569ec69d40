// Stand-in for the IDE's UsageTarget: what usages are searched for.
package com.intellij.usages;

public interface UsageTarget {
    UsageTarget[] EMPTY_ARRAY = new UsageTarget[0];
}
