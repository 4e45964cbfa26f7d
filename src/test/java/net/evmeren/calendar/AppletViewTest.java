/*
 * Puts an AppletView inside a plain JFrame and moves its MainPanel through three routes: the third
 * button, one notch of the mouse wheel, and the year-and-month dialog opened from the month label.
 * All Swing access goes through the static helpers of WindowViewTest on the event dispatch thread.
 * The frame is disposed in finally, so a failing check leaves no window behind.
 */
package net.evmeren.calendar;

import static net.evmeren.calendar.WindowViewTest.answer;
import static net.evmeren.calendar.WindowViewTest.await;
import static net.evmeren.calendar.WindowViewTest.find;
import static net.evmeren.calendar.WindowViewTest.onEdt;
import static net.evmeren.calendar.WindowViewTest.openMonthDialog;
import static net.evmeren.calendar.WindowViewTest.shownMonth;
import static net.evmeren.calendar.WindowViewTest.turnWheel;
import static org.junit.Assert.assertEquals;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;

import org.junit.Test;

/**
 * AppletView as its host creates it, shown in a frame.
 */
public class AppletViewTest {

    @Test
    public void monthPanelMovesByArrowsWheelAndMonthLabel() throws Exception {
        JFrame host = onEdt(() -> {
            JFrame frame = new JFrame();
            frame.add(new AppletView());
            frame.setSize(480, 360);
            frame.setVisible(true);
            return frame;
        });
        try {
            await(host::isShowing);
            MainPanel panel = onEdt(() -> find(host.getContentPane(), MainPanel.class).get(0));
            onEdt(() -> {
                // Calendar months start at 0, so 11 is December. refresh() redraws the panel after
                // the direct field change. The button at index 2 then moves forward one month, to
                // 2025-01.
                panel.calendar.set(2024, 11, 1);
                panel.refresh();
                find(panel, JButton.class).get(2).doClick(0);
                return null;
            });
            assertEquals("2025-01", shownMonth(panel));
            // A wheel rotation of -1 with no modifier keys moves back one month.
            turnWheel(panel, 0, -1);
            assertEquals("2024-12", shownMonth(panel));

            JDialog dialog = openMonthDialog(panel);
            onEdt(() -> {
                // Spinner index 1 is the month. The year spinner keeps 2024, so OK shows 2024-03.
                find(dialog, JSpinner.class).get(1).setValue(3);
                return null;
            });
            answer(dialog, JOptionPane.OK_OPTION);
            assertEquals("2024-03", shownMonth(panel));
        } finally {
            onEdt(() -> {
                host.dispose();
                return null;
            });
        }
    }

}
