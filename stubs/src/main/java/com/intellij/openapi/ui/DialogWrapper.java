// Stand-in for the IDE's DialogWrapper: a plain JDialog with the members this plug-in calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import com.intellij.util.ui.UIUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public abstract class DialogWrapper {
    public static final int OK_EXIT_CODE = 0;
    public static final int CANCEL_EXIT_CODE = 1;

    public enum IdeModalityType {
        IDE,
        PROJECT,
        MODELESS
    }

    /** A check box shown under a message ("do not ask again"); its state is handed back when the message closes. */
    public interface DoNotAskOption {
        boolean isSelectedByDefault();

        void rememberChoice(boolean isSelected, int exitCode);

        abstract class Adapter implements DoNotAskOption {
            @Override
            public boolean isSelectedByDefault() {
                return false;
            }
        }
    }

    private final JDialog myDialog;
    private final Action myOKAction = new DialogAction("OK", this::okPressed);
    private final Action myCancelAction = new DialogAction("Cancel", this::doCancelAction);
    private final JLabel myErrorLabel = new JLabel();
    private Timer myValidationTimer;
    private boolean myOkTried;
    private boolean myDisposed;
    private int myExitCode = CANCEL_EXIT_CODE;

    protected DialogWrapper(@Nullable Project project) {
        this(project, true);
    }

    protected DialogWrapper(boolean canBeParent) {
        this((Project) null, canBeParent);
    }

    protected DialogWrapper(@Nullable Project project, boolean canBeParent) {
        this(project, null, canBeParent, IdeModalityType.IDE);
    }

    protected DialogWrapper(@Nullable Project project, boolean canBeParent, @NotNull IdeModalityType modalityType) {
        this(project, null, canBeParent, modalityType);
    }

    protected DialogWrapper(@NotNull Component parent, boolean canBeParent) {
        this(null, parent, canBeParent, IdeModalityType.IDE);
    }

    protected DialogWrapper(@Nullable Project project, @Nullable Component parent, boolean canBeParent,
                            @NotNull IdeModalityType modalityType) {
        // The project and canBeParent are ignored here. The owner is the parent's window or,
        // without one, the active window, whereas the IDE places a project dialog over that
        // project's frame.
        Window owner = UIUtil.getWindow(parent);
        if (owner == null) {
            owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        }
        // IDE and PROJECT both become application-modal here, so every window is blocked. In the
        // IDE, PROJECT blocks only the windows of its own project.
        myDialog = new JDialog(owner, modalityType == IdeModalityType.MODELESS
                ? Dialog.ModalityType.MODELESS : Dialog.ModalityType.APPLICATION_MODAL);
        myDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        myDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                doCancelAction();
            }

            @Override
            public void windowOpened(WindowEvent e) {
                final JComponent focused = getPreferredFocusedComponent();
                if (focused != null) {
                    focused.requestFocusInWindow();
                }
            }
        });
        myErrorLabel.setForeground(Color.RED);
    }

    @Nullable
    protected abstract JComponent createCenterPanel();

    /** Builds the dialog's content: the center panel, the error line and the buttons. */
    protected void init() {
        final JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        final JComponent center = createCenterPanel();
        if (center != null) {
            content.add(center, BorderLayout.CENTER);
        }

        final JPanel south = new JPanel(new BorderLayout());
        south.add(myErrorLabel, BorderLayout.NORTH);
        final JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Action action : createLeftSideActions()) {
            left.add(new JButton(action));
        }
        final JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (Action action : createActions()) {
            final JButton button = new JButton(action);
            right.add(button);
            if (action == myOKAction) {
                myDialog.getRootPane().setDefaultButton(button);
            }
        }
        south.add(left, BorderLayout.WEST);
        south.add(right, BorderLayout.EAST);
        content.add(south, BorderLayout.SOUTH);

        myDialog.getRootPane().registerKeyboardAction(e -> doCancelAction(),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        myDialog.setContentPane(content);
    }

    @NotNull
    protected Action[] createActions() {
        if (hasHelp()) {
            return new Action[]{getOKAction(), getCancelAction(), new DialogAction("Help", this::doHelpAction)};
        }
        return new Action[]{getOKAction(), getCancelAction()};
    }

    @NotNull
    protected Action[] createLeftSideActions() {
        return new Action[0];
    }

    // a Help button is shown only where a subclass has something to do on it
    private boolean hasHelp() {
        // The Help button appears when some subclass declares doHelpAction. The IDE instead shows
        // it when getHelpId() returns an id, and on macOS it also puts the buttons in a different
        // order.
        for (Class<?> c = getClass(); c != DialogWrapper.class; c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod("doHelpAction");
                return true;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return false;
    }

    protected void doHelpAction() {
    }

    @NotNull
    protected Action getOKAction() {
        return myOKAction;
    }

    @NotNull
    protected Action getCancelAction() {
        return myCancelAction;
    }

    @Nullable
    public JComponent getPreferredFocusedComponent() {
        return null;
    }

    public void setTitle(String title) {
        myDialog.setTitle(title);
    }

    public void setUndecorated(boolean undecorated) {
        myDialog.setUndecorated(undecorated);
    }

    @NotNull
    public Window getWindow() {
        return myDialog;
    }

    /** Validation result for the current input; null when the input is valid. */
    @Nullable
    protected ValidationInfo doValidate() {
        return null;
    }

    /** When true, errors are shown only after OK was pressed and OK stays enabled; when false, as the user types. */
    protected boolean postponeValidation() {
        return true;
    }

    /** Runs the validation again now and keeps it running while the dialog is shown. */
    protected void initValidation() {
        startValidation();
        SwingUtilities.invokeLater(this::validateNow);
    }

    private void startValidation() {
        if (myValidationTimer == null && !myDisposed) {
            myValidationTimer = new Timer(300, e -> validateNow());
            myValidationTimer.start();
        }
    }

    @Nullable
    private ValidationInfo validateNow() {
        if (myDisposed || !myDialog.isShowing()) {
            return null;
        }
        final ValidationInfo info = doValidate();
        if (!postponeValidation()) {
            myOKAction.setEnabled(info == null);
        }
        if (!postponeValidation() || myOkTried) {
            myErrorLabel.setText(info == null ? "" : info.message);
        }
        return info;
    }

    private void okPressed() {
        myOkTried = true;
        final ValidationInfo info = doValidate();
        myErrorLabel.setText(info == null ? "" : info.message);
        if (info != null) {
            if (info.component != null) {
                info.component.requestFocusInWindow();
            }
            return;
        }
        doOKAction();
    }

    protected void doOKAction() {
        if (getOKAction().isEnabled()) {
            close(OK_EXIT_CODE);
        }
    }

    public void doCancelAction() {
        close(CANCEL_EXIT_CODE);
    }

    public void show() {
        if (myDisposed) {
            return;
        }
        if (!myDialog.isDisplayable()) {
            myDialog.pack();
            myDialog.setLocationRelativeTo(myDialog.getOwner());
        }
        startValidation();
        myDialog.setVisible(true);
    }

    /** Shows the dialog and tells whether it was closed with OK. */
    public boolean showAndGet() {
        // A modeless dialog is not refused here, whereas the IDE's showAndGet throws for one. Here
        // setVisible returns at once, so the result is false unless the dialog was already closed
        // with OK.
        show();
        return myExitCode == OK_EXIT_CODE;
    }

    public int getExitCode() {
        return myExitCode;
    }

    public void close(int exitCode) {
        if (myDisposed) {
            return;
        }
        myExitCode = exitCode;
        dispose();
    }

    protected void dispose() {
        myDisposed = true;
        if (myValidationTimer != null) {
            myValidationTimer.stop();
        }
        myDialog.setVisible(false);
        myDialog.dispose();
    }

    private static final class DialogAction extends AbstractAction {
        private final Runnable myRunnable;

        DialogAction(String name, Runnable runnable) {
            super(name);
            myRunnable = runnable;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            myRunnable.run();
        }
    }
}
