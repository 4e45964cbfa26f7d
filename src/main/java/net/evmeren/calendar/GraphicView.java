/*
 * Shows one month as a Swing calendar grid, with buttons and text fields to move between months
 * and years, and works both as an applet and inside a JFrame. createMainWindow builds the fixed
 * layout and keeps its panels, buttons and fields in instance fields. setCalendar then fills that
 * layout for a Month and remembers it as currentMonth, so it must run after createMainWindow. The
 * navigation listeners all funnel into doEvents, which tells them apart by object identity and
 * calls setCalendar with a neighbouring or typed month. Clicking a day button writes that Day's
 * text into the message field at the bottom.
 */
package net.evmeren.calendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.text.JTextComponent;

/**
 * The Graphic User Interface Application of the Japanese holi(day) for Calendar.
 *
 * (ja) 祝日カレンダーのＧＵＩアプリケーションクラス。
 * 
 * This class is an inheriting class of JAPPLET,
 * and it works as standalone application if it called by main() method.
 */
public final class GraphicView extends JApplet {

  private static final String TITLE = "日本の祝日カレンダー";

  /**
   * The holiday colour is applied after the weekend colours, so a holiday that falls on a weekend
   * shows in the holiday colour.
   */
  private static final Color SATURDAY_COLOR = new Color(224, 224, 255);
  private static final Color SUNDAY_COLOR = new Color(255, 224, 224);
  private static final Color HOLIDAY_COLOR = new Color(255, 168, 168);

  private static final KeyStroke ENTER_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

  /**
   * Container whose content pane receives the layout and owns the error dialogs: the applet
   * itself, or the frame passed in by main.
   */
  private RootPaneContainer rootPane;
  private JPanel topPanel;
  private GridLayout calendarMainGrid;
  private JPanel calendarMainPanel;
  private JTextComponent messageArea;

  //コンポーネント
  private JButton previousYearButton;
  private JButton nextYearButton;
  private JButton previousMonthButton;
  private JButton nextMonthButton;
  private JButton absoluteButton;
  /** year JTextField */
  private JTextField textYear;
  /** month JTextField */
  private JTextField textMonth;

  /**
   * Month currently displayed; the relative navigation steps are computed from it, so it is null
   * until the first setCalendar.
   */
  private Month currentMonth;

  public GraphicView() {
    rootPane = this;
  }
  public GraphicView(RootPaneContainer container) {
    rootPane = container;
  }

  //イベントリスナ
  private ActionListener onPressPreviousYearButton = new ActionListener() {
    // Passes the listener itself, not the event, because doEvents selects the action by comparing
    // this reference with the listener fields.
    public void actionPerformed(ActionEvent ev) {
      doEvents(this);
    }
  };

  private ActionListener onPressNextYearButton = new ActionListener() {
    public void actionPerformed(ActionEvent ev) {
      doEvents(this);
    }
  };

  private ActionListener onPressPreviousMonthButton = new ActionListener() {
    public void actionPerformed(ActionEvent ev) {
      doEvents(this);
    }
  };

  private ActionListener onPressNextMonthButton = new ActionListener() {
    public void actionPerformed(ActionEvent ev) {
      doEvents(this);
    }
  };

  /** ActionListeningButton source of textYear and textMonth */
  private Action onPressAbsoluteButton = new AbstractAction() {
    // Shared by the absolute button and by the Enter key in both text fields, so all three read
    // the year and month from the fields.
    public void actionPerformed(ActionEvent ev) {
      doEvents(this);
    }
  };

  /**
   * All buttons are disabled while the new month is built and re-enabled in the finally block on
   * both success and failure; the pressed button also regains focus. The year buttons move by 12
   * months and the month buttons by 1.
   */
  void doEvents(ActionListener cause) {
    previousYearButton.setEnabled(false);
    nextYearButton.setEnabled(false);
    previousMonthButton.setEnabled(false);
    nextMonthButton.setEnabled(false);
    absoluteButton.setEnabled(false);
    messageArea.setText("");
    try {
      if (cause == onPressPreviousYearButton) {
        setCalendar(currentMonth.getRelative(-12));
        previousYearButton.setEnabled(true);
        previousYearButton.requestFocus();
      } else
      if (cause == onPressNextYearButton) {
        setCalendar(currentMonth.getRelative(12));
        nextYearButton.setEnabled(true);
        nextYearButton.requestFocus();
      } else
      if (cause == onPressPreviousMonthButton) {
        setCalendar(currentMonth.getRelative(-1));
        previousMonthButton.setEnabled(true);
        previousMonthButton.requestFocus();
      } else
      if (cause == onPressNextMonthButton) {
        setCalendar(currentMonth.getRelative(1));
        nextMonthButton.setEnabled(true);
        nextMonthButton.requestFocus();
      } else
      if (cause == onPressAbsoluteButton) {
        // Reads the typed fields; non-numeric text makes parseInt throw NumberFormatException, a
        // subclass of IllegalArgumentException, so it lands in the catch below.
        setCalendar(Month.getInstance(
            Integer.parseInt(textYear.getText()), Integer.parseInt(textMonth.getText())));
        absoluteButton.setEnabled(true);
        absoluteButton.requestFocus();
      } else
      if (cause == onPressPreviousYearButton) {
        setCalendar(currentMonth.getRelative(12));
      }
    }
    catch (IllegalArgumentException ex) {
      // The exception message is shown in a dialog over the content pane. When parsing or building
      // the month throws, setCalendar is never entered and the previous month stays displayed. The
      // finally block still runs after this return.
      JOptionPane.showMessageDialog(rootPane.getContentPane(), ex.getMessage());
      return;
    }
    finally {
      previousYearButton.setEnabled(true);
      nextYearButton.setEnabled(true);
      previousMonthButton.setEnabled(true);
      nextMonthButton.setEnabled(true);
      absoluteButton.setEnabled(true);
    }
  }

