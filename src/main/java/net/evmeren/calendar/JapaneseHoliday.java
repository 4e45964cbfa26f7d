/*
 * Finds the name of the Japanese public holiday, if any, on a given year, month and day, and
 * returns an empty string when there is none. getHolidayName picks a rule set by date: the postwar
 * rules from 20 July 1948, the older festival days from 1873, and before that only the two
 * equinoxes, marked with a question. Both rule sets test fixed dates, nth-Monday dates from
 * getHappyMonday and equinox dates from an approximation formula. The first match wins, so the
 * order of the checks matters. Substitute holidays are found by running the postwar rules again on
 * the Sunday before a Monday.
 */
package net.evmeren.calendar;

import static java.lang.Math.floor;
import static java.util.Calendar.*;

import java.util.Calendar;

/**
 * 日本の国民の祝日
 */
public final class JapaneseHoliday extends Holiday {

    /** 「ハッピーマンデー」の表記 */
    private static final String HAPPY_MONDAY = "（ハッピーマンデー）";

    @Override
    public String getHolidayName(final int year, final int month, final int day) {
        // validate belongs to the superclass, and the assert runs only when assertions are
        // enabled, so in normal runs bad input is not rejected here.
        assert validate(year, month, day);
        // compare returns 0 or 1 when the given date is on or after its first three arguments, so
        // this branch covers 20 July 1948 onward; for example 1948-07-19 gives -1 and falls
        // through to the 1873 rules.
        if (compare(1948, 7, 20, year, month, day) >= 0) {
            return getHolidayName19480720(year, month, day);
        } else if (year >= 1873) {
            return getHolidayName18730101(year, month, day);
        } else {
            // Before 1873 no holiday table applies, so only the computed equinox dates are
            // reported, and their names are marked as uncertain.
            MonthDay md = new MonthDay(month, day);
            if (md.is(getVernalEquinoxDay(year))) {
                return "春分日 (祝日？)";
            } else if (md.is(getAutumnalEquinoxDay(year))) {
                return "秋分日 (祝日？)";
            }
        }
        return "";
    }

