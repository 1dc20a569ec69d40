package com.welsalio.sqlite.xray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.protocol.request.Argument;
import com.welsalio.sqlite.xray.protocol.request.ExecuteInsertRequest;
import com.welsalio.sqlite.xray.protocol.request.ExecuteQueryRequest;
import com.welsalio.sqlite.xray.protocol.request.ExecuteUpdateOrDeleteRequest;
import com.welsalio.sqlite.xray.protocol.request.FindDatabaseRequest;
import com.welsalio.sqlite.xray.protocol.request.GetColumnsRequest;
import com.welsalio.sqlite.xray.protocol.request.GetDatabasesRequest;
import com.welsalio.sqlite.xray.protocol.request.GetTablesRequest;
import com.welsalio.sqlite.xray.protocol.request.NullValue;
import com.welsalio.sqlite.xray.protocol.request.RequestTypes;
import com.welsalio.sqlite.xray.protocol.request.TextValue;
import com.welsalio.sqlite.xray.protocol.request.ValueTypes;
import com.welsalio.sqlite.xray.protocol.response.BinaryValue;
import com.welsalio.sqlite.xray.protocol.response.ColumnInfo;
import com.welsalio.sqlite.xray.protocol.response.ColumnResult;
import com.welsalio.sqlite.xray.protocol.response.ExecuteQueryResponse;
import com.welsalio.sqlite.xray.protocol.response.ExecuteUpdateResponse;
import com.welsalio.sqlite.xray.protocol.response.GetColumnsResponse;
import com.welsalio.sqlite.xray.protocol.response.GetDatabasesResponse;
import com.welsalio.sqlite.xray.protocol.response.GetTablesResponse;
import com.welsalio.sqlite.xray.protocol.response.ResponseTypes;
import com.welsalio.sqlite.xray.protocol.response.SuccessResponse;
import com.welsalio.sqlite.xray.protocol.response.TableInfo;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import xrayserver.LocalXrayServer;

/**
 * The plug-in's Xray client (XrayConnection and the protocol classes) against the Xray server stand-in over a SQLite
 * file made here. The requests are built as their senders build them (DatabaseNameCollector, FindDatabaseFunction,
 * XrayTableLoader, XrayQueryExecutor, XrayUpdateExecutor and the grid's functions with ArgumentEncoder).
 */
public class XrayServerStandInTest {

    private static final String PACKAGE_NAME = "com.example.shop";
    private static final String DATABASE = "shop.db";

    @Rule
    public final TemporaryFolder temporaryFolder = new TemporaryFolder();

    private File databaseFile;
    private LocalXrayServer server;

