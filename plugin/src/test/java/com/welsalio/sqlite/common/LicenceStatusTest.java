package com.welsalio.sqlite.common;

import com.welsalio.sqlite.HostFixture;
import com.intellij.notification.Notification;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.PerformInBackgroundOption;
import com.intellij.openapi.progress.util.ProgressIndicatorBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import idehost.HostLogger;
import idehost.HostProject;

/**
 * The status of a project the host opens: refused, the refusal noted, and no key taken by the activation. The
 * manager's holder is looked up under a hidden name, so the tests make the manager itself, behind that gate.
 */
public class LicenceStatusTest {

    private static final String[] KEYS = {
            "",
            "0123-4567-89AB-CDEF",
            "a=1\nb=https://licences.example/1\nc=2999-12-31\n",
            "\\u00zz",
    };

    private static HostProject project;
    private static List<String> startErrors;

    @BeforeClass
    public static void start() throws Exception {
        Logger.setFactory(KeptLog.Factory.class);
        project = HostFixture.openProject(HostFixture.newFolder("licence"));
        startErrors = KeptLog.logged("#idehost.IdeHost", "ERROR");
    }

    @AfterClass
    public static void stop() {
        HostFixture.host().closeProject(project);
    }

    @Test
    public void projectStartsRefusedAndTheRefusalIsNoted() throws Exception {
        // the component asked the manager's hidden holder at start; the host logged the failure and went on
        final Object component = project.getComponent(SqliteProjectComponent.class);
        final Field enabled = SqliteProjectComponent.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        assertFalse(enabled.getBoolean(component));
        assertEquals(1, startErrors.stream()
                .filter(message -> message.startsWith(SqliteProjectComponent.class.getName())).count());
        assertTrue(project.isOpen());

        final SqliteProjectManager manager = new SqliteProjectManager();
        final PluginStatus status = manager.getProjectStatus(project);
        // a rebuilt jar carries no trusted signature
        assertEquals(PluginStatus.UNTRUSTED, status);
        assertFalse(status.ready);
        assertFalse(status.enabled);
        assertFalse(manager.getStatus().ready);
        assertFalse(manager.isActive());

        KeptLog.LOG.clear();
        final Throwable failure = failureOf(() -> manager.ensureProjectReady(project));
        // the status layer logs the refusal; the notification's link then asks the manager's hidden holder
        assertEquals(1, KeptLog.logged("#" + LogFactory.class.getName(), "WARN").size());
        assertTrue(calledFrom(failure, ProjectCleaner.class.getName(), "showWarningWithActions"));
    }

    @Test
    public void serverRefusalIsNotedInANotification() {
        KeptLog.LOG.clear();
        ProjectCleaner.notifyStatus(project, PluginStatus.INVALID);
        assertEquals(1, KeptLog.logged("#" + LogFactory.class.getName(), "WARN").size());
        final List<String> notifications = KeptLog.logged("#" + Notification.class.getName(), "INFO");
        assertEquals(1, notifications.size());
        assertTrue(notifications.get(0).startsWith("WARNING"));
    }

    @Test
    public void noKeyPassesTheCheck() {
        for (String key : KEYS) {
            // its type is checked against hidden names, so no text reads as a licence
            assertNull(new ResourceParser().parseResource(key));
            // the licence server stand-in refuses whatever location it is asked about
            final PluginStatus status = new LicenseChecker().resolve(key);
            assertEquals(PluginStatus.INVALID, status);
            assertTrue(status.conclusive);
            assertFalse(status.ready || status.enabled || status.successful);
        }
    }

    @Test
    public void activationTaskAcceptsNoKey() throws Exception {
        final SqliteProjectManager manager = new SqliteProjectManager();
        for (String key : KEYS) {
            final AtomicReference<SqlQueryDialog> dialog = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> {
                dialog.set(new SqlQueryDialog(project));
                SqlQueryDialog.getInputArea(dialog.get()).setText(key);
            });
            final SyncTask task = new SyncTask(dialog.get(), project, "", false,
                    PerformInBackgroundOption.ALWAYS_BACKGROUND);
            // the task asks the manager's hidden holder first, and so stops there
            assertNotNull(failureOf(() -> task.run(new ProgressIndicatorBase())));
            final PluginStatus status = (PluginStatus) SqlQueryDialog.getStatusRef(dialog.get()).get();
            assertTrue(status == null || !status.successful);
            // exit code 6 would ask for a restart to take the licence in
            assertNotEquals(6, dialog.get().getExitCode());
            SwingUtilities.invokeAndWait(() -> dialog.get().close(1));

            // what the task asks the manager, on the manager made here
            assertNull(failureOf(() -> manager.runQuery(key, project)));
            assertFalse(manager.getProjectStatus(project).enabled);
            assertFalse(manager.isActive());
        }
    }

    interface Step {
        void run() throws Throwable;
    }

    static Throwable failureOf(@NotNull Step step) {
        try {
            step.run();
            return null;
        } catch (Throwable e) {
            return e;
        }
    }

    public static boolean calledFrom(@NotNull Throwable failure, @NotNull String className, @NotNull String method) {
        for (StackTraceElement element : failure.getStackTrace()) {
            if (element.getClassName().equals(className) && element.getMethodName().equals(method)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The IDE's log, keeping what was logged (category, level, message) so that a test sees what the code noted.
     */
    public static final class KeptLog extends HostLogger {
        public static final List<String[]> LOG = new CopyOnWriteArrayList<>();
        private final String category;

        KeptLog(@NotNull String category) {
            super(category);
            this.category = category;
        }

        public static final class Factory implements Logger.Factory {
            @NotNull
            @Override
            public Logger getLoggerInstance(@NotNull String category) {
                return new KeptLog(category);
            }
        }

        @NotNull
        public static List<String> logged(@NotNull String category, @NotNull String level) {
            final List<String> messages = new ArrayList<>();
            for (String[] record : LOG) {
                if (record[0].equals(category) && record[1].equals(level)) {
                    messages.add(record[2]);
                }
            }
            return messages;
        }

        @Override
        public void info(String message) {
            LOG.add(new String[]{category, "INFO", String.valueOf(message)});
        }

        @Override
        public void warn(String message, Throwable t) {
            LOG.add(new String[]{category, "WARN", String.valueOf(message)});
            super.warn(message, t);
        }

        @Override
        public void error(String message, Throwable t, String... details) {
            LOG.add(new String[]{category, "ERROR", String.valueOf(message)});
            super.error(message, t, details);
        }
    }
}
