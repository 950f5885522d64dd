package com.ralrotro.licensing.util;

import java.io.Serializable;

/**
 * One seat of a feature set: the user or host slots that named-user and host-locked licences
 * hand out. A slot is valid after a point in time (a freed slot stays in time-out until then)
 * and remembers when its holder last used it; a holder idle for longer than the evict
 * protection period may be evicted. Slots sort by index.
 */
public abstract class TSSlot implements Comparable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The valid-after value of a slot that is usable now.
     */
    public static final long ACTIVE_SLOT_VALID_TIME = 0L;

    /**
     * How long (ms) after its last access a holder is protected from eviction.
     */
    private static long evictProtectedPeriod;

    private int index;

    private long validAfter;

    private long lastAccessed;

    /**
     * @param index The position of the slot in its feature set.
     * @param validAfter The time (ms) after which the slot may be used.
     * @param lastAccessed The time (ms) the holder last used the slot.
     */
    protected TSSlot(int index, long validAfter, long lastAccessed) {
        this.index = index;
        this.validAfter = validAfter;
        this.lastAccessed = lastAccessed;
    }

    /**
     * @return Whether the slot holds the empty place holder rather than a user or host.
     */
    protected abstract boolean isEmpty();

    public int getIndex() {
        return index;
    }

    public long getValidAfter() {
        return validAfter;
    }

    public void setValidAfter(long validAfter) {
        this.validAfter = validAfter;
    }

    public long getLastAccessed() {
        return lastAccessed;
    }

    public void setLastAccessed(long lastAccessed) {
        this.lastAccessed = lastAccessed;
    }

    /**
     * @return Whether the slot is still in its time-out, that is, not valid yet.
     */
    public boolean isInTimeOut() {
        return System.currentTimeMillis() < validAfter;
    }

    /**
     * @return Whether the slot holds nobody and is out of its time-out.
     */
    public boolean isFree() {
        return isEmpty() && !isInTimeOut();
    }

    /**
     * @return Whether the holder has been idle longer than the evict protection period.
     */
    public boolean isEvictable() {
        return lastAccessed < System.currentTimeMillis() - evictProtectedPeriod;
    }

    public static long getEvictProtectedPeriod() {
        return evictProtectedPeriod;
    }

    public static void setEvictProtectedPeriod(long period) {
        evictProtectedPeriod = period;
    }

    public int compareTo(Object o) {
        int other = ((TSSlot) o).index;
        return (index < other) ? -1 : ((index == other) ? 0 : 1);
    }
}
