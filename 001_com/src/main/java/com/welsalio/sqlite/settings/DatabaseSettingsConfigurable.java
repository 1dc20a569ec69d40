/*
 * Connects a settings form to the shared DatabaseSettingsStorage instance through the
 * SearchableConfigurable lifecycle. reset copies stored values into the form, isModified compares
 * the form against storage, and apply parses the form, writes each value back and then fires a
 * settings-changed notification. One form is created per configurable, and createComponent returns
 * the panel the form builds. The ID and all user-facing text come from a static string array
 * filled at class load by decode.
 */
package com.welsalio.sqlite.settings;

import com.android.ide.common.repository.GradleVersion;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DatabaseSettingsConfigurable implements SearchableConfigurable
{
    @NonNls
    public static final String ID;
    private final DatabaseSettingsForm form = new DatabaseSettingsForm();
    private static final String[] messages;
    
    @NotNull
    @Override
    public String getId() {
        // The id is read from the message array at index 13, not from the ID field.
        return DatabaseSettingsConfigurable.messages[13];
    }
    
    @Nullable
    @Override
    public Runnable enableSearch(final String s) {
        // No search action is offered, so null is returned for any query.
        return null;
    }
    
    @Nls
    @Override
    public String getDisplayName() {
        return DatabaseSettingsConfigurable.messages[14];
    }
    
    @Nullable
    @Override
    public String getHelpTopic() {
        return null;
    }
    
    @NotNull
    @Override
    public JComponent createComponent() {
        final JPanel panel = this.form.createPanel();
        return panel;
    }
    
    @Override
    public boolean isModified() {
        final DatabaseSettingsStorage instance = DatabaseSettingsStorage.getInstance();
        // Numbers are compared as text, so stored 80 against form text "080" counts as modified
        // even though both parse to 80. Any single differing field makes the whole page modified.
        return !Objects.equals(String.valueOf(instance.getPageSize()), this.form.getPageSizeText()) || !Objects.equals(String.valueOf(instance.getPort()), this.form.getPortText()) || instance.isOpenResultsInNewTab() != this.form.isOpenResultsInNewTab() || instance.isShowErrorsInEditor() != this.form.isShowErrorsInEditor() || !FileUtil.filesEqual(instance.getDatabaseFolderPath(), this.form.getDatabaseFolderPath()) || instance.shouldWarnIfAppsNotDetected() != this.form.shouldWarnIfAppsNotDetected() || !Objects.equals(instance.getRoomVersion(), this.form.getRoomVersionText());
    }
    
    @Override
    public void apply() throws ConfigurationException {
        final DatabaseSettingsStorage instance = DatabaseSettingsStorage.getInstance();
        // Each setter runs before the next field is parsed. With page size "50" and port "abc", 50
        // is already stored when the exception is thrown, and the remaining fields and the change
        // notification are skipped.
        instance.setPageSize(this.parseNumber(this.form.getPageSizeText()));
        instance.setPort(this.parseNumber(this.form.getPortText()));
        instance.setOpenResultsInNewTab(this.form.isOpenResultsInNewTab());
        instance.setShowErrorsInEditor(this.form.isShowErrorsInEditor());
        instance.setDatabaseFolderPath(this.pathOrEmpty(this.form.getDatabaseFolderPath()));
        instance.setShouldWarnIfAppsNotDetected(this.form.shouldWarnIfAppsNotDetected());
        // Empty text stores an empty version. Any other text must parse, and GradleVersion's own
        // toString form is what gets stored.
        instance.setRoomVersion(this.form.getRoomVersionText().isEmpty() ? "" : this.parseVersion(this.form.getRoomVersionText()).toString());
        // Reached only when every field parsed, so listeners are notified once per successful
        // apply.
        DatabaseSettingsStorage.fireSettingsChanged();
    }
    
    @NotNull
    private GradleVersion parseVersion(@NotNull final String s) throws ConfigurationException {
        final GradleVersion tryParse = GradleVersion.tryParse(s);
        if (tryParse == null) {
            throw new ConfigurationException(String.format(DatabaseSettingsConfigurable.messages[1], s));
        }
        if (tryParse.getMajor() < 1) {
            throw new ConfigurationException(DatabaseSettingsConfigurable.messages[0]);
        }
        return tryParse;
    }
    
    /**
     * No range check is applied, so "-5" is stored as -5. Text beyond int range, such as
     * "3000000000", raises NumberFormatException and is reported with message 15.
     */
    private int parseNumber(@NotNull final String s) throws ConfigurationException {
        try {
            return Integer.parseInt(s);
        }
        catch (NumberFormatException e) {
            throw new ConfigurationException(String.format(DatabaseSettingsConfigurable.messages[15], s));
        }
    }
    
    @Override
    public void reset() {
        final DatabaseSettingsStorage instance = DatabaseSettingsStorage.getInstance();
        this.form.setPageSize(instance.getPageSize());
        this.form.setPort(instance.getPort());
        this.form.setOpenResultsInNewTab(instance.isOpenResultsInNewTab());
        this.form.setShowErrorsInEditor(instance.isShowErrorsInEditor());
        this.form.setDatabaseFolderPath(this.pathOrEmpty(instance.getDatabaseFolderPath()));
        this.form.setShouldWarnIfAppsNotDetected(instance.shouldWarnIfAppsNotDetected());
        this.form.setRoomVersion(instance.getRoomVersion());
    }
    
    @NotNull
    private String pathOrEmpty(@Nullable final File file) {
        final String path = (file == null) ? "" : file.getPath();
        return path;
    }
    
    @Override
    public void disposeUIResources() {
    }
    
    static {
        // Runs once at class load, before any method reads ID or messages. Indexes 0, 1, 13, 14
        // and 15 are the ones used here.
        ID = decode("");
        messages = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }
    
    // Strings are stored masked: each char is XORed with a value repeating every five positions.
    private static String decode(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0: {
                    mask = 25;
                    break;
                }
                case 1: {
                    mask = 48;
                    break;
                }
                case 2: {
                    mask = 17;
                    break;
                }
                case 3: {
                    mask = 26;
                    break;
                }
                default: {
                    mask = 60;
                    break;
                }
            }
            // XOR undoes itself, so applying the same mask twice returns the input. The mask
            // follows the position modulo 5; for example position 7 gives 7 % 5 = 2, so mask 17 is
            // used.
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal decoded strings share one pooled instance.
        return new String(chars).intern();
    }
}
