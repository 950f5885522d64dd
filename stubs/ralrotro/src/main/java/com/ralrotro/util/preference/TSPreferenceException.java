// Stand-in: plain replacement for the graph library's missing preference error; holds only the members the existing code calls.
package com.ralrotro.util.preference;

public class TSPreferenceException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TSPreferenceException(String message) {
        super(message);
    }
}
