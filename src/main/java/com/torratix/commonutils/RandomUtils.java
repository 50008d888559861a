package com.torratix.commonutils;

import java.util.Random;

public class RandomUtils {

    private static final Random RANDOM = new Random();

    /**
     * @return a random number from 0 to max - 1
     */
    public static int getRandom(int max) {
        return RANDOM.nextInt(max);
    }
}
