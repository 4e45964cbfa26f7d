/*
 * Drives GraphicView in two ways. GraphicView.main opens a titled frame, which is found by polling
 * Frame.getFrames. init() builds the same content inside the view itself, as an applet host would
 * start it. The helpers find buttons by their label text, read the "yyyy-mm" title label and fill
 * the year and month text fields, always on the event dispatch thread. closeAll disposes every
 * window after each test, so frames opened by main do not leak into the next test.
 */
package net.evmeren.calendar;

import static net.evmeren.calendar.WindowViewTest.answer;
import static net.evmeren.calendar.WindowViewTest.await;
import static net.evmeren.calendar.WindowViewTest.awaitDialog;
import static net.evmeren.calendar.WindowViewTest.find;
import static net.evmeren.calendar.WindowViewTest.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.After;
import org.junit.Test;

/**
 * GraphicView as its main builds it and as an applet host starts it through init().
 */
public class GraphicViewTest {

    /**
     * Takes the first button whose text equals the label, in find's depth-first order. get()
     * throws when none matches, which fails the test.
     */
    private static JButton button(Container root, String text) {
        return find(root, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    private static void press(Container root, String text) throws Exception {
        onEdt(() -> {
            button(root, text).doClick(0);
            return null;
        });
    }

    /** The title label above the grid, as "yyyy-mm". */
    private static String shownMonth(Container root) throws Exception {
        // Takes the first label whose whole text is four digits, a dash and two digits, for
        // example "2024-05".
        return onEdt(() -> find(root, JLabel.class).stream()
                .filter(l -> l.getText().matches("\\d{4}-\\d{2}")).findFirst().get().getText());
    }

    /** The year field, the month field and the message field. */
    private static List<JTextField> fields(Container root) {
        // find walks the tree in component order, so the field indexes follow the layout.
        return find(root, JTextField.class);
    }

    private static void type(Container root, String year, String month) throws Exception {
        onEdt(() -> {
            // The tests use index 1 for the year and index 2 for the month. Index 0 is the field
            // that shows a day's description after a day button is pressed.
            fields(root).get(1).setText(year);
            fields(root).get(2).setText(month);
            return null;
        });
    }

    @After
    public void closeAll() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    @Test
    public void standaloneWindowMovesJumpsAndDescribesDays() throws Exception {
        // main returns before the frame is shown, so the test polls until a showing frame with the
        // expected title appears.
        GraphicView.main(new String[0]);
        AtomicReference<Container> frame = new AtomicReference<>();
        await(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && "日本の祝日カレンダー".equals(f.getTitle())) {
                    frame.set(f);
                }
            }
            return frame.get() != null;
        });
        Container root = frame.get();
        Month now = Month.getInstance();
        assertEquals(now.toString(), shownMonth(root));
        assertTrue(onEdt(() -> find(root, JButton.class).stream().anyMatch(b -> "土".equals(b.getText()))));

        // The moves are counted from now: +1 month, then back a year gives -11, then back a month
        // and forward a year returns to 0.
        press(root, "次の月");
        assertEquals(now.getRelative(1).toString(), shownMonth(root));
        press(root, "前の年");
        assertEquals(now.getRelative(-11).toString(), shownMonth(root));
        press(root, "前の月");
        press(root, "次の年");
        assertEquals(now.toString(), shownMonth(root));

        type(root, "2024", "5");
        press(root, "年月指定");
        assertEquals("2024-05", shownMonth(root));
        // Pressing the day button "6" for 2024-05 puts that Day's toString into field 0. That text
        // includes the substitute-holiday name.
        press(root, "6");
        assertEquals(Month.getInstance(2024, 5).getDay(6).toString(), onEdt(() -> fields(root).get(0).getText()));
        assertTrue(onEdt(() -> fields(root).get(0).getText()).contains("振替休日"));

        type(root, "2025", "1");
        // Instead of typing, the test looks up the action bound to Enter in the month field's
        // input map and runs it with a null event. It must jump to the typed month just as the
        // button does.
        onEdt(() -> {
            JTextField month = fields(root).get(2);
            Object binding = month.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
            month.getActionMap().get(binding).actionPerformed(null);
            return null;
        });
        assertEquals("2025-01", shownMonth(root));

        // A non-number and month 13 are each refused with a modal dialog whose message contains
        // the bad text. After OK, the shown month stays 2025-01.
        for (String month : new String[] {"x", "13"}) {
            type(root, "2024", month);
            // The click is queued through awaitDialog because the modal dialog blocks its caller
            // until it is answered.
            JDialog dialog = awaitDialog(() -> button(root, "年月指定").doClick(0));
            String message = onEdt(() -> find(dialog, JOptionPane.class).get(0).getMessage().toString());
            assertTrue(message, message.contains(month));
            answer(dialog, JOptionPane.OK_OPTION);
            assertEquals("2025-01", shownMonth(root));
        }
    }

    @Test
    public void appletInitShowsTheCurrentMonthAndMoves() throws Exception {
        // init() runs on the event dispatch thread, and its panel is read directly from the view
        // without any frame.
        GraphicView applet = onEdt(() -> {
            GraphicView view = new GraphicView();
            view.init();
            return view;
        });
        Month now = Month.getInstance();
        assertEquals(now.toString(), shownMonth(applet));
        press(applet, "前の月");
        assertEquals(now.getRelative(-1).toString(), shownMonth(applet));
    }

}
