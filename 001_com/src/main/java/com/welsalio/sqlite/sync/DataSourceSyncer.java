/*
 * Checks one data source inside a database access call and, when that check reports a change,
 * refreshes the database nodes that the project's database explorer shows for it. The check runs
 * through the data source's access object: in forced mode it resets the user version to -1 and
 * reports a change, and otherwise it reports none. A failed access is stored on the data source as
 * its connection error and treated as unchanged.
 */
package com.welsalio.sqlite.sync;

import com.welsalio.sqlite.config.view.explorer.DatabaseExplorer;
import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.config.view.explorer.model.DatabaseNode;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.model.XrayDataSource;
import com.welsalio.sqlite.service.DatabaseAccess;
import com.welsalio.sqlite.service.XrayDatabaseAccess;
import com.welsalio.sqlite.xray.XrayConnection;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Sync a single @XrayDataSource, if database file changed.
 */
class DataSourceSyncer {
  /**
   * When true, each sync reports a change and skips the explorer refresh.
   */
  private final boolean forced;

  DataSourceSyncer() {
    this(/*forced*/false);
  }

  private DataSourceSyncer(final boolean forced) {
    this.forced = forced;
  }

  boolean sync(@NotNull final XrayDataSource dataSource) {
    final Project project = dataSource.getProject();
    final XrayDatabaseAccess dbAccess = dataSource.getAccess();

    Boolean changed = false;
    try {
      // The callback's Boolean becomes the change flag, and a DatabaseException from execute
      // leaves that flag false.
      changed = dbAccess.execute(new DatabaseAccess.Function<XrayConnection, Boolean>(dataSource) { public Boolean execute(@NotNull XrayConnection access) {
        if (DataSourceSync.DEBUG) {
          getLogger().info("checking datasource changes");
        }

        if (forced) {
          // fake version change
          dataSource.setUserVersion(-1);

          return true;
        }

        return false;
      }});
    } catch (DatabaseException e) {
      dataSource.setConnectionError(e);

      getLogger().info(SyncMessages.forDataSource(e.getMessage(), dataSource), e);
    }

    // a missing result counts as unchanged
    final boolean result = changed != null && changed;

    if (!result) {
      return false;
    }

    if (forced) {
      return true;
    }

    // Only a non-forced change reaches this point, and a data source with no explorer node still
    // counts as changed.
    DataSourceNode dsNode = DatabaseExplorer.getInstance(project)
      .findNodeFor(dataSource);

    if (dsNode == null) {
      return true;
    }

    dsNode.getDatabaseNodes().forEach(DatabaseNode::sync);

    return true;
  }

  @NotNull
  private static Logger getLogger() {
    return Logger.getInstance(DataSourceSyncer.class);
  }

}
