/*
 * Loads the table child nodes of a database tree node whose data source must be an XrayDataSource,
 * by running a table loader through that source's access object.
 */
package com.welsalio.sqlite.config.view.explorer.model;

import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.XrayDataSource;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XrayDatabaseNode extends DatabaseNode {

  XrayDatabaseNode(@NotNull DataSourceNode parent) {
    super(parent);
  }

  @NotNull
  @Override
  protected List<TableNode> loadTableNodes() throws DatabaseException {
    final List<TableNode> nodes = new ArrayList<TableNode>();

    final DataSource dataSource = getDataSource();
    assert dataSource instanceof XrayDataSource;
    final XrayDataSource xrayDataSource = (XrayDataSource) dataSource;

    // The returned list holds whatever the loader adds to it during execute, so it is empty if
    // nothing is added.
    xrayDataSource.getAccess().execute(
        new XrayTableLoader(this, xrayDataSource, dataSource, nodes)
    );
    return nodes;
  }
}
