/*
 * Returns a stable profile id that is kept on disk. The id lives in a profile folder that
 * PathManager finds or creates, as a file named after the id whose content is the same id.
 * getOrCreateProfileId first looks for a readable id file and reuses it. Otherwise it writes a
 * fresh UUID from UuidGenerator into that folder, so the next call reads the same value back.
 * Broken argument or result contracts are reported through throwFailure.
 */
package com.welsalio.sqlite.common;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.welsalio.misc.PathManager;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

class ProfileIdStore {

    /**
     * Locates and creates the profile folder; the generator below supplies new ids.
     */
    @NotNull
    private final PathManager pathManager;

    @NotNull
    private final UuidGenerator uuidGenerator;

    private static final String[] STRINGS;

    // Strings are kept XOR-encoded and decoded once when the class is loaded.
    static {
        String[] encoded = {
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", ""
        };
        // The key repeats every five characters, so character 7 of a string is combined with key[7
        // % 5] = key[2] = 90.
        int[] key = {104, 3, 90, 117, 85};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (chars[position] ^ key[position % 5]);
            }
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    /**
     * Wires the default collaborators; the two-argument form lets tests inject their own.
     */
    ProfileIdStore() {
        this(new PathManager(new DefaultPathProvider()), new UuidGenerator());
    }

    @VisibleForTesting
    ProfileIdStore(@NotNull PathManager pathManager, @NotNull UuidGenerator uuidGenerator) {
        // Checked at runtime despite the annotations: code 0 or 1 ends in
        // IllegalArgumentException.
        if (pathManager == null) {
            throwFailure(0);
        }
        if (uuidGenerator == null) {
            throwFailure(1);
        }
        this.pathManager = pathManager;
        this.uuidGenerator = uuidGenerator;
    }

    @NotNull
    String getOrCreateProfileId() throws IOException {
        Path profileFolder = pathManager.findProfileFolder(STRINGS[13]);
        // A non-directory at the profile path is deleted and treated as absent, so a real folder
        // is created below instead of failing on listing.
        if (profileFolder != null && !Files.isDirectory(profileFolder)) {
            // a plain file in place of the profile folder is removed
            Files.deleteIfExists(profileFolder);
            profileFolder = null;
        }

        if (profileFolder == null) {
            Path createdFolder = pathManager.createProfileFolder(STRINGS[14]);

            // A freshly created folder has nothing to read, so an id is written straight away.
            String generatedId = writeNewProfileId(createdFolder);
            if (generatedId == null) {
                throwFailure(2);
            }

            return generatedId;
        }

        // When the existing folder holds no matching file, a new id is added to the same folder
        // and any other files are left untouched.
        String profileId = readProfileId(profileFolder);
        if (profileId == null) {
            profileId = writeNewProfileId(profileFolder);
        }

        if (profileId == null) {
            throwFailure(3);
        }

        return profileId;
    }

    @NotNull
    private String writeNewProfileId(@NotNull Path profileFolder) throws IOException {
        if (profileFolder == null) {
            throwFailure(4);
        }

        final String profileId = uuidGenerator.generateUuid();

        // The file's name and content are both the id, which is exactly the pairing readProfileId
        // accepts, so the id survives restarts.
        final File profileFile = new File(profileFolder.toFile(), profileId);
        FileUtil.writeToFile(profileFile, profileId);

        if (profileId == null) {
            throwFailure(5);
        }

        return profileId;
    }

    @Nullable
    private static String readProfileId(@NotNull Path profileFolder) throws IOException {
        if (profileFolder == null) {
            throwFailure(6);
        }

        // notNullize turns a null from listFiles (unreadable path) into an empty array, giving
        // null instead of an exception. Listing order is unspecified, so with several valid files
        // the one returned depends on it.
        for (File testFile : FileUtil.notNullize(profileFolder.toFile().listFiles())) {
            if (!testFile.isFile()) {
                continue;
            }

            String fileName = Strings.nullToEmpty(testFile.getName());
            if (!PathValidator.isValidProfileId(fileName)) {
                continue;
            }

            String fileContent = FileUtil.loadFile(testFile);
            // Content is trimmed, so a trailing newline still matches; a file whose content
            // differs from its name is skipped.
            if (!fileName.equals(Strings.nullToEmpty(fileContent).trim())) {
                continue;
            }

            return fileName;
        }

        return null;
    }

    // Reports a violated @NotNull contract: codes 2, 3 and 5 are null results, the rest null arguments.
    private static void throwFailure(int code) {
        String format;
        switch (code) {
            case 2:
            case 3:
            case 5:
                format = STRINGS[1];
                break;
            default:
                format = STRINGS[11];
                break;
        }

        // Result codes get two format arguments, argument codes three; e.g. code 4 uses
        // STRINGS[11] with STRINGS[2], STRINGS[10] and STRINGS[7].
        int argumentCount;
        switch (code) {
            case 2:
            case 3:
            case 5:
                argumentCount = 2;
                break;
            default:
                argumentCount = 3;
                break;
        }

        Object[] formatArgs = new Object[argumentCount];

        switch (code) {
            case 1:
                formatArgs[0] = STRINGS[3];
                break;
            case 2:
            case 3:
            case 5:
                formatArgs[0] = STRINGS[12];
                break;
            case 4:
                formatArgs[0] = STRINGS[2];
                break;
            case 6:
                formatArgs[0] = STRINGS[8];
                break;
            default:
                formatArgs[0] = STRINGS[0];
                break;
        }

        switch (code) {
            case 2:
            case 3:
                formatArgs[1] = STRINGS[5];
                break;
            case 5:
                formatArgs[1] = STRINGS[9];
                break;
            default:
                formatArgs[1] = STRINGS[10];
                break;
        }

        switch (code) {
            case 2:
            case 3:
            case 5:
                break;
            case 4:
                formatArgs[2] = STRINGS[7];
                break;
            case 6:
                formatArgs[2] = STRINGS[6];
                break;
            default:
                formatArgs[2] = STRINGS[4];
                break;
        }

        String formattedMessage = String.format(format, formatArgs);

        // Always throws, so callers never continue past a failed check even though the method is
        // void.
        switch (code) {
            case 2:
            case 3:
            case 5:
                throw new IllegalStateException(formattedMessage);

            default:
                throw new IllegalArgumentException(formattedMessage);
        }
    }
}
