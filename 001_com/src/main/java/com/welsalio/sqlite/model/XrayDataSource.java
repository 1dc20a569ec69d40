/*
 * Describes one data source for a database file that belongs to an app package on a device reached
 * through the Android Debug Bridge. The connection details are kept in a nested State object,
 * which can be serialized as an XML tag and is checked by validate. The outer class adds the icon,
 * the type strings and the access service on top of that state. Copying and equality both go
 * through the state, with its name field first synced to the data source name.
 */
package com.welsalio.sqlite.model;

import com.android.ddmlib.AndroidDebugBridge;
import com.google.common.base.Objects;
import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.exception.ValidationException;
import com.welsalio.sqlite.service.XrayDatabaseAccess;
import com.welsalio.sqlite.sql.QueryResult;
import com.welsalio.sqlite.util.AdbFinder;
import com.welsalio.sqlite.xray.XrayQueryResult;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.annotations.Tag;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class XrayDataSource extends DataSource {

    @NotNull
    private static final Icon xrayIcon = AllIcons.XRAY;

    @NotNull
    private static final Icon errorIcon = AllIcons.createErrorIcon(xrayIcon);

    @NotNull
    private State state = new State();

    private int userVersion;

    /**
     * Messages and labels are read from this table by fixed index, such as 17, 18 and 19 below.
     */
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

    /**
     * Each char is XORed with a key chosen by its position mod 5, and the keys repeat every five
     * chars; because XOR undoes itself, running the result back through gives the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // For example, position 7 gives 7 % 5 = 2 and key 34, and position 6 gives 1 and key
            // 126.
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
        // Interning makes equal decoded strings share one instance.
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

        // A missing bridge becomes a DatabaseException, so callers never get null back.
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
        // The overlaid error icon is shown whenever the inherited hasConnectionError reports true.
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
        // The copy gets fresh State fields, so later edits to either object do not reach the
        // other.
        XrayDataSource dataSource = new XrayDataSource(getName(), getProject());

        // Copy state
        State state = dataSource.getState();
        // The current name is first written into this source's own state, so the copy's state name
        // matches getName().
        State currentState = refreshState();

        state.setName(currentState.getName());
        state.setDeviceId(currentState.getDeviceId());
        state.setPackageName(currentState.getPackageName());
        state.setDatabaseName(currentState.getDatabaseName());
        state.setExternal(currentState.isExternal());

        return dataSource;
    }

    @NotNull
    private State refreshState() {
        state.setName(getName());
        return state;
    }

    @Override
    @SuppressWarnings("RedundantIfStatement")
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        XrayDataSource that = (XrayDataSource) o;

        // The data source name is compared separately because the state's name field changes only
        // through refreshState or setName.
        if (!getName().equals(that.getName())) return false;
        if (!state.equals(that.state)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Equal objects have equal names and equal states, so the hashes agree with equals.
        return Objects.hashCode(getName(), state.hashCode());
    }

    @Override
    @NotNull
    public XrayDatabaseAccess getAccess() {
        // The access object is looked up per project, not stored on the data source.
        return XrayDatabaseAccess.getInstance(getProject());
    }

    @Override
    public boolean isLocal() {
        // Always false, because the database sits on a device and not on the local disk.
        return false;
    }

    @Override
    @NotNull
    public QueryResult createEmptyQueryResult() {
        // The empty result is tied to this data source.
        return XrayQueryResult.empty(this);
    }

    @NotNull
    public State getState() {
        return state;
    }

    public void setUserVersion(int userVersion) {
        this.userVersion = userVersion;
    }

    /**
     * The tag names the XML element that IntelliJ's serializer uses for these fields.
     */
    @Tag("data-source")
    public static class State {
        @NotNull
        private String name = "";
        @NotNull
        private String deviceId = "";
        @NotNull
        private String packageName = "";
        @NotNull
        private String databaseName = "";
        private boolean external;
        private static final String[] stringTable;

        // The string literals are stored XOR-encoded and decoded once on class load
        static {
            String[] encoded = {
                    "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "", "", ""
            };
            stringTable = new String[encoded.length];
            for (int index = 0; index < encoded.length; index++) {
                stringTable[index] = decode(encoded[index]);
            }
        }

        /**
         * Same scheme as the outer decode but with its own five keys; position 2 uses 118 here.
         */
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 28;
                        break;
                    case 1:
                        key = 40;
                        break;
                    case 2:
                        key = 118;
                        break;
                    case 3:
                        key = 22;
                        break;
                    default:
                        key = 40;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            return new String(chars).intern();
        }

        @NotNull
        public String getName() {
            return this.name;
        }

        public void setName(@NotNull String name) {
            this.name = name;
        }

        @NotNull
        public String getDeviceId() {
            return this.deviceId;
        }

        public void setDeviceId(@NotNull String deviceId) {
            this.deviceId = deviceId;
        }

        @NotNull
        public String getPackageName() {
            return this.packageName;
        }

        public void setPackageName(@NotNull String packageName) {
            this.packageName = packageName;
        }

        @NotNull
        public String getDatabaseName() {
            return this.databaseName;
        }

        public void setDatabaseName(@NotNull String databaseName) {
            this.databaseName = databaseName;
        }

        public boolean isExternal() {
            return this.external;
        }

        public void setExternal(boolean external) {
            this.external = external;
        }

        /**
         * The checks run in order, and only the first empty field is reported. If deviceId is set
         * but packageName is empty, the message at index 18 is thrown. Name and external are not
         * checked.
         */
        public void validate() throws ValidationException {
            if (this.deviceId.isEmpty()) {
                throw new ValidationException(stringTable[17]);
            }

            if (this.packageName.isEmpty()) {
                throw new ValidationException(stringTable[18]);
            }

            if (this.databaseName.isEmpty()) {
                throw new ValidationException(stringTable[16]);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            State that = (State) o;

            // All five fields take part, so two states that differ only in external are not equal.
            return this.name.equals(that.name)
                    && this.deviceId.equals(that.deviceId)
                    && this.packageName.equals(that.packageName)
                    && this.databaseName.equals(that.databaseName)
                    && this.external == that.external;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(this.name, this.deviceId, this.packageName, this.databaseName, this.external);
        }
    }
}
