/*
 * Starts ConsoleView and HolidayChecker as separate java processes with this JVM's java binary and
 * class path. It writes the given text to their standard input, then reads stdout and stderr back
 * as one string. Every run must end with exit code 0, and the full output is the failure message.
 * The checks cover a printed month with framed holidays, the current month, the answers and error
 * messages for each kind of bad input, and stopping on exit or at end of input.
 */
package net.evmeren.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * ConsoleView and HolidayChecker keep System.out from their first use, so each runs in a JVM of its
 * own, as a user starts it.
 */
public class ConsoleProgramsTest {

    private static String run(String input, String mainClass, String... args)
            throws IOException, InterruptedException {
        // The five fixed entries are the java binary, the encoding flag, -cp, the class path and
        // the main class. The program arguments are copied after them.
        String[] command = new String[5 + args.length];
        command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        command[1] = "-Dfile.encoding=UTF-8";
        command[2] = "-cp";
        command[3] = System.getProperty("java.class.path");
        command[4] = mainClass;
        System.arraycopy(args, 0, command, 5, args.length);
        // redirectErrorStream merges stderr into stdout, so error text such as the month=13 report
        // shows up in the same string the test reads.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Closing stdin after writing gives the child an end of input, and
        // holidayCheckerEndsAtEndOfInput relies on that to finish.
        try (OutputStream stdin = process.getOutputStream()) {
            stdin.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // All output is read before waitFor, so the child cannot block on a full output pipe while
        // the test waits for it to exit.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    @Test
    public void consoleViewPrintsAMonth() throws Exception {
        String out = run("", "net.evmeren.calendar.ConsoleView", "2024", "5");
        assertTrue(out, out.contains("2024-05"));
        assertTrue(out, out.contains("   日  月  火  水  木  金  土"));
        // Neighbouring holidays keep both frames, so May 3 and 4 print as "* 3** 4*". Ordinary
        // days such as 1 and 2 are padded with blanks.
        assertTrue(out, out.contains("                1   2 * 3** 4*"));
        assertTrue(out, out.contains("  * 5** 6*  7   8   9  10  11 "));
    }

    @Test
    public void consoleViewWithoutArgumentsPrintsTheCurrentMonth() throws Exception {
        String out = run("", "net.evmeren.calendar.ConsoleView");
        assertTrue(out, out.contains(Month.getInstance().toString()));
    }

    @Test
    public void holidayCheckerAnswersAndReportsBadInput() throws Exception {
        // The input holds three valid lookups, a wrong separator, a non-number, an impossible
        // February 30, a month of 13, a blank line and then exit. The date after exit must never
        // be answered.
        String out = run("2024/5/6\n2024/1/8\n2024/5/7\n2024-5-6\n2024/x/1\n2024/2/30\n2024/13/1\n\nexit\n2024/5/3\n",
                "net.evmeren.calendar.HolidayChecker");
        assertTrue(out, out.contains("2024年5月6日 は「振替休日」で、祝日です。"));
        assertTrue(out, out.contains("2024年1月8日 は「成人の日（ハッピーマンデー）」で、祝日です。"));
        assertTrue(out, out.contains("2024年5月7日 は祝日ではありません。"));
        assertTrue(out, out.contains("フォーマットは yyyy/mm/dd です!"));
        assertTrue(out, out.contains("yyyy, mm, dd は全て整数を指定してください!"));
        assertTrue(out, out.contains("日付として正しくありません!"));
        // The month-13 case reports the value it refused.
        assertTrue(out, out.contains("month=13"));
        assertTrue(out, out.trim().endsWith("祝日チェッカー  おわり"));
        assertTrue(out, !out.contains("2024年5月3日"));
    }

    @Test
    public void holidayCheckerEndsAtEndOfInput() throws Exception {
        // There is no exit line here, so the checker must reach its closing message at end of
        // input.
        String out = run("2024/5/3\n", "net.evmeren.calendar.HolidayChecker");
        assertTrue(out, out.contains("「憲法記念日」"));
        assertTrue(out, out.trim().endsWith("おわり"));
    }

}
