package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.intellij.openapi.project.Project;

import java.io.File;

import idehost.HostProject;

/**
 * A project whose state lists one local data source, "shop", on a SQLite file made from the given statements: the
 * data source is added to the project's storage, written when the host closes the project and read when it opens
 * the project again.
 */
public final class ShopProject {

    private ShopProject() {
    }

    public static HostProject open(File folder, String... statements) throws Exception {
        final HostProject project = HostFixture.openProject(folder);
        final LocalDataSource dataSource = new LocalDataSource("shop", project);
        dataSource.getState().setFilePath(HostFixture.createDatabase(new File(folder, "shop.db"), statements).getPath());
        dataSource.getState().setDatabaseName("shop.db");
        DataSourceStorage.getInstance(project).add(dataSource);
        HostFixture.host().closeProject(project);
        return HostFixture.openProject(folder);
    }

    public static LocalDataSource shop(Project project) {
        return (LocalDataSource) DataSourceStorage.getInstance(project).findDataSourceWithName("shop");
    }
}
