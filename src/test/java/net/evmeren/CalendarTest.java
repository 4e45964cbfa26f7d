/*
 * Runs the command-line calendar through Calendar.main as the jar would, with System.out swapped
 * for an in-memory buffer, and checks the printed text. The cases cover the current month, a
 * chosen month with framed holidays, a whole year laid out as a grid of months, the version
 * options, a bad number and a refused option. The last case skips main and calls the library
 * directly: print into a PrintWriter, Month, Day and JapaneseHoliday. Each run restores the real
 * System.out before it reads the buffer, so the tests do not depend on their order.
 */
package net.evmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import net.evmeren.calendar.DayOfWeek;
import net.evmeren.calendar.JapaneseHoliday;
import net.evmeren.calendar.Month;
import net.evmeren.calendar.Resource;

import org.junit.Test;

/**
 * The command line program, run through its main as the jar runs it, and its library calls.
 */
public class CalendarTest {

    /**
     * Collects what main prints. The PrintStream writes UTF-8 with autoflush, and the buffer is
     * decoded with the same charset, so Japanese text in the output compares correctly.
     */
    private static String run(String... args) {
        PrintStream saved = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            Calendar.main(args);
        } finally {
            // Restoring inside finally keeps later tests on the real stream even when main throws,
            // as it does in otherOptionIsRefused.
            System.setOut(saved);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void noArgumentPrintsTheCurrentMonth() {
        // The current time is taken just before run, so the month name and year being checked are
        // the ones main prints, unless the month turns over between the two calls.
        java.util.Calendar now = java.util.Calendar.getInstance();
        String out = run();
        assertTrue(out, out.contains(String.format("%1$tB", now)));
        assertTrue(out, out.contains(String.format("%1$tY", now)));
    }

    @Test
    public void yearAndMonthPrintsThatMonthWithHolidaysFramed() {
        String out = run("2024", "5");
        // %-24tB pads the full month name to 24 characters and puts the year right after it, as
        // the month title is laid out. GregorianCalendar counts months from 0, so 4 here is May.
        assertTrue(out, out.contains(String.format("%1$-24tB2024", new java.util.GregorianCalendar(2024, 4, 1))));
        // Holidays are framed by asterisks, so May 3 prints as "* 3*". May 7 is an ordinary day
        // and keeps blanks on both sides, as "  7 ".
        for (String holiday : new String[] {"* 3*", "* 4*", "* 5*", "* 6*"}) {
            assertTrue(out, out.contains(holiday));
        }
        assertTrue(out, out.contains("  7 "));
        assertFalse(out, out.contains("* 7*"));
    }

    @Test
    public void nonNumberIsReported() {
        String out = run("2024", "x");
        assertTrue(out, out.contains("invalid parameters, cause of: java.lang.NumberFormatException"));
    }

    @Test
    public void yearPrintsFourRowsOfThreeAlignedMonths() {
        // The year grid is expected to be 4 rows of months with 11 lines each, so 44 lines. Every
        // line is 3 × 28 + 2 = 86 characters wide.
        String[] lines = run("2024").split("\\R");
        assertEquals(4 * 11, lines.length);
        for (String line : lines) {
            assertEquals("[" + line + "]", 3 * 28 + 2, line.length());
        }
        assertEquals(3, lines[1].split("2024", -1).length - 1);
        // Cells are 4 characters wide. January 1, 2024 is a Monday, so the Sunday cell is 4 blanks
        // and the framed 1 comes right after it.
        assertTrue(lines[4].startsWith("    * 1*  2"));
        // September starts on a Sunday: its first row holds seven days.
        assertTrue(lines[26].endsWith("  1   2   3   4   5   6   7 "));
    }

    @Test
    public void versionOptionsPrintTheAboutText() {
        String version = Resource.getVersion();
        assertTrue(run("-v").contains(version));
        assertTrue(run("--version").contains(version));
    }

    @Test
    public void otherOptionIsRefused() {
        // An unknown option leaves main as an IllegalArgumentException instead of being printed,
        // unlike the NumberFormatException reported in nonNumberIsReported.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> run("2024", "-x"));
        assertEquals("bad option: -x", e.getMessage());
    }

    @Test
    public void libraryCalls() {
        StringWriter sw = new StringWriter();
        // February 11 and 12, 2024 are both holidays, so their frames meet as "*11**12*".
        Calendar.print(new PrintWriter(sw), 2024, 2);
        assertTrue(sw.toString(), sw.toString().contains("*11**12*"));
        Month may = new Month(2024, 5);
        assertEquals(31, may.getDays().size());
        // May 6, 2024 is a Monday and a holiday, and its name is the plain substitute-holiday
        // name.
        assertEquals(DayOfWeek.Monday, may.getDay(6).getDayOfWeek());
        assertTrue(may.getDay(6).isHoliday());
        assertEquals("振替休日", may.getDay(6).getHolidayName());
        assertEquals("成人の日（ハッピーマンデー）", new JapaneseHoliday().getHolidayName(2024, 1, 8));
        // A day that is not a holiday gives the empty string, not null.
        assertEquals("", new JapaneseHoliday().getHolidayName(2024, 5, 7));
    }

}
