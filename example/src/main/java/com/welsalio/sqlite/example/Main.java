/*
 * Starts the host, then builds the window on the event thread: a side tab pane and the editor area
 * split left and right, above a bottom tab pane. A Swing timer keeps both tab panes matched to the
 * tool window manager's current set. The window-closed handler stops that timer before closing the
 * project, disposing the host and exiting.
 */
package com.welsalio.sqlite.example;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerImpl;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import idehost.HostProject;
import idehost.IdeHost;

/**
 * The start: does the IDE's part and no more. Loads the plug-in, opens the project folder given as the first
 * argument, shows its tool windows and editors in one frame, and opens the files named after the folder. Closing
 * the frame closes the project, which writes its state.
 */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        // Exits with status 2 when no folder is given, before any host is started.
        if (args.length == 0) {
            System.err.println("usage: Main <project folder> [file ...]");
            System.exit(2);
        }
        final IdeHost host = IdeHost.start(Main.class.getResource("/META-INF/plugin.xml"));
        // invokeAndWait blocks main until the frame is built, so an exception thrown in show
        // surfaces here wrapped in an InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> show(host, args));
    }

    private static void show(IdeHost host, String[] args) {
        final HostProject project = host.openProject(new File(args[0]));
        final JFrame frame = new JFrame(project.getName());
        final JTabbedPane sideTabs = new JTabbedPane();
        final JTabbedPane bottomTabs = new JTabbedPane();
        final Component editors = ((FileEditorManagerImpl) FileEditorManager.getInstance(project)).getComponent();
        final JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sideTabs, editors);
        final JSplitPane all = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, bottomTabs);
        // The side pane starts 300 pixels wide; a weight of 0.7 gives the top split 70% of any
        // extra height when the frame is resized.
        top.setDividerLocation(300);
        all.setResizeWeight(0.7);
        frame.getContentPane().add(all, BorderLayout.CENTER);

        host.createToolWindows(project);
        // Tool windows come and go while the program runs (a console registers one on first use).
        final Timer toolWindowSync = new Timer(300, e -> syncToolWindows(project, sideTabs, bottomTabs));
        // An initial delay of 0 fills the tabs on the first tick instead of 300 ms later;
        // javax.swing.Timer fires on the event thread, so the tab panes are changed there.
        toolWindowSync.setInitialDelay(0);
        toolWindowSync.start();

        for (int i = 1; i < args.length; i++) {
            final VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(new File(args[i]).getAbsoluteFile());
            // findFileByIoFile yields null for a path that does not exist; such an argument is
            // reported and skipped, and the remaining files still open.
            if (file != null) {
                FileEditorManager.getInstance(project).openFile(file, true);
            } else {
                System.err.println("no such file: " + args[i]);
            }
        }

        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // The timer is stopped first so no tick reads the tool windows of a project that
                // is being closed; System.exit then ends the JVM whatever threads the host left
                // running.
                toolWindowSync.stop();
                host.closeProject(project);
                Disposer.dispose(host);
                System.exit(0);
            }
        });
        frame.setSize(1200, 800);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /**
     * Keeps each tab pane's tabs equal to the registered tool windows, matching them by tab title,
     * which is set to the tool window id.
     */
    private static void syncToolWindows(HostProject project, JTabbedPane sideTabs, JTabbedPane bottomTabs) {
        final ToolWindowManager manager = ToolWindowManager.getInstance(project);
        for (JTabbedPane tabs : new JTabbedPane[]{sideTabs, bottomTabs}) {
            // Walks backwards so removing tab i does not shift the tabs still to be checked. A tab
            // goes when its id is no longer registered or its tool window now shows another
            // component; a replaced component is then added afresh by the loop below.
            for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
                final ToolWindow toolWindow = manager.getToolWindow(tabs.getTitleAt(i));
                if (toolWindow == null || toolWindow.getComponent() != tabs.getComponentAt(i)) {
                    tabs.removeTabAt(i);
                }
            }
        }
        for (String id : manager.getToolWindowIds()) {
            final ToolWindow toolWindow = manager.getToolWindow(id);
            // Windows anchored at BOTTOM go to the lower pane and every other anchor goes to the
            // side pane, so a newly registered bottom window appears as a bottom tab on the next
            // tick.
            final JTabbedPane tabs = toolWindow.getAnchor() == ToolWindowAnchor.BOTTOM ? bottomTabs : sideTabs;
            // Presence is tested by component, so a tool window that is already shown is not added
            // a second time.
            if (tabs.indexOfComponent(toolWindow.getComponent()) < 0) {
                tabs.addTab(id, toolWindow.getComponent());
            }
        }
    }
}
