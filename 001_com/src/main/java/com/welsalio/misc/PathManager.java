package com.welsalio.misc;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The profile folders, each named, under a base folder (the user's home unless a provider gives another). A
 * blank name names no folder.
 */
public class PathManager {

    @NotNull
    private final Supplier<Path> baseFolder;

    public PathManager() {
        this(() -> Paths.get(System.getProperty("user.home")));
    }

    public PathManager(@NotNull Supplier<Path> baseFolder) {
        this.baseFolder = baseFolder;
    }

    /**
     * @return the path of that name if something is there, else {@code null}.
     */
    @Nullable
    public Path findProfileFolder(@NotNull String name) {
        final Path folder = resolve(name);
        return folder != null && Files.exists(folder) ? folder : null;
    }

    @NotNull
    public Path createProfileFolder(@NotNull String name) throws IOException {
        final Path folder = resolve(name);
        if (folder == null) {
            throw new IOException();
        }
        return Files.createDirectories(folder);
    }

    /**
     * Deletes the profile folder of that name with all it holds.
     */
    public void deleteProfileFolders(@NotNull String name) throws IOException {
        final Path folder = resolve(name);
        if (folder == null || !Files.exists(folder)) {
            return;
        }
        final List<Path> paths;
        try (Stream<Path> walk = Files.walk(folder)) {
            paths = walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
        }
        for (Path path : paths) {
            Files.delete(path);
        }
    }

    @Nullable
    private Path resolve(@NotNull String name) {
        if (name.trim().isEmpty()) {
            return null;
        }
        return baseFolder.get().resolve(name);
    }
}
