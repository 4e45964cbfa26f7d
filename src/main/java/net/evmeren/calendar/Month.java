package net.evmeren.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Represents a month.
 * <p>This holds the list of Day-instance.
 */
public final class Month {

    private static final Holiday HOLIDAY = Holiday.getInstance();

    private final int year;
    private final int month;
    private List<Day> days;
    
    /**
     * Constructor.
     * @param year full-year (ex, 2012)
     * @param month 1-origin month (ex, 1:January)
     */
    public Month(int year, int month) {
        assert month >= 1 && month <= 12;
        this.year = year;
        this.month = month;
        // The list cannot be modified, and getDays hands out this same view.
        days = Collections.unmodifiableList(createDays(year, month));
    }

    /**
     * Creates Day-instances with specified year and month.
     * @param year full-year (ex, 2012)
     * @param month 1-origin month (ex, 1:January)
     * @return {@code List<? extends Day>} of instances
     * @see Holiday
     */
    private List<? extends Day> createDays(int year, int month) {
        List<Day> result = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-origin, hence month - 1. Hour, minute and second are zeroed so
        // each day starts at midnight.
        c.set(year, month - 1, 1, 0, 0, 0);
        // The loop stops once adding a day rolls into the next month, giving 28 to 31 entries.
        while (c.get(Calendar.MONTH) == month - 1) {
            result.add(HOLIDAY.getDay(this, c));
            c.add(Calendar.DATE, 1);
        }
        return result;
    }
    
    /**
     * Returns a Day-instnace.
     * @param number 1-origin number
     * @return a Day-instance
     */
    public Day getDay(int number) {
        // Valid numbers run from 1 to days.size(), for example 1..29 for February 2012.
        if (number >= 1 && number <= days.size()) {
            return days.get(number - 1);
        } else {
            throw new IllegalArgumentException("number=" + number + ", size=" + days.size());
        }
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public List<Day> getDays() {
        return days;
    }

    @Override
    public String toString() {
        return String.format("%04d-%02d", year, month);
    }

}
