// Stand-in for the IDE's file editor manager: each opened file is a tab holding its editors (from the registered
// FileEditorProviders, and a text editor unless a provider hides it); each editor has an area for bottom components.
// Opening and closing are published on the project's message bus. The tabs answer the project to the actions
// inside them, as the IDE's project frame does.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileEditorManagerImpl extends FileEditorManager {
    @NotNull
    private final Project project;
    @NotNull
    private final JTabbedPane tabs = new Tabs();
    @NotNull
    private final Map<VirtualFile, OpenedFile> openedFiles = new LinkedHashMap<>();
    @Nullable
    private OpenedFile selected;

    public FileEditorManagerImpl(@NotNull Project project) {
        this.project = project;
        tabs.addChangeListener(e -> {
            final int index = tabs.getSelectedIndex();
            select(index < 0 ? null : findByComponent(tabs.getComponentAt(index)));
        });
    }

    /** The tabs of the opened files, for the frame that shows them. */
    @NotNull
    public JComponent getComponent() {
        return tabs;
    }

    @NotNull
    @Override
    public FileEditor[] openFile(@NotNull VirtualFile file, boolean focusEditor) {
        return openFile(file, focusEditor, false);
    }

    /**
     * searchForOpen is ignored here, as there is one set of tabs; the IDE uses it to look for the
     * file in other editor windows.
     */
    @NotNull
    @Override
    public FileEditor[] openFile(@NotNull VirtualFile file, boolean focusEditor, boolean searchForOpen) {
        OpenedFile openedFile = openedFiles.get(file);
        if (openedFile == null) {
            openedFile = createEditors(file);
            if (openedFile.editors.isEmpty()) {
                return new FileEditor[0];
            }
            openedFiles.put(file, openedFile);
            tabs.addTab(file.getPresentableName(), openedFile.component);
            project.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileOpened(this, file);
        }
        if (openedFiles.containsKey(file)) {
            tabs.setSelectedComponent(openedFile.component);
            final JComponent focused = openedFile.selectedEditor().getPreferredFocusedComponent();
            if (focusEditor && focused != null) {
                focused.requestFocusInWindow();
            }
        }
        return openedFile.editors.toArray(new FileEditor[0]);
    }

    @NotNull
    private OpenedFile createEditors(@NotNull VirtualFile file) {
        final OpenedFile openedFile = new OpenedFile();
        boolean hideDefaultEditor = false;
        final List<FileEditorProvider> providers = new ArrayList<>();
        if (Extensions.getRootArea().hasExtensionPoint(FileEditorProvider.EP_FILE_EDITOR_PROVIDER.getName())) {
            for (FileEditorProvider provider : Extensions.getExtensions(FileEditorProvider.EP_FILE_EDITOR_PROVIDER)) {
                if (provider.accept(project, file)) {
                    providers.add(provider);
                    hideDefaultEditor |= provider.getPolicy() == FileEditorPolicy.HIDE_DEFAULT_EDITOR;
                }
            }
        }
        final Document document = hideDefaultEditor ? null : FileDocumentManager.getInstance().getDocument(file);
        if (document != null) {
            // The text editor is built here directly and always comes first; the IDE gets it from
            // a registered text editor provider and orders editors by their policies.
            openedFile.add(new TextEditorImpl(project, file, document), null);
        }
        for (FileEditorProvider provider : providers) {
            openedFile.add(provider.createEditor(project, file), provider);
        }
        openedFile.layOut();
        return openedFile;
    }

    @Override
    public void closeFile(@NotNull VirtualFile file) {
        final OpenedFile openedFile = openedFiles.get(file);
        if (openedFile == null) {
            return;
        }
        tabs.remove(openedFile.component);
        // the listeners still find the file's editors while they are told
        project.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileClosed(this, file);
        openedFiles.remove(file);
        if (selected == openedFile) {
            selected = null;
        }
        for (int i = 0; i < openedFile.editors.size(); i++) {
            final FileEditorProvider provider = openedFile.providers.get(i);
            if (provider != null) {
                provider.disposeEditor(openedFile.editors.get(i));
            } else {
                Disposer.dispose(openedFile.editors.get(i));
            }
        }
    }

    @Override
    public boolean isFileOpen(@NotNull VirtualFile file) {
        return openedFiles.containsKey(file);
    }

    @NotNull
    @Override
    public VirtualFile[] getOpenFiles() {
        return openedFiles.keySet().toArray(new VirtualFile[0]);
    }

    @Nullable
    @Override
    public FileEditor getSelectedEditor(@NotNull VirtualFile file) {
        final OpenedFile openedFile = openedFiles.get(file);
        return openedFile == null ? null : openedFile.selectedEditor();
    }

    @NotNull
    @Override
    public FileEditor[] getAllEditors() {
        final List<FileEditor> result = new ArrayList<>();
        for (OpenedFile openedFile : openedFiles.values()) {
            result.addAll(openedFile.editors);
        }
        return result.toArray(new FileEditor[0]);
    }

    @Override
    public void addBottomComponent(@NotNull FileEditor editor, @NotNull JComponent component) {
        final JPanel bottom = findBottomPanel(editor);
        if (bottom != null) {
            bottom.add(component);
            bottom.revalidate();
        }
    }

    @Override
    public void removeBottomComponent(@NotNull FileEditor editor, @NotNull JComponent component) {
        final JPanel bottom = findBottomPanel(editor);
        if (bottom != null) {
            bottom.remove(component);
            bottom.revalidate();
            bottom.repaint();
        }
    }

    @NotNull
    @Override
    public Project getProject() {
        return project;
    }

    @Nullable
    private JPanel findBottomPanel(@NotNull FileEditor editor) {
        for (OpenedFile openedFile : openedFiles.values()) {
            final int index = openedFile.editors.indexOf(editor);
            if (index >= 0) {
                return openedFile.bottomPanels.get(index);
            }
        }
        return null;
    }

    @Nullable
    private OpenedFile findByComponent(@NotNull java.awt.Component component) {
        for (OpenedFile openedFile : openedFiles.values()) {
            if (openedFile.component == component) {
                return openedFile;
            }
        }
        return null;
    }

    private void select(@Nullable OpenedFile openedFile) {
        if (openedFile == selected) {
            return;
        }
        if (selected != null) {
            selected.selectedEditor().deselectNotify();
        }
        selected = openedFile;
        if (openedFile != null) {
            openedFile.selectedEditor().selectNotify();
        }
    }

    private class Tabs extends JTabbedPane implements DataProvider {
        @Nullable
        @Override
        public Object getData(String dataId) {
            return CommonDataKeys.PROJECT.is(dataId) ? project : null;
        }
    }

    /** The editors of one file; with more than one editor they are tabs inside the file's tab. */
    private static class OpenedFile {
        final List<FileEditor> editors = new ArrayList<>();
        final List<FileEditorProvider> providers = new ArrayList<>();
        final List<JPanel> bottomPanels = new ArrayList<>();
        final List<JPanel> wrappers = new ArrayList<>();
        JComponent component;
        JTabbedPane editorTabs;

        void add(@NotNull FileEditor editor, @Nullable FileEditorProvider provider) {
            final JPanel bottom = new JPanel();
            bottom.setLayout(new BoxLayout(bottom, BoxLayout.Y_AXIS));
            final JPanel wrapper = new JPanel(new BorderLayout());
            wrapper.add(editor.getComponent(), BorderLayout.CENTER);
            wrapper.add(bottom, BorderLayout.SOUTH);
            editors.add(editor);
            providers.add(provider);
            bottomPanels.add(bottom);
            wrappers.add(wrapper);
        }

        void layOut() {
            if (wrappers.size() == 1) {
                component = wrappers.get(0);
                return;
            }
            editorTabs = new JTabbedPane(JTabbedPane.BOTTOM);
            for (int i = 0; i < wrappers.size(); i++) {
                editorTabs.addTab(editors.get(i).getName(), wrappers.get(i));
            }
            component = editorTabs;
        }

        @NotNull
        FileEditor selectedEditor() {
            return editorTabs == null ? editors.get(0) : editors.get(Math.max(editorTabs.getSelectedIndex(), 0));
        }
    }
}
