/*
 * Checks that Month.getRelative carries the year across December and January, that month and day
 * numbers out of range throw, and that months are served from a cache. It also checks CacheMap,
 * which drops the keys used longest ago once it is full.
 */
package net.evmeren.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Month arithmetic and the cache that serves months.
 */
public class MonthTest {

    @Test
    public void relativeMonthCarriesTheYearOverDecember() {
        Month december = Month.getInstance(2024, 12);
        assertEquals("2025-01", december.getRelative(1).toString());
        // Going -12 from 2024-12 lands on the same month one year earlier.
        assertEquals("2023-12", december.getRelative(-12).toString());
        assertEquals("2024-11", Month.getInstance(2025, 1).getRelative(-2).toString());
        // 2024 is a leap year, so the February reached from January has 29 days.
        assertEquals(29, Month.getInstance(2024, 1).getRelative(1).getNumberOfDays());
        // assertSame shows that a month reached by getRelative is the very object getInstance
        // returned, not an equal copy.
        assertSame(december, Month.getInstance(2025, 12).getRelative(-12));
    }

    @Test
    public void monthOutsideTheYearIsRefused() {
        IllegalArgumentException e =
                assertThrows(IllegalArgumentException.class, () -> Month.getInstance(2024, 13));
        assertTrue(e.getMessage().contains("13"));
        assertThrows(IllegalArgumentException.class, () -> Month.getInstance(2024, 0));
        assertThrows(IllegalArgumentException.class, () -> Month.getInstance(2024, 2).getDay(30));
    }

    @Test
    public void cacheDropsTheLeastRecentlyUsedKeys() {
        // Keys 0 to 9 are put in order, so key 0 is the oldest before it is read.
        CacheMap cache = new CacheMap(10);
        for (int i = 0; i < 10; i++) {
            cache.put(i, "v" + i);
        }
        // Reading key 0 makes it the most recent, which leaves 1 and 2 as the two oldest when key
        // 10 goes over the capacity.
        cache.get(0);
        cache.put(10, "v10");
        // Past its capacity of 10 the cache drops the two keys touched longest ago.
        assertEquals(9, cache.size());
        assertTrue(cache.containsKey(0));
        assertFalse(cache.containsKey(1));
        assertFalse(cache.containsKey(2));
        assertTrue(cache.containsKey(10));
    }

}
