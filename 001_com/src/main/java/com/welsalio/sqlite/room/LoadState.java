/*
 * Shows a modeless, undecorated dialog that logs the progress of a Room migration. startMigration
 * hands the model, and this dialog as the ProgressListener, to a new MigrationRunner. Each
 * notifyProgress or failed call adds a ProgressEntry to the list model and scrolls to the newest
 * row, and setStatus rewrites the header label through the messages table. A failure enables the
 * OK button so the user can close the dialog, while finished starts a timer that runs a
 * WindowFadeTask. buildUi must run before init, because init asks createCenterPanel for rootPanel.
 */
package com.welsalio.sqlite.room;

import com.welsalio.sqlite.AllIcons;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBList;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Timer;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The same object both shows the log and receives the progress callbacks. The UI fields are
 * assigned once, in buildUi, and are not replaced afterwards.
 */
class LoadState extends DialogWrapper implements ProgressListener {


    @NotNull
    private final RoomMigrationModel migrationContext;
    private JPanel rootPanel;
    private JPanel listPanel;
    private JBLabel statusLabel;
    private JButton okButton;
    private DefaultListModel<ProgressEntry> logModel;
    private JBList<ProgressEntry> logList;

    /**
     * Construct given a migration context
     * @param context model which provides migration to wizard
     */
    LoadState(@NotNull RoomMigrationModel context) {
        // With a null parent component and MODELESS modality, the IDE stays usable while the
        // dialog is open.
        super(context.getProject(), null, true, IdeModalityType.MODELESS);
        migrationContext = context;
        // Order matters here: init calls createCenterPanel, which returns rootPanel, so building
        // the UI after init would leave the dialog with no content.
        buildUi();

        setUndecorated(true);
        getWindow().setPreferredSize(new Dimension(600, 300));
        init();

        // The label and the list model exist only after buildUi, so this first status and the
        // first log entry (index 0) are set here rather than earlier.
        statusLabel.setIcon(AllIcons.ROOM_60);
        setStatus(messages[3]);
        statusLabel.setIconTextGap(20);
        notifyProgress(messages[2]);

        // okButton starts disabled, and only failed enables it, so this listener can fire only
        // after a failure.
        okButton.addActionListener(this::onOkClicked);
    }

    /**
     * Wraps the log list in a scroll pane inside listPanel. ResultRenderer receives this dialog as
     * a constructor argument.
     */
    private void initList(){
        listPanel = new JPanel(new BorderLayout());

        logModel = new DefaultListModel<>();

        logList = new JBList<>(logModel);
        logList.setCellRenderer(new ResultRenderer(this));

        JScrollPane pane = ScrollPaneFactory.createScrollPane(logList);

        listPanel.add(pane, BorderLayout.CENTER);
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return rootPanel;
    }

    @Override
    public void notifyProgress(@NotNull String message) {
        // An entry flagged false is a progress line, and failed adds the same type flagged true.
        logModel.addElement(new ProgressEntry(message, false));
        scrollToEnd();
    }

    @Override
    public void failed(@NotNull String message) {
        // The status changes first, then the error line is logged, then OK is enabled, so the
        // dialog can be dismissed only once the failure is visible.
        setStatus(messages[0]);
        logModel.addElement(new ProgressEntry(message, true));

        scrollToEnd();

        okButton.setEnabled(true);
    }

    private void scrollToEnd() {
        // On an empty model last is -1, and the guard skips ensureIndexIsVisible for that invalid
        // index. With three entries it scrolls to index 2.
        int last = logModel.getSize() - 1;
        if(last >= 0) {
            logList.ensureIndexIsVisible(last);
        }
    }

    @Override
    public void finished() {
        setStatus(messages[21]);

        // This is java.util.Timer, not a Swing timer, so WindowFadeTask runs on the timer's own
        // thread: first after 500 ms, then every 5 ms.
        Timer timer = new Timer();

        timer.schedule(new WindowFadeTask(this), 500, 5);
    }

    @NotNull
    @Override
    protected Action[] createActions() {
        // Returning an empty array removes DialogWrapper's default button row, and the custom
        // okButton built in buildUi takes its place.
        return new Action[0];
    }

    void startMigration() {
        // A new runner is created on each call, with this dialog passed in as its listener.
        new MigrationRunner(migrationContext, this).start();
    }

    private void setStatus(@NotNull String status) {
        // messages[22] is used as a format pattern, and status fills its placeholder.
        statusLabel.setText(String.format(messages[22], status));
    }

    private void onOkClicked(ActionEvent actionEvent) {
        // Closes the dialog through the standard DialogWrapper OK path.
        doOKAction();
    }

    /**
     * The list fills the center. A two-row grid at the top holds the status label above a 16-pixel
     * spacer. A 2x2 grid at the bottom puts a 16-pixel spacer in its top row, and a growing spacer
     * to the left of the OK button, pushing the button to the right.
     */
    private void buildUi() {
        initList();
        {
            rootPanel = new JPanel();
            rootPanel.setLayout(new BorderLayout(0, 0));
            rootPanel.add(listPanel, BorderLayout.CENTER);

            {
                JPanel p2 = new JPanel();
                p2.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
                {
                    statusLabel = new JBLabel();
                    p2.add(statusLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
                    final Spacer spacer1 = new Spacer();
                    // The spacer's preferred height of 16 pixels separates the label from the
                    // list.
                    p2.add(spacer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 16), null));
                }
                rootPanel.add(p2, BorderLayout.NORTH);

                JPanel p3 = new JPanel();
                p3.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
                {
                    okButton = new JButton();
                    okButton.setEnabled(false);
                    okButton.setText(messages[18]);
                    p3.add(okButton, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
                    {
                        final Spacer spacer = new Spacer();
                        // SIZEPOLICY_WANT_GROW lets this spacer take all the spare width, so the
                        // button keeps only its own width in column 1.
                        p3.add(spacer, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
                        final Spacer spacer2 = new Spacer();
                        p3.add(spacer2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 16), null));
                    }
                }
                rootPanel.add(p3, BorderLayout.SOUTH);
            }
        }
    }
