/*
 * Walks the plug-in's compiled classes folder, loads and initialises each class found there, and
 * collects every failure so one run reports all of them in the assertion message.
 */
package com.welsalio.sqlite;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Every class of the plug-in loads: its static initialiser (most decode a blank string table) does not throw.
 */
public class ClassLoadingTest {

    @Test
    public void everyClassOfThePluginLoads() throws Exception {
        // The test's own code source is its compiled test classes folder; the plug-in classes sit
        // in the sibling folder named classes.
        final Path classes = Paths.get(ClassLoadingTest.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolveSibling("classes");
        final List<String> failures = new ArrayList<>();
        try (Stream<Path> files = Files.walk(classes)) {
            files.filter(path -> path.toString().endsWith(".class")).forEach(path -> {
                final String name = classes.relativize(path).toString().replace('/', '.').replaceAll("\\.class$", "");
                try {
                    // Passing true runs the static initialisers, which loading alone would not
                    // run.
                    Class.forName(name, true, ClassLoadingTest.class.getClassLoader());
                } catch (Throwable e) {
                    // An initialiser failure arrives wrapped in another error, so its cause is
                    // reported when there is one.
                    failures.add(name + ": " + (e.getCause() != null ? e.getCause() : e));
                }
            });
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
