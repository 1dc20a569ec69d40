/*
 * Loads the column child nodes of a table tree node by running a ColumnsLoader through the access
 * object of its data source, which must be an XrayDataSource.
 */
package com.welsalio.sqlite.config.view.explorer.model;

import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.XrayDataSource;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XrayTableNode extends TableNode {

  XrayTableNode(@NotNull String name, @NotNull String type, @NotNull DatabaseNode parent) {
    super(name, type, parent);
  }

  @NotNull
  @Override
  protected List<ColumnNode> loadColumnNodes() throws DatabaseException {
    final List<ColumnNode> nodes = new ArrayList<>();

    final DataSource dataSource = getDataSource();
    // With assertions disabled, a different data source type fails at the cast below with a
    // ClassCastException instead.
    assert dataSource instanceof XrayDataSource;
    final XrayDataSource xrayDataSource = (XrayDataSource) dataSource;

    xrayDataSource.getAccess().execute(
      new ColumnsLoader(this, xrayDataSource, dataSource, nodes)
    );
    return nodes;
  }
}
