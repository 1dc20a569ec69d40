package com.welsalio.sqlite.common;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The status a project gets when it starts: refused, and the refusal noted.
 */
public class LicenceStatusTest {

    private static LicenceTestHost host;
    private static SqliteProjectManager manager;

    @BeforeClass
    public static void start() throws Exception {
        host = LicenceTestHost.start();
        // the manager's holder is looked up by a hidden name, so the test makes the manager itself
        manager = new SqliteProjectManager();
    }

    @AfterClass
    public static void stop() throws Exception {
        host.dispose();
    }

    @Test
    public void projectStartsNotEnabled() throws Exception {
        final SqliteProjectComponent component = host.project.getComponent(SqliteProjectComponent.class);
        assertNotNull(component);
        final Field enabled = SqliteProjectComponent.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        assertFalse(enabled.getBoolean(component));
        // the hidden holder gives no manager, so initComponent failed; the host logged it and went on
        assertTrue(host.project.isOpen());
    }

    @Test
    public void statusIsRefused() {
        final PluginStatus status = manager.getProjectStatus(host.project);
        // a rebuilt jar carries no trusted signature
        assertEquals(PluginStatus.UNTRUSTED, status);
        assertFalse(status.ready);
        assertFalse(status.enabled);
        assertFalse(status.successful);
        assertFalse(manager.getStatus().ready);
        assertFalse(manager.isActive());
        assertNull(manager.getSession());
    }

    @Test
    public void refusalIsNoted() {
        LicenceTestHost.LOG.clear();
        Throwable failure = null;
        try {
            manager.ensureProjectReady(host.project);
        } catch (AssertionError | NullPointerException e) {
            failure = e;
        }
        // the status layer logs the refusal; the notification's link then asks the manager's hidden holder
        assertEquals(1, LicenceTestHost.logged("#" + LogFactory.class.getName(), "WARN").size());
        assertNotNull(failure);
        assertTrue(calledFrom(failure, "showWarningWithActions"));
    }

    static boolean calledFrom(Throwable failure, String method) {
        for (StackTraceElement element : failure.getStackTrace()) {
            if (element.getClassName().equals(ProjectCleaner.class.getName()) && element.getMethodName().equals(method)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void serverRefusalIsNotedInANotification() {
        LicenceTestHost.LOG.clear();
        ProjectCleaner.notifyStatus(host.project, PluginStatus.INVALID);
        assertEquals(1, LicenceTestHost.logged("#" + LogFactory.class.getName(), "WARN").size());
        final String notification = "#" + com.intellij.notification.Notification.class.getName();
        assertEquals(1, LicenceTestHost.logged(notification, "INFO").size());
        assertTrue(LicenceTestHost.logged(notification, "INFO").get(0).startsWith("WARNING"));
    }
}
