package com.ralrotro.licensing.util;

import com.ralrotro.licensing.TSNamedUserID;

/**
 * A slot of a feature set held by a named user. An unused slot holds the user
 * "EMPTY_USER_SLOT".
 */
public class TSUserSlot extends TSSlot {

    private static final long serialVersionUID = 1L;

    /**
     * The value of the place holder user of an unused slot.
     */
    private static final String EMPTY_USER = "EMPTY_USER_SLOT";

    /**
     * How long (ms) a freed user slot stays in time-out.
     */
    private static long timeOutPeriod;

    private TSNamedUserID user;

    public TSUserSlot(int index, TSNamedUserID user, long validAfter, long lastAccessed) {
        super(index, validAfter, lastAccessed);
        this.user = user;
    }

    public TSStringID getUser() {
        return user;
    }

    public void setUser(TSNamedUserID user) {
        this.user = user;
    }

    protected boolean isEmpty() {
        return user == null || EMPTY_USER.equals(user.getValue());
    }

    public static long getTimeOutPeriod() {
        return timeOutPeriod;
    }

    public static void setTimeOutPeriod(long period) {
        timeOutPeriod = period;
    }

    public String toString() {
        return getIndex() + ":" + user;
    }
}
