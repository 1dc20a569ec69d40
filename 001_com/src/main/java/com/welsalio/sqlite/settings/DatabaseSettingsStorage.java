/*
 * Keeps the plugin's settings as application state through the IntelliJ PersistentStateComponent
 * mechanism, saving one DatabaseSettings object to sqliteSettings.xml. The platform calls getState
 * to serialize that object and loadState to restore it. Restoring replaces the whole object and
 * then broadcasts settingsChanged on TOPIC. The typed accessors read and write fields of the
 * current object directly. Setters publish nothing, so code that changes settings and wants
 * listeners told must call fireSettingsChanged itself.
 */
package com.welsalio.sqlite.settings;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.messages.Topic;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(
    name = "SqliteSettings",
    storages = @Storage(file = "sqliteSettings.xml"))
public class DatabaseSettingsStorage implements PersistentStateComponent<DatabaseSettings> {

    // The topic name is stored XOR-encoded.
    public static final Topic<Listener> TOPIC = new Topic<>(decodeString(""), Listener.class);

    /**
     * Defaults apply until loadState runs; getState hands back this same instance, so values
     * changed by the setters are what the platform saves.
     */
    private DatabaseSettings settings = new DatabaseSettings();

    public static int guard;

    @NotNull
    public static DatabaseSettingsStorage getInstance() {
        return ServiceManager.getService(DatabaseSettingsStorage.class);
    }

    @NotNull
    @Override
    public DatabaseSettings getState() {
        return settings;
    }

    @Override
    public void loadState(DatabaseSettings state) {
        // The reference is replaced, not merged, so an object obtained earlier from getState no
        // longer reflects the live settings.
        settings = state;

        fireSettingsChanged();
    }

    public static void fireSettingsChanged() {
        // syncPublisher delivers to every subscriber on the calling thread before returning, so
        // listeners see the new state at once.
        ApplicationManager.getApplication().getMessageBus().syncPublisher(TOPIC).settingsChanged();
    }

    public int getPageSize() {
        return settings.pageSize;
    }

    public void setPageSize(int pageSize) {
        settings.pageSize = pageSize;
    }

    public int getPort() {
        return settings.port;
    }

    public void setPort(int port) {
        settings.port = port;
    }

    public boolean isOpenResultsInNewTab() {
        return settings.openResultsInNewTab;
    }

    public void setOpenResultsInNewTab(boolean openResultsInNewTab) {
        settings.openResultsInNewTab = openResultsInNewTab;
    }

    public boolean isShowErrorsInEditor() {
        return settings.showErrorsInEditor;
    }

    public void setShowErrorsInEditor(boolean showErrorsInEditor) {
        settings.showErrorsInEditor = showErrorsInEditor;
    }

    @NotNull
    public String getRoomVersion() {
        return settings.roomVersion;
    }

    public void setRoomVersion(@NotNull String roomVersion) {
        settings.roomVersion = roomVersion;
    }

    @Nullable
    public File getDatabaseFolderPath() {
        // Returns null whenever the stored path is not an existing directory, including one
        // removed after it was saved.
        File file = new File(settings.databaseFolderPath);
        file = file.isDirectory() ? file : null;
        return file;
    }

    public void setDatabaseFolderPath(@NotNull String databaseFolderPath) {
        File file = new File(databaseFolderPath);
        // A path that is not a directory is stored as an empty string, which the getter then turns
        // into null.
        settings.databaseFolderPath = file.isDirectory() ? file.getPath() : "";
    }

    public boolean shouldWarnIfAppsNotDetected() {
        return settings.shouldWarnIfAppsNotDetected;
    }

    public void setShouldWarnIfAppsNotDetected(boolean shouldWarnIfAppsNotDetected) {
        settings.shouldWarnIfAppsNotDetected = shouldWarnIfAppsNotDetected;
    }

    // XORs each character with a repeating five-value key.
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key depends only on position, e.g. index 7 gives 7 % 5 = 2 and so key 108.
            switch (index % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 55;
                    break;
            }
            // XOR undoes itself, so the same routine both encodes and decodes.
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Implemented by subscribers to TOPIC, which loadState and fireSettingsChanged notify.
     */
    public interface Listener {

        void settingsChanged();

    }

}