    @Before
    public void setUp() throws Exception {
        final File databases = temporaryFolder.newFolder("databases");
        databaseFile = new File(databases, DATABASE);
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + databaseFile.getPath());
             Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE TABLE customer (id INTEGER PRIMARY KEY, name TEXT NOT NULL)");
            statement.executeUpdate("CREATE TABLE item (id INTEGER PRIMARY KEY, name TEXT NOT NULL, price REAL,"
                    + " picture BLOB, customer_id INTEGER REFERENCES customer(id))");
            statement.executeUpdate("CREATE VIEW cheap_item AS SELECT name FROM item WHERE price < 2");
            try (PreparedStatement insert = connection.prepareStatement(
                    "INSERT INTO item (name, price, picture) VALUES (?, ?, ?)")) {
                insert.setString(1, "apple");
                insert.setDouble(2, 1.5);
                insert.setBytes(3, new byte[]{1, 2, (byte) 255});
                insert.executeUpdate();
                insert.setString(1, "pear");
                insert.setNull(2, java.sql.Types.REAL);
                insert.setNull(3, java.sql.Types.BLOB);
                insert.executeUpdate();
            }
        }
        assertTrue(new File(databases, "notes.txt").createNewFile());
        assertTrue(new File(databases, "cache").mkdir());

        server = new LocalXrayServer(databases, PACKAGE_NAME, 0);
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void listsTheDatabasesOfTheApp() throws Exception {
        final GetDatabasesResponse response = send(builder -> {
            GetDatabasesRequest.startGetDatabasesRequest(builder);
            final int offset = GetDatabasesRequest.endGetDatabasesRequest(builder);
            return new RequestInfo(offset, RequestTypes.GetDatabasesRequest);
        }, GetDatabasesResponse.class, ResponseTypes.GetDatabasesResponse);

        assertEquals(PACKAGE_NAME, response.packageName());
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < response.databaseNamesLength(); i++) {
            names.add(response.databaseNames(i));
        }
        assertEquals(2, names.size());
        assertTrue(names.contains(DATABASE));
        assertTrue(names.contains("notes.txt"));
    }

    @Test
    public void findsADatabaseByName() throws Exception {
        assertTrue(findDatabase(DATABASE));
        assertFalse(findDatabase("other.db"));
        assertFalse(findDatabase("cache"));
    }

    @Test
    public void listsTablesAndViews() throws Exception {
        final GetTablesResponse response = send(builder -> {
            final int database = builder.createString(DATABASE);
            GetTablesRequest.startGetTablesRequest(builder);
            GetTablesRequest.addDatabaseName(builder, database);
            return new RequestInfo(GetTablesRequest.endGetTablesRequest(builder), RequestTypes.GetTablesRequest);
        }, GetTablesResponse.class, ResponseTypes.GetTablesResponse);

        assertEquals(3, response.tablesLength());
        final TableInfo view = response.tables(0);
        assertEquals("cheap_item", view.name());
        assertEquals("view", view.type());
        assertEquals("customer", response.tables(1).name());
        assertEquals("item", response.tables(2).name());
        assertEquals("table", response.tables(2).type());
    }

    @Test
    public void listsTheColumnsOfATable() throws Exception {
        final GetColumnsResponse response = send(builder -> {
            final int database = builder.createString(DATABASE);
            final int table = builder.createString("item");
            return new RequestInfo(GetColumnsRequest.createGetColumnsRequest(builder, database, table),
                    RequestTypes.GetColumnsRequest);
        }, GetColumnsResponse.class, ResponseTypes.GetColumnsResponse);

        assertEquals(5, response.columnsLength());
        final ColumnInfo id = response.columns(0);
        assertEquals("id", id.name());
        assertEquals("INTEGER", id.type());
        assertTrue(id.primaryKey());
        final ColumnInfo name = response.columns(1);
        assertEquals("name", name.name());
        assertFalse(name.nullable());
        assertFalse(name.primaryKey());
        assertTrue(response.columns(2).nullable());
        final ColumnInfo customer = response.columns(4);
        assertEquals("customer", customer.foreignTable());
        assertEquals("id", customer.foreignColumn());
        assertNull(name.foreignTable());
    }

    @Test
    public void runsAQueryAndReadsTheRows() throws Exception {
        final ExecuteQueryResponse response = query("SELECT id, name, price, picture FROM item ORDER BY id");

        assertEquals(4, response.columnNamesLength());
        assertEquals("price", response.columnNames(2));
        assertEquals(2, response.rowsLength());

        final ColumnResult id = response.rows(0).columns(0);
        assertEquals(1, id.type());
        assertEquals(ValueTypes.TextValue, id.valueType());
        assertEquals("1", text(id));
        assertEquals("apple", text(response.rows(0).columns(1)));
        assertEquals(2, response.rows(0).columns(2).type());
        assertEquals(1.5, Double.valueOf(text(response.rows(0).columns(2))), 0.0);

        final ColumnResult picture = response.rows(0).columns(3);
        assertEquals(4, picture.type());
        assertEquals(ValueTypes.BinaryValue, picture.valueType());
        final BinaryValue bytes = (BinaryValue) picture.value(new BinaryValue());
        assertEquals(3, bytes.valueLength());
        assertEquals((byte) 255, bytes.value(2));

        final ColumnResult price = response.rows(1).columns(2);
        assertEquals(0, price.type());
        assertEquals(ValueTypes.NullValue, price.valueType());
    }

    @Test
    public void runsSeveralRequestsOverOneConnection() throws Exception {
        final XrayConnection connection = connect();
        try {
            assertEquals(2, connection.sendRequest(builder -> queryRequest(builder, "SELECT * FROM item"),
                    ExecuteQueryResponse.class, ResponseTypes.ExecuteQueryResponse).rowsLength());
            assertEquals(0, connection.sendRequest(builder -> queryRequest(builder, "SELECT * FROM customer"),
                    ExecuteQueryResponse.class, ResponseTypes.ExecuteQueryResponse).rowsLength());
        } finally {
            connection.close();
        }
    }

    @Test
    public void insertsUpdatesAndDeletesWithArguments() throws Exception {
        assertEquals(1, update(RequestTypes.ExecuteInsertRequest,
                "INSERT INTO item (name, price) VALUES (?, ?)", "plum", "0.5"));
        assertEquals(1, update(RequestTypes.ExecuteUpdateOrDeleteRequest,
                "UPDATE item SET price = ? WHERE name = ?", null, "pear"));
        assertEquals(1, update(RequestTypes.ExecuteUpdateOrDeleteRequest,
                "DELETE FROM item WHERE name = ?", "apple"));

        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + databaseFile.getPath());
             Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery("SELECT name, price FROM item ORDER BY name")) {
            assertTrue(rs.next());
            assertEquals("pear", rs.getString(1));
            assertNull(rs.getObject(2));
            assertTrue(rs.next());
            assertEquals("plum", rs.getString(1));
            assertEquals(0.5, rs.getDouble(2), 0.0);
            assertFalse(rs.next());
        }
    }

    @Test
    public void givesTheServersErrorForABadStatement() throws Exception {
        try {
            query("SELEC name FROM item");
            fail();
        } catch (DatabaseException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("syntax error"));
        }
        try {
            query("SELECT colour FROM item");
            fail();
        } catch (DatabaseException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("no such column"));
        }
    }

    @Test
    public void givesAnErrorForAnUnknownDatabase() throws Exception {
        try {
            send(builder -> {
                final int database = builder.createString("other.db");
                GetTablesRequest.startGetTablesRequest(builder);
                GetTablesRequest.addDatabaseName(builder, database);
                return new RequestInfo(GetTablesRequest.endGetTablesRequest(builder), RequestTypes.GetTablesRequest);
            }, GetTablesResponse.class, ResponseTypes.GetTablesResponse);
            fail();
        } catch (DatabaseException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("other.db"));
        }
        assertFalse(new File(databaseFile.getParentFile(), "other.db").exists());
    }

    private boolean findDatabase(String name) throws Exception {
        return send(builder -> {
            final int database = builder.createString(name);
            FindDatabaseRequest.startFindDatabaseRequest(builder);
            FindDatabaseRequest.addDatabaseName(builder, database);
            final int offset = FindDatabaseRequest.endFindDatabaseRequest(builder);
            return new RequestInfo(offset, RequestTypes.FindDatabaseRequest);
        }, SuccessResponse.class, ResponseTypes.SuccessResponse).success();
    }

    private ExecuteQueryResponse query(String query) throws Exception {
        return send(builder -> queryRequest(builder, query), ExecuteQueryResponse.class,
                ResponseTypes.ExecuteQueryResponse);
    }

    private static RequestInfo queryRequest(FlatBufferBuilder builder, String query) {
        final int database = builder.createString(DATABASE);
        final int queryText = builder.createString(query);
        ExecuteQueryRequest.startExecuteQueryRequest(builder);
        ExecuteQueryRequest.addDatabaseName(builder, database);
        ExecuteQueryRequest.addQuery(builder, queryText);
        return new RequestInfo(ExecuteQueryRequest.endExecuteQueryRequest(builder), RequestTypes.ExecuteQueryRequest);
    }

    /**
     * The arguments are built the way ArgumentEncoder builds them (text, or null).
     */
    private int update(byte type, String sql, String... values) throws Exception {
        return send(builder -> {
            final int[] arguments = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                if (values[i] == null) {
                    NullValue.startNullValue(builder);
                    final int value = NullValue.endNullValue(builder);
                    arguments[i] = Argument.createArgument(builder, ValueTypes.NullValue, value);
                } else {
                    final int value = TextValue.createTextValue(builder, builder.createString(values[i]));
                    arguments[i] = Argument.createArgument(builder, ValueTypes.TextValue, value);
                }
            }
            final int args = ExecuteInsertRequest.createArgsVector(builder, arguments);
            final int database = builder.createString(DATABASE);
            final int statement = builder.createString(sql);
            final int offset;
            if (type == RequestTypes.ExecuteInsertRequest) {
                ExecuteInsertRequest.startExecuteInsertRequest(builder);
                ExecuteInsertRequest.addDatabaseName(builder, database);
                ExecuteInsertRequest.addStatement(builder, statement);
                ExecuteInsertRequest.addArgs(builder, args);
                offset = ExecuteInsertRequest.endExecuteInsertRequest(builder);
            } else {
                ExecuteUpdateOrDeleteRequest.startExecuteUpdateOrDeleteRequest(builder);
                ExecuteUpdateOrDeleteRequest.addDatabaseName(builder, database);
                ExecuteUpdateOrDeleteRequest.addStatement(builder, statement);
                ExecuteUpdateOrDeleteRequest.addArgs(builder, args);
                offset = ExecuteUpdateOrDeleteRequest.endExecuteUpdateOrDeleteRequest(builder);
            }
            return new RequestInfo(offset, type);
        }, ExecuteUpdateResponse.class, ResponseTypes.ExecuteUpdateResponse).updateCount();
    }

    private static String text(ColumnResult column) {
        return ((com.welsalio.sqlite.xray.protocol.response.TextValue)
                column.value(new com.welsalio.sqlite.xray.protocol.response.TextValue())).value();
    }

    private <T extends com.welsalio.sqlite.xray.google.fbs.Table> T send(
            java.util.function.Function<FlatBufferBuilder, RequestInfo> request, Class<T> responseClass, byte type)
            throws Exception {
        final XrayConnection connection = connect();
        try {
            return connection.sendRequest(request, responseClass, type);
        } finally {
            connection.close();
        }
    }

    /**
     * A connection to the stand-in's port, as XrayConnection.Factory makes one to the port of the settings.
     */
    private XrayConnection connect() throws Exception {
        final ServerConnection serverConnection = new ServerConnection.Factory().createNew();
        serverConnection.connect(server.getPort());
        assertTrue(serverConnection.isConnected());
        return new XrayConnection(serverConnection);
    }
}
