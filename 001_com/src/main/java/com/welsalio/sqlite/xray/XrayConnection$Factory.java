package com.welsalio.sqlite.xray;

import com.welsalio.sqlite.exception.DatabaseException;

import org.jetbrains.annotations.NotNull;

public class XrayConnection$Factory {
    static final boolean assertionsDisabled = !XrayConnection.class.desiredAssertionStatus();
    @NotNull
    private final ServerConnection$Factory connectionFactory;

    public XrayConnection$Factory() {
        this(new ServerConnection$Factory());
    }

    public XrayConnection$Factory(@NotNull ServerConnection$Factory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    @NotNull
    public XrayConnection createNewConnection() throws DatabaseException {
        XrayConnection connection = new XrayConnection(connectionFactory.createNew());
        if (!XrayConnection.skipChecks) {
            XrayConnection.transmitThrough(connection);
            if (!assertionsDisabled && !connection.isConnected()) {
                throw new AssertionError();
            }
        }

        return connection;
    }

}
