/*
 * Checks JapaneseHoliday.getHolidayName against fixed dates, grouped by rule. The groups are
 * Monday-moved holidays from 2000 and the fixed days before them, substitute holidays from April
 * 12, 1973, a day lying between two holidays, equinox days, pre-war festivals up to July 19, 1948,
 * and the changes to April 29 and to the Emperor's birthday. Every non-holiday must give the empty
 * string.
 */
package net.evmeren.calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The holiday rules that the calendars rest on.
 */
public class JapaneseHolidayTest {

    private final Holiday holiday = new JapaneseHoliday();

    private void assertName(String expected, int year, int month, int day) {
        // The date is put into the assertion message, so a failure names its case.
        assertEquals(year + "/" + month + "/" + day, expected, holiday.getHolidayName(year, month, day));
    }

    @Test
    public void happyMondayFrom2000AndFixedDaysBefore() {
        assertName("成人の日（ハッピーマンデー）", 2024, 1, 8);
        // In 2024 the day falls on the second Monday, the 8th, so the 15th is no longer a holiday.
        assertName("", 2024, 1, 15);
        assertName("成人の日", 1999, 1, 15);
        assertName("海の日（ハッピーマンデー）", 2024, 7, 15);
        assertName("海の日", 2002, 7, 19);
        assertName("敬老の日（ハッピーマンデー）", 2024, 9, 16);
        assertName("体育の日（ハッピーマンデー）", 2024, 10, 14);
        assertName("体育の日", 1990, 10, 10);
        assertName("体育の日（ハッピーマンデー）", 2001, 10, 8);
        // In 2001 the day had already moved to Monday the 8th, so the 10th gives nothing.
        assertName("", 2001, 10, 10);
    }

    @Test
    public void substituteHolidayFrom1973April12() {
        assertName("振替休日（建国記念の日）", 2024, 2, 12);
        assertName("振替休日（天皇誕生日）", 1973, 4, 30);
        // February 11, 1973 is a Sunday, but it comes before the April 12, 1973 start of
        // substitute holidays, so the 12th stays ordinary.
        assertName("", 1973, 2, 12);
        // From 2007 May 6 follows the three days of Golden Week when May 3 is Friday to Sunday.
        assertName("振替休日", 2008, 5, 6);
        assertName("振替休日", 2024, 5, 6);
        // May 3, 2010 is a Monday, so no Golden Week day falls on a Sunday and May 6 stays
        // ordinary.
        assertName("", 2010, 5, 6);
    }

    @Test
    public void nationalHolidayBetweenTwoHolidays() {
        assertName("国民の休日", 1988, 5, 4);
        // May 3, 1992 is a Sunday, so May 4 is named as a substitute for it rather than as a day
        // between two holidays.
        assertName("振替休日（憲法記念日）", 1992, 5, 4);
        assertName("みどりの日", 2007, 5, 4);
        assertName("国民の休日", 2009, 9, 22);
        assertName("国民の休日", 2026, 9, 22);
        // September 17, 2024 has a holiday on only one side, so it does not count as lying between
        // two holidays.
        assertName("", 2024, 9, 17);
    }

    @Test
    public void equinoxDays() {
        assertName("春分の日", 2024, 3, 20);
        assertName("秋分の日", 2024, 9, 22);
        assertName("秋分の日", 2026, 9, 23);
        assertName("春季皇霊祭", 1930, 3, 21);
        assertName("秋季皇霊祭", 1930, 9, 24);
        assertName("", 1875, 3, 21);
        assertName("春分日 (祝日？)", 1850, 3, 22);
    }

    @Test
    public void prewarFestivalsUntil1948July19() {
        assertName("紀元節", 1900, 2, 11);
        assertName("天長節", 1948, 4, 29);
        assertName("明治天皇祭", 1920, 7, 30);
        // The Taisho days start in 1913: Meiji died on 1912-07-30.
        assertName("", 1912, 7, 30);
        assertName("", 1900, 8, 31);
        // In 1900 August 31 gives nothing, while from 1913 the same date has a name.
        assertName("天長節", 1913, 8, 31);
        assertName("新嘗祭", 1947, 11, 23);
        assertName("", 1949, 2, 11);
        assertName("建国記念の日", 1967, 2, 11);
        assertName("天皇誕生日", 1949, 4, 29);
    }

    @Test
    public void eraChangesOfApril29() {
        assertName("天皇誕生日", 1988, 4, 29);
        assertName("みどりの日", 1989, 4, 29);
        assertName("昭和の日", 2007, 4, 29);
        // December 23 is a holiday in 2026 but not in 1988.
        assertName("天皇誕生日", 2026, 12, 23);
        assertName("", 1988, 12, 23);
    }

}
