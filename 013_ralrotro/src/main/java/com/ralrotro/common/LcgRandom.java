/*
 * Seeded linear congruential generator: each draw advances a 32-bit state by wrapping multiply-add
 * and keeps its low 31 bits, from which bounded ints, doubles and shuffles derive.
 */
package com.ralrotro.common;

public class LcgRandom
{
    private static final int seedDefault = (int)(System.currentTimeMillis() / 5L);
    private static final double normalizer = 4.656612873077393e-10;
    private int seed;

    public LcgRandom() {
        this(seedDefault);
    }

    public LcgRandom(int seed) {
        this.seed = seed;
    }

    private int nextState() {
        this.seed = this.seed * 1103515245 + 12345;
        return this.seed & Integer.MAX_VALUE;
    }

    public int nextInt(int max) {
        if (max <= 0) {
            return 0;
        }
        return nextState() % max;
    }

    public void shuffle(Object[] array, int arrayLen) {
        for (int i = 0; i < arrayLen; ++i) {
            // j is drawn from [i, arrayLen), so only the first arrayLen slots are permuted.
            int j = this.nextInt(arrayLen - i) + i;
            Object tmp = array[i];
            array[i] = array[j];
            array[j] = tmp;
        }
    }

    public double nextDouble() {
        return nextState() * LcgRandom.normalizer;
    }
}
