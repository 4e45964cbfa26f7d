package net.evmeren.calendar;

/**
 * Weekday enum for Calendar see SUNDAY on 1, SATURDAY on 7
 */
public enum DayOfWeek {
    Sunday,
    Monday,
    Tuesday,
    Wednesday,
    Thursday,
    Friday,
    Saturday;

    /**
     * Returns an instance of thisEnum from number.
     * @param dayOfWeekNumber (INCLUDED 1 ~ 7)
     * @return thisEnum
     */
    public static DayOfWeek get(int dayOfWeekNumber) {
        // Numbering follows java.util.Calendar DAY_OF_WEEK: 1 is Sunday and 7 is Saturday. Values
        // outside 1 to 7 throw ArrayIndexOutOfBoundsException.
        return values()[dayOfWeekNumber - 1];
    }

    public String getLocalizedString() {
        // Moves to Sunday of the current week, then forward by ordinal days; %ta gives the short
        // weekday name in the default locale.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.SUNDAY);
        c.add(java.util.Calendar.DATE, this.ordinal());
        return String.format("%1$ta", c);
    }

}
