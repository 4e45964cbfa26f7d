/*
 * Opens one WindowView through main with a fixed size and location before each test, then disposes
 * every window and clears WindowView.instances after it. The static helpers are shared with the
 * other view tests. onEdt runs work on the event dispatch thread and returns its result. await
 * polls a condition. awaitDialog queues an action that opens a modal dialog and waits until the
 * dialog shows, and answer closes a JOptionPane dialog by setting its value. find walks a
 * component tree. The test thread always waits while the event dispatch thread shows and handles
 * the dialogs. The tests cover day colours and the today border, moving by buttons, wheel, keys
 * and menu items, the File, Window and Help menus, the error dialog and the command-line options.
 */
package net.evmeren.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.LineBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The desktop window as WindowView.main builds it, under a display (Xvfb on a machine without a
 * screen). A modal dialog is answered from the test thread while the menu action waits for it.
 */
public class WindowViewTest {

    /**
     * Set in start() to the first window that main opened.
     */
    private WindowView window;

    /**
     * Must not be called from the event dispatch thread, where invokeAndWait throws. A checked or
     * runtime exception from the task is caught inside and rethrown here, so the caller sees its
     * original type rather than an InvocationTargetException.
     */
    static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // Gives the condition 10 seconds and checks it every 50 ms. Each check runs on the event
        // dispatch thread through onEdt.
        long end = System.currentTimeMillis() + 10000;
        while (!onEdt(condition)) {
            // Once the deadline has passed, the test fails with "timed out" instead of looping
            // forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Waits for the modal dialog that a queued action opens. */
    static JDialog awaitDialog(Runnable action) throws Exception {
        // invokeLater is used, not onEdt, because showing a modal dialog blocks until the dialog
        // closes, so invokeAndWait would never return.
        EventQueue.invokeLater(action);
        AtomicReference<JDialog> dialog = new AtomicReference<>();
        await(() -> {
            // When several dialogs are showing, as in the error-detail test, the last one in
            // Window.getWindows order is returned.
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    dialog.set((JDialog) w);
                }
            }
            return dialog.get() != null;
        });
        return dialog.get();
    }

    /** Answers a JOptionPane dialog as its button would. */
    static void answer(JDialog dialog, Object value) throws Exception {
        onEdt(() -> {
            // Setting the option pane's value closes the dialog just as pressing that button
            // would. The wait then makes sure the dialog is hidden before the test goes on.
            find(dialog, JOptionPane.class).get(0).setValue(value);
            return null;
        });
        await(() -> !dialog.isShowing());
    }

    /**
     * Pre-order and depth-first: a matching container is listed before its own children, and
     * siblings keep their component order. The indexes used across the tests rely on this order.
     */
    static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    /**
     * Matches a menu item by a component name equal to the Menu.Item constant's name. Only the
     * direct items of each top-level menu are searched. An item that is not found throws an
     * AssertionError.
     */
    private static void click(WindowView w, Menu.Item item) {
        for (Component menu : w.getJMenuBar().getComponents()) {
            for (Component c : ((JMenu) menu).getMenuComponents()) {
                if (item.name().equals(c.getName())) {
                    ((JMenuItem) c).doClick(0);
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    private static void fire(WindowView w, Menu.Item item) throws Exception {
        onEdt(() -> {
            click(w, item);
            return null;
        });
    }

    /**
     * For the menu items that open a modal dialog, the click is queued and the dialog is returned
     * once it shows.
     */
    private static JDialog fireForDialog(WindowView w, Menu.Item item) throws Exception {
        return awaitDialog(() -> click(w, item));
    }

    private static MainPanel panel(WindowView w) {
        return find(w.getContentPane(), MainPanel.class).get(0);
    }

    private static String shownMonth(WindowView w) throws Exception {
        return shownMonth(onEdt(() -> panel(w)));
    }

    static String shownMonth(MainPanel panel) throws Exception {
        // Formats the panel's own Calendar field as four-digit year and two-digit month, for
        // example 2024-05, so every view is compared the same way.
        return onEdt(() -> String.format("%1$tY-%1$tm", panel.calendar));
    }

    /** Clicks the month label, which asks for a year and month. */
    static JDialog openMonthDialog(MainPanel panel) throws Exception {
        return awaitDialog(() -> {
            // The month label is the one label with a mouse listener. A single press at (1, 1)
            // opens the year and month dialog.
            JLabel label = find(panel, JLabel.class).stream()
                    .filter(l -> l.getMouseListeners().length > 0).findFirst().get();
            label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
        });
    }

    /** Turns the mouse wheel over the month grid, which is rebuilt on every move. */
    static void turnWheel(Container root, int modifiers, int rotation) throws Exception {
        onEdt(() -> {
            Component target = find(root, CalendarPanel.class).get(0);
            // One unit-scroll wheel event at (5, 5). The sign of rotation gives the direction, and
            // modifiers such as CTRL_DOWN_MASK change the step. The grid is looked up afresh on
            // each call because it is rebuilt after every move.
            target.dispatchEvent(new MouseWheelEvent(target, MouseEvent.MOUSE_WHEEL, 0, modifiers, 5, 5, 0, false,
                    MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation));
            return null;
        });
    }

    private void show(WindowView w, int year, int month) throws Exception {
        onEdt(() -> {
            // Calendar months start at 0, hence month - 1. refresh() is needed for the grid to
            // show the new month.
            panel(w).calendar.set(year, month - 1, 1);
            panel(w).refresh();
            return null;
        });
    }

    /** The day cells of the shown month, in order. */
    private static List<JComponent> dayCells(WindowView w) {
        List<JComponent> cells = new ArrayList<>();
        for (Component c : find(w.getContentPane(), CalendarPanel.class).get(0).getComponents()) {
            // Only the day cells are JPanels. Blank cells and the weekday header are labels, as
            // CalendarPanelTest shows, so the list index equals the day number minus one.
            if (c instanceof JPanel) {
                cells.add((JComponent) c);
            }
        }
        return cells;
    }

    private static Color color(String key) {
        // The colour settings are "#RRGGBB" strings, which Color.decode turns into a Color.
        return Color.decode(LocalProperty.getProperty(key));
    }

    private List<WindowView> instances() throws Exception {
        // Copied on the event dispatch thread, so the test works on a snapshot of the static list.
        return onEdt(() -> new ArrayList<>(WindowView.instances));
    }

    @Before
    public void start() throws Exception {
        // These options become the bounds checked in the first test: x 30, y 40, width 600 and
        // height 450.
        WindowView.main("--size=600,450", "--location=30,40");
        await(() -> !WindowView.instances.isEmpty() && WindowView.instances.get(0).isShowing());
        window = instances().get(0);
    }

    @After
    public void closeAll() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            // Clearing the static list lets the next start() take index 0 as its own fresh window.
            WindowView.instances.clear();
            return null;
        });
    }

    @Test
    public void windowOpensOnTheCurrentMonthWithColouredDays() throws Exception {
        assertEquals(new Rectangle(30, 40, 600, 450), onEdt(window::getBounds));
        Month month = Month.getInstance();
        onEdt(() -> {
            List<JComponent> cells = dayCells(window);
            assertEquals(month.getNumberOfDays(), cells.size());
            for (Day day : month.getDays()) {
                JComponent cell = cells.get(day.getNumber() - 1);
                assertEquals(day.toString(), cell.getToolTipText());
                // The expected colour is chosen in order: holiday first, then Sunday, then
                // Saturday, then weekday. A holiday on a Sunday therefore shows the holiday
                // colour.
                Color expected = day.isHoliday() ? color("color.holiday")
                        : day.getDayOfWeek() == DayOfWeek.Sunday ? color("color.sunday")
                        : day.getDayOfWeek() == DayOfWeek.Saturday ? color("color.saturday")
                        : color("color.weekday");
                assertEquals(day.toString(), expected, cell.getBackground());
                LineBorder border = (LineBorder) cell.getBorder();
                // Only today's cell has a blue LineBorder 3 pixels thick, and every other cell
                // must not.
                assertEquals(day.isToday(), border.getLineColor() == Color.BLUE && border.getThickness() == 3);
            }
            return null;
        });
    }

    @Test
    public void arrowsWheelMonthLabelAndResizeMoveAndScale() throws Exception {
        show(window, 2024, 12);
        // Starting from 2024-12, the four buttons in order go back a year, back a month, forward a
        // month and forward a year. That gives 2023-12, 2023-11, 2023-12 and 2024-12.
        String[] expected = {"2023-12", "2023-11", "2023-12", "2024-12"};
        for (int i = 0; i < 4; i++) {
            final int index = i;
            onEdt(() -> {
                find(panel(window), JButton.class).get(index).doClick(0);
                return null;
            });
            assertEquals(expected[i], shownMonth(window));
        }
        // A plain wheel step of +1 goes to 2025-01, and a Ctrl wheel step of -1 goes back a year
        // to 2024-01.
        turnWheel(window.getContentPane(), 0, 1);
        turnWheel(window.getContentPane(), InputEvent.CTRL_DOWN_MASK, -1);
        assertEquals("2024-01", shownMonth(window));

        JDialog dialog = openMonthDialog(onEdt(() -> panel(window)));
        onEdt(() -> {
            List<JSpinner> spinners = find(dialog, JSpinner.class);
            spinners.get(0).setValue(2024);
            spinners.get(1).setValue(5);
            return null;
        });
        answer(dialog, JOptionPane.OK_OPTION);
        assertEquals("2024-05", shownMonth(window));
        // Cell 5 is May 6, 2024, a holiday, so it takes the holiday colour.
        assertEquals(color("color.holiday"), onEdt(() -> dayCells(window).get(5).getBackground()));

        // The font size is read before the window is doubled. After the resize it must grow by
        // more than half, which is polled because the change arrives later.
        float before = onEdt(() -> panel(window).fontSize);
        onEdt(() -> {
            window.setSize(1200, 900);
            return null;
        });
        await(() -> panel(window).fontSize > before * 1.5f);
    }

    @Test
    public void fileMenuOpensACopyAnAnnualCalendarAndCloses() throws Exception {
        show(window, 2024, 5);
        await(window::isActive);
        fire(window, Menu.Item.NEW);
        List<WindowView> windows = instances();
        assertEquals(2, windows.size());
        WindowView copy = windows.get(1);
        assertEquals("2024-05", shownMonth(copy));
        // The copy opens 10 pixels right of and below the original at 30,40, and it shows the same
        // month.
        assertEquals(new Point(40, 50), onEdt(copy::getLocation));
        assertTrue(onEdt(copy::isShowing));

        fire(window, Menu.Item.ANNUAL);
        WindowView annual = instances().get(2);
        // The annual window is recognised by a container with a four-row GridLayout. That grid
        // must hold 12 months, and one of its labels must name 2024.
        onEdt(() -> {
            Container months = find(annual.getContentPane(), Container.class).stream()
                    .filter(c -> c.getLayout() instanceof GridLayout && ((GridLayout) c.getLayout()).getRows() == 4)
                    .findFirst().get();
            assertEquals(12, months.getComponentCount());
            assertTrue(find(months, JLabel.class).stream().anyMatch(l -> l.getText().contains("2024")));
            return null;
        });

        fire(copy, Menu.Item.CLOSE);
        fire(annual, Menu.Item.CLOSE);
        // Closing removes each window from instances and disposes it, so only the original window
        // is left.
        assertEquals(List.of(window), instances());
        assertFalse(onEdt(copy::isDisplayable));
        // The last window asks first; answering no keeps it open.
        answer(fireForDialog(window, Menu.Item.CLOSE), JOptionPane.NO_OPTION);
        assertTrue(onEdt(window::isShowing));
    }

    @Test
    public void exitAsksThenClosesEveryWindow() throws Exception {
        // duplicate() returns a window that is not yet shown, so it is shown here to have two
        // windows for EXIT to close. YES then empties instances.
        onEdt(() -> window.duplicate()).setVisible(true);
        JDialog dialog = fireForDialog(window, Menu.Item.EXIT);
        assertTrue(find(dialog, JLabel.class).stream()
                .anyMatch(l -> Resource.getString(".confirmquit").equals(l.getText())));
        answer(dialog, JOptionPane.YES_OPTION);
        assertTrue(instances().isEmpty());
        assertFalse(onEdt(window::isDisplayable));
    }

    @Test
    public void navigateMenuAndItsKeys() throws Exception {
        show(window, 2024, 12);
        fire(window, Menu.Item.NEXT_MONTH);
        assertEquals("2025-01", shownMonth(window));
        fire(window, Menu.Item.PREV_MONTH);
        fire(window, Menu.Item.PREV_MONTH);
        assertEquals("2024-11", shownMonth(window));
        fire(window, Menu.Item.NEXT_YEAR);
        assertEquals("2025-11", shownMonth(window));
        fire(window, Menu.Item.PREV_YEAR);
        fire(window, Menu.Item.PREV_YEAR);
        assertEquals("2023-11", shownMonth(window));
        fire(window, Menu.Item.TODAY);
        // TODAY is compared with the current date from java.util.Calendar.
        assertEquals(String.format("%1$tY-%1$tm", Calendar.getInstance()), shownMonth(window));

        show(window, 2024, 12);
        // Key events are sent to the focus owner, so the test waits until the window has focus.
        await(window::isFocused);
        // From 2024-12: PAGE_DOWN goes to 2025-01, Ctrl+PAGE_DOWN to 2026-01, PAGE_UP to 2025-12
        // and Ctrl+PAGE_UP to 2024-12.
        int[][] keys = {
            {KeyEvent.VK_PAGE_DOWN, 0}, {KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_DOWN_MASK},
            {KeyEvent.VK_PAGE_UP, 0}, {KeyEvent.VK_PAGE_UP, InputEvent.CTRL_DOWN_MASK}};
        String[] expected = {"2025-01", "2026-01", "2025-12", "2024-12"};
        for (int i = 0; i < keys.length; i++) {
            final int[] key = keys[i];
            onEdt(() -> {
                // When nothing inside the window owns the focus yet, the root pane gets the key
                // event instead.
                Component target = window.getFocusOwner() != null ? window.getFocusOwner() : window.getRootPane();
                target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, 0, key[1], key[0],
                        KeyEvent.CHAR_UNDEFINED));
                return null;
            });
            assertEquals(expected[i], shownMonth(window));
        }
    }

    @Test
    public void windowMenuAlignsStaysOnTopAndColoursHolidays() throws Exception {
        WindowView second = onEdt(() -> window.duplicate());
        onEdt(() -> {
            second.setVisible(true);
            return null;
        });
        fire(window, Menu.Item.ALIGNMENT);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // ALIGNMENT stacks the two windows across the full screen width, each screen.height / 2 -
        // 16 high. On a 1080-pixel screen each window is 524 high, and the second starts at y 524.
        assertEquals(new Rectangle(0, 0, screen.width, screen.height / 2 - 16), onEdt(window::getBounds));
        assertEquals(new Rectangle(0, screen.height / 2 - 16, screen.width, screen.height / 2 - 16),
                onEdt(second::getBounds));

        assertFalse(onEdt(window::isAlwaysOnTop));
        onEdt(() -> {
            ((Menu) window.getJMenuBar()).cAlwaysOnTop.doClick(0);
            return null;
        });
        assertTrue(onEdt(window::isAlwaysOnTop));

        // The holiday colour is shared by all windows through LocalProperty, so the old value is
        // restored in finally for the other tests.
        String saved = LocalProperty.getProperty("color.holiday");
        try {
            show(second, 2024, 5);
            JDialog dialog = fireForDialog(window, Menu.Item.COLOR);
            onEdt(() -> {
                // The chooser's default button is its OK button. The green chosen here is stored
                // as "#00FF00", and the other window must repaint its May 6 cell in that colour.
                find(dialog, JColorChooser.class).get(0).setColor(Color.GREEN);
                dialog.getRootPane().getDefaultButton().doClick(0);
                return null;
            });
            await(() -> !dialog.isShowing());
            assertEquals("#00FF00", LocalProperty.getProperty("color.holiday"));
            assertEquals(Color.GREEN, onEdt(() -> dayCells(second).get(5).getBackground()));
        } finally {
            LocalProperty.setProperty("color.holiday", saved);
        }
    }

    @Test
    public void helpMenuShowsHelpAndAbout() throws Exception {
        JDialog help = fireForDialog(window, Menu.Item.HELP);
        assertTrue(onEdt(() -> find(help, JEditorPane.class).get(0).getText()).contains("Annual calendar"));
        answer(help, JOptionPane.OK_OPTION);

        JDialog about = fireForDialog(window, Menu.Item.ABOUT);
        assertTrue(onEdt(() -> find(about, JOptionPane.class).get(0).getMessage().toString())
                .contains(Resource.getVersion()));
        answer(about, JOptionPane.OK_OPTION);
    }

    @Test
    public void errorDialogShowsTheDetail() throws Exception {
        // The error dialog has a detail button that opens a second dialog holding the exception's
        // class and message. The inner dialog is answered first, then the outer one.
        JDialog dialog = awaitDialog(() -> ErrorDialog.show(window, new IllegalStateException("menu: broken")));
        JDialog detail = awaitDialog(() -> find(dialog, JButton.class).stream()
                .filter(b -> Resource.getString(".detail").equals(b.getText())).findFirst().get().doClick(0));
        assertTrue(onEdt(() -> find(detail, JEditorPane.class).get(0).getText())
                .contains("IllegalStateException: menu: broken"));
        answer(detail, JOptionPane.OK_OPTION);
        answer(dialog, JOptionPane.OK_OPTION);
    }

    @Test
    public void calendarGuiOptionOpensTheWindow() throws Exception {
        // --gui opens a second WindowView next to the one that start() opened.
        net.evmeren.Calendar.main("--gui");
        await(() -> WindowView.instances.size() == 2 && WindowView.instances.get(1).isShowing());
    }

    @Test
    public void badWindowOptionsAreRefused() {
        // An unknown option, a size with three numbers and a location that is not numeric are each
        // refused with an exception from main.
        assertEquals("bad option: -x",
                assertThrows(IllegalArgumentException.class, () -> WindowView.main("-x")).getMessage());
        assertThrows(IllegalArgumentException.class, () -> WindowView.main("--size=1,2,3"));
        assertThrows(NumberFormatException.class, () -> WindowView.main("--location=a,b"));
    }

}
