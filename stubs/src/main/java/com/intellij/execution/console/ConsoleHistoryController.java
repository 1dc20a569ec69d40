// Stand-in for the IDE's ConsoleHistoryController: the commands run in a console, by console kind and id; Up/Down
// (with Ctrl when the console is multi-line) in the input editor and the browse action bring them back.
package com.intellij.execution.console;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.EditorEx;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

public class ConsoleHistoryController {
    /** Histories by console kind and id, kept while the application runs. */
    private static final Map<String, List<String>> histories = new ConcurrentHashMap<>();

    @NotNull
    private final LanguageConsoleView console;
    @NotNull
    private final List<String> entries;
    private boolean multiline;
    private int position;

    public ConsoleHistoryController(@NotNull ConsoleRootType rootType, @NotNull String persistenceId,
                                    @NotNull LanguageConsoleView console) {
        this.console = console;
        this.entries = histories.computeIfAbsent(rootType.getConsoleTypeId() + '/' + persistenceId,
                key -> new ArrayList<>());
        this.position = entries.size();
    }

    @NotNull
    public ConsoleHistoryController setMultiline(boolean multiline) {
        this.multiline = multiline;
        return this;
    }

    /** Binds the keys that step through the history in the console's input editor. */
    public void install() {
        final JComponent component = console.getConsoleEditor().getContentComponent();
        final int modifiers = multiline ? InputEvent.CTRL_DOWN_MASK : 0;
        bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_UP, modifiers), -1);
        bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, modifiers), 1);
    }

    private void bind(@NotNull JComponent component, @NotNull KeyStroke keyStroke, final int step) {
        final Object key = new Object();
        component.getInputMap(JComponent.WHEN_FOCUSED).put(keyStroke, key);
        component.getActionMap().put(key, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final int next = position + step;
                if (next >= 0 && next <= entries.size()) {
                    position = next;
                    setInput(next < entries.size() ? entries.get(next) : "");
                }
            }
        });
    }

    /** Adds the command as the latest entry (an earlier equal entry is dropped). */
    public void addToHistory(@NotNull String command) {
        entries.remove(command);
        entries.add(command);
        position = entries.size();
    }

    /** An action that lists the history, latest first; the chosen entry goes into the input editor. */
    @NotNull
    public AnAction getBrowseHistory() {
        return new AnAction(null, null, AllIcons.Vcs.History) {
            @Override
            public void actionPerformed(AnActionEvent e) {
                final JPopupMenu menu = new JPopupMenu();
                for (int i = entries.size() - 1; i >= 0; i--) {
                    final String entry = entries.get(i);
                    final JMenuItem item = new JMenuItem(entry);
                    item.addActionListener(event -> setInput(entry));
                    menu.add(item);
                }
                final InputEvent inputEvent = e.getInputEvent();
                final Component owner = inputEvent != null && inputEvent.getSource() instanceof Component
                        ? (Component) inputEvent.getSource() : console.getComponent();
                menu.show(owner, 0, owner.getHeight());
            }
        };
    }

    private void setInput(@NotNull String text) {
        final EditorEx editor = console.getConsoleEditor();
        final Document document = editor.getDocument();
        CommandProcessor.getInstance().executeCommand(editor.getProject(),
                () -> ApplicationManager.getApplication().runWriteAction(() -> document.setText(text)), null, null);
        editor.getCaretModel().moveToOffset(document.getTextLength());
    }
}
