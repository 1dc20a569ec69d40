// Stand-in for the IDE's Messages: JOptionPane dialogs that return the user's answer.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import java.awt.Component;
import java.awt.KeyboardFocusManager;

public class Messages {
    public static final int OK = 0;
    public static final int YES = 0;
    public static final int NO = 1;
    /**
     * CANCEL has the same value as NO here, whereas in the IDE CANCEL is 2. So code that tells a
     * cancel from a no by value cannot do so with this stub.
     */
    public static final int CANCEL = 1;

    private Messages() {
    }

    public static Icon getQuestionIcon() {
        return UIManager.getIcon("OptionPane.questionIcon");
    }

    public static Icon getErrorIcon() {
        return UIManager.getIcon("OptionPane.errorIcon");
    }

    private static Icon getInformationIcon() {
        return UIManager.getIcon("OptionPane.informationIcon");
    }

    public static void showErrorDialog(@Nullable Project project, String message, String title) {
        JOptionPane.showMessageDialog(parentOf(project), message, title, JOptionPane.ERROR_MESSAGE, getErrorIcon());
    }

    public static void showInfoMessage(@Nullable Project project, String message, String title) {
        JOptionPane.showMessageDialog(parentOf(project), message, title, JOptionPane.INFORMATION_MESSAGE,
                getInformationIcon());
    }

    public static int showOkCancelDialog(@Nullable Project project, String message, String title, @Nullable Icon icon) {
        final int answer = JOptionPane.showConfirmDialog(parentOf(project), message, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, icon);
        return answer == JOptionPane.OK_OPTION ? OK : CANCEL;
    }

    public static int showYesNoDialog(@Nullable Project project, String message, String title, @Nullable Icon icon) {
        return showYesNoDialog(parentOf(project), message, title, icon);
    }

    public static int showYesNoDialog(@Nullable Component parent, String message, String title, @Nullable Icon icon) {
        final int answer = JOptionPane.showConfirmDialog(parent, message, title,
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon);
        return answer == JOptionPane.YES_OPTION ? YES : NO;
    }

    public static int showYesNoDialog(@Nullable Project project, String message, String title, @Nullable Icon icon,
                                      @Nullable DialogWrapper.DoNotAskOption doNotAskOption) {
        if (doNotAskOption == null) {
            return showYesNoDialog(project, message, title, icon);
        }
        final JCheckBox checkBox = new JCheckBox("Do not ask again", doNotAskOption.isSelectedByDefault());
        final int answer = JOptionPane.showConfirmDialog(parentOf(project), new Object[]{message, checkBox}, title,
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon);
        final int result = answer == JOptionPane.YES_OPTION ? YES : NO;
        doNotAskOption.rememberChoice(checkBox.isSelected(), result);
        return result;
    }

    // the project has no frame of its own here; messages open over the active window
    @Nullable
    private static Component parentOf(@Nullable Project project) {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }
}
