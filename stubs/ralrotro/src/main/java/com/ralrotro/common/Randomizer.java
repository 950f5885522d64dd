// Stand-in: plain replacement for the graph library's missing random number source; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Random;

public class Randomizer {
    private final Random random = new Random();

    public int next(int bound) {
        return bound > 0 ? this.random.nextInt(bound) : 0;
    }
}
