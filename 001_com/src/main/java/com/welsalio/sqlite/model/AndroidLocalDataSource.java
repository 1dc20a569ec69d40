/*
 * Models a data source backed by a local copy of a SQLite database pulled from an Android device,
 * keeping its settings in a nested State that the IDE serializes as a "data-source" element. The
 * outer class reads State values to answer the data-source queries. loadState adopts a stored
 * State, and createState writes the current display name back into it before it is handed out.
 * saveToDisk fills in a missing local file path from the configured database folder, asking the
 * user to pick one when none is set, then passes the source to DataSourceSync. Display strings
 * come from a table that decodeAll builds once when the class is initialized.
 */
package com.welsalio.sqlite.model;

import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.exception.ValidationException;
import com.welsalio.sqlite.settings.DatabaseSettingsStorage;
import com.welsalio.sqlite.sync.DataSourceSync;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.xmlb.annotations.Tag;

import java.awt.Component;
import java.io.File;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/*
 * Represents a local copy of a SQLite database taken from an Android device.
 */
public class AndroidLocalDataSource extends JdbcDataSource {

    // strings of this class, stored XOR-encoded
    private final static String[] STRINGS = decodeAll(new String[]{
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
    });

    @NotNull
    private final static Icon androidIcon = AllIcons.ANDRIOD;

    /**
     * Built from androidIcon, so it must stay declared after it: static fields initialize in
     * source order.
     */
    @NotNull
    private final static Icon errorIcon = AllIcons.createErrorIcon(androidIcon);

    /**
     * STRINGS is declared first, so the table is already filled when this index is read during
     * class initialization.
     */
    @NotNull
    private final static String TYPE = STRINGS[21];

    @NotNull
    private final static String TYPE_DESCRIPTION = STRINGS[20];

    /**
     * Starts with every string empty and both flags false, and is replaced as a whole by loadState
     * rather than copied field by field.
     */
    @NotNull
    private State state = new State();

    public AndroidLocalDataSource(@NotNull Project project) {
        super(project);
    }

    public AndroidLocalDataSource(@NotNull String name, @NotNull Project project) {
        super(name, project);
    }

    @Override
    @NotNull
    public String getDatabaseName() {
        return state.getDatabaseName();
    }

    @Override
    @NotNull
    public Icon getIcon() {
        // Picks the error variant while the inherited connection-error flag is set, so the tree
        // shows a failed connection without a separate marker.
        return hasConnectionError() ? errorIcon : androidIcon;
    }

    @Override
    @NotNull
    public File getLocalFilePath() {
        // An unset path gives a File with an empty path, not null; check State.getRawLocalFilePath
        // when the difference matters.
        return new File(state.getLocalFilePath());
    }

    @Override
    @NotNull
    public String getType() {
        return TYPE;
    }

    @Override
    @NotNull
    public String getTypeDescription() {
        return TYPE_DESCRIPTION;
    }

    @NotNull
    public String getFilePathInDevice() {
        // Returns State's derived path, so it can be non-empty even when no device path was
        // stored.
        return state.getFilePathInDevice();
    }

    public void loadState(@NotNull State state) {
        // Keeps the passed instance itself, so later edits through getState or saveToDisk change
        // the caller's object too.
        this.state = state;
        // The display name comes from the stored state, so the two agree right after loading.
        this.setName(state.getName());
    }

    @NotNull
    public State getState() {
        return state;
    }

    @Override
    @NotNull
    public AndroidLocalDataSource copy() {
        final AndroidLocalDataSource copy = new AndroidLocalDataSource(getName(), getProject());
        // Despite the names, stateSrc is the new copy's own fresh State and is written to, while
        // stateTarget is this source's live state and is read from.
        final State stateSrc = copy.state;
        // createState is called first so the name read below matches this source's current display
        // name.
        final State stateTarget = this.createState();

        stateSrc.setName(stateTarget.getName());
        stateSrc.setDeviceId(stateTarget.getDeviceId());
        stateSrc.setPackageName(stateTarget.getPackageName());
        stateSrc.setDatabaseName(stateTarget.getDatabaseName());
        stateSrc.setExternal(stateTarget.isExternal());
        stateSrc.setFromDeviceExplorer(stateTarget.isFromDeviceExplorer());
        // Reads the raw field rather than the getter, so an empty device path stays empty in the
        // copy and is still derived from package and database name there.
        stateSrc.setFilePathInDevice(stateTarget.filePathInDevice);
        stateSrc.setLocalFilePath(stateTarget.getLocalFilePath());

        return copy;
    }

