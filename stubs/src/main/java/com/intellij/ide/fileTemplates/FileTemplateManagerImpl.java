// Stand-in for the IDE's file template manager: internal templates are read from the class path, from
// fileTemplates/internal/NAME.EXTENSION.ft, for the extensions of the registered file types.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileTemplateManagerImpl extends FileTemplateManager {
    private static final String INTERNAL_FOLDER = "fileTemplates/internal/";

    private final Map<String, FileTemplate> internalTemplates = new HashMap<>();

    public FileTemplateManagerImpl(@NotNull Project project) {
    }

    @Nullable
    @Override
    public synchronized FileTemplate getInternalTemplate(@NotNull String templateName) {
        FileTemplate template = internalTemplates.get(templateName);
        if (template == null) {
            template = loadInternalTemplate(templateName);
            if (template != null) {
                internalTemplates.put(templateName, template);
            }
        }
        return template;
    }

    @Nullable
    private static FileTemplate loadInternalTemplate(@NotNull String templateName) {
        // Only this class's class loader is searched, unlike the IDE, which also reads the
        // internal templates of every plug-in and the copies the user has saved.
        final ClassLoader loader = FileTemplateManagerImpl.class.getClassLoader();
        for (FileType fileType : FileTypeRegistry.getInstance().getRegisteredFileTypes()) {
            final String extension = fileType.getDefaultExtension();
            if (extension.isEmpty()) {
                continue;
            }
            final InputStream stream = loader.getResourceAsStream(INTERNAL_FOLDER + templateName + "." + extension + ".ft");
            if (stream == null) {
                continue;
            }
            try (InputStream in = stream) {
                final String text = new String(FileUtil.loadBytes(in), StandardCharsets.UTF_8);
                return new Template(templateName, extension, StringUtil.convertLineSeparators(text));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    private static class Template implements FileTemplate {
        @NotNull
        private final String name;
        @NotNull
        private final String extension;
        @NotNull
        private String text;

        Template(@NotNull String name, @NotNull String extension, @NotNull String text) {
            this.name = name;
            this.extension = extension;
            this.text = text;
        }

        @NotNull
        @Override
        public String getName() {
            return name;
        }

        @NotNull
        @Override
        public String getExtension() {
            return extension;
        }

        @NotNull
        @Override
        public String getText() {
            return text;
        }

        @Override
        public void setText(@NotNull String text) {
            this.text = text;
        }
    }
}
