package net.evmeren;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Scanner;

import net.evmeren.calendar.Day;
import net.evmeren.calendar.DayOfWeek;
import net.evmeren.calendar.Month;
import net.evmeren.calendar.Resource;
import net.evmeren.calendar.WindowView;

/**
 * Calendar Program
 * <pre>
 * usage: java net.evmeren.Calendar [yyyy [mm]]
 * 
 *     yyyy is year in 4-digit that cannot specify by human years.
 *     mm is month in 2-digit that has a meaning if it specified yyyy at the same time.
 * </pre>
 */
public final class Calendar {

    /**
     * Resource bundle base name; the bundle must supply the key "cui.monthformat" used by
     * getMonthString.
     */
    private static final String BUNDLE_NAME = "net.evmeren.calendar.messages";

    /**
     * Loaded when the class initializes, so a missing bundle fails on first use of Calendar,
     * before any argument is checked.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Calendar() {
    }

    /**
     * Prints month to stdout.
     * 
     * @param year
     *            four digits of year
     * @param month
     *            two digits of month
     */
    public static void print(int year, int month) {
        // Auto-flushing writer over stdout; print flushes it again at the end anyway.
        print(new PrintWriter(System.out, true), year, month);
    }

    /**
     * Prints month to PrintWriter.
     * 
     * @param writer
     *            destination output
     * @param year
     *            four digits of year
     * @param month
     *            two digits of month
     * @see java.io.PrintWriter#flush()
     */
    public static void print(PrintWriter writer, int year, int month) {
        Month monthObject = new Month(year, month);
        writer.println("---------------------------");
        writer.println(getMonthString(year, month));
        for (DayOfWeek w : DayOfWeek.values()) {
            String wstr = w.getLocalizedString();
            // A name whose default-charset encoding has more bytes than chars is treated as
            // multibyte.
            boolean header2bytes = (wstr.length() != wstr.getBytes().length);
            if (header2bytes) {
                // Only the last character is kept, framed by spaces in place of the %3s field.
                wstr = wstr.substring(wstr.length() - 1, wstr.length());
                writer.printf(" %s ", wstr);
            } else {
                writer.printf("%3s ", wstr);
            }
        }
        writer.println();
        writer.println("--- --- --- --- --- --- ---");
        // Sunday has ordinal 0, so this counts the blank cells before day 1; e.g. a month starting
        // on Wednesday gives 3.
        int spaces = monthObject.getDay(1).getDayOfWeek().ordinal();
        int xtotal = spaces * 4;
        // Each cell is four characters wide (3 blanks give 12 spaces). The guard is needed because
        // "%0s" has no width and makes printf throw.
        if (xtotal > 0) {
            writer.printf("%" + xtotal + "s", "");
        }
        for (Day d : monthObject.getDays()) {
            int n = d.getNumber();
            if (d.isHoliday()) {
                writer.printf("*%2d*", n);
            } else {
                writer.printf(" %2d ", n);
            }
            // Saturday is the last column, so it ends the row.
            if (d.getDayOfWeek() == DayOfWeek.Saturday) {
                writer.println();
            }
        }
        // Pads the output to six week lines for every month. E.g. 3 blanks + 30 days = 33 < 35:
        // this line ends the last row and the println after it adds a blank one. With 36 or more
        // cells, that println ends the sixth row instead. Equal height keeps the three columns in
        // main aligned.
        if (spaces + monthObject.getDays().size() < 35) {
            writer.println();
        }
        writer.println();
        writer.println("---------------------------");
        // Flushes even when the caller's writer was made without auto-flush.
        writer.flush();
    }

    /**
     * The bundle format is applied to a Calendar, so it must use %t date conversions; the month is
     * converted from 1-based to the 0-based Calendar field.
     */
    private static String getMonthString(int year, int month) {
        String format = RESOURCE_BUNDLE.getString("cui.monthformat");
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(year, month - 1, 1);
        return String.format(format, cal);
    }

    /**
     * Entry point
     * 
     * @param args
     *            program args
     */
    public static void main(String... args) {
        // Options are checked before any positional argument is parsed. Any argument starting with
        // "-" ends the loop by returning or throwing.
        for (String arg : args) {
            if (arg.startsWith("-")) {
                if (arg.equals("--gui")) {
                    WindowView.main(args);
                    return;
                } else if (arg.startsWith("-v") || arg.startsWith("--version")) {
                    String msg = Resource.getString("main.about");
                    msg = MessageFormat.format(msg, Resource.getVersion());
                    System.out.println(msg);
                    return;
                } else {
                    // Thrown before the try below, so this is not reported by that handler.
                    throw new IllegalArgumentException("bad option: " + arg);
                }
            }
        }
        int year, month;
        try {
            if (args.length > 0) {
                year = Integer.parseInt(args[0]);
                // With a year only, the year is printed as four rows of three months.
                if (args.length == 1) {
                    for (int i = 0; i < 4; i++) {
                        StringWriter
                        sw1 = new StringWriter(),
                        sw2 = new StringWriter(),
                        sw3 = new StringWriter();
                        // Quarter i holds months i*3+1 to i*3+3; e.g. i = 3 gives 10, 11 and 12.
                        print(new PrintWriter(sw1, true), year, i * 3 + 1);
                        print(new PrintWriter(sw2, true), year, i * 3 + 2);
                        print(new PrintWriter(sw3, true), year, i * 3 + 3);
                        Scanner
                        par1 = new Scanner(sw1.toString()),
                        par2 = new Scanner(sw2.toString()),
                        par3 = new Scanner(sw3.toString());
                        int lineCount = 0;
                        String line1, line2, line3;
                        // Stops at the shortest month output; print gives every month the same
                        // line count, so no lines are lost.
                        while (par1.hasNextLine()
                                && par2.hasNextLine()
                                && par3.hasNextLine()) {
                            lineCount++;
                            // Line 2 (month title) and line 3 (weekday header) are printed as they
                            // are. The other lines are left-aligned to 28 characters so the next
                            // column starts at the same place.
                            if (lineCount == 2 || lineCount == 3) {
                                line1 = par1.nextLine();
                                line2 = par2.nextLine();
                                line3 = par3.nextLine();
                            } else {
                                line1 = String.format("%-28s", par1.nextLine());
                                line2 = String.format("%-28s", par2.nextLine());
                                line3 = String.format("%-28s", par3.nextLine());
                            }
                            System.out.printf("%s %s %s%n", line1, line2, line3);
                        }
                    }
                } else {
                    month = Integer.parseInt(args[1]);
                    print(year, month);
                }
            } else {
                // No arguments: uses the current year and month from the default Calendar, whose
                // MONTH is 0-based.
                java.util.Calendar cal = java.util.Calendar.getInstance();
                year = cal.get(java.util.Calendar.YEAR);
                if (args.length == 1) {
                    print(year, 0);
                } else {
                    month = cal.get(java.util.Calendar.MONTH) + 1;
                    print(year, month);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            System.out.println("invalid parameters, cause of: " + e);
        }
    }

}
