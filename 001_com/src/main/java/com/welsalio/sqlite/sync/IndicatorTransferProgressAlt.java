/*
 * Wraps a ProgressIndicator as a file-transfer progress callback, ignoring progress amounts and
 * reporting cancelled whenever the indicator is cancelled.
 */
package com.welsalio.sqlite.sync;

import com.android.tools.idea.explorer.fs.FileTransferProgress;
import com.intellij.openapi.progress.ProgressIndicator;

class IndicatorTransferProgressAlt implements FileTransferProgress {

    @Override
    public void progress(long current, long total) {
        // Progress is not reported.
    }

    @Override
    public boolean isCancelled() {
        // Reads the indicator on each call rather than caching, so cancellation shows at once.
        return indicator.isCanceled();
    }

    final ProgressIndicator indicator;
    IndicatorTransferProgressAlt(ProgressIndicator indicator) {
        this.indicator = indicator;
    }

}
