/*
 * Shows one month as a CalendarPanel, with a control row of four navigation buttons and a
 * clickable month label. The panel keeps one Calendar as the month being shown. Each navigation
 * path (wheel, buttons, the year-month dialog, jumpToToday) changes that Calendar and then calls
 * refresh, which throws away and rebuilds every child component. Resizing rescales fontSize from
 * the panel size and also rebuilds.
 */
package net.evmeren.calendar;

import static java.util.Calendar.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * ＧＵＩコンポーネントのメインパネル
 */
public final class MainPanel extends JPanel {

    /**
     * Holds the month being shown; its day is kept at 1 so adding months never clips the day, for
     * example 31 January plus one month would otherwise shift.
     */
    final Calendar calendar;
    /**
     * Current font size for all child components, recalculated on every resize.
     */
    float fontSize;

    /**
     * コンストラクタ。<br>
     * レイアウトを生成します。
     */
    public MainPanel() {
        calendar = Calendar.getInstance();
        calendar.set(DAY_OF_MONTH, 1);
        calendar.set(HOUR_OF_DAY, 12);
        fontSize = Resource.DEFAULT_FONT_SIZE;
        setLayout(new BorderLayout());
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent e) {
                onWindowResized(e);
            }
        });
        refresh();
    }

    @Override
    protected void processMouseWheelEvent(final MouseWheelEvent e) {
        // A positive rotation, scrolling down, moves forward; with Ctrl held the step is in years.
        rotateCalendar(e.getWheelRotation(), e.isControlDown());
    }

    /**
     * 内部コンポーネントを再生成します。
     */
    void refresh() {
        // Rebuilds from scratch, so no component keeps state between refreshes; validate lays out
        // the new children and requestFocus gives the panel the keyboard focus.
        removeAll();
        final CalendarPanel mp = new CalendarPanel(calendar, fontSize);
        mp.setOpaque(false);
        // The size is applied to every nested component, not just the top level, through
        // getAllComponents.
        for (Component c : getAllComponents(mp)) {
            c.setFont(c.getFont().deriveFont(fontSize));
        }
        add(mp, BorderLayout.CENTER);
        add(createControlPanel(), BorderLayout.SOUTH);
        validate();
        requestFocus();
    }

    /**
     * Collects components depth-first, each parent before its children, excluding c itself.
     */
    private static List<Component> getAllComponents(final Container c) {
        List<Component> list = new ArrayList<Component>();
        for (Component comp : c.getComponents()) {
            list.add(comp);
            if (comp instanceof Container) {
                list.addAll(getAllComponents((Container) comp));
            }
        }
        return list;
    }

    /**
     * amount is in months; with Ctrl it is multiplied by 12, so a wheel rotation of 2 moves 24
     * months, and Calendar.add carries the change into the year.
     */
    void rotateCalendar(int amount, final boolean withctrl) {
        if (withctrl) {
            amount = amount * 12;
        }
        calendar.add(MONTH, amount);
        refresh();
    }

    /**
     * Only the year and month are copied, so the day stays 1 and the hour stays 12.
     */
    void jumpToToday() {
        final Calendar today = Calendar.getInstance();
        calendar.set(YEAR, today.get(YEAR));
        calendar.set(MONTH, today.get(MONTH));
        refresh();
    }

    private JPanel createControlPanel() {
        JPanel prevpanel = new JPanel(new GridLayout(1, 2));
        prevpanel.add(createJButton("RR.gif", new AbstractAction() {
            public void actionPerformed(final ActionEvent e) {
                rotateCalendar(-12, false);
            }
        }));
        prevpanel.add(createJButton("R.gif", new AbstractAction() {
            public void actionPerformed(final ActionEvent e) {
                rotateCalendar(-1, false);
            }
        }));

        JPanel nextpanel = new JPanel(new GridLayout(1, 2));
        nextpanel.add(createJButton("F.gif", new AbstractAction() {
            public void actionPerformed(final ActionEvent e) {
                rotateCalendar(1, false);
            }
        }));
        nextpanel.add(createJButton("FF.gif", new AbstractAction() {
            public void actionPerformed(final ActionEvent e) {
                rotateCalendar(12, false);
            }
        }));

        JLabel datelabel = createMonthLabel();
        datelabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {
                confirmSpecificMonth();
            }
        });

        JPanel cpanel = new JPanel(new BorderLayout());
        cpanel.add(prevpanel, BorderLayout.WEST);
        cpanel.add(datelabel, BorderLayout.CENTER);
        cpanel.add(nextpanel, BorderLayout.EAST);

        cpanel.setOpaque(false);
        return cpanel;
    }

    JLabel createMonthLabel() {
        // The Calendar is passed as the format argument, so the date conversions in the resource's
        // format string read the year and month from it.
        final String monthlabeltext = String.format(Resource.getString("pane.monthformat"), calendar);
        JLabel label = new JLabel(monthlabeltext);
        label.setFont(label.getFont().deriveFont(fontSize));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setOpaque(false);
        return label;
    }

    void confirmSpecificMonth() {
        final int initialval = calendar.get(YEAR);
        // SpinnerNumberModel rejects an initial value outside 1 to 9999. The "0" editor pattern
        // shows the year without a grouping separator, for example 2009 and not 2,009.
        final SpinnerNumberModel yearmodel = new SpinnerNumberModel(initialval, 1, 9999, 1);
        final SpinnerNumberModel monthmodel = new SpinnerNumberModel(calendar.get(MONTH) + 1, 1, 12, 1);
        JPanel panel = new JPanel(new FlowLayout());
        JSpinner yearspin = new JSpinner(yearmodel);
        yearspin.setEditor(new JSpinner.NumberEditor(yearspin, "0"));
        panel.add(yearspin);
        panel.add(new JSpinner(monthmodel));
        final int answer =
                JOptionPane.showConfirmDialog(
                        MainPanel.this,
                        panel,
                        "",
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.INFORMATION_MESSAGE);
        // Cancel or closing the dialog leaves the calendar unchanged and skips the rebuild.
        if (answer == JOptionPane.OK_OPTION) {
            calendar.set(YEAR, yearmodel.getNumber().intValue());
            calendar.set(MONTH, monthmodel.getNumber().intValue() - 1);
            refresh();
        }
    }

    private static JButton createJButton(final String iconname, final Action action) {
        final Image iconimage = Resource.getImage(iconname);
        final int width = 20, height = 8;
        // Always scaled to 20x8, whatever fontSize is.
        final Image scaledimage =
                iconimage.getScaledInstance(width, height, Image.SCALE_DEFAULT);
        final Icon icon = new ImageIcon(scaledimage);
        final JButton btn = new JButton(icon);
        // The button font is fixed at 9 points and does not follow fontSize.
        btn.setFont(btn.getFont().deriveFont(9f));
        btn.addActionListener(action);
        return btn;
    }

    void onWindowResized(final ComponentEvent e) {
        // Scales against a 640×480 base using the smaller ratio, so the content fits both ways;
        // for 1280×480 the ratios are 2 and 1, so the default size is kept.
        final float base = Math.min(
                getWidth() / 640.0f,
                getHeight() / 480.0f);
        fontSize = Resource.DEFAULT_FONT_SIZE * base;
        refresh();
    }

}
