// Plain implementation of the JBPopupFactory stand-in: popups are Swing windows and menus.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.util.ui.UIUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkListener;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class JBPopupFactoryImpl extends JBPopupFactory {
    @NotNull
    @Override
    public ComponentPopupBuilder createComponentPopupBuilder(@NotNull JComponent content,
                                                             @Nullable JComponent preferableFocusComponent) {
        return new ComponentPopupBuilderImpl(content, preferableFocusComponent);
    }

    @NotNull
    @Override
    public PopupChooserBuilder createListPopupBuilder(@NotNull JList list) {
        return new PopupChooserBuilder(list);
    }

    @NotNull
    @Override
    public BalloonBuilder createHtmlTextBalloonBuilder(@NotNull String htmlContent, @NotNull MessageType messageType,
                                                       @Nullable HyperlinkListener listener) {
        return () -> new HtmlBalloon(htmlContent, messageType.getPopupBackground(), listener);
    }

    @NotNull
    @Override
    public ListPopup createActionGroupPopup(@Nullable String title, @NotNull ActionGroup actionGroup,
                                            @NotNull DataContext dataContext,
                                            @Nullable ActionSelectionAid selectionAidMethod,
                                            boolean showDisabledActions) {
        final String place = title == null ? "" : title;
        // The title only names the action place of the menu. No header shows it, and the data
        // context, the selection aid and showDisabledActions go unused, whereas the IDE's
        // action-group popup shows the title and applies them.
        return new MenuListPopup(ActionManager.getInstance().createActionPopupMenu(place, actionGroup).getComponent());
    }

    // the component that has the keyboard focus, where a popup without a place of its own shows up
    @Nullable
    private static Component focusOwner() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }

    private static final class ComponentPopupBuilderImpl implements ComponentPopupBuilder {
        private final JComponent myContent;
        private final JComponent myFocusComponent;
        private String myTitle;
        private boolean myMovable;
        private boolean myResizable;
        private boolean myRequestFocus;
        private boolean myFocusable;
        private boolean myCancelOnClickOutside = true;

        ComponentPopupBuilderImpl(@NotNull JComponent content, @Nullable JComponent focusComponent) {
            myContent = content;
            myFocusComponent = focusComponent;
        }

        @NotNull
        @Override
        public ComponentPopupBuilder setTitle(@Nullable String title) {
            myTitle = title;
            return this;
        }

        @NotNull
        @Override
        public ComponentPopupBuilder setMovable(boolean movable) {
            myMovable = movable;
            return this;
        }

        @NotNull
        @Override
        public ComponentPopupBuilder setResizable(boolean resizable) {
            myResizable = resizable;
            return this;
        }

        @NotNull
        @Override
        public ComponentPopupBuilder setRequestFocus(boolean requestFocus) {
            myRequestFocus = requestFocus;
            return this;
        }

        @NotNull
        @Override
        public ComponentPopupBuilder setFocusable(boolean focusable) {
            myFocusable = focusable;
            return this;
        }

        @NotNull
        @Override
        public ComponentPopupBuilder setCancelOnClickOutside(boolean cancel) {
            myCancelOnClickOutside = cancel;
            return this;
        }

        @NotNull
        @Override
        public ComponentPopupBuilder setModalContext(boolean modal) {
            // popups here never block their owner
            return this;
        }

        @NotNull
        @Override
        public JBPopup createPopup() {
            return new WindowPopup(myContent, myFocusComponent, myTitle, myMovable, myResizable, myRequestFocus,
                    myFocusable, myCancelOnClickOutside);
        }
    }

    /**
     * A popup in a window of its own: with a title bar when it has a title or can be moved or resized; it closes
     * on Escape and, when asked, once the focus leaves it.
     */
    static final class WindowPopup implements JBPopup {
        private final JComponent myContent;
        private final JComponent myFocusComponent;
        private final String myTitle;
        private final boolean myDecorated;
        private final boolean myResizable;
        private final boolean myFocusable;
        private final boolean myCancelOnClickOutside;
        private Dimension mySize;
        private JDialog myWindow;
        private boolean myDisposed;

        WindowPopup(@NotNull JComponent content, @Nullable JComponent focusComponent, @Nullable String title,
                    boolean movable, boolean resizable, boolean requestFocus, boolean focusable,
                    boolean cancelOnClickOutside) {
            myContent = content;
            myFocusComponent = focusComponent;
            myTitle = title;
            myDecorated = title != null || movable || resizable;
            myResizable = resizable;
            myFocusable = focusable || requestFocus;
            myCancelOnClickOutside = cancelOnClickOutside;
        }

        @NotNull
        @Override
        public JComponent getContent() {
            return myContent;
        }

        @Override
        public void show(@NotNull RelativePoint point) {
            showAt(point.getComponent(), point.getScreenPoint());
        }

        @Override
        public void showUnderneathOf(@NotNull Component component) {
            show(new RelativePoint(component, new Point(0, component.getHeight())));
        }

        @Override
        public void showInCenterOf(@NotNull Component component) {
            final Dimension size = getSize();
            final Point point = new Point((component.getWidth() - size.width) / 2, (component.getHeight() - size.height) / 2);
            show(new RelativePoint(component, point));
        }

        @Override
        public void showInBestPositionFor(@NotNull DataContext dataContext) {
            // The data context is never consulted: the popup goes under the focused component, or
            // is placed without a point when nothing has focus, while the IDE picks the place from
            // the data context, such as an editor's caret.
            final Component owner = focusOwner();
            if (owner != null) {
                showUnderneathOf(owner);
            } else {
                showAt(null, null);
            }
        }

        private void showAt(@Nullable Component invoker, @Nullable Point screenPoint) {
            if (myDisposed) {
                return;
            }
            final Window owner = UIUtil.getWindow(invoker);
            myWindow = new JDialog(owner);
            myWindow.setModal(false);
            myWindow.setTitle(myTitle);
            myWindow.setUndecorated(!myDecorated);
            myWindow.setResizable(myResizable);
            myWindow.setFocusableWindowState(myFocusable);
            final JPanel panel = new JPanel(new BorderLayout());
            panel.add(myContent, BorderLayout.CENTER);
            if (!myDecorated) {
                panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
            }
            myWindow.setContentPane(panel);
            panel.registerKeyboardAction(e -> Disposer.dispose(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);
            myWindow.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    Disposer.dispose(WindowPopup.this);
                }
            });
            myWindow.addWindowFocusListener(new WindowAdapter() {
                @Override
                public void windowGainedFocus(WindowEvent e) {
                    if (myFocusComponent != null) {
                        myFocusComponent.requestFocusInWindow();
                    }
                }

                @Override
                public void windowLostFocus(WindowEvent e) {
                    final Window opposite = e.getOppositeWindow();
                    if (myCancelOnClickOutside && (opposite == null || opposite.getOwner() != myWindow)) {
                        Disposer.dispose(WindowPopup.this);
                    }
                }
            });
            if (mySize != null) {
                myWindow.setSize(mySize);
            } else {
                myWindow.pack();
            }
            if (screenPoint != null) {
                myWindow.setLocation(screenPoint);
            } else {
                myWindow.setLocationRelativeTo(owner);
            }
            myWindow.setVisible(true);
        }

        @NotNull
        @Override
        public Dimension getSize() {
            if (myWindow != null) {
                return myWindow.getSize();
            }
            return mySize != null ? mySize : myContent.getPreferredSize();
        }

        @Override
        public void setSize(@NotNull Dimension size) {
            mySize = size;
            if (myWindow != null) {
                myWindow.setSize(size);
            }
        }

        @Override
        public void closeOk(@Nullable InputEvent e) {
            Disposer.dispose(this);
        }

        @Override
        public void dispose() {
            myDisposed = true;
            if (myWindow != null) {
                myWindow.setVisible(false);
                myWindow.dispose();
                myWindow = null;
            }
        }
    }

    /** The popup of an action group: a popup menu. */
    private static final class MenuListPopup implements ListPopup {
        private final JPopupMenu myMenu;

        MenuListPopup(@NotNull JPopupMenu menu) {
            myMenu = menu;
        }

        @NotNull
        @Override
        public JComponent getContent() {
            return myMenu;
        }

        @Override
        public void show(@NotNull RelativePoint point) {
            myMenu.show(point.getComponent(), point.getPoint().x, point.getPoint().y);
        }

        @Override
        public void showUnderneathOf(@NotNull Component component) {
            myMenu.show(component, 0, component.getHeight());
        }

        @Override
        public void showInCenterOf(@NotNull Component component) {
            final Dimension size = myMenu.getPreferredSize();
            myMenu.show(component, (component.getWidth() - size.width) / 2, (component.getHeight() - size.height) / 2);
        }

        @Override
        public void showInBestPositionFor(@NotNull DataContext dataContext) {
            // The data context goes unused here, and when no component has focus nothing is shown
            // at all; the IDE places such a popup by the data context instead.
            final Component owner = focusOwner();
            if (owner != null) {
                showUnderneathOf(owner);
            }
        }

        @NotNull
        @Override
        public Dimension getSize() {
            return myMenu.isVisible() ? myMenu.getSize() : myMenu.getPreferredSize();
        }

        @Override
        public void setSize(@NotNull Dimension size) {
            myMenu.setPopupSize(size);
        }

        @Override
        public void closeOk(@Nullable InputEvent e) {
            Disposer.dispose(this);
        }

        @Override
        public void dispose() {
            myMenu.setVisible(false);
        }
    }

    /** A balloon: the HTML text in a borderless window by the target point; a mouse press anywhere hides it. */
    private static final class HtmlBalloon implements Balloon {
        private final String myHtml;
        private final Color myBackground;
        private final HyperlinkListener myListener;
        private final AWTEventListener myClickListener = event -> {
            if (event.getID() == MouseEvent.MOUSE_PRESSED) {
                Disposer.dispose(this);
            }
        };
        private JWindow myWindow;

        HtmlBalloon(@NotNull String html, @NotNull Color background, @Nullable HyperlinkListener listener) {
            myHtml = html;
            myBackground = background;
            myListener = listener;
        }

        @Override
        public void show(@NotNull RelativePoint target, @NotNull Position position) {
            if (myWindow != null) {
                return;
            }
            final Component component = target.getComponent();
            myWindow = new JWindow(UIUtil.getWindow(component));
            final JEditorPane pane = new JEditorPane("text/html", myHtml);
            pane.setEditable(false);
            pane.setBackground(myBackground);
            pane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
                    BorderFactory.createEmptyBorder(4, 8, 4, 8)));
            if (myListener != null) {
                pane.addHyperlinkListener(myListener);
            }
            myWindow.setContentPane(pane);
            myWindow.pack();
            final Point point = target.getScreenPoint();
            final Dimension size = myWindow.getSize();
            switch (position) {
                case above:
                    point.translate(-size.width / 2, -size.height);
                    break;
                case below:
                    point.translate(-size.width / 2, 0);
                    break;
                case atLeft:
                    point.translate(-size.width, -size.height / 2);
                    break;
                default:
                    point.translate(0, -size.height / 2);
                    break;
            }
            myWindow.setLocation(point);
            myWindow.setVisible(true);
            Toolkit.getDefaultToolkit().addAWTEventListener(myClickListener, AWTEvent.MOUSE_EVENT_MASK);
        }

        @Override
        public void dispose() {
            Toolkit.getDefaultToolkit().removeAWTEventListener(myClickListener);
            if (myWindow != null) {
                myWindow.setVisible(false);
                myWindow.dispose();
                myWindow = null;
            }
        }
    }
}