  /**
   * Create the main window.
   */
  public void createMainWindow() {

    // Installed before any of the components below are created.
    MonospacedFontLookAndFeel.install();

    JPanel topWeekPanel = new JPanel(new GridLayout(1, 7));
    topWeekPanel.add(new JButton("日"));
    topWeekPanel.add(new JButton("月"));
    topWeekPanel.add(new JButton("火"));
    topWeekPanel.add(new JButton("水"));
    topWeekPanel.add(new JButton("木"));
    topWeekPanel.add(new JButton("金"));
    topWeekPanel.add(new JButton("土"));

    JPanel bottomMessagePanel = new JPanel(new BorderLayout());
    messageArea = new JTextField();
    messageArea.setFont(new Font("SansSerif", Font.BOLD, 12));
    bottomMessagePanel.add(messageArea, BorderLayout.CENTER);

    previousYearButton = new JButton("前の年");
    previousYearButton.addActionListener(onPressPreviousYearButton);
    nextYearButton = new JButton("次の年");
    nextYearButton.addActionListener(onPressNextYearButton);
    previousMonthButton = new JButton("前の月");
    previousMonthButton.addActionListener(onPressPreviousMonthButton);
    nextMonthButton = new JButton("次の月");
    nextMonthButton.addActionListener(onPressNextMonthButton);
    absoluteButton = new JButton("年月指定");
    absoluteButton.addActionListener(onPressAbsoluteButton);

    // Each text field gets a new InputMap whose parent is its default map, so Enter fires the
    // absolute action while all other keys keep their usual bindings.
    textYear = new JTextField(4);
    InputMap yearInputMap = new InputMap();
    yearInputMap.setParent(textYear.getInputMap());
    yearInputMap.put(ENTER_KEY, onPressAbsoluteButton);
    textYear.setInputMap(JComponent.WHEN_FOCUSED, yearInputMap);
    textMonth = new JTextField(2);
    InputMap monthInputMap = new InputMap();
    monthInputMap.setParent(textMonth.getInputMap());
    monthInputMap.put(ENTER_KEY, onPressAbsoluteButton);
    textMonth.setInputMap(JComponent.WHEN_FOCUSED, monthInputMap);

    JPanel bottomPanel = new JPanel();
    JPanel bottomPanelYearPrevNext = new JPanel();
    JPanel bottomPanelAbsolute = new JPanel();
    JPanel bottomPanelYearSpecify = new JPanel(new GridLayout(2, 1));
    JPanel bottomPanelMonthPrevNext = new JPanel();
    bottomPanelAbsolute.add(textYear);
    bottomPanelAbsolute.add(new JLabel("年"));
    bottomPanelAbsolute.add(textMonth);
    bottomPanelAbsolute.add(new JLabel("月"));
    bottomPanelYearPrevNext.add(previousYearButton);
    bottomPanelYearPrevNext.add(nextYearButton);
    bottomPanelYearSpecify.add(bottomPanelAbsolute);
    bottomPanelYearSpecify.add(absoluteButton);
    bottomPanelMonthPrevNext.add(previousMonthButton);
    bottomPanelMonthPrevNext.add(nextMonthButton);
    bottomPanel.add(bottomPanelYearPrevNext);
    bottomPanel.add(bottomPanelYearSpecify);
    bottomPanel.add(bottomPanelMonthPrevNext);

    // Left empty here; setCalendar replaces its content with the month title.
    topPanel = new JPanel();
    JPanel calendarPanel = new JPanel(new BorderLayout());

    // Six rows of seven always hold a month: at most 6 leading blanks plus 31 days is 37 cells,
    // below 42.
    calendarMainGrid = new GridLayout(6, 7);
    calendarMainPanel= new JPanel(calendarMainGrid);
    calendarPanel.add(topWeekPanel, BorderLayout.NORTH);
    calendarPanel.add(calendarMainPanel, BorderLayout.CENTER);
    calendarPanel.add(bottomMessagePanel, BorderLayout.SOUTH);

    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.add(topPanel, BorderLayout.NORTH);
    mainPanel.add(new JLabel("        "), BorderLayout.WEST);
    mainPanel.add(calendarPanel, BorderLayout.CENTER);
    mainPanel.add(new JLabel("        "), BorderLayout.EAST);
    mainPanel.add(bottomPanel, BorderLayout.SOUTH);

    rootPane.getContentPane().add(mainPanel);

    return;
  }

