/*
 * Abstract source of holiday names for dates; the concrete class is chosen at run time from the
 * resource key class.holiday. getDay turns a Calendar position into a Day and marks it a holiday
 * when the subclass returns a non-empty name. When no class is configured, the fallback reports
 * every date as not a holiday.
 */
package net.evmeren.calendar;

import java.util.Calendar;

/**
 * Provides localized holiday definition.
 */
public abstract class Holiday {

    static Holiday getInstance() {
        String className = Resource.getString("class.holiday");
        // A null or empty name selects the fallback. Any failure to load, create or cast the
        // configured class becomes an IllegalStateException.
        if (className != null && className.length() > 0) {
            try {
                return (Holiday) Class.forName(className).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(
                        "class name is not available: " + className);
            }
        } else {
            return new Holiday() {

                @Override
                public String getHolidayName(int year, int month, int day) {
                    return NOT_HOLIDAY;
                }

            };
        }
    }

    /**
     * Ordinary days return NOT_HOLIDAY; getDay calls length on the result, so it must not be null.
     */
    public abstract String getHolidayName(int year, int month, int day);

    public Day getDay(Month month, Calendar calendar) {
        int date = calendar.get(Calendar.DATE);
        String holidayName = getHolidayName(month.getYear(), month.getMonth(), date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which matches the 1-based index of
        // DayOfWeek.get.
        return new Day(
                month,
                date,
                DayOfWeek.get(calendar.get(Calendar.DAY_OF_WEEK)),
                holidayName.length() > 0,
                holidayName);
    }

    protected static final String NOT_HOLIDAY = "";

    /**
     * Sets the date and reads it back: the default lenient Calendar rolls 2023-02-30 to March 2,
     * so the month differs and the result is false.
     */
    protected static boolean validate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, day, 0, 0, 0);
        return year == cal.get(Calendar.YEAR)
                && month == cal.get(Calendar.MONTH) + 1
                && day == cal.get(Calendar.DATE);
    }

    protected final boolean isHoliday(int year, int month, int day) {
        return !getHolidayName(year, month, day).equals(NOT_HOLIDAY);
    }

}
