// Plain implementation of the ActionManager stand-in: a map of actions by id; Swing toolbars and popup menus.
package com.intellij.openapi.actionSystem;

import com.intellij.ide.DataManager;
import com.intellij.openapi.keymap.KeymapManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ActionManagerImpl extends ActionManager {
    private final Map<String, AnAction> actions = new ConcurrentHashMap<>();

    @Nullable
    @Override
    public AnAction getAction(@NotNull String actionId) {
        return actions.get(actionId);
    }

    // The action takes the shortcuts that the active keymap holds for its id.
    @Override
    public void registerAction(@NotNull String actionId, @NotNull AnAction action) {
        // A second registration under an id replaces the first, unlike the IDE, which reports the
        // duplicate id as an error and keeps the first action.
        actions.put(actionId, action);
        action.setShortcutSet(new CustomShortcutSet(KeymapManager.getInstance().getActiveKeymap().getShortcuts(actionId)));
    }

    @NotNull
    @Override
    public ActionToolbar createActionToolbar(@NotNull String place, @NotNull ActionGroup group, boolean horizontal) {
        return new ActionToolbarImpl(place, group, horizontal);
    }

    @NotNull
    @Override
    public ActionPopupMenu createActionPopupMenu(@NotNull String place, @NotNull ActionGroup group) {
        final JPopupMenu menu = new JPopupMenu();
        menu.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                menu.removeAll();
                final JComponent invoker = menu.getInvoker() instanceof JComponent ? (JComponent) menu.getInvoker() : menu;
                fill(menu, group, invoker, place);
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        return () -> menu;
    }

    // Adds the children of the group, updated in the data context of the invoker; sub-groups become sub-menus.
    private static void fill(@NotNull JComponent menu, @NotNull ActionGroup group, @NotNull JComponent invoker,
                             @NotNull String place) {
        boolean separatorPending = false;
        for (AnAction action : group.getChildren(null)) {
            if (action instanceof Separator) {
                separatorPending = menu.getComponentCount() > 0;
                continue;
            }
            // The template presentation itself is updated and shown, so every menu built from this
            // action shares it, unlike the IDE, which updates a copy for each place.
            final Presentation presentation = action.getTemplatePresentation();
            action.update(new AnActionEvent(AnActionEvent.currentInputEvent(invoker),
                    DataManager.getInstance().getDataContext(invoker), place, presentation,
                    ActionManager.getInstance(), 0));
            if (!presentation.isVisible()) {
                continue;
            }
            if (separatorPending) {
                menu.add(new JPopupMenu.Separator());
                separatorPending = false;
            }
            final JMenuItem item;
            if (action instanceof ActionGroup) {
                item = new JMenu(presentation.getText());
                fill(((JMenu) item).getPopupMenu(), (ActionGroup) action, invoker, place);
            } else {
                item = new JMenuItem(presentation.getText(), presentation.getIcon());
                item.addActionListener(e -> AnAction.performInContext(action, invoker, null, place));
            }
            item.setToolTipText(presentation.getDescription());
            item.setEnabled(presentation.isEnabled());
            menu.add(item);
        }
    }
}
