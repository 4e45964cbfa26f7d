/*
 * Prints one month as a text calendar to standard output, taking the month from the two arguments
 * (year, then month) or, with fewer than two arguments, from Month.getInstance(), and laying it
 * out as a seven-column grid that starts on Sunday and marks holidays with asterisks.
 */
package net.evmeren.calendar;

import java.io.PrintStream;

/**
 * The Console Application of the Japanese holi(day) for Calendar.
 *
 * (ja) 祝日カレンダーのコンソールアプリケーションクラス。
 */
public final class ConsoleView {

    private static final PrintStream out = System.out;

    private static final String TITLE = "日本の祝日カレンダー";
    private static final String INDENT = "  ";

    /**
     * The Entry.
     */
    public static void main(String[] args) {

        Month month;
        if (args.length < 2) {
            month = Month.getInstance();
        } else {
            // A non-numeric argument makes parseInt throw NumberFormatException, which ends the
            // program.
            month = Month.getInstance(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        }

        out.println(TITLE);
        out.println();
        out.println(month);
        out.println("===============================");
        out.println();

        out.println("   日  月  火  水  木  金  土");
        out.println("  === === === === === === === ");
        // The first Saturday's day number fixes the leading gap: if the 1st is a Wednesday,
        // Saturday is the 4th and 7 - 4 = 3 empty cells come before it.
        int startBlank = 7;
        int j, k;
        for (j = 1, k = month.getNumberOfDays(); j <= k; j++) {
            if (month.getDay(j).getDayOfWeek() == DayOfWeek.Saturday) {
                startBlank = j;
                break;
            }
        }

        int beforeBlank = 7 - startBlank;
        out.print(INDENT);
        if (beforeBlank != 0) {
            for (int i = 0; i < beforeBlank; i++) {
                out.print("    ");
            }
        }

        // Each cell is four characters wide (a marker, the number padded to two digits, and a
        // marker), matching the blank cells and the header columns.
        for (j = 1, k = month.getNumberOfDays(); j <= k; j++) {
            Day day = month.getDay(j);
            if (day.isHoliday()) {
                out.print('*');
            } else {
                out.print(' ');
            }
            if (j < 10) {
                out.print(' ');
            }
            out.print(j);
            if (day.isHoliday()) {
                out.print('*');
            } else {
                out.print(' ');
            }
            // A Saturday closes the row, so the next day starts a new indented line.
            if (day.getDayOfWeek() == DayOfWeek.Saturday) {
                out.println();
                out.print(INDENT);
            }
        }
        out.println();

        out.println();
        out.println("===============================");
    }

}
