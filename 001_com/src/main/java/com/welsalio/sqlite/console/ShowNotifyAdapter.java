/*
 * Each time the component is shown, passes that event on to the console's result table through
 * ResultTable.onShown.
 */
package com.welsalio.sqlite.console;

import com.intellij.util.ui.update.Activatable;

class ShowNotifyAdapter extends Activatable.Adapter {

  final QueryResultPanel console;

  ShowNotifyAdapter(QueryResultPanel console) {
    this.console = console;
  }

  @Override
  public void showNotify() {
    ResultTable.onShown(QueryResultPanel.tableOf(console));
  }
}
