package com.welsalio.sqlite.config.view.explorer.model;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.lang.SqliteLanguage;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.FakePsiElement;

import java.util.ArrayList;
import java.util.List;

import net.jcip.annotations.GuardedBy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The root of the explorer's tree: holds a node for each data source of the project's storage and serves as the
 * context of the explorer's dummy PSI holder.
 */
public class RootNode extends FakePsiElement {
    @NotNull
    private final Project project;
    @NotNull
    private final List<DataSourceNode> dataSourceNodes = new ArrayList<>();
    @GuardedBy("this")
    private boolean loaded;

    public RootNode(@NotNull Project project) {
        this.project = project;
    }

    /**
     * The nodes of the data sources in the project's storage, read from the storage on first use.
     */
    @NotNull
    public synchronized ImmutableList<DataSourceNode> getDataSourceNodes() {
        if (!loaded) {
            clearDataSourceNodes();
            for (DataSource dataSource : DataSourceStorage.getInstance(project).getDataSources()) {
                addDataSourceNode(dataSource);
            }
            loaded = true;
        }
        return copyDataSourceNodes();
    }

    protected synchronized void clearDataSourceNodes() {
        dataSourceNodes.clear();
    }

    protected synchronized void addDataSourceNode(@NotNull DataSource dataSource) {
        dataSourceNodes.add(new DataSourceNode(dataSource, this));
    }

    @NotNull
    protected synchronized ImmutableList<DataSourceNode> copyDataSourceNodes() {
        return ImmutableList.copyOf(dataSourceNodes);
    }

    /**
     * Adds a node for a data source that was added to the storage; before the first read the storage brings it.
     */
    public synchronized void add(@NotNull DataSource dataSource) {
        if (loaded) {
            addDataSourceNode(dataSource);
        }
    }

    public synchronized void remove(@NotNull DataSource dataSource) {
        dataSourceNodes.removeIf(node -> node.isReferringTo(dataSource));
    }

    @Nullable
    @Override
    public PsiElement getParent() {
        return null;
    }

    @NotNull
    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public PsiManager getManager() {
        return PsiManager.getInstance(project);
    }

    @NotNull
    @Override
    public Language getLanguage() {
        return SqliteLanguage.getInstance();
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
