/*
 * Fetches the table list of one database over an XrayConnection and appends an XrayTableNode for
 * each returned table to a list supplied by the caller. execute sends a GetTablesRequest that
 * buildRequest encodes as a FlatBuffer, then reads the GetTablesResponse. It skips any table name
 * found in DatabaseNode.keys. The tables list belongs to the caller and is only appended to.
 */
package com.welsalio.sqlite.config.view.explorer.model;

import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DatabaseAccess;
import com.welsalio.sqlite.xray.RequestInfo;
import com.welsalio.sqlite.xray.XrayConnection;
import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.protocol.request.GetTablesRequest;
import com.welsalio.sqlite.xray.protocol.response.GetTablesResponse;
import com.welsalio.sqlite.xray.protocol.response.TableInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class XrayTableLoader extends DatabaseAccess.Function<XrayConnection, Void> {

    /**
     * Parent given to every XrayTableNode created here.
     */
    final XrayDatabaseNode databaseNode;
    /**
     * Supplies the database name put into the request; it is kept apart from the dataSource handed
     * to the base class.
     */
    final DataSource databaseSource;
    /**
     * Raw list owned by the caller, appended to in response order.
     */
    final List tables;

    XrayTableLoader(XrayDatabaseNode databaseNode, DataSource dataSource, DataSource databaseSource, List tables) {
        super(dataSource);
        this.databaseNode = databaseNode;
        this.databaseSource = databaseSource;
        this.tables = tables;
    }

    @Override
    @Nullable
    public Void execute(@NotNull XrayConnection connection) throws DatabaseException {
        if (connection == null) {
            throwNullArgument(0);
        }
        // The byte 2 passed here is the same request code that buildRequest stores in RequestInfo,
        // and the reply is decoded as GetTablesResponse.
        GetTablesResponse response = connection.sendRequest(
                builder -> buildRequest(databaseSource, builder),
                GetTablesResponse.class, (byte) 2
        );
        int length = response.tablesLength();
        for (int i = 0; i < length; i++) {
            TableInfo tableInfo = response.tables(i);
            // Names listed in DatabaseNode.keys are left out, so a response with five tables, one
            // of them in that set, adds four nodes.
            if (!DatabaseNode.keys.contains(tableInfo.name())) {
                XrayTableNode table = new XrayTableNode(tableInfo.name(), tableInfo.type(), databaseNode);
                tables.add(table);
            }
        }
        return null;
    }

    /**
     * The database name string must be created before startGetTablesRequest, because FlatBuffers
     * does not allow other objects to be created while a table is being built.
     */
    private static RequestInfo buildRequest(DataSource dataSource, FlatBufferBuilder builder) {
        int database = builder.createString(dataSource.getDatabaseName());
        GetTablesRequest.startGetTablesRequest(builder);
        GetTablesRequest.addDatabaseName(builder, database);
        // endGetTablesRequest returns the offset of the finished table, which RequestInfo carries
        // as the payload along with code 2.
        int payload = GetTablesRequest.endGetTablesRequest(builder);
        return new RequestInfo(payload, (byte) 2);
    }

    private static final String[] strings;

    /**
     * The number argument is ignored; the message uses strings[0] as the format and strings 1 to 3
     * as its arguments.
     */
    private static void throwNullArgument(final int number) {
        throw new IllegalArgumentException(String.format(
                strings[0], strings[1], strings[2], strings[3]
        ));
    }

    // Decodes the class's string table.
    static {
        String[] decoded = new String[4];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;
        // Four slots: step -1 reaches the default case and fills slot 0, cases 0 and 1 fill slots
        // 1 and 2, and case 2 fills slot 3 and ends the loop.
        decode:
        while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int skipXor;
            if (length <= 1) {
                skipXor = 0;
            } else {
                skipXor = 1;
            }
            while (true) {
                if (skipXor == 0 && pos < limit) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        // Each character is XORed with a key chosen by its position modulo 5, so
                        // position 6 uses the case 1 key.
                        switch (pos % 5) {
                            case 0:
                                key = 126;
                                break;
                            case 1:
                                key = 113;
                                break;
                            case 2:
                                key = 66;
                                break;
                            case 3:
                                key = 116;
                                break;
                            default:
                                key = 13;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    skipXor = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    switch (currentStep) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            break decode;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                skipXor = 0;
            }
        }
        // Assigned once, after all four slots are written.
        strings = decoded;
    }
}
