// Stand-in for the Xray server an Android app embeds: speaks its wire protocol on 127.0.0.1 and answers every request from the SQLite files of one folder through sqlite-jdbc.
package xrayserver;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import org.sqlite.SQLiteConfig;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small Xray server over a folder of SQLite files (the app's databases folder), for one app package.
 * <p>
 * Wire format: the client sends the 8-byte handshake 215861493890 (big-endian) and gets the 4-byte answer 6; then it
 * sends one request (4-byte big-endian length + a FlatBuffer {@code Request}) and reads the answer (a FlatBuffer
 * {@code Response}, not length-prefixed) up to the end of the stream, so the server closes the connection after each
 * answer.
 * <p>
 * Tables (field ids in brackets; a union field takes two ids, its type byte first):
 * <pre>
 * Request {content_type [0], content [1]}
 * Response {error [0], content_type [1], content [2]}
 *
 * request type, request table                      response type, response table
 * 1 FindDatabaseRequest {database_name [0]}        1 SuccessResponse {success [0]}
 * 2 GetTablesRequest {database_name [0]}           2 GetTablesResponse {tables [0]: [TableInfo]}
 * 3 GetColumnsRequest {database_name [0],          3 GetColumnsResponse {columns [0]: [ColumnInfo]}
 *                      table_name [1]}
 * 4 ExecuteQueryRequest {database_name [0],        4 ExecuteQueryResponse {column_names [0]: [string],
 *                        query [1]}                                        rows [1]: [RowResult]}
 * 5 ExecuteInsertRequest {database_name [0],       5 ExecuteUpdateResponse {update_count [0]}
 *                         statement [1], args [2]: [Argument]}
 * 6 ExecuteUpdateOrDeleteRequest (as 5)            5 ExecuteUpdateResponse
 * 7 GetDatabasesRequest {}                         6 GetDatabasesResponse {package_name [0], database_names [1]}
 *
 * TableInfo {name [0], type [1]}
 * ColumnInfo {name [0], type [1], nullable [2], primary_key [3], foreign_table [4], foreign_column [5]}
 * RowResult {columns [0]: [ColumnResult]}
 * ColumnResult {type [0], value_type [1], value [2]}; type is the Android cursor field type:
 *     0 null, 1 integer, 2 float, 3 string, 4 blob
 * Argument {value_type [0], value [1]}
 * values: 1 TextValue {value [0]: string}, 2 BinaryValue {value [0]: [byte]}, 3 NullValue {}
 * </pre>
 */
public final class LocalXrayServer implements Closeable {

    private static final long HANDSHAKE = 215861493890L;
    private static final int HANDSHAKE_ANSWER = 6;

    private static final byte FIND_DATABASE_REQUEST = 1;
    private static final byte GET_TABLES_REQUEST = 2;
    private static final byte GET_COLUMNS_REQUEST = 3;
    private static final byte EXECUTE_QUERY_REQUEST = 4;
    private static final byte EXECUTE_INSERT_REQUEST = 5;
    private static final byte EXECUTE_UPDATE_OR_DELETE_REQUEST = 6;
    private static final byte GET_DATABASES_REQUEST = 7;

    private static final byte NO_RESPONSE = 0;
    private static final byte SUCCESS_RESPONSE = 1;
    private static final byte GET_TABLES_RESPONSE = 2;
    private static final byte GET_COLUMNS_RESPONSE = 3;
    private static final byte EXECUTE_QUERY_RESPONSE = 4;
    private static final byte EXECUTE_UPDATE_RESPONSE = 5;
    private static final byte GET_DATABASES_RESPONSE = 6;

    private static final byte TEXT_VALUE = 1;
    private static final byte BINARY_VALUE = 2;
    private static final byte NULL_VALUE = 3;

    private static final int FIELD_TYPE_NULL = 0;
    private static final int FIELD_TYPE_INTEGER = 1;
    private static final int FIELD_TYPE_FLOAT = 2;
    private static final int FIELD_TYPE_STRING = 3;
    private static final int FIELD_TYPE_BLOB = 4;

    private final File databaseFolder;
    private final String packageName;
    private final int port;
    private ServerSocket serverSocket;

    /**
     * @param databaseFolder the folder whose files are the app's databases
     * @param packageName    the package name of the app the server runs in
     * @param port           the loopback port to listen on; 0 takes any free port ({@link #getPort()} after start)
     */
    public LocalXrayServer(File databaseFolder, String packageName, int port) {
        this.databaseFolder = databaseFolder.getAbsoluteFile();
        this.packageName = packageName;
        this.port = port;
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptConnections, "Xray server on port " + getPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
        }
    }

    private void acceptConnections() {
        while (!serverSocket.isClosed()) {
            final Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            Thread worker = new Thread(() -> serve(socket), "Xray server connection " + socket.getPort());
            worker.setDaemon(true);
            worker.start();
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            if (in.readLong() != HANDSHAKE) {
                return;
            }
            out.writeInt(HANDSHAKE_ANSWER);
            out.flush();

            byte[] request = new byte[in.readInt()];
            in.readFully(request);
            out.write(answer(request));
            out.flush();
            s.shutdownOutput();
        } catch (IOException e) {
            // the client went away (e.g. it connected and sent no request)
        }
    }

    private byte[] answer(byte[] requestBytes) {
        try {
            FlatBufferBuilder builder = new FlatBufferBuilder(1024);
            Wire request = Wire.root(ByteBuffer.wrap(requestBytes));
            byte requestType = request.byteField(0);
            Wire content = request.union(1);
            if (content == null) {
                throw new IllegalArgumentException("request without content");
            }
            final byte responseType;
            final int responseContent;
            switch (requestType) {
                case FIND_DATABASE_REQUEST:
                    responseType = SUCCESS_RESPONSE;
                    responseContent = findDatabase(builder, content);
                    break;
                case GET_TABLES_REQUEST:
                    responseType = GET_TABLES_RESPONSE;
                    responseContent = getTables(builder, content);
                    break;
                case GET_COLUMNS_REQUEST:
                    responseType = GET_COLUMNS_RESPONSE;
                    responseContent = getColumns(builder, content);
                    break;
                case EXECUTE_QUERY_REQUEST:
                    responseType = EXECUTE_QUERY_RESPONSE;
                    responseContent = executeQuery(builder, content);
                    break;
                case EXECUTE_INSERT_REQUEST:
                case EXECUTE_UPDATE_OR_DELETE_REQUEST:
                    responseType = EXECUTE_UPDATE_RESPONSE;
                    responseContent = executeUpdate(builder, content);
                    break;
                case GET_DATABASES_REQUEST:
                    responseType = GET_DATABASES_RESPONSE;
                    responseContent = getDatabases(builder);
                    break;
                default:
                    throw new IllegalArgumentException("unknown request type " + requestType);
            }
            return finishResponse(builder, 0, responseType, responseContent);
        } catch (Exception e) {
            FlatBufferBuilder builder = new FlatBufferBuilder(256);
            String message = e.getMessage() != null ? e.getMessage() : e.toString();
            return finishResponse(builder, builder.createString(message), NO_RESPONSE, 0);
        }
    }

    private static byte[] finishResponse(FlatBufferBuilder builder, int error, byte contentType, int content) {
        builder.startObject(3);
        builder.addOffset(0, error, 0);
        builder.addByte(1, contentType, 0);
        builder.addOffset(2, content, 0);
        builder.finish(builder.endObject());
        return builder.sizedByteArray();
    }

    // 1: does the app have a database of that name
    private int findDatabase(FlatBufferBuilder builder, Wire request) {
        String name = request.string(0);
        boolean found = name != null && isDatabaseFile(new File(databaseFolder, name));
        builder.startObject(1);
        builder.addBoolean(0, found, false);
        return builder.endObject();
    }

    // 2: the tables and views of a database
    private int getTables(FlatBufferBuilder builder, Wire request) throws SQLException {
        List<String[]> tables = new ArrayList<>();
        try (Connection connection = open(request.string(0));
             Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery(
                     "SELECT name, type FROM sqlite_master WHERE type IN ('table', 'view') ORDER BY name")) {
            while (rs.next()) {
                tables.add(new String[]{rs.getString(1), rs.getString(2)});
            }
        }
        int[] infos = new int[tables.size()];
        for (int i = 0; i < infos.length; i++) {
            int name = builder.createString(tables.get(i)[0]);
            int type = builder.createString(tables.get(i)[1]);
            builder.startObject(2);
            builder.addOffset(0, name, 0);
            builder.addOffset(1, type, 0);
            infos[i] = builder.endObject();
        }
        int vector = builder.createVectorOfTables(infos);
        builder.startObject(1);
        builder.addOffset(0, vector, 0);
        return builder.endObject();
    }

    // 3: the columns of a table
    private int getColumns(FlatBufferBuilder builder, Wire request) throws SQLException {
        String table = request.string(1);
        List<Object[]> columns = new ArrayList<>();
        Map<String, String[]> foreignKeys = new HashMap<>();
        try (Connection connection = open(request.string(0))) {
            try (PreparedStatement statement = connection.prepareStatement(
                    "SELECT \"from\", \"table\", \"to\" FROM pragma_foreign_key_list(?)")) {
                statement.setString(1, table);
                try (ResultSet rs = statement.executeQuery()) {
                    while (rs.next()) {
                        foreignKeys.put(rs.getString(1), new String[]{rs.getString(2), rs.getString(3)});
                    }
                }
            }
            try (PreparedStatement statement = connection.prepareStatement(
                    "SELECT name, type, \"notnull\", pk FROM pragma_table_info(?) ORDER BY cid")) {
                statement.setString(1, table);
                try (ResultSet rs = statement.executeQuery()) {
                    while (rs.next()) {
                        boolean nullable = rs.getInt(3) == 0;
                        boolean primaryKey = rs.getInt(4) > 0;
                        columns.add(new Object[]{rs.getString(1), rs.getString(2), nullable, primaryKey});
                    }
                }
            }
        }
        int[] infos = new int[columns.size()];
        for (int i = 0; i < infos.length; i++) {
            Object[] column = columns.get(i);
            String[] foreignKey = foreignKeys.get((String) column[0]);
            int name = builder.createString((String) column[0]);
            int type = column[1] != null ? builder.createString((String) column[1]) : 0;
            int foreignTable = foreignKey != null && foreignKey[0] != null ? builder.createString(foreignKey[0]) : 0;
            int foreignColumn = foreignKey != null && foreignKey[1] != null ? builder.createString(foreignKey[1]) : 0;
            builder.startObject(6);
            builder.addOffset(0, name, 0);
            builder.addOffset(1, type, 0);
            builder.addBoolean(2, (Boolean) column[2], false);
            builder.addBoolean(3, (Boolean) column[3], false);
            builder.addOffset(4, foreignTable, 0);
            builder.addOffset(5, foreignColumn, 0);
            infos[i] = builder.endObject();
        }
        int vector = builder.createVectorOfTables(infos);
        builder.startObject(1);
        builder.addOffset(0, vector, 0);
        return builder.endObject();
    }

    // 4: runs a query and answers all its rows; the client pages them
    private int executeQuery(FlatBufferBuilder builder, Wire request) throws SQLException {
        List<String> columnNames = new ArrayList<>();
        List<Object[]> rows = new ArrayList<>();
        try (Connection connection = open(request.string(0));
             Statement statement = connection.createStatement()) {
            if (statement.execute(request.string(1))) {
                try (ResultSet rs = statement.getResultSet()) {
                    ResultSetMetaData metaData = rs.getMetaData();
                    int count = metaData.getColumnCount();
                    for (int i = 1; i <= count; i++) {
                        columnNames.add(metaData.getColumnLabel(i));
                    }
                    while (rs.next()) {
                        Object[] row = new Object[count];
                        for (int i = 0; i < count; i++) {
                            row[i] = rs.getObject(i + 1);
                        }
                        rows.add(row);
                    }
                }
            }
        }

        int[] names = new int[columnNames.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = builder.createString(columnNames.get(i));
        }
        int namesVector = builder.createVectorOfTables(names);

        int[] rowResults = new int[rows.size()];
        for (int r = 0; r < rowResults.length; r++) {
            Object[] row = rows.get(r);
            int[] columnResults = new int[row.length];
            for (int c = 0; c < row.length; c++) {
                columnResults[c] = columnResult(builder, row[c]);
            }
            int columnsVector = builder.createVectorOfTables(columnResults);
            builder.startObject(1);
            builder.addOffset(0, columnsVector, 0);
            rowResults[r] = builder.endObject();
        }
        int rowsVector = builder.createVectorOfTables(rowResults);

        builder.startObject(2);
        builder.addOffset(0, namesVector, 0);
        builder.addOffset(1, rowsVector, 0);
        return builder.endObject();
    }

    private static int columnResult(FlatBufferBuilder builder, Object value) {
        final int fieldType;
        final byte valueType;
        final int valueOffset;
        if (value == null) {
            fieldType = FIELD_TYPE_NULL;
            valueType = NULL_VALUE;
            builder.startObject(0);
            valueOffset = builder.endObject();
        } else if (value instanceof byte[]) {
            fieldType = FIELD_TYPE_BLOB;
            valueType = BINARY_VALUE;
            int bytes = builder.createByteVector((byte[]) value);
            builder.startObject(1);
            builder.addOffset(0, bytes, 0);
            valueOffset = builder.endObject();
        } else {
            if (value instanceof Integer || value instanceof Long) {
                fieldType = FIELD_TYPE_INTEGER;
            } else if (value instanceof Double || value instanceof Float) {
                fieldType = FIELD_TYPE_FLOAT;
            } else {
                fieldType = FIELD_TYPE_STRING;
            }
            valueType = TEXT_VALUE;
            int text = builder.createString(String.valueOf(value));
            builder.startObject(1);
            builder.addOffset(0, text, 0);
            valueOffset = builder.endObject();
        }
        builder.startObject(3);
        builder.addInt(0, fieldType, 0);
        builder.addByte(1, valueType, 0);
        builder.addOffset(2, valueOffset, 0);
        return builder.endObject();
    }

    // 5, 6: runs an INSERT, UPDATE or DELETE with its arguments bound and answers the number of rows it changed
    private int executeUpdate(FlatBufferBuilder builder, Wire request) throws SQLException {
        final int updateCount;
        try (Connection connection = open(request.string(0));
             PreparedStatement statement = connection.prepareStatement(request.string(1))) {
            for (int i = 0, n = request.vectorLength(2); i < n; i++) {
                Wire argument = request.tableAt(2, i);
                Wire value = argument.union(1);
                switch (argument.byteField(0)) {
                    case TEXT_VALUE:
                        statement.setString(i + 1, value.string(0));
                        break;
                    case BINARY_VALUE:
                        statement.setBytes(i + 1, value.bytes(0));
                        break;
                    default:
                        statement.setNull(i + 1, Types.NULL);
                        break;
                }
            }
            updateCount = statement.executeUpdate();
        }
        builder.startObject(1);
        builder.addInt(0, updateCount, 0);
        return builder.endObject();
    }

    // 7: the package name of the app and the files of its databases folder
    private int getDatabases(FlatBufferBuilder builder) {
        String[] files = databaseFolder.list();
        List<String> names = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (String file : files) {
                if (new File(databaseFolder, file).isFile()) {
                    names.add(file);
                }
            }
        }
        int packageOffset = builder.createString(packageName);
        int[] nameOffsets = new int[names.size()];
        for (int i = 0; i < nameOffsets.length; i++) {
            nameOffsets[i] = builder.createString(names.get(i));
        }
        int vector = builder.createVectorOfTables(nameOffsets);
        builder.startObject(2);
        builder.addOffset(0, packageOffset, 0);
        builder.addOffset(1, vector, 0);
        return builder.endObject();
    }

    private Connection open(String databaseName) throws SQLException {
        File file = databaseName != null ? new File(databaseFolder, databaseName) : null;
        if (file == null || !isDatabaseFile(file)) {
            throw new SQLException("no database named " + databaseName);
        }
        return new SQLiteConfig().createConnection("jdbc:sqlite:" + file.getPath());
    }

    // only files that stand directly in the databases folder
    private boolean isDatabaseFile(File file) {
        return databaseFolder.equals(file.getParentFile()) && file.isFile();
    }

    /**
     * Reads the fields of any table by their ids.
     */
    private static final class Wire extends Table {

        static Wire root(ByteBuffer bb) {
            bb.order(ByteOrder.LITTLE_ENDIAN);
            return new Wire().at(bb.getInt(bb.position()) + bb.position(), bb);
        }

        private Wire at(int position, ByteBuffer buffer) {
            bb_pos = position;
            bb = buffer;
            return this;
        }

        private int field(int id) {
            return __offset(4 + 2 * id);
        }

        String string(int id) {
            int o = field(id);
            return o != 0 ? __string(o + bb_pos) : null;
        }

        byte byteField(int id) {
            int o = field(id);
            return o != 0 ? bb.get(o + bb_pos) : 0;
        }

        Wire union(int id) {
            int o = field(id);
            return o != 0 ? (Wire) __union(new Wire(), o) : null;
        }

        int vectorLength(int id) {
            int o = field(id);
            return o != 0 ? __vector_len(o) : 0;
        }

        Wire tableAt(int id, int index) {
            return new Wire().at(__indirect(__vector(field(id)) + index * 4), bb);
        }

        byte[] bytes(int id) {
            int o = field(id);
            if (o == 0) {
                return new byte[0];
            }
            byte[] bytes = new byte[__vector_len(o)];
            int start = __vector(o);
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = bb.get(start + i);
            }
            return bytes;
        }
    }
}
