// Stand-in for the IDE's application: the core's mock application, with the Swing event thread as its dispatch
// thread and modal progress tasks that really run (the mock one answers "cancelled" without running them); write
// access is allowed inside a write action on that thread, as in the IDE (the mock one allows it everywhere); code
// run later on that thread may write, as the IDE's later invocations may, and so may what the user does (an input
// event), as in the IDE's event queue.
package idehost;

import com.intellij.mock.MockApplicationEx;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.application.TransactionGuardImpl;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.util.ProgressIndicatorBase;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.ThrowableComputable;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class HostApplication extends MockApplicationEx {
    private int writeActions;

    public HostApplication(Disposable parentDisposable) {
        super(parentDisposable);
        // as the IDE's event queue: what the user does (an input event) is a context where writing is allowed
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(new EventQueue() {
            @Override
            protected void dispatchEvent(AWTEvent event) {
                if (event instanceof InputEvent) {
                    ((TransactionGuardImpl) TransactionGuard.getInstance()).performUserActivity(() -> super.dispatchEvent(event));
                } else {
                    super.dispatchEvent(event);
                }
            }
        });
    }

    @Override
    public boolean isDispatchThread() {
        return SwingUtilities.isEventDispatchThread();
    }

    @Override
    public boolean isWriteAccessAllowed() {
        return isDispatchThread() && writeActions > 0;
    }

    @Override
    public void runWriteAction(Runnable action) {
        writeActions++;
        try {
            action.run();
        } finally {
            writeActions--;
        }
    }

    @Override
    public <T> T runWriteAction(Computable<T> computation) {
        writeActions++;
        try {
            return computation.compute();
        } finally {
            writeActions--;
        }
    }

    @Override
    public <T, E extends Throwable> T runWriteAction(ThrowableComputable<T, E> computation) throws E {
        writeActions++;
        try {
            return computation.compute();
        } finally {
            writeActions--;
        }
    }

    @Override
    public boolean isHeadlessEnvironment() {
        return GraphicsEnvironment.isHeadless();
    }

    @Override
    public boolean isUnitTestMode() {
        return false;
    }

    @Override
    public void invokeLater(Runnable runnable) {
        invokeLater(runnable, ModalityState.NON_MODAL);
    }

    @Override
    public void invokeLater(Runnable runnable, ModalityState state) {
        SwingUtilities.invokeLater(((TransactionGuardImpl) TransactionGuard.getInstance()).wrapLaterInvocation(runnable, state));
    }

    @Override
    public void invokeLater(Runnable runnable, com.intellij.openapi.util.Condition expired) {
        SwingUtilities.invokeLater(runnable);
    }

    @Override
    public void invokeLater(Runnable runnable, ModalityState state, com.intellij.openapi.util.Condition expired) {
        SwingUtilities.invokeLater(runnable);
    }

    @Override
    public void invokeAndWait(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    @Override
    public void invokeAndWait(Runnable runnable, ModalityState state) {
        invokeAndWait(runnable);
    }

    @Override
    public boolean runProcessWithProgressSynchronously(Runnable process, String title, boolean canBeCanceled,
                                                       Project project) {
        return runProcessWithProgressSynchronously(process, title, canBeCanceled, project, null);
    }

    @Override
    public boolean runProcessWithProgressSynchronously(Runnable process, String title, boolean canBeCanceled,
                                                       Project project, JComponent parent) {
        final ProgressIndicatorBase indicator = new ProgressIndicatorBase();
        indicator.setText(title);
        ProgressManager.getInstance().runProcess(process, indicator);
        return !indicator.isCanceled();
    }

    @Override
    public boolean runProcessWithProgressSynchronously(Runnable process, String title, boolean canBeCanceled,
                                                       Project project, JComponent parent, String cancelText) {
        return runProcessWithProgressSynchronously(process, title, canBeCanceled, project, parent);
    }
}
