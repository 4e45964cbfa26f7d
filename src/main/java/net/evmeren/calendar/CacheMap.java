/*
 * Keeps a bounded map of cached values with an access-order list of keys. Every get and put moves
 * the key to the end of the list. Once the list grows past the capacity, a batch of the oldest
 * keys is evicted from both the list and the map. The list and the map are separate structures, so
 * remove and clear update both, while the read-only queries go straight to the map.
 */
package net.evmeren.calendar;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cache map for Month(s), implements java.util.Map.
 *
 * (ja) 月暦のためのキャッシュクラス（java.util.Mapを継承）。
 */
class CacheMap extends AbstractMap {

    private static final int DEFAULT_CAPACITY = 36;

    private int capacity;
    private int deleteRange;
    private Map map;
    private List reference;

    CacheMap() {
        this(DEFAULT_CAPACITY);
    }

    CacheMap(int capacity) {
        if (capacity > 0) {
            this.capacity = capacity;
        } else {
            this.capacity = DEFAULT_CAPACITY;
        }
        // The eviction batch is about a tenth of the capacity plus one; with the default of 36 it
        // is round(3.6) + 1 = 5 keys per eviction.
        this.deleteRange = Math.round(this.capacity * 0.1f) + 1;
        this.map = new HashMap(this.capacity);
        this.reference = new ArrayList();
    }

    /**
     * Also records keys that are only looked up, so a get of an absent key takes a slot in the
     * list and can trigger eviction.
     */
    private void clean(Object key) {
        reference.remove(key);
        reference.add(key);
        if (reference.size() > capacity) {
            for (int i = 0; i < deleteRange; i++) {
                Object rKey = reference.remove(0);
                map.remove(rKey);
            }
        }
    }

    public Object get(Object key) {
        clean(key);
        return map.get(key);
    }

    public Object put(Object key, Object value) {
        clean(key);
        return map.put(key, value);
    }

    public void putAll(Map t) {
        for (Object o: t.keySet()) {
            put(o, t.get(o));
        }
    }

    public Object remove(Object key) {
        reference.remove(key);
        return map.remove(key);
    }

    public void clear() {
        map.clear();
        reference.clear();
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public Set keySet() {
        return map.keySet();
    }

    public Collection values() {
        return map.values();
    }

    public Set entrySet() {
        return map.entrySet();
    }

    public int size() {
        return map.size();
    }

    /**
     * Equality is identity: two CacheMaps with the same entries are not equal, and a CacheMap
     * never equals any other kind of Map.
     */
    public boolean equals(Object o) {
        if (o instanceof CacheMap) {
            return o == this;
        } else {
            return false;
        }
    }

    public String toString() {
        return map.toString();
    }

}
