/*
 * Routes each query result to a result tab in the console's runner layout. openViewer records the
 * panel that asked for a statement, and displayResult reuses that panel's tab if it is still open.
 * Otherwise it takes the tab kept for the result's query index, or creates a new one when tabs are
 * locked or that tab was closed. Two maps, index to tab and tab to panel, hold the shared state,
 * and closed tabs are purged from both whenever a tab is created.
 */
package com.welsalio.sqlite.console;

import com.welsalio.sqlite.sql.QueryResult;
import com.welsalio.sqlite.sql.QueryResultViewer;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.ui.content.Content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The result tabs of a console. A query's result goes to the tab of its index among the statements of its run;
 * while the tabs are locked every result opens a new tab. A result that a tab asked for (a page, a reload) goes
 * back to that tab.
 */
class QueryResultTabs {

    @NotNull
    private final DatabaseConsole console;

    /** Tabs by the index of their query. */
    @NotNull
    private final Map<Integer, Content> contents = new HashMap<>();

    /**
     * Panel of each tab. findContent searches it, setPageSize and stopResultLoading walk it, and
     * removeClosedContents purges it.
     */
    @NotNull
    private final Map<Content, QueryResultPanel> panels = new HashMap<>();

    /** Tab waiting for the result it asked for. */
    @Nullable
    private QueryResultPanel requestingPanel;

    private boolean locked;

    /**
     * Rows per page given to every panel, new ones included; 0 until setPageSize is called.
     */
    private int pageSize;

    /**
     * Counter for tab titles that only grows: with tabs 1, 2 and 3 open, closing 2 and opening
     * another gives 4.
     */
    private int tabCount;

    QueryResultTabs(@NotNull DatabaseConsole console) {
        this.console = console;
    }

    void setLocked(boolean locked) {
        this.locked = locked;
    }

    void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        // Also reaches tabs that were closed but not yet purged by removeClosedContents.
        for (QueryResultPanel panel : panels.values()) {
            panel.setPageSize(pageSize);
        }
    }

    void stopResultLoading() {
        // A result arriving after this is no longer routed back to the panel that asked for it.
        requestingPanel = null;
        for (QueryResultPanel panel : panels.values()) {
            if (panel.isLoading()) {
                panel.stopLoading();
            }
        }
    }

    /**
     * A statement is about to run for this viewer; a result tab gets the result back.
     */
    void openViewer(@NotNull QueryResultViewer viewer, int index) {
        // Other viewers leave any earlier requester in place; the index is not used here.
        if (viewer instanceof QueryResultPanel) {
            requestingPanel = (QueryResultPanel) viewer;
        }
    }

    void displayResult(@NotNull QueryResult result, boolean requested) {
        // requestingPanel is cleared on every call, so it serves at most one result. Unlocked
        // example: statements 0 and 1 open tabs 1 and 2, and running them again refills tabs 1 and
        // 2. Locked, the rerun opens tabs 3 and 4, and indexes 0 and 1 then map to those.
        QueryResultPanel panel = requested ? requestingPanel : null;
        requestingPanel = null;
        Content content = panel == null ? null : findContent(panel);
        if (content == null) {
            content = locked ? null : contents.get(result.getQueryIndex());
            if (content == null || !content.isValid()) {
                content = createContent(result.getQueryIndex());
            }
            panel = panels.get(content);
        }
        panel.setSqlText(result.getQuery());
        panel.updateResult(result);
        console.getRunnerUi().selectAndFocus(content, false, false);
    }

    @Nullable
    private Content findContent(@NotNull QueryResultPanel panel) {
        // Linear scan by identity that skips closed tabs, so a requester whose tab was closed
        // falls back to the index lookup.
        for (Map.Entry<Content, QueryResultPanel> entry : panels.entrySet()) {
            if (entry.getValue() == panel && entry.getKey().isValid()) {
                return entry.getKey();
            }
        }
        return null;
    }

    @NotNull
    private Content createContent(int index) {
        // Purging first keeps both maps from holding tabs that were closed.
        removeClosedContents();

        final QueryResultPanel panel = new QueryResultPanel(console);
        panel.setPageSize(pageSize);

        final RunnerLayoutUi runnerUi = console.getRunnerUi();
        final String name = String.valueOf(++tabCount);
        final Content content = runnerUi.createContent(name, panel, name, null, panel.getTable());
        content.setCloseable(true);
        // Closing the tab disposes its panel, and the tab's actions get the panel as their
        // component.
        content.setDisposer(panel);
        content.setActions(createActions(), "", panel);
        runnerUi.addContent(content, 0, PlaceInGrid.center, false);

        // put replaces any older tab of this index, so each tab sits under at most one index.
        contents.put(index, content);
        panels.put(content, panel);
        return content;
    }

    private void removeClosedContents() {
        // Collected first and removed afterwards, because removing from the map while iterating
        // its key set would throw ConcurrentModificationException.
        final List<Content> closed = new ArrayList<>();
        for (Content content : panels.keySet()) {
            if (!content.isValid()) {
                closed.add(content);
            }
        }
        for (Content content : closed) {
            panels.remove(content);
            // Removes a single index entry for this tab, which is enough since a tab sits under at
            // most one index.
            contents.values().remove(content);
        }
    }

    @NotNull
    private static DefaultActionGroup createActions() {
        final DefaultActionGroup group = new DefaultActionGroup();
        group.add(new PagingAction.First());
        group.add(new PagingAction.Previous());
        group.add(new PagingAction.Next());
        group.add(new PagingAction.Last());
        group.add(new ReloadQueryAction());
        group.addSeparator();
        group.add(new AddRowAction());
        group.add(new DeleteRowsAction());
        group.addSeparator();
        group.add(new ViewQueryAction());
        group.add(new ExportDataAction());
        return group;
    }
}