    @NotNull
    public State createState() {
        // Mutates and returns the live state instead of a snapshot, so callers that change it
        // change this source.
        state.setName(getName());

        return state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final AndroidLocalDataSource that = (AndroidLocalDataSource) o;
        // The name is compared both directly and inside State, and hashCode below uses the same
        // two parts, which keeps the pair consistent.
        return getName().equals(that.getName()) && state.equals(that.state);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.getName(), state.hashCode());
    }

    public void saveToDisk(@Nullable Component comp) {
        final Project project = this.getProject();

        if (Strings.isNullOrEmpty(State.getRawLocalFilePath(state))) {
            // this data source does not have path yet, take it from default path in config
            final DatabaseSettingsStorage settings = DatabaseSettingsStorage.getInstance();
            File path = settings.getDatabaseFolderPath();
            // The dialog appears only when no folder is configured, and 0 is the Yes answer;
            // choosing No leaves path null.
            if ((path == null) && (Messages.showYesNoDialog(project, STRINGS[0], STRINGS[1], Messages.getQuestionIcon()) == 0)) {
                // Offers a single-folder chooser with nothing preselected; cancelling yields an
                // empty array, so nothing is stored.
                final VirtualFile[] files = FileChooserFactory.getInstance().createFileChooser(FileChooserDescriptorFactory.createSingleFolderDescriptor(), project, comp).choose(project, new VirtualFile[0]);
                if (files.length > 0) {
                    path = VfsUtilCore.virtualToIoFile(files[0]);
                    // Saving the chosen folder in the shared settings means later sources take it
                    // without asking again.
                    settings.setDatabaseFolderPath(path.getPath());
                }
            }

            if (path != null) {
                final State state = this.getState();
                // Places the copy under the folder by database name, e.g. folder /home/u/dbs and
                // name notes.db give /home/u/dbs/notes.db.
                final File file = new File(path, state.getDatabaseName());
                state.setLocalFilePath(file.getPath());
            }
        }

        // Runs whether or not a local path was found, so sync can receive a source whose local
        // path is still empty.
        DataSourceSync.getInstance(project).sync(this);
    }

    // XORs every character with a key cycling over five values
    private static String[] decodeAll(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                // Each position picks its key by position modulo 5, e.g. position 7 gives 7 % 5 =
                // 2 and key 91; position 5 starts the cycle again at 115.
                switch (position % 5) {
                    case 0:
                        key = 115;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 91;
                        break;
                    case 3:
                        key = 95;
                        break;
                    default:
                        key = 68;
                        break;
                }
                // XOR with the same key undoes itself, so running this on decoded text gives back
                // the input; an empty string stays empty.
                chars[position] = (char) (chars[position] ^ key);
            }
            // Interning makes each decoded string share the canonical instance with equal string
            // literals.
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * The tag names the XML element the IDE's serializer writes this bean under; every string
     * defaults to empty so the NotNull contracts hold before loading.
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
        private boolean fromDeviceExplorer;
        @NotNull
        private String filePathInDevice = "";
        @NotNull
        private String localFilePath = "";

        @NotNull
        public static String getRawLocalFilePath(@NotNull State state) {
            return state.localFilePath;
        }

        @NotNull
        public String getName() {
            return name;
        }

        public void setName(@NotNull String name) {
            this.name = name;
        }

        @NotNull
        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(@NotNull String deviceId) {
            this.deviceId = deviceId;
        }

        @NotNull
        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(@NotNull String packageName) {
            this.packageName = packageName;
        }

        @NotNull
        public String getDatabaseName() {
            return databaseName;
        }

        public void setDatabaseName(@NotNull String databaseName) {
            this.databaseName = databaseName;
        }

        public boolean isExternal() {
            return external;
        }

        public void setExternal(boolean external) {
            this.external = external;
        }

        public boolean isFromDeviceExplorer() {
            return fromDeviceExplorer;
        }

        public void setFromDeviceExplorer(boolean fromDeviceExplorer) {
            this.fromDeviceExplorer = fromDeviceExplorer;
        }

        /**
         * The database file on the device: the path the device's file explorer gave, else the named database in the
         * app's databases folder (where the setup dialog lists them).
         */
        @NotNull
        public String getFilePathInDevice() {
            // The fallback needs both names, e.g. package com.example.notes and database main.db
            // give /data/data/com.example.notes/databases/main.db; if either is empty the stored
            // value, possibly empty, is returned.
            if (filePathInDevice.isEmpty() && !packageName.isEmpty() && !databaseName.isEmpty()) {
                return "/data/data/" + packageName + "/databases/" + databaseName;
            }
            return filePathInDevice;
        }

        public void setFilePathInDevice(@NotNull String filePathInDevice) {
            this.filePathInDevice = filePathInDevice;
        }

        @NotNull
        public String getLocalFilePath() {
            return localFilePath;
        }

        public void setLocalFilePath(@NotNull String localFilePath) {
            this.localFilePath = localFilePath;
        }

        public void validate() throws ValidationException {
            // Only device, package and database name are required; display name and both paths may
            // be empty.
            if (deviceId.isEmpty() || packageName.isEmpty() || databaseName.isEmpty()) {
                throw new ValidationException("");
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            final State that = (State) o;
            // Compares all eight fields, so two sources that differ only in a flag or a path are
            // not equal.
            return name.equals(that.name)
                    && deviceId.equals(that.deviceId)
                    && packageName.equals(that.packageName)
                    && databaseName.equals(that.databaseName)
                    && external == that.external
                    && fromDeviceExplorer == that.fromDeviceExplorer
                    && filePathInDevice.equals(that.filePathInDevice)
                    && localFilePath.equals(that.localFilePath);
        }

        @Override
        public int hashCode() {
            // Hashes the same eight fields that equals compares, so equal states always hash
            // alike.
            return Objects.hashCode(name, deviceId, packageName, databaseName, external, fromDeviceExplorer,
                    filePathInDevice, localFilePath);
        }
    }
}
