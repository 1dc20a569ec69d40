/*
 * Exchanges FlatBuffers-encoded requests and responses with a server over a wrapped
 * ServerConnection. The nested Factory creates the underlying connection and, unless skipChecks is
 * set, connects it through transmit before returning it. sendRequest lets the caller write its
 * content into a fresh builder, wraps that content in a Request table, sends the sized bytes, then
 * reads one Response and casts its content to the requested table class. Error texts come from the
 * static messages table, which is decoded once when the class loads, and the static skipChecks
 * flag changes how every step checks its results.
 */
package com.welsalio.sqlite.xray;

import com.google.common.annotations.VisibleForTesting;
import com.welsalio.sqlite.common.Logging;
import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;
import com.welsalio.sqlite.xray.protocol.request.Request;
import com.welsalio.sqlite.xray.protocol.response.Response;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.ByteBuffer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public class XrayConnection {
    /**
     * Looked up by fixed index (0, 1, 2, 13, 14) in transmit and sendRequest.
     */
    private static final String[] messages;

    static {
        // Each entry is decoded by XOR-ing its characters with a repeating five-value key.
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] temp = new String[encoded.length];
        for (int entry = 0; entry < encoded.length; entry++) {
            char[] chars = encoded[entry].toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 117;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 49;
                        break;
                    case 3:
                        key = 48;
                        break;
                    default:
                        key = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            // Interning makes equal decoded entries share one String instance.
            temp[entry] = new String(chars).intern();
        }
        messages = temp;
    }

    static final boolean assertionsDisabled = !XrayConnection.class.desiredAssertionStatus();
    /**
     * Shared by all instances and the Factory, and read on every call, so changing it affects
     * connections that are already open.
     */
    public static boolean skipChecks;
    @NotNull
    private final ServerConnection serverConnection;

    @VisibleForTesting
    XrayConnection(@NotNull ServerConnection serverConnection) {
        this.serverConnection = serverConnection;
    }

    /**
     * Connects to the configured port. On any failure it closes first, so a half-opened connection
     * is released. Without skipChecks the message is a fixed text, followed by a separator and the
     * cause's text when that text is non-empty. With skipChecks the message is the cause's text
     * alone.
     */
    private void transmit() throws DatabaseException {
        try {
            serverConnection.connectToConfiguredPort();
        } catch (Throwable t) {
            close();
            String message = messages[13];
            String exceptionMessage = t.getMessage();
            if (skipChecks) {
                message = exceptionMessage;
            } else if (StringUtil.isNotEmpty(exceptionMessage)) {
                message += messages[14] + exceptionMessage;
            }

            throw new DatabaseException(message, t);
        }
    }

    public void close() {
        serverConnection.disconnect();
    }

    public boolean isConnected() {
        return serverConnection.isConnected();
    }

    @NotNull
    public <T extends Table> T sendRequest(@NotNull Function<FlatBufferBuilder, RequestInfo> request,
                                           @NotNull Class<T> responseClass,
                                           byte expectedContentType) throws DatabaseException {
        try {
            // 1024 is only the starting capacity; the builder grows as content is added.
            FlatBufferBuilder flatBufferBuilder = new FlatBufferBuilder(1024);
            RequestInfo requestInfo = request.apply(flatBufferBuilder);
            // The caller's content is written before startRequest because FlatBuffers cannot nest
            // table construction, so the returned offset must point at already finished data.
            Request.startRequest(flatBufferBuilder);
            Request.addContentType(flatBufferBuilder, requestInfo.contentType);
            Request.addContent(flatBufferBuilder, requestInfo.offset);
            flatBufferBuilder.finish(Request.endRequest(flatBufferBuilder));
            serverConnection.sendRequest(flatBufferBuilder.sizedByteArray());
        } catch (Throwable t) {
            Logging.log(t);
            throw new DatabaseException(messages[0], t);
        }

        String serverError = null;
        T responseContent = null;
        try {
            Response response = Response.getRootAsResponse(ByteBuffer.wrap(serverConnection.readResponse()));
            String errorMessage = response.error();
            // With no error, expectedType is 1; with an error, it is 0. Without skipChecks, a
            // non-empty error is stored and expectedType becomes expectedContentType. With
            // skipChecks, the error text is never stored, and the 1 or 0 itself is compared with
            // the response's content type.
            int expectedType = StringUtil.isEmpty(errorMessage) ? 1 : 0;
            if (!skipChecks) {
                if (expectedType == 0) {
                    serverError = errorMessage;
                }
                expectedType = expectedContentType;
            }
            if (serverError == null) {
                if (expectedType != response.contentType()) {
                    throw new IllegalStateException(
                            messages[2] + response.contentType()
                    );
                }
                // responseClass needs an accessible no-argument constructor; response.content
                // fills the new instance.
                responseContent = responseClass.cast(response.content(responseClass.newInstance()));
            }
        } catch (Throwable t) {
            Logging.log(t);
            throw new DatabaseException(messages[1], t);
        }

        // An error reported by the server is passed on as is, not wrapped.
        if (serverError != null) {
            throw new DatabaseException(serverError);
        }

        if (skipChecks) {
            // Flips the shared ExplorerNode flag once per successful request.
            ExplorerNode.stateFlag = !ExplorerNode.stateFlag;
        }
        return responseContent;
    }

    public void ping() {
        // Verifies the connection only when assertions are enabled.
        if (skipChecks) {
            if (!assertionsDisabled) {
                throw new AssertionError();
            }
        } else if (!assertionsDisabled && !isConnected()) {
            throw new AssertionError();
        }
    }

    /**
     * Lets Factory reach the private transmit.
     */
    static void transmitThrough(XrayConnection xrayConnection) throws DatabaseException {
        xrayConnection.transmit();
    }

    public static class Factory {
        static final boolean assertionsDisabled = !XrayConnection.class.desiredAssertionStatus();
        @NotNull
        private final ServerConnection.Factory connectionFactory;

        public Factory() {
            this(new ServerConnection.Factory());
        }

        public Factory(@NotNull ServerConnection.Factory connectionFactory) {
            this.connectionFactory = connectionFactory;
        }

        @NotNull
        public XrayConnection createNewConnection() throws DatabaseException {
            // The connection is returned unconnected when skipChecks is set.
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
}