    private static String getHolidayName19480720(final int year, final int month, final int day) {
        // On every path below, other is set to the September Monday or fixed date, because the
        // sandwiched-day check further down reads it; Java also needs it assigned on each path.
        MonthDay md = new MonthDay(month, day), other;
        if (md.is(1, 1)) {
            return "元旦";
        }
        if (month == 1) {
            if (year >= 2000) {
                // From 2000 the January holiday is the second Monday of the month, found by
                // getHappyMonday; before 2000 it is fixed on the 15th.
                if (md.is(getHappyMonday(year, 1, 2))) {
                    return "成人の日" + HAPPY_MONDAY;
                }
            } else {
                if (md.is(1, 15)) {
                    return "成人の日";
                }
            }
        }
        if (year >= 1967 && md.is(2, 11)) {
            return "建国記念の日";
        }
        if (md.is(getVernalEquinoxDay(year))) {
            return "春分の日";
        }
        // April 29 is a holiday in every postwar year, but its name depends on the range: 2007 on,
        // 1989 to 2006, or before 1989.
        if (year >= 2007) {
            if (md.is(4, 29)) {
                return "昭和の日";
            }
        } else if (year >= 1989) {
            if (md.is(4, 29)) {
                return "みどりの日";
            }
        } else {
            if (md.is(4, 29)) {
                return "天皇誕生日";
            }
        }
        if (md.is(5, 3)) {
            return "憲法記念日";
        }
        // May 4 is a fixed holiday only from 2007; for 1986 to 2006 it is handled by the weekday
        // rule further down.
        if (year >= 2007 && md.is(5, 4)) {
            return "みどりの日";
        }
        if (md.is(5, 5)) {
            return "子供の日";
        }
        // The July holiday starts in 1996, on the 19th until 2002 and on the third Monday from
        // 2003.
        if (year >= 1996) {
            if (year >= 2003) {
                if (md.is(getHappyMonday(year, 7, 3))) {
                    return "海の日" + HAPPY_MONDAY;
                }
            } else {
                if (md.is(7, 19)) {
                    return "海の日";
                }
            }
        }
        if (year >= 1966) {
            if (year >= 2003) {
                other = getHappyMonday(year, 9, 3);
                if (md.is(other)) {
                    return "敬老の日" + HAPPY_MONDAY;
                }
            } else {
                other = new MonthDay(9, 15);
                if (md.is(other)) {
                    return "敬老の日";
                }
            }
        } else {
            // Before 1966 there is no September holiday of this kind, but 9/15 is still stored so
            // other is assigned on this path too.
            other = new MonthDay(9, 15);
        }
        // f is the autumnal equinox; it is kept because the sandwiched-day check compares it with
        // other.
        MonthDay f = getAutumnalEquinoxDay(year);
        if (md.is(f)) {
            return "秋分の日";
        }
        if (year >= 1966) {
            // From 2000 the October holiday is the second Monday; from 1966 to 1999 it is fixed on
            // the 10th.
            if (year >= 2000) {
                if (md.is(getHappyMonday(year, 10, 2))) {
                    return "体育の日" + HAPPY_MONDAY;
                }
            } else {
                if (md.is(10, 10)) {
                    return "体育の日";
                }
            }
        }
        if (md.is(11, 3)) {
            return "文化の日";
        }
        if (md.is(11, 23)) {
            return "勤労感謝の日";
        }
        if (year >= 1989) {
            if (md.is(12, 23)) {
                return "天皇誕生日";
            }
        }
        // From 1986 to 2006, May 4 is a holiday unless it is a Sunday or a Monday. On a Monday the
        // substitute rule below names it instead.
        if (year >= 1986) {
            if (year < 2007 && md.is(5, 4)) {
                // set leaves the millisecond field at the current time, which does not affect
                // DAY_OF_WEEK.
                Calendar c = Calendar.getInstance();
                c.set(year, MAY, 4, 0, 0, 0);
                int w = c.get(DAY_OF_WEEK);
                if (w != SUNDAY && w != MONDAY) {
                    return "国民の休日";
                }
            }
        }
        if (year >= 2003) {
            // A single day between the September Monday and the equinox becomes a holiday. For
            // 2009 the third Monday is 21 September and the equinox formula gives 23, so 21 == 23
            // - 2 and 22 September is returned. Only the day numbers are compared, since both
            // dates are in September.
            if (other.day == f.day - 2 && md.is(other.month, other.day + 1)) {
                return "国民の休日";
            }
        }
        if (year >= 1973) {
            // From 2007 May 6 is a substitute day when May 3 is a Friday, Saturday or Sunday; in
            // each case the run of May 3 to 5 includes a Sunday and ends on or before the 5th, so
            // the next weekday is the 6th.
            if (year >= 2007 && md.is(5, 6)) {
                Calendar c = Calendar.getInstance();
                c.set(year, MAY, 3, 0, 0, 0);
                switch (c.get(DAY_OF_WEEK)) {
                    case FRIDAY:    // 国民の休日に当たっている場合
                    case SATURDAY:  // 振替休日と重なる場合、その翌日
                    case SUNDAY:    // 憲法記念日は日曜の場合
                        return "振替休日";
                }
            }
            // From 12 April 1973 a Monday that follows a holiday is a substitute day. The rules
            // are run again on the Sunday before it, and that Sunday is never a Monday, so this
            // step goes only one level deep.
            if (compare(1973, 4, 12, year, month, day) >= 0) {
                final Calendar c = Calendar.getInstance();
                // Calendar months start at 0, so month - 1 is passed; add(DAY_OF_MONTH, -1)
                // crosses month and year edges, for example from Monday 2 January back to 1
                // January.
                c.set(year, month - 1, day, 0, 0, 0);
                if (c.get(DAY_OF_WEEK) == MONDAY) {
                    c.add(DAY_OF_MONTH, -1);
                    String holidayname = getHolidayName19480720(
                        c.get(YEAR),
                        c.get(MONTH) + 1,
                        c.get(DAY_OF_MONTH));
                    if (!holidayname.equals("")) {
                        // The returned text wraps the Sunday holiday's name, for example the
                        // substitute day after a Sunday 3 May carries the May 3 name.
                        return String.format("%s（%s）", "振替休日", holidayname);
                    }
                }
            }
        }
        return "";
    }