  /**
   * Clears and refills the title panel and the 42-cell grid for the given month. It also writes
   * the month's year and month back into the text fields, so the absolute button starts from the
   * displayed month.
   */
  void setCalendar(Month month) {

    this.currentMonth = month;
    topPanel.removeAll();
    calendarMainPanel.removeAll();
    textYear.setText(String.valueOf(month.getYear()));
    textMonth.setText(String.valueOf(month.getMonth()));
    topPanel.add(new JLabel(month.toString()));

    // Leading blanks come from the day number of the first Saturday: if it is the 3rd, the 1st is
    // a Thursday and 7 - 3 = 4 blank cells fill Sunday to Wednesday.
    int startBlank = 7;
    int j, k, i;
    for (j = 1, k = month.getNumberOfDays(); j <= k; j++) {
      if (month.getDay(j).getDayOfWeek() == DayOfWeek.Saturday) {
        startBlank = j;
        break;
      }
    }

    int beforeBlank = 7 - startBlank;
    if (beforeBlank != 0) {
      for (i = 0; i < beforeBlank; i++) {
        JButton blank = new JButton();
        blank.setBackground(Color.white);
        calendarMainPanel.add(blank);
      }
    }

    for (j = 1, k = month.getNumberOfDays(); j <= k; j++) {
      Day day = month.getDay(j);
      StringBuffer buf = new StringBuffer();
      Color backgroundColor = Color.white;
      DayOfWeek dayOfWeek = day.getDayOfWeek();
      if (dayOfWeek == DayOfWeek.Saturday) {
        backgroundColor = SATURDAY_COLOR;
      } else
      if (dayOfWeek == DayOfWeek.Sunday) {
        backgroundColor = SUNDAY_COLOR;
      }
      if (day.isHoliday()) {
        backgroundColor = HOLIDAY_COLOR;
      }
      buf.append(j);

      // to Button for Calendar items
      JButton calendarDayButton = new JButton(buf.toString());
      // Today is marked by a blue border rather than by colour, so it stays visible on any weekend
      // or holiday background.
      if (day.isToday()) {
        calendarDayButton.setBorder(
            BorderFactory.createMatteBorder(2, 2, 2, 2, Color.blue));
      }
      calendarDayButton.setBackground(backgroundColor);
      // Each button gets its own listener holding its Day, so a click needs no lookup.
      calendarDayButton.addActionListener(new OnClickDayButton(messageArea, day));
      calendarMainPanel.add(calendarDayButton);
    }

    // Trailing blanks pad the grid to 42 cells; for a 30-day month with 4 leading blanks, 42 - 30
    // - 4 = 8.
    int afterBlank = (42 - month.getNumberOfDays()) - beforeBlank;
    for (i = 0; i < afterBlank; i++) {
      JButton blank = new JButton();
      blank.setBackground(Color.white);
      calendarMainPanel.add(blank);
    }

    // Revalidation is needed after removeAll and add so the panels lay out the new components.
    topPanel.validate();
    calendarMainPanel.validate();

    return;
  }
  /**
   * Writes the bound Day's text into the shared message field when its button is clicked.
   */
  private static class OnClickDayButton implements ActionListener {
    private JTextComponent text;
    private Day day;
    OnClickDayButton(JTextComponent text, Day day) {
      this.text = text;
      this.day = day;
    }
    public void actionPerformed(ActionEvent ev) {
      text.setText(day.toString());
    }
  }

  /**
   * Initialize for the applet.
   */
  public void init() {
    // Applet lifecycle entry: builds the window on the applet's own content pane, then shows the
    // month from Month.getInstance().
    createMainWindow();
    setCalendar(Month.getInstance());
  }

  /**
   * The Entry.
   */
  public static void main(String[] args) {
    // Builds the frame on the Swing event thread. The calendar is filled before the frame is
    // shown, and the frame is validated afterwards to lay out its content.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        JFrame frame = new JFrame();
        GraphicView panel = new GraphicView(frame);
        panel.createMainWindow();
        panel.setCalendar(Month.getInstance());
        frame.setTitle(TITLE);
        frame.setSize(480, 360);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.show();
        frame.validate();
      }
    });
    return;
  }

}
