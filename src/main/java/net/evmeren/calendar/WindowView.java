/*
 * Runs the calendar window and keeps every open window in one shared static list, which drives
 * duplication, alignment, refreshing and exit. Each window wraps a MainPanel holding its date;
 * menu selections reach onMenuSelected and wheel turns reach processMouseWheelEvent, and both end
 * in MainPanel calls. Closing goes through requestClose, which asks for confirmation only for the
 * last window in the list. main parses size and location options, then builds the first window on
 * the event thread after installing the monospaced look-and-feel.
 */
package net.evmeren.calendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Represents the Window.
 * <p>This is the Main class of this application.
 */
public final class WindowView extends JFrame {

    private static final Color BG_COLOR = new Color(0xFF, 0xFF, 0xF8);

    /**
     * This contains all instances of this class.
     */
    static List<WindowView> instances = new ArrayList<>();

    /** Main-panel */
    private final MainPanel panel;

    /** Constructor */
    public WindowView() {
        // Registered first so that requestClose, alignWindows and refreshAll see this window; only
        // requestClose and exit remove entries.
        instances.add(this);
        setTitle(Resource.getString("main.title"));
        // The frame does not close itself; windowClosing below calls requestClose, which decides
        // between disposing this window and asking to quit.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setIconImage(Resource.getImage("icon.gif"));
        panel = new MainPanel();
        panel.setOpaque(true);
        panel.setBackground(BG_COLOR);
        add(panel);
        panel.onWindowResized(null);
        Menu menu = new Menu(this);
        setJMenuBar(menu);
        // Only selections whose source is a Menu.Item are dispatched; deselect and cancel events
        // are just printed to standard error.
        menu.addMenuListener(new MenuListener() {
            @Override public void menuSelected(MenuEvent evt) {
                Object source = evt.getSource();
                if (source instanceof Menu.Item) {
                    onMenuSelected((Menu.Item)source);
                }
            }
            @Override public void menuDeselected(MenuEvent evt) {
                System.err.println(evt);
            }
            @Override public void menuCanceled(MenuEvent evt) {
                System.err.println(evt);
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override public void windowClosing(WindowEvent ev) {
                requestClose();
            }
        });
        // The listener sits on the content pane and forwards to the overridden
        // processMouseWheelEvent, so wheel turns over the window move the calendar.
        MouseWheelListener mwl = new MouseWheelListener() {
            @Override public void mouseWheelMoved(MouseWheelEvent ev) {
                processMouseWheelEvent(ev);
            }
        };
        getContentPane().addMouseWheelListener(mwl);
        // The saved flag is copied into the menu checkbox first, because switchAlwaysOnTopState
        // reads the checkbox, not the property.
        boolean alwaysOnTop = LocalProperty.getBooleanProperty("window.alwaysontop");
        menu.cAlwaysOnTop.setSelected(alwaysOnTop);
        // setAlwaysOnTop can throw SecurityException; here it is ignored, while the menu action
        // shows it in an error dialog.
        try {
            switchAlwaysOnTopState();
        } catch (SecurityException ignore) {
            // nop
        }
        refresh();
    }

    /**
     * Holding Ctrl sets yearMode, e.g. a rotation of -2 with Ctrl down reaches
     * MainPanel.rotateCalendar as (-2, true).
     */
    @Override protected void processMouseWheelEvent(MouseWheelEvent evt) {
        int wheelRotation = evt.getWheelRotation();
        boolean yearMode = evt.isControlDown();
        rotateCalendar(wheelRotation, yearMode);
    }

    /**
     * Copies this WindowView-instance.
     * <p>
     * The following properties are copied.
     * ・Window-size<br>
     * ・Calendar-object (contains date)
     * <br>
     * </p>
     * @return an instance. Unlike this, this instance is invisible
     * @see #refresh
     */
    public WindowView duplicate() {
        // The new window adds itself to instances and gets its own panel; size and calendar time
        // are copied afterwards, so it is refreshed again to show the copied date.
        WindowView c = new WindowView();
        c.setSize(this.getSize());
        c.panel.calendar.setTime(panel.calendar.getTime()); // date
        c.refresh();
        return c;
    }

    /** Refreshes this. */
    private void refresh() {
        panel.refresh();
    }

    /** Refreshes instances. */
    private void refreshAll() {
        for (WindowView window: instances) {
            window.refresh();
        }
    }

    /**
     * Rotates the calendar.
     * @param wheelRotation amount of months to move
     * @param yearMode control down
     */
    void rotateCalendar(int wheelRotation, boolean yearMode) {
        panel.rotateCalendar(wheelRotation, yearMode);
    }

    /** Set the date to 'today' on the calendar */
    private void jumpToToday() {
        panel.jumpToToday();
    }

    /**
     * Handles the selection of Menu.
     * @param item Menu-item
     */
    void onMenuSelected(final Menu.Item item) {
        assert Thread.currentThread().getName().equals("AWT-EventQueue-0");
        switch (item) {
            case NEW:
                // The copy of this window is placed 10 pixels right of and below the first active
                // window, e.g. an owner at (100, 50) gives (110, 60); if no window is active,
                // nothing opens.
                for (WindowView owner: instances) {
                    if (owner.isActive()) {
                        final int offset = 10;
                        JFrame newwin = duplicate();
                        newwin.setLocation(
                                owner.getX() + offset,
                                owner.getY() + offset);
                        newwin.setVisible(true);
                        break;
                    }
                }
                break;
            case CLOSE:
                requestClose();
                break;
            case EXIT:
                confirmExit();
                break;
            case TODAY:
                jumpToToday();
                break;
            // Year steps are passed as 12 months with yearMode false, unlike Ctrl with the wheel.
            case PREV_MONTH:
                rotateCalendar(-1, false);
                break;
            case NEXT_MONTH:
                rotateCalendar(+1, false);
                break;
            case PREV_YEAR:
                rotateCalendar(-12, false);
                break;
            case NEXT_YEAR:
                rotateCalendar(+12, false);
                break;
            case ALIGNMENT:
                alignWindows();
                break;
            case ALWAYS_ON_TOP:
                try {
                    switchAlwaysOnTopState();
                } catch (SecurityException e) {
                    ErrorDialog.show(this, e);
                }
                break;
            case COLOR:
                changeColor();
                break;
            case HELP:
                new HelpAction(this).actionPerformed(
                            new ActionEvent(this, ActionEvent.ACTION_PERFORMED, item.getString()));
                break;
            case ANNUAL:
                showAnnualcalendar();
                break;
            case ABOUT:
                showVersionInfo();
                break;
            default:
                ErrorDialog.show(this, new IllegalStateException("menu: " + item));
        }
    }

    /** Shows the annual-calendar */
    private void showAnnualcalendar() {
        // Each month panel gets its own calendar set to day 1 of month i, with i from 0 to 11
        // because Calendar months are 0-based.
        int year = panel.calendar.get(Calendar.YEAR);
        WindowView newwin = duplicate();
        JPanel mainPanel = new JPanel(new GridLayout(4, 3));
        mainPanel.setOpaque(true);
        mainPanel.setBackground(BG_COLOR);
        for (int i = 0; i < 12; i++) {
            MainPanel monthPanel = new MainPanel();
            monthPanel.calendar.set(year, i, 1);
            JPanel p = new JPanel(new BorderLayout());
            p.setOpaque(false);
            p.setBorder(BorderFactory.createLineBorder(Color.GRAY.brighter()));
            final CalendarPanel cPanel =
                    new CalendarPanel(monthPanel.calendar, monthPanel.fontSize);
            cPanel.setOpaque(false);
            JLabel label = monthPanel.createMonthLabel();
            // On each resize the label's font is re-derived at the calendar panel's current font
            // size, keeping the caption in step with the grid.
            label.addComponentListener(new ComponentAdapter() {
                @SuppressWarnings("PMD.CallSuperFirst")
                @Override public void componentResized(ComponentEvent ev) {
                    Component c = ev.getComponent();
                    float labelFontSize = cPanel.getFont().getSize();
                    c.setFont(c.getFont().deriveFont(labelFontSize));
                }
            });
            p.add(cPanel, BorderLayout.CENTER);
            p.add(label, BorderLayout.SOUTH);
            mainPanel.add(p);
        }
        newwin.add(mainPanel);
        newwin.setExtendedState(Frame.MAXIMIZED_BOTH);
        newwin.validate();
        newwin.setVisible(true);
    }

    /** Aligns all windows */
    private void alignWindows() {
        // With fewer than two windows there is no grid; this window is just moved to the top-left
        // corner.
        int number = instances.size();
        if (number < 2) {
            setLocation(0, 0);
            return;
        }
        // The grid grows one step at a time, adding a column only while columns are fewer than
        // rows: for 5 windows it goes 1x1, 1x2, 2x2, 2x3, ending with 2 columns and 3 rows.
        int columnCount = 1;
        int rowCount = 1;
        while (columnCount * rowCount < number) {
            if (columnCount < rowCount) {
                ++columnCount;
            } else {
                ++rowCount;
            }
        }
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // A cell is the screen divided by the grid, minus 16 pixels of height for the title bar,
        // e.g. a 1920x1080 screen with 2 columns and 3 rows gives 960x344.
        final int titleBarHeight = 16;
        final int windowWidth = screenSize.width / columnCount;
        final int windowHeight = screenSize.height / rowCount - titleBarHeight;
        int x = 0, y = 0;
        for (WindowView window: instances) {
            window.setBounds(x, y, windowWidth, windowHeight);
            window.requestFocus();
            window.validate();
            // Windows fill a row left to right and wrap when the next would pass the right edge;
            // placing stops once another row would pass the bottom, so later windows keep their
            // old bounds.
            x += windowWidth;
            if (x + windowWidth <= screenSize.width) {
                continue;
            }
            x = 0;
            y += windowHeight;
            if (y + windowHeight > screenSize.height) {
                break;
            }
        }
        requestFocus();
    }

    /** Switches on&off "always-on-top"-state */
    private void switchAlwaysOnTopState() {
        // The frame's always-on-top flag follows whatever the menu checkbox currently shows.
        Menu jmenuBar = (Menu)getJMenuBar();
        boolean alwaysOnTop = jmenuBar.cAlwaysOnTop.getState();
        setAlwaysOnTop(alwaysOnTop);
    }

    /** Changes holiday's color */
    private void changeColor() {
        // showDialog returns null when cancelled, leaving the setting unchanged; otherwise the
        // color is stored as uppercase hex, e.g. (255, 0, 0) becomes #FF0000.
        Color color = JColorChooser.showDialog(this, "", Color.WHITE);
        if (color != null) {
            String value = String.format("#%02X%02X%02X",
                    color.getRed(), color.getGreen(), color.getBlue());
            LocalProperty.setProperty("color.holiday", value);
            refreshAll();
        }
    }

    /** Shows version-info */
    void showVersionInfo() {
        JOptionPane.showMessageDialog(this,
                MessageFormat.format(Resource.getString("main.about"), Resource.getVersion()),
                Resource.EMPTY_STRING,
                JOptionPane.INFORMATION_MESSAGE,
                new ImageIcon(getIconImage()));
    }

// WindowView-Closing related
    
    /**
     * A part of the WindowAdapter's processing of the CLOSING event.
     * <p>If this is the last instance, the end confirmation dialog is shown,
     * otherwise only this will be destroyed
     */
    void requestClose() {
        // The last window is not simply disposed but asks for confirmation; any other is removed
        // from instances and disposed at once.
        assert instances.size() > 0;
        if (instances.size() == 1) {
            confirmExit();
        } else {
            instances.remove(this);
            dispose();
        }
    }

    /** Displays the end confirmation dialog */
    void confirmExit() {
        if (JOptionPane.showConfirmDialog(this,
                    Resource.getString(".confirmquit"),
                    Resource.EMPTY_STRING,
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            exit();
        }
    }

    /** Exit this program. */
    @SuppressWarnings("PMD.AccessorMethodGeneration")
    private void exit() {
        for (WindowView window: instances) {
            window.dispose();
        }
        instances.clear();
    }

    /**
     * Main-entry
     * @param args --size=[width],[height] : frame-size
     * --location=[x],[y] : frame-location
     * --gui (option but not use)
     */
    public static void main(String... args) {
        // Options are parsed before any Swing work; without --size the size is 400x300, and a null
        // location later centers the frame.
        Dimension initialSize = null;
        Point initialLocation = null;
        { // options
            for (String arg: args) {
                boolean handled = false;
                if (arg.startsWith("-")) {
                    // Values split on a comma, e.g. --size=800,600 gives 800 by 600; handled is
                    // true only for exactly two parts.
                    if (arg.startsWith("--size=")) {
                        int len = "--size=".length();
                        String[] t = arg.substring(len).split(",");
                        handled = (t.length == 2);
                        int width = Integer.parseInt(t[0]);
                        int height = Integer.parseInt(t[1]);
                        initialSize = new Dimension(width, height);
                    } else if (arg.startsWith("--location=")) {
                        int len = "--location=".length();
                        String[] t = arg.substring(len).split(",");
                        handled = (t.length == 2);
                        int x = Integer.parseInt(t[0]);
                        int y = Integer.parseInt(t[1]);
                        initialLocation = new Point(x, y);
                    } else if (arg.startsWith("--gui")) { // accepted but not used
                        handled = true;
                    }
                } else {
                    // non-option arguments are ignored
                    handled = true;
                }
                if (!handled) {
                    throw new IllegalArgumentException("bad option: " + arg);
                }
            }
            if (initialSize == null) {
                initialSize = new Dimension(400, 300); // default
            }
        }
        // Final copies are needed because initialSize and initialLocation are reassigned and
        // cannot be captured by the anonymous Runnable.
        final Dimension windowSize = initialSize;
        final Point location = initialLocation;
        EventQueue.invokeLater(new Runnable() {@Override public void run() {
            // Installed before the first window is built, so the components are created with the
            // wrapped defaults.
            MonospacedFontLookAndFeel.install();
            JFrame frame = new WindowView();
            frame.setSize(windowSize);
            if (location == null) {
                frame.setLocationRelativeTo(null);
            } else {
                frame.setLocation(location);
            }
            frame.setVisible(true);
        }});
    }

}
