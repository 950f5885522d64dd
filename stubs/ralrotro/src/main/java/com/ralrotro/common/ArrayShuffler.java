// Stand-in: plain replacement for the graph library's missing array shuffler; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Random;

public class ArrayShuffler {
    private final Random random = new Random();

    public void shuffle(Object[] array, int length) {
        for (int i = length - 1; i > 0; i--) {
            int j = this.random.nextInt(i + 1);
            Object swap = array[i];
            array[i] = array[j];
            array[j] = swap;
        }
    }
}
