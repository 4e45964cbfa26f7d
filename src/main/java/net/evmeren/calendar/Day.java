package net.evmeren.calendar;

/**
 * Represents a Day of month and a day of week and if holiday or not.
 */
public final class Day {

    /**
     * Immutable value. Holiday.getDay sets holiday to true exactly when holidayName is non-empty.
     */
    private final Month month;
    private final int number;
    private final DayOfWeek dayOfWeek;
    private final boolean holiday;
    private final String holidayName;

    public Day(Month month, int number, DayOfWeek dayOfWeek, boolean holiday, String holidayName) {
        this.month = month;
        this.number = number;
        this.dayOfWeek = dayOfWeek;
        this.holiday = holiday;
        this.holidayName = holidayName;
    }

    public Month getMonth() {
        return month;
    }

    public int getNumber() {
        return number;
    }

    public DayOfWeek getDayOfWeek() {
        return dayOfWeek;
    }

    /**
     * Returns whether the day is a holiday or not.
     * @return true when the day is as a holiday
     */
    public boolean isHoliday() {
        return holiday;
    }

    /**
     * Returns whether the day is the current date or not.
     * @return true when the day is today
     */
    public boolean isToday() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        return c.get(java.util.Calendar.YEAR) == month.getYear()
                && c.get(java.util.Calendar.MONTH) + 1 == month.getMonth()
                && c.get(java.util.Calendar.DATE) == number;
    }

    public String getHolidayName() {
        return holidayName;
    }

    @Override
    public String toString() {
        // The day is zero-padded to two digits (5 gives "05"). holidayName is appended even when
        // empty.
        return String.format(
                "%s-%02d %s %s",
                month, number, dayOfWeek.getLocalizedString(), holidayName);
    }

}
