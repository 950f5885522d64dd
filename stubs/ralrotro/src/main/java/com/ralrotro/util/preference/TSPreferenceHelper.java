// Stand-in: plain replacement for the graph library's missing preference helper; holds only the members the existing code calls.
package com.ralrotro.util.preference;

public final class TSPreferenceHelper {
}