    /**
     * Walks forward one day at a time from the 1st and stops at the first Monday whose
     * week-in-month count reaches week. Mondays count up by one each week, so this is the week-th
     * Monday; for July 2003 the 1st is a Tuesday, the Mondays are 7, 14 and 21, and week 3 gives
     * 21. The 31-step limit covers any week up to 4.
     */
    private static MonthDay getHappyMonday(final int year, final int month, final int week) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1, 0, 0, 0);
        for (int i = 0; i < 31; i++) {
            if (c.get(DAY_OF_WEEK) == MONDAY) {
                if (c.get(DAY_OF_WEEK_IN_MONTH) >= week) {
                    break;
                }
            }
            c.add(DAY_OF_MONTH, 1);
        }
        return new MonthDay(c);
    }

    /**
     * Prewar festival days, used from 1873 up to 19 July 1948; the year ranges decide which fixed
     * dates are included.
     */
    private static String getHolidayName18730101(final int year, final int month, final int day) {
        MonthDay md = new MonthDay(month, day);
        if (md.is(1, 3)) {
            return "元始祭";
        }
        if (md.is(1, 5)) {
            return "新年宴会";
        }
        if (year <= 1912) {
            if (md.is(1, 30)) {
                return "孝明天皇祭";
            }
        }
        if (md.is(2, 11)) {
            return "紀元節";
        }
        if (md.is(4, 3)) {
            return "神武天皇祭";
        }
        if (year >= 1913 && year < 1927) {
            if (md.is(7, 30)) {
                return "明治天皇祭";
            }
        }
        // The same festival is on 17 September before 1879 and on 17 October from 1879.
        if (year < 1879 && md.is(9, 17) || year >= 1879 && md.is(10, 17)) {
            return "神嘗祭";
        }
        if (year < 1912 && md.is(11, 3) || year >= 1913 && year < 1927 && md.is(8, 31)
                || year >= 1927 && md.is(4, 29)) {
            return "天長節";
        }
        if (year >= 1913 && year < 1927) {
            if (md.is(10, 31)) {
                return "天長節祝日";
            }
        }
        if (md.is(11, 23)) {
            return "新嘗祭";
        }
        if (year >= 1927) {
            if (md.is(12, 25)) {
                return "大正天皇祭";
            }
        }
        // The equinox festivals are only checked from 1878.
        if (year >= 1878) {
            if (md.is(getVernalEquinoxDay(year))) {
                return "春季皇霊祭";
            } else if (md.is(getAutumnalEquinoxDay(year))) {
                return "秋季皇霊祭";
            }
        }
        return "";
    }

    /**
     * The formula gives a day of March: floor(21.4471 + 0.242377 × (year − 1900)) − floor((year −
     * 1900) / 4). For 2009 that is floor(47.866) − 27 = 20, so 20 March. Using floor with / 4.0
     * rounds years before 1900 down, for example 1899 gives −1 and not 0.
     */
    private static MonthDay getVernalEquinoxDay(final int year) {
        // 近似式で3月の日を算出
        int day = (int) floor(21.447099685668945 + 0.24237699806690216 * (year - 1900))
                - (int) floor((year - 1900) / 4.0);
        Calendar c = Calendar.getInstance();
        c.set(year, MARCH, 1, 0, 0, 0);
        // add rolls a day outside March into the next or previous month, so for years far from
        // 1900 the result can fall in April or February.
        c.add(DAY_OF_MONTH, day - 1);
        return new MonthDay(c.get(MONTH) + 1, c.get(DAY_OF_MONTH));
    }

    /**
     * Same form as the vernal formula but for September; for 2009 it gives floor(50.271) − 27 =
     * 23, so 23 September.
     */
    private static MonthDay getAutumnalEquinoxDay(final int year) {
        // 近似式で9月の日を算出
        int day = (int) floor(23.88960075378418 + 0.2420320063829422 * (year - 1900))
                - (int) floor((year - 1900) / 4.0);
        Calendar c = Calendar.getInstance();
        c.set(year, SEPTEMBER, 1, 0, 0, 0);
        c.add(DAY_OF_MONTH, day - 1);
        return new MonthDay(c.get(MONTH) + 1, c.get(DAY_OF_MONTH));
    }

    /**
     * Returns 1 when the start date is before the end date, −1 when it is after, and 0 when they
     * are equal. Fields are compared year first, then month, then day; for example compare(1948,
     * 7, 20, 1948, 7, 21) is 1.
     */
    private static int compare(int y_start, int m_start, int d_start,
            int y_end, int m_end, int d_end) {
        if (y_start != y_end) return y_start > y_end ? -1 : 1;
        if (m_start != m_end) return m_start > m_end ? -1 : 1;
        if (d_start != d_end) return d_start > d_end ? -1 : 1;
        return 0;
    }

    /**
     * 月－日クラス
     */
    private static final class MonthDay extends Pair<Integer, Integer> {

        /**
         * month and day repeat the values passed to the Pair constructor so the is checks can
         * compare plain ints.
         */
        int month, day;

        /**
         * Converts the Calendar's 0-based month to the 1-based month used everywhere in this
         * class.
         */
        public MonthDay(final Calendar c) {
            this(c.get(MONTH) + 1, c.get(DAY_OF_MONTH));
        }

        public MonthDay(final int month, final int day) {
            super(month, day);
            // Only the month is checked, and only with assertions enabled; the day is stored as
            // given.
            assert month >= 1 && month <= 12;
            this.month = month;
            this.day = day;
        }

        boolean is(int month, int day) {
            return month == this.month && day == this.day;
        }

        /**
         * Equality here is the equals inherited from Pair, applied to the month and day pair.
         */
        boolean is(MonthDay md) {
            return equals(md);
        }

        @Override
        public String toString() {
            return month + "/" + day;
        }

    }

}
