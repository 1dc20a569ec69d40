// Stand-in for the IDE's ProgressIndicatorBase: the core's progress indicator, reusable if asked.
package com.intellij.openapi.progress.util;

public class ProgressIndicatorBase extends AbstractProgressIndicatorBase {
    private final boolean reusable;

    public ProgressIndicatorBase() {
        this(false);
    }

    public ProgressIndicatorBase(boolean reusable) {
        this.reusable = reusable;
    }

    @Override
    protected boolean isReuseable() {
        return reusable;
    }
}
