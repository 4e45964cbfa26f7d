package net.evmeren.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.GregorianCalendar;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The cell layout of the month grid: a weekday header, blanks before the first day, the days, then
 * blanks up to 7 x 7 cells.
 */
public class CalendarPanelTest {

    private static void assertLayout(int year, int month, int blanks, int days) {
        Component[] cells = new CalendarPanel(new GregorianCalendar(year, month - 1, 1), 12f).getComponents();
        assertEquals(49, cells.length);
        assertEquals(DayOfWeek.Sunday.getLocalizedString(), ((JLabel) cells[0]).getText());
        for (int i = 7; i < 49; i++) {
            boolean day = i >= 7 + blanks && i < 7 + blanks + days;
            assertEquals("cell " + i, day, cells[i] instanceof JPanel);
            if (day) {
                JLabel number = (JLabel) ((JPanel) cells[i]).getComponent(0);
                assertEquals(String.valueOf(i - 6 - blanks), number.getText());
            } else {
                assertTrue(((JLabel) cells[i]).getText().isEmpty());
            }
        }
    }

    @Test
    public void daysStartUnderTheirWeekday() {
        assertLayout(2024, 9, 0, 30);   // starts on a Sunday
        assertLayout(2024, 6, 6, 30);   // starts on a Saturday
        assertLayout(2026, 2, 0, 28);   // fills exactly four rows
        assertLayout(2025, 3, 6, 31);   // needs six rows
    }

}
