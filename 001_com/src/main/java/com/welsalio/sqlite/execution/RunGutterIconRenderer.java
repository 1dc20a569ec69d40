/*
 * Gutter renderer for a SQLite statement marker; it keeps the RunLineMarkerInfo it came from so
 * that a click can hand back that marker's action.
 */
package com.welsalio.sqlite.execution;

import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerInfo.LineMarkerGutterIconRenderer;
import com.intellij.openapi.actionSystem.AnAction;

class RunGutterIconRenderer extends LineMarkerGutterIconRenderer<SqliteStatement> {

    final RunLineMarkerInfo markerInfo;

    RunGutterIconRenderer(RunLineMarkerInfo markerInfo, LineMarkerInfo info) {
        super(info);
        this.markerInfo = markerInfo;
    }

    @Override
    public AnAction getClickAction() {
        // The action is read from the marker on each call rather than held by the renderer itself.
        return RunLineMarkerInfo.getAction(markerInfo);
    }
}
