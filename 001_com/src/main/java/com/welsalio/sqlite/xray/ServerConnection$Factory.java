package com.welsalio.sqlite.xray;

import org.jetbrains.annotations.NotNull;

public class ServerConnection$Factory {

  @NotNull
  public ServerConnection createNew() {
    return new ServerConnection();
  }
}
