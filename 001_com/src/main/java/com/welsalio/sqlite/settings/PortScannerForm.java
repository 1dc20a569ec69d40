/*
 * Shows a list of ports filled in the background by a PortScanWorker that scans from 1024 to
 * 65535, with a progress bar below it. The worker adds ports through getPortModel and reports
 * progress through property changes, and stopScan sets its cancelled flag. The dialog reads the
 * choice through getSelectedPort and validate, which fails while no port is selected.
 */
package com.welsalio.sqlite.settings;

import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.ScrollPaneFactory;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lists the local ports that nothing listens on, as a {@link PortScanWorker} finds them, and lets the user pick
 * one. The scan starts when the form is created.
 */
class PortScannerForm {
    private static final int START_PORT = 1024;
    private static final int END_PORT = 65535;

    @NotNull
    private final DefaultListModel<Integer> portModel = new DefaultListModel<>();
    @NotNull
    private final JList<Integer> portList = new JList<>(portModel);
    @NotNull
    private final JProgressBar progressBar = new JProgressBar(0, 100);
    @NotNull
    private final JPanel rootPanel = new JPanel(new BorderLayout());
    @NotNull
    private final PortScanWorker worker;

    PortScannerForm() {
        // Single selection, so getSelectedValue names the one chosen port.
        portList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rootPanel.add(ScrollPaneFactory.createScrollPane(portList), BorderLayout.CENTER);
        rootPanel.add(progressBar, BorderLayout.SOUTH);

        worker = new PortScanWorker(this, START_PORT, END_PORT);
        // Any property change from the worker copies its progress, 0 to 100, into the bar, which
        // has the same range.
        worker.addPropertyChangeListener(event -> progressBar.setValue(worker.getProgress()));
        // Starts the scan as soon as the form exists, on a worker thread.
        worker.execute();
    }

    @NotNull
    JPanel getRootPanel() {
        return rootPanel;
    }

    void stopScan() {
        worker.cancelled = true;
    }

    /**
     * @return the selected port, 0 when none is selected
     */
    int getSelectedPort() {
        final Integer port = portList.getSelectedValue();
        return port == null ? 0 : port;
    }

    @Nullable
    ValidationInfo validate() {
        if (portList.getSelectedValue() == null) {
            return new ValidationInfo("", portList);
        }
        return null;
    }

    @NotNull
    static DefaultListModel<Integer> getPortModel(@NotNull final PortScannerForm form) {
        return form.portModel;
    }
}
