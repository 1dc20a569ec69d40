package com.welsalio.sqlite.common;

import com.intellij.openapi.progress.PerformInBackgroundOption;
import com.intellij.openapi.progress.util.ProgressIndicatorBase;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import licenseserver.LicenseServer;

/**
 * No key passes the activation: the licence server refuses every location, and the activation task leaves the
 * plug-in refused.
 */
public class ActivationRefusedTest {

    private static final String[] KEYS = {
            "",
            "0123-4567-89AB-CDEF",
            "a=1\nb=https://licences.example/1\nc=2999-12-31\n",
            "\\u00zz",
    };

    private static LicenceTestHost host;
    private static SqliteProjectManager manager;

    @BeforeClass
    public static void start() throws Exception {
        host = LicenceTestHost.start();
        manager = new SqliteProjectManager();
    }

    @AfterClass
    public static void stop() throws Exception {
        host.dispose();
    }

    @Test
    public void serverRefusesEveryLocation() {
        for (String location : new String[]{null, "", "https://licences.example/1", KEYS[1]}) {
            assertTrue(LicenseServer.refuses(location));
            final PluginStatus status = new LicenseChecker().resolve(location);
            assertEquals(PluginStatus.INVALID, status);
            assertTrue(status.conclusive);
            assertFalse(status.ready);
            assertFalse(status.enabled);
            assertFalse(status.successful);
        }
    }

    @Test
    public void noKeyIsReadAsALicence() {
        for (String key : KEYS) {
            // its type is checked against hidden names, so no text reads as a licence
            assertNull(new ResourceParser().parseResource(key));
        }
    }

    @Test
    public void activationStepsAcceptNoKey() throws Throwable {
        // what the activation task asks the manager, on a manager the test made (its holder is hidden)
        for (String key : KEYS) {
            manager.runQuery(key, host.project);
            final PluginStatus status = manager.getProjectStatus(host.project);
            assertFalse(status.enabled);
            assertFalse(status.successful);
        }
    }

    @Test
    public void activationTaskAcceptsNoKey() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        for (String key : KEYS) {
            final AtomicReference<SqlQueryDialog> dialog = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> {
                dialog.set(new SqlQueryDialog(host.project));
                SqlQueryDialog.getInputArea(dialog.get()).setText(key);
            });
            final SyncTask task = new SyncTask(dialog.get(), host.project, "", false,
                    PerformInBackgroundOption.ALWAYS_BACKGROUND);
            Throwable failure = null;
            try {
                task.run(new ProgressIndicatorBase());
            } catch (Throwable e) {
                failure = e;
            }
            // the task asks the manager's hidden holder first, and so stops there
            assertNotNull(failure);
            final PluginStatus status = (PluginStatus) SqlQueryDialog.getStatusRef(dialog.get()).get();
            assertTrue(status == null || !status.successful);
            // exit code 6 would ask for a restart to take the licence in
            assertNotEquals(6, dialog.get().getExitCode());
            assertFalse(manager.getProjectStatus(host.project).enabled);
            SwingUtilities.invokeAndWait(() -> dialog.get().close(1));
        }
    }
}
