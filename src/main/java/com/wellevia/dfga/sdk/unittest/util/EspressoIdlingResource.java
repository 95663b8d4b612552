package com.wellevia.dfga.sdk.unittest.util;

/**
 * for synchronize tasks  common used in unit test
 * @Description  this class is not need to implement when SDK is releasing
 */
public class EspressoIdlingResource
{
    /**
     * Empty body, so calls have no effect in this build.
     */
    public static void decrement()
    {
    }

    public static void increment()
    {
    }
}
