package com.ralrotro.util;

import com.ralrotro.service.TSServiceException;

public class TSServiceInterruptHelper {

    /**
     * Throws if the current thread was interrupted. The check is done at most
     * once per check interval.
     */
    public static void isInterrupted() throws TSServiceException {
        // The interrupt flag is checked at most once per checkIntervalMillis (500 ms).
        // lastCheckTime is static, so that interval is shared by all threads. For example, after a
        // check at time t, calls before t + 500 ms return at once.
        long curTime = System.currentTimeMillis();
        if (isCheckDue()) {
            if (Thread.currentThread().isInterrupted()) {
                // Thread.isInterrupted leaves the flag set, so the next due check throws again.
                // lastCheckTime is not advanced on this path.
                throw new TSServiceException(
                        5,
                        "Layout thread has been interrupted.");
            }
            lastCheckTime = curTime;
        }
    }

    private static boolean isCheckDue() {
        return System.currentTimeMillis() > lastCheckTime + checkIntervalMillis;
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // M E M B E R   V A R I A B L E S
    //
    ////////////////////////////////////////////////////////////////////////////

    private static long checkIntervalMillis = 500;

    /**
     * Starts at class load, so the first real check happens only once the interval has passed
     * since then.
     */
    private static long lastCheckTime = System.currentTimeMillis();

}
