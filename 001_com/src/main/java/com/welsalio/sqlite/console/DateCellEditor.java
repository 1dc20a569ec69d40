/*
 * A table cell editor for date values that opens a calendar popup from the editor's button. The
 * constructor hands the superclass a date format built from the class's own string table. Clicking
 * the button reaches actionPerformed, which seeds a calendar from the current cell value and shows
 * it just below the button. Choosing a date in the calendar goes through onDateChosen, which
 * stores the date through setValue and closes the popup.
 */
package com.welsalio.sqlite.console;

import com.intellij.openapi.ui.FixedSizeButton;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.ui.awt.RelativePoint;
import com.michaelbaranov.microba.calendar.CalendarPane;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

class DateCellEditor extends AbstractPopupCellEditor {

    DateCellEditor(@NotNull QueryResultPanel sessionHolder, boolean readOnly) {
        // MSGS is filled by the static block during class initialization, so it is ready before
        // any instance is built.
        super(sessionHolder, new SimpleDateFormat(MSGS[0]), readOnly, true, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object editorValue = getCellEditorValue();
        final CalendarPane calendarPane = new CalendarPane();
        try {
            // Any value that is not a Date, including null, starts the calendar at the current
            // time.
            calendarPane.setDate(editorValue instanceof Date ? (Date) editorValue : new Date());
        }  catch (PropertyVetoException pve) {
        }
        calendarPane.setShowNoneButton(isNullable());
        calendarPane.setShowNumberOfWeek(true);
        calendarPane.setShowTodayButton(true);
        calendarPane.setStripTime(false);
        calendarPane.setShowNoneButton(false);
        // The popup closes on an outside click, so a dismissed popup leaves the value unchanged.
        final JBPopup popup = JBPopupFactory.getInstance().createComponentPopupBuilder(calendarPane, calendarPane)
                .setCancelOnClickOutside(true).setFocusable(true).setModalContext(false).setRequestFocus(true)
                .setResizable(false).createPopup();

        // The listener is added after the popup exists because the handler must be able to close
        // it.
        calendarPane.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                onDateChosen(calendarPane, popup, ae);
            }
        });

        Dimension preferredSize = popup.getContent().getPreferredSize();
        FixedSizeButton button = getButton();
        // The popup's right edge lines up with the button's right edge, just below it: for a
        // 20-pixel-wide button and a 200-pixel-wide popup the offset is (-180, button height).
        popup.show(new RelativePoint(button, new Point(button.getWidth() - preferredSize.width, button.getHeight())));
    }

    private void onDateChosen(CalendarPane calendarPane, JBPopup popup, ActionEvent ae) {
        // commitOrRevert runs first so that an edit still pending in the calendar is applied or
        // dropped before the date is read.
        calendarPane.commitOrRevert();
        setValue(calendarPane.getDate());
        popup.closeOk(null);
    }


    private static final String[] MSGS;

        // Decodes the XOR-obfuscated string table
        static {
            String[] strings = {"", "", "", "", ""};
            // Every entry is rebuilt in place, and the result replaces the same slot in the array.
            for (int i = 0; i < strings.length; i++) {
                char[] ch = strings[i].toCharArray();
                for (int k = 0; k < ch.length; k++) {
                    int key;
                    // The key repeats every five characters, so positions 0, 5, 10 and so on share
                    // one key.
                    switch (k % 5) {
                        case 0:
                            key = 70;
                            break;
                        case 1:
                            key = 39;
                            break;
                        case 2:
                            key = 19;
                            break;
                        case 3:
                            key = 6;
                            break;
                        default:
                            key = 62;
                            break;
                    }
                    ch[k] = (char) (ch[k] ^ key);
                }
                strings[i] = new String(ch).intern();
            }
            MSGS = strings;
        }
}
