/*
 * Runs an interactive console loop that reads dates typed as year/month/day and reports whether
 * each one is a holiday. Each line is split at its first two slashes and parsed as integers, then
 * checked against the month's day count from Month.getInstance, and only then looked up through
 * Month.getDay and Day.isHoliday. Input ends at end of stream or on "exit" in any letter case.
 */
package net.evmeren.calendar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * HolidayChecker
 */
public final class HolidayChecker {

    private static final PrintStream out = System.out;
    private static final String TITLE = "祝日チェッカー";

    public static void main(String[] args) {
        out.println();
        out.println("***  " + TITLE + "  ***");
        out.println("'exit' で終了");
        out.println();
        BufferedReader rin = new BufferedReader(new InputStreamReader(System.in));
        try {
            String line;
            while (true) {
                out.print("年月日を入力(yyyy/mm/dd) > ");
                line = rin.readLine();
                // A null line means the input stream has ended; it is tested first so
                // equalsIgnoreCase is never called on null.
                if (line == null || line.equalsIgnoreCase("EXIT")) {
                    break;
                }
                if (line.trim().length() == 0) {
                    continue;
                }
                int slash1 = line.indexOf('/');
                // The search starts after the first slash; for "1/2/3" slash1 is 1 and slash2 is
                // 3, giving year 1, month 2, day 3.
                int slash2 = line.indexOf('/', slash1 + 1);
                if (slash1 == -1 || slash2 == -1) {
                    out.println("フォーマットは yyyy/mm/dd です!");
                    continue;
                }
                int year, month, date;
                try {
                    year = Integer.parseInt(line.substring(0, slash1));
                    month = Integer.parseInt(line.substring(slash1 + 1, slash2));
                    // Takes everything after the second slash, so "1/2/3/4" or a trailing space
                    // makes parseInt throw.
                    date = Integer.parseInt(line.substring(slash2 + 1));
                } catch (NumberFormatException e) {
                    out.println("yyyy, mm, dd は全て整数を指定してください!");
                    continue;
                }
                Month cal;
                try {
                    cal = Month.getInstance(year, month);
                    // Bounding the day to 1 through the month's length here means getDay below
                    // only receives an existing day.
                    if (date < 1 || date > cal.getNumberOfDays()) {
                        out.println("日付として正しくありません!");
                        continue;
                    }
                } catch (Exception e) {
                    // Any exception from getInstance or getNumberOfDays is shown by its message,
                    // and the prompt repeats.
                    out.println(e.getMessage());
                    continue;
                }
                out.print(year + "年" + month + "月" + date + "日 は");
                Day day = cal.getDay(date);
                if (day.isHoliday()) {
                    out.print("「" + day.getHolidayName() + "」で、祝日です");
                } else {
                    out.print("祝日ではありません");
                }
                out.println("。");
            }
        } catch (IOException e) {
            // A read failure ends the loop, and the closing title line is still printed.
            e.printStackTrace();
        }
        out.println(TITLE + "  おわり");
    }
}
