package com.welsalio.sqlite.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.util.Disposer;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The settings page: the form shows the stored settings, a changed page size makes the page modified, and apply()
 * stores it and tells the listeners.
 */
public class DatabaseSettingsConfigurableTest {

    private Disposable disposable;
    private DatabaseSettingsStorage storage;

    @Before
    public void setUp() {
        disposable = Disposer.newDisposable();
        final CoreApplicationEnvironment environment = new CoreApplicationEnvironment(disposable);
        storage = new DatabaseSettingsStorage();
        environment.registerApplicationService(DatabaseSettingsStorage.class, storage);
    }

    @After
    public void tearDown() {
        Disposer.dispose(disposable);
    }

    @Test
    public void formShowsAndReturnsTheSettings() {
        final DatabaseSettingsForm form = new DatabaseSettingsForm();
        form.createPanel();

        form.setPageSize(250);
        form.setPort(9000);
        form.setOpenResultsInNewTab(true);
        form.setShowErrorsInEditor(false);
        form.setDatabaseFolderPath("");
        form.setShouldWarnIfAppsNotDetected(false);
        form.setRoomVersion("1.0.0");

        assertEquals("250", form.getPageSizeText());
        assertEquals("9000", form.getPortText());
        assertTrue(form.isOpenResultsInNewTab());
        assertFalse(form.isShowErrorsInEditor());
        assertEquals(null, form.getDatabaseFolderPath());
        assertFalse(form.shouldWarnIfAppsNotDetected());
        assertEquals("1.0.0", form.getRoomVersionText());
    }

    @Test
    public void applyStoresTheChangedPageSize() throws ConfigurationException {
        final AtomicInteger notified = new AtomicInteger();
        ApplicationManager.getApplication().getMessageBus().connect(disposable)
                .subscribe(DatabaseSettingsStorage.TOPIC, notified::incrementAndGet);

        final DatabaseSettingsConfigurable configurable = new DatabaseSettingsConfigurable();
        final JComponent component = configurable.createComponent();
        configurable.reset();
        assertFalse(configurable.isModified());

        final JTextField pageSizeField = (JTextField) component.getComponent(0);
        assertEquals(String.valueOf(storage.getPageSize()), pageSizeField.getText());
        pageSizeField.setText("123");
        assertTrue(configurable.isModified());

        configurable.apply();

        assertEquals(123, storage.getPageSize());
        assertEquals(1, notified.get());
        assertFalse(configurable.isModified());
    }

    @Test(expected = ConfigurationException.class)
    public void applyRefusesAPageSizeThatIsNoNumber() throws ConfigurationException {
        final DatabaseSettingsConfigurable configurable = new DatabaseSettingsConfigurable();
        final JComponent component = configurable.createComponent();
        configurable.reset();

        ((JTextField) component.getComponent(0)).setText("many");
        configurable.apply();
    }
}
