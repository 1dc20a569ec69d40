// Stand-in for microba's CalendarPane: a month of day buttons; choosing a day sets the date and fires an action event.
package com.michaelbaranov.microba.calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows a month grid of day buttons with Today and None buttons. Clicking a day, Today or None
 * sets or clears the date and fires an action event, and the grid is rebuilt whenever the month,
 * date or week-number setting changes.
 */
public class CalendarPane extends JComponent {
    private final List<ActionListener> myListeners = new ArrayList<>();
    private final JLabel myMonthLabel = new JLabel("", SwingConstants.CENTER);
    private final JPanel myDays = new JPanel();
    private final JButton myTodayButton = new JButton("Today");
    private final JButton myNoneButton = new JButton("None");
    // the month shown
    private final Calendar myMonth = Calendar.getInstance();
    private Date myDate;
    private boolean myShowNumberOfWeek;
    private boolean myStripTime = true;

    public CalendarPane() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        final JButton previous = new JButton("<");
        previous.addActionListener(e -> moveMonth(-1));
        final JButton next = new JButton(">");
        next.addActionListener(e -> moveMonth(1));
        final JPanel header = new JPanel(new BorderLayout());
        header.add(previous, BorderLayout.WEST);
        header.add(myMonthLabel, BorderLayout.CENTER);
        header.add(next, BorderLayout.EAST);
        add(header, BorderLayout.NORTH);
        add(myDays, BorderLayout.CENTER);

        myTodayButton.addActionListener(e -> choose(Calendar.getInstance()));
        myNoneButton.addActionListener(e -> {
            myDate = null;
            fireActionPerformed();
        });
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(myTodayButton);
        buttons.add(myNoneButton);
        add(buttons, BorderLayout.SOUTH);
        rebuild();
    }

    public Date getDate() {
        return myDate == null ? null : new Date(myDate.getTime());
    }

    /**
     * Never throws in this stub, which has no vetoable listeners, unlike microba, whose date
     * change can be vetoed.
     */
    public void setDate(Date date) throws PropertyVetoException {
        myDate = date == null ? null : new Date(date.getTime());
        if (date != null) {
            myMonth.setTime(date);
        }
        rebuild();
    }

    public void setShowNumberOfWeek(boolean show) {
        myShowNumberOfWeek = show;
        rebuild();
    }

    public void setShowTodayButton(boolean show) {
        myTodayButton.setVisible(show);
    }

    public void setShowNoneButton(boolean show) {
        myNoneButton.setVisible(show);
    }

    /** Whether a chosen day drops the time of day (true) or keeps the time of the date set before (false). */
    public void setStripTime(boolean stripTime) {
        myStripTime = stripTime;
    }

    /** Takes what is being edited; the days here are taken as soon as they are clicked, so nothing is pending. */
    public void commitOrRevert() {
    }

    public void addActionListener(ActionListener listener) {
        myListeners.add(listener);
    }

    private void moveMonth(int months) {
        myMonth.add(Calendar.MONTH, months);
        rebuild();
    }

    private void choose(Calendar day) {
        final Calendar chosen = Calendar.getInstance();
        if (myDate != null) {
            chosen.setTime(myDate);
        }
        chosen.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        if (myStripTime) {
            chosen.set(Calendar.HOUR_OF_DAY, 0);
            chosen.set(Calendar.MINUTE, 0);
            chosen.set(Calendar.SECOND, 0);
            chosen.set(Calendar.MILLISECOND, 0);
        }
        myDate = chosen.getTime();
        myMonth.setTime(myDate);
        rebuild();
        fireActionPerformed();
    }

    private void fireActionPerformed() {
        final ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
        for (ActionListener listener : new ArrayList<>(myListeners)) {
            listener.actionPerformed(event);
        }
    }

    // lays out the days of the shown month, a row per week, the chosen day marked
    private void rebuild() {
        myMonthLabel.setText(new SimpleDateFormat("MMMM yyyy").format(myMonth.getTime()));
        myDays.removeAll();
        final int columns = myShowNumberOfWeek ? 8 : 7;
        myDays.setLayout(new GridLayout(0, columns, 1, 1));

        final Calendar day = (Calendar) myMonth.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        final int firstDayOfWeek = day.getFirstDayOfWeek();
        final String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        if (myShowNumberOfWeek) {
            myDays.add(new JLabel());
        }
        for (int i = 0; i < 7; i++) {
            myDays.add(new JLabel(weekdays[(firstDayOfWeek - 1 + i) % 7 + 1], SwingConstants.CENTER));
        }
        final int offset = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        day.add(Calendar.DAY_OF_MONTH, -offset);

        final Calendar selected = Calendar.getInstance();
        if (myDate != null) {
            selected.setTime(myDate);
        }
        final int month = myMonth.get(Calendar.MONTH);
        do {
            if (myShowNumberOfWeek) {
                myDays.add(new JLabel(String.valueOf(day.get(Calendar.WEEK_OF_YEAR)), SwingConstants.CENTER));
            }
            for (int i = 0; i < 7; i++) {
                final Calendar thisDay = (Calendar) day.clone();
                final JButton button = new JButton(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                button.setMargin(new Insets(1, 1, 1, 1));
                button.setEnabled(day.get(Calendar.MONTH) == month);
                button.setSelected(myDate != null && day.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
                        && day.get(Calendar.DAY_OF_YEAR) == selected.get(Calendar.DAY_OF_YEAR));
                if (button.isSelected()) {
                    button.setFont(button.getFont().deriveFont(Font.BOLD));
                }
                button.addActionListener(e -> choose(thisDay));
                myDays.add(button);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        } while (day.get(Calendar.MONTH) == month);
        revalidate();
        repaint();
    }
}
