/*
 * Builds and runs a modal license-activation dialog that shows a message, a scrollable details
 * text area, an activate button, a busy indicator and a purchase link. Clicking the button
 * switches the dialog to its busy state and queues a background ActivateLicenseTask that is handed
 * the dialog itself. That task reaches back through the package-private accessors to write
 * details, reset the busy state, rerun validation and check whether the dialog has been closed.
 * All UI text comes from a static string table that is decoded once when the class loads.
 */
package com.welsalio.sqlite.license;

import com.intellij.openapi.progress.PerformInBackgroundOption;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.swingx.JXBusyLabel;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ActivateLicenseDialog extends DialogWrapper
{
   private JPanel centerPanel;
   private JLabel messageLabel;
   private JButton activateButton;
   private HyperlinkLabel buyLink;
   private JXBusyLabel busyLabel;
   private JTextArea detailsArea;

   /**
    * Volatile because dispose sets it on the UI side while the background task reads it through
    * isDisposed.
    */
   private volatile boolean disposed;

   @NotNull private final Project project;

   /**
    * Filled once in the static initializer; entries are looked up by fixed index throughout the
    * dialog.
    */
   private static final String[] STRINGS;

   static
   {
      final String[] encoded = {
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", ""
      };
      // Each table entry is decoded in place, so the decoded table keeps the same indices as the
      // encoded array.
      STRINGS = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++)
      {
         STRINGS[index] = decode(encoded[index]);
      }
   }

   // Reverses the XOR masking applied to the entries of the string table
   private static String decode(final String encoded)
   {
      final char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++)
      {
         final int mask;
         // The mask cycles with the character position over five values; for example, position 7
         // gives 7 % 5 = 2 and uses mask 89, and position 10 wraps back to mask 112.
         switch (index % 5)
         {
            case 0:
               mask = 112;
               break;
            case 1:
               mask = 59;
               break;
            case 2:
               mask = 89;
               break;
            case 3:
               mask = 34;
               break;
            default:
               mask = 3;
               break;
         }
         chars[index] = (char) (chars[index] ^ mask);
      }
      // Interning makes equal decoded entries share one String instance.
      return new String(chars).intern();
   }

   public ActivateLicenseDialog(@NotNull final Project project)
   {
      super(project, true, IdeModalityType.IDE);

      this.project = project;

      // Components must exist before init(), because DialogWrapper.init() asks createCenterPanel
      // for the panel, and centerPanel would still be null otherwise.
      initComponents();
      init();

      setTitle(STRINGS[10]);

      messageLabel.setText(String.format(STRINGS[11], STRINGS[9]));

      // Reverses the setup defaults from initComponents, which leave the button disabled and the
      // busy label spinning.
      updateBusyState(false);
      initValidation();

      detailsArea.setBorder(IdeBorderFactory.createBorder());

      activateButton.addActionListener(this::onActivateClicked);
   }

   private void startActivation()
   {
      // Disabling the button first keeps a second click from queueing another activation task
      // while one is still running.
      updateBusyState(true);
      new ActivateLicenseTask(this, project, STRINGS[12], false, PerformInBackgroundOption.ALWAYS_BACKGROUND).queue();
   }

   private void updateBusyState(final boolean busy)
   {
      // The button and the busy label always take opposite states: when one is active, the other
      // is off.
      activateButton.setEnabled(!busy);
      busyLabel.setBusy(busy);
      busyLabel.setVisible(busy);
   }

   @Nullable
   @Override
   protected ValidationInfo doValidate()
   {
      // Reports no error in any case, so validation never blocks the dialog.
      return null;
   }

   @NotNull
   @Override
   protected JComponent createCenterPanel()
   {
      return centerPanel;
   }

   @NotNull
   @Override
   public JComponent getPreferredFocusedComponent()
   {
      return detailsArea;
   }

   @NotNull
   @Override
   protected Action[] createActions()
   {
      // An empty array removes the standard bottom-row buttons, which leaves the activate button
      // as the only action.
      return new Action[0];
   }

   /**
    * Must run before initComponents places buyLink in the grid; otherwise a null component would
    * be added.
    */
   private void initHyperlink()
   {
      buyLink = new HyperlinkLabel();
      buyLink.setHyperlinkText(STRINGS[15], STRINGS[14], "");
      buyLink.setHyperlinkTarget(STRINGS[13]);
   }

   @Override
   protected void dispose()
   {
      disposed = true;
      super.dispose();
   }

   private void onActivateClicked(final ActionEvent e)
   {
      startActivation();
   }

   JTextArea getDetailsArea()
   {
      return detailsArea;
   }

   Project getProject()
   {
      return project;
   }

   /**
    * Package-private hook that lets the background task end or restart the busy state.
    */
   void updateBusyStateUnsafe(final boolean busy)
   {
      updateBusyState(busy);
   }

   boolean isDisposed()
   {
      return disposed;
   }

   /**
    * Restarts the DialogWrapper validation cycle on request from the task.
    */
   void revalidateUnsafe()
   {
      initValidation();
   }

   private void initComponents()
   {
      initHyperlink();

      centerPanel = new JPanel();
      // Five rows by two columns: message in row 0, details in row 1 across both columns, spacer
      // and button in row 2, busy label in row 3, and a right-aligned link in row 4.
      centerPanel.setLayout(new GridLayoutManager(5, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
      centerPanel.setPreferredSize(new Dimension(400, 300));
      messageLabel = new JLabel();
      messageLabel.setText(STRINGS[17]);
      centerPanel.add(messageLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      activateButton = new JButton();
      activateButton.setActionCommand(STRINGS[18]);
      activateButton.setEnabled(false);
      activateButton.setText(STRINGS[19]);
      centerPanel.add(activateButton, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      centerPanel.add(buyLink, new GridConstraints(4, 0, 1, 2, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
      busyLabel = new JXBusyLabel();
      busyLabel.setBusy(true);
      busyLabel.setText(STRINGS[16]);
      centerPanel.add(busyLabel, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
      final Spacer spacer1 = new Spacer();
      // The growing spacer takes up the free width of column 0, which pushes the activate button
      // into column 1.
      centerPanel.add(spacer1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
      final JScrollPane scrollPane1 = new JScrollPane();
      centerPanel.add(scrollPane1, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
      detailsArea = new JTextArea();
      detailsArea.setLineWrap(false);
      // A fixed preferred size means the scroll pane sizes its view to 300 by 300, whatever text
      // the area holds.
      detailsArea.setPreferredSize(new Dimension(300, 300));
      detailsArea.setRequestFocusEnabled(true);
      scrollPane1.setViewportView(detailsArea);
   }

   /**
    * @noinspection ALL
    */
   public JComponent $$$getRootComponent$$$() { return centerPanel; }
}
