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

    /** Months already built, keyed by the pair of year and month. */
    private static final CacheMap CACHE = new CacheMap();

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
     * Returns the current month.
     * @return a Month-instance
     */
    public static Month getInstance() {
        Calendar c = Calendar.getInstance();
        return getInstance(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    /**
     * Returns a Month-instance, built once and then served from the cache.
     * @param year full-year (ex, 2012)
     * @param month 1-origin month (ex, 1:January)
     * @return a Month-instance
     * @throws IllegalArgumentException when month is not within 1..12
     */
    @SuppressWarnings("unchecked")
    public static synchronized Month getInstance(int year, int month) {
        if (month < 1 || month > 12) {
            throw new IllegalArgumentException("month=" + month);
        }
        Pair<Integer, Integer> key = new Pair<>(year, month);
        Month result = (Month) CACHE.get(key);
        if (result == null) {
            result = new Month(year, month);
            CACHE.put(key, result);
        }
        return result;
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

    public int getNumberOfDays() {
        return days.size();
    }

    /**
     * Returns the month that is the specified number of months away.
     * @param months amount of months to move (ex, -12:the same month of the last year)
     * @return a Month-instance
     */
    public Month getRelative(int months) {
        int index = year * 12 + (month - 1) + months;
        return getInstance(Math.floorDiv(index, 12), Math.floorMod(index, 12) + 1);
    }

    @Override
    public String toString() {
        return String.format("%04d-%02d", year, month);
    }

}
