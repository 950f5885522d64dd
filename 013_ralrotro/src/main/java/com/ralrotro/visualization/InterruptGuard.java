package com.ralrotro.visualization;

import com.ralrotro.service.TSServiceException;

// Utility for checking whether the current thread was interrupted.
public class InterruptGuard {

    // Checks if the current thread is interrupted and throws an exception if it is
    public static void checkInterrupted() {
        // Thread.interrupted() also clears the interrupt flag, so a second call right after a
        // throw returns false.
        if (Thread.interrupted()) {
            throw new TSServiceException(5);
        }
    }

}
