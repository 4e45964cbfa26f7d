/*
 * Lays out one month as a 7 by 7 grid: a row of localized weekday names, blank cells up to the
 * first day's weekday, one colored panel per day, then trailing blanks. The cells are collected in
 * a list in that order and then added, so list order is grid order, left to right and top to
 * bottom. Day colors are read from LocalProperty keys chosen by holiday and weekday, and the
 * current date gets a thick blue border.
 */
package net.evmeren.calendar;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public final class CalendarPanel extends JPanel {

    /**
     * One header row plus six week rows: the worst case is 6 leading blanks plus 31 days, which is
     * 37 cells, within the 42 below the header.
     */
    private static final int
            GRID_ROWS = 7,
            GRID_COLS = GRID_ROWS,
            COUNT = GRID_ROWS * GRID_COLS;

    public CalendarPanel(
            java.util.Calendar calendar, float fontSizeFactor) {
        // The calendar must point at the first of the month; only YEAR and the zero-based MONTH
        // are read from it, hence the plus one.
        assert calendar.get(java.util.Calendar.DATE) == 1;
        setLayout(new GridLayout(GRID_ROWS, GRID_COLS));
        setOpaque(true);
        setBackground(Color.WHITE);
        List<JComponent> components = new ArrayList<JComponent>(COUNT);
        Month month = new Month(
                calendar.get(java.util.Calendar.YEAR),
                calendar.get(java.util.Calendar.MONTH) + 1);
        int shiftWeek = 0; // rotation of the weekday columns
        assert shiftWeek >= 0 && shiftWeek <= 6;
        // 1: 曜日文字列
        fillWeekday(components);
        if (shiftWeek != 0) {
            Collections.rotate(components, shiftWeek);
        }
        // 2: 空余白
        int offset = month.getDay(1).getDayOfWeek().ordinal();
        if (shiftWeek != 0) {
            offset = ((offset + shiftWeek) % 7);
        }
        // The offset is the first day's ordinal with Sunday as 0, so a month that starts on a
        // Wednesday gets three blank cells before day 1.
        Collections.addAll(components, getEmptyComponents(offset));
        // 3: 日付
        fillDays(components, month);
        // 4: 末尾の空余白
        Collections.addAll(components, getEmptyComponents(
                COUNT - components.size()));
        // The trailing blanks bring the list to exactly COUNT; for 7 headers, 3 leading blanks and
        // 30 days (40 cells) they add 9.
        assert components.size() == COUNT;
        // GridLayout fills cells in the order they are added, row by row, so each component lands
        // at its list position.
        for (JComponent c : components) {
            add(c);
        }
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        System.out.println("CalendarPanel.processMouseEvent");
    }

    /**
     * One centered label per DayOfWeek constant, in declaration order from Sunday, forms the
     * header row.
     */
    private void fillWeekday(List<JComponent> components) {
        for (DayOfWeek w : DayOfWeek.values()) {
            JLabel l = new JLabel(w.getLocalizedString());
            l.setHorizontalAlignment(SwingConstants.CENTER);
            l.setOpaque(false);
            components.add(l);
        }
    }

    private void fillDays(List<JComponent> components, Month month) {
        // today is the current day of month only when the shown month is the current year and
        // month, and 0 otherwise; day numbers start at 1, so 0 highlights no cell.
        final int today;
        {
            int nowDate = 0;
            Calendar cal = Calendar.getInstance();
            if (cal.get(Calendar.MONTH) == month.getMonth() - 1
                    && cal.get(Calendar.YEAR) == month.getYear()) {
                nowDate = cal.get(Calendar.DATE);
            }
            today = nowDate;
        }
        for (Day day : month.getDays()) {
            final JLabel label;
            {
                label = new JLabel(String.valueOf(day.getNumber()));
                label.setAlignmentX(0.5f);
                label.setAlignmentY(0.0f);
            }
            final JPanel panel;
            {
                panel = new JPanel();
                panel.setOpaque(true);
                panel.setToolTipText(String.valueOf(day));
                panel.add(label);
            }
            if (day.getNumber() == today) {
                panel.setBorder(new LineBorder(Color.BLUE, 3));
            } else {
                panel.setBorder(new LineBorder(Color.LIGHT_GRAY));
            }
            final String bgColor;
            // The holiday check comes first, so a holiday on a weekend uses color.holiday rather
            // than the Saturday or Sunday color.
            if (day.isHoliday()) {
                bgColor = LocalProperty.getProperty("color.holiday");
            } else if (day.getDayOfWeek() == DayOfWeek.Sunday) {
                bgColor = LocalProperty.getProperty("color.sunday");
            } else if (day.getDayOfWeek() == DayOfWeek.Saturday) {
                bgColor = LocalProperty.getProperty("color.saturday");
            } else {
                bgColor = LocalProperty.getProperty("color.weekday");
            }
            // Color.decode reads the property as a decimal, 0x, # or octal integer string and
            // throws NumberFormatException on text it cannot parse.
            panel.setBackground(Color.decode(bgColor));
            components.add(panel);
        }
    }

    /**
     * Each blank cell is a new empty label; a count of 0 gives an empty array and adds nothing.
     */
    private static JComponent[] getEmptyComponents(int count) {
        JComponent[] a = new JComponent[count];
        for (int i = 0; i < count; i++) {
            a[i] = new JLabel();
        }
        return a;
    }

}
