package com.welsalio.sqlite.model;

import com.android.ddmlib.AndroidDebugBridge;
import com.google.common.base.Objects;
import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.service.XrayDatabaseAccess;
import com.welsalio.sqlite.sql.QueryResult;
import com.welsalio.sqlite.util.AdbFinder;
import com.welsalio.sqlite.xray.XrayQueryResult;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class XrayDataSource extends DataSource {

    @NotNull
    private static final Icon xrayIcon = AllIcons.XRAY;

    @NotNull
    private static final Icon errorIcon = AllIcons.createErrorIcon(xrayIcon);

    @NotNull
    private XrayDataSource$State state = new XrayDataSource$State();

    private static final String[] stringTable;

    // The string literals are stored XOR-encoded and decoded once on class load
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        stringTable = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            stringTable[index] = decode(encoded[index]);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public XrayDataSource(@NotNull Project project) {
        super(project);
    }

    public XrayDataSource(@NotNull String name, @NotNull Project project) {
        super(name, project);
    }

    @NotNull
    public AndroidDebugBridge getDebugBridge() throws DatabaseException {
        AndroidDebugBridge debugBridge = AdbFinder.findDebugBridge(getProject());

        if(debugBridge == null) {
            throw new DatabaseException(stringTable[18]);
        }

        return debugBridge;
    }

    @Override
    @NotNull
    public String getDatabaseName() {
        return state.getDatabaseName();
    }

    @Override
    @NotNull
    public Icon getIcon() {
        return hasConnectionError() ? errorIcon : xrayIcon;
    }

    @Override
    @NotNull
    public String getType() {
        return stringTable[17];
    }

    @Override
    @NotNull
    public String getTypeDescription() {
        return stringTable[19];
    }

    @Override
    @NotNull
    public XrayDataSource copy() {
        XrayDataSource dataSource = new XrayDataSource(getName(), getProject());

        // Copy state
        XrayDataSource$State state = dataSource.getState();
        XrayDataSource$State currentState = refreshState();

        state.setName(currentState.getName());
        state.setDeviceId(currentState.getDeviceId());
        state.setPackageName(currentState.getPackageName());
        state.setDatabaseName(currentState.getDatabaseName());

        return dataSource;
    }

    @NotNull
    private XrayDataSource$State refreshState() {
        state.setName(getName());
        return state;
    }

    @Override
    @SuppressWarnings("RedundantIfStatement")
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        XrayDataSource that = (XrayDataSource) o;

        if (!getName().equals(that.getName())) return false;
        if (!state.equals(that.state)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getName(), state.hashCode());
    }

    @Override
    @NotNull
    public XrayDatabaseAccess getAccess() {
        return XrayDatabaseAccess.getInstance(getProject());
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    @NotNull
    public QueryResult createEmptyQueryResult() {
        return XrayQueryResult.empty(this);
    }

    @NotNull
    public XrayDataSource$State getState() {
        return state;
    }
}