/** @noinspection ALL */
   public JComponent $$$getRootComponent$$$() {
        // Returns the same panel that createCenterPanel supplies.
        return rootPanel;
    }


    /**
     * Filled once by the static initializer with 23 entries, indices 0 to 22. This class reads
     * indices 0, 2, 3, 18, 21 and 22.
     */
    private static final String[] messages;

    // Decodes the string table: each entry is XOR-ed with a five-value key cycling by character index
    static {
        // The size 23 matches the highest index written, 22, by the final state.
        String[] m = new String[23];
        String key = "";

        // base is a state counter that starts at -1, so the default branch fills slot 0 first.
        // Each case k then fills slot k+1 and moves to state k+1, until case 21 fills slot 22 and
        // exits. Trace: state -1 writes m[0], state 0 writes m[1], and so on up to state 21, which
        // writes m[22].
        int base = -1;
        int nextFld = 0;
        decode:
        while(true){
            char [] ca = key.toCharArray();
            int caLen = ca.length;
            int cl = 0;
            while(cl < caLen){
                int xor;
                // cl % 5 selects the value, so characters 0 and 5 share one value, characters 1
                // and 6 the next, and so on.
                switch (cl % 5) {
                    case 0:
                        xor = 70;
                        break;
                    case 1:
                        xor = 100;
                        break;
                    case 2:
                        xor = 19;
                        break;
                    case 3:
                        xor = 122;
                        break;
                    default:
                        xor = 53;
                        break;
                }
                ca[cl] = (char) (ca[cl] ^ xor);
                cl++;
            }
            // intern returns the JVM's canonical instance, so equal text shares a single String
            // object.
            String str = new String(ca).intern();
            switch (base){
                case 0:
                    m[nextFld    ] = str;
                    nextFld = 2;
                    key = "";
                    base = 1;
                    continue;

                case 1:
                     m[nextFld    ] = str;
                    nextFld = 3;
                    key = "";
                    base = 2;
                    continue;
                case 2:
                    m[nextFld    ] = str;
                    nextFld = 4;
                    key = "";
                    base =3;
                    continue;
                case 3:
                    m[nextFld    ] = str;
                    nextFld = 5;
                    key = "";
                    base  =4;
                    continue;

                case 4:
                    m[nextFld    ] = str;
                    nextFld = 6;
                    key = "";
                    base = 5;
                    continue;
                case 5:
                    m[nextFld    ] = str;
                    nextFld = 7;
                    key = "";
                    base = 6;
                    continue;
                case 6:
                    m[nextFld    ] = str;
                    nextFld = 8;
                    key = "";
                    base = 7;
                    continue;

                case 7:
                    m[nextFld    ] = str;
                    nextFld = 9;
                    key = "";
                    base = 8;
                    continue;

                case 8:
                    m[nextFld    ] = str;
                    nextFld = 10;
                    key = "";
                    base = 9;
                    continue;

                case 9:
                    m[nextFld    ] = str;
                    nextFld = 11;
                    key = "";
                    base = 10;
                    continue;

                case 10:
                    m[nextFld    ] = str;
                    nextFld = 12;
                    key = "";
                    base = 11;
                    continue;

                case 11:
                    m[nextFld    ] = str;
                    nextFld = 13;
                    key = "";
                    base = 12;
                    continue;

                case 12:
                    m[nextFld    ] = str;
                    nextFld = 14;
                    key = "";
                    base = 13;
                    continue;
                case 13:
                    m[nextFld    ] = str;
                    nextFld = 15;
                    key = "";
                    base = 14;
                    continue;
                case 14:
                    m[nextFld    ] = str;
                    nextFld = 16;
                    key = "";
                    base = 15;
                    continue;
                case 15:
                    m[nextFld    ] = str;
                    nextFld = 17;
                    key = "";
                    base = 16;
                    continue;


                case 16:
                    m[nextFld    ] = str;
                    nextFld = 18;
                    key = "";
                    base = 17;
                    continue;
                case 17:
                    m[nextFld    ] = str;
                    nextFld = 19;
                    key = "";
                    base = 18;
                    continue;
                case 18:
                    m[nextFld    ] = str;
                    nextFld = 20;
                    key = "";
                    base = 19;
                    continue;
                case 19:
                    m[nextFld    ] = str;
                    nextFld = 21;
                    key = "";
                    base = 20;
                    continue;
                case 20:
                    m[nextFld    ] = str;
                    nextFld = 22;
                    key = "";
                    base = 21;
                    continue;
                case 21:
                    m[nextFld    ] = str;
                    // The labeled break is needed because a plain break would only leave the
                    // switch, and the enclosing while(true) would keep looping.
                    break decode;
                default: m[nextFld    ] = str;
                    nextFld = 1;
                    key = "";
                    base = 0;
                    continue;
            }
        }
        // Assigned once after the loop, so the final field becomes visible only with all 23 slots
        // filled.
        messages = m;

    }


}
