/*
 * Singleton holder for a pluggable schedule factory, asked again on every call to
 * getTudouSchedule.
 */
package com.eltevel.android.fw.model;

/**
 * Hands out the app's ITudouSchedule, made by the factory the app sets; null while none is set.
 */
public class TudouScheduleFacotry {
    private static final TudouScheduleFacotry sInstance = new TudouScheduleFacotry();

    private ITudouScheduleFactory mFactory;

    private TudouScheduleFacotry() {
    }

    public static TudouScheduleFacotry getInstance() {
        return sInstance;
    }

    public void setTudouScheduleFactory(ITudouScheduleFactory factory) {
        mFactory = factory;
    }

    public ITudouSchedule getTudouSchedule() {
        // Returns whatever the factory creates on each call; DefaultAmbassador falls back to its
        // own pool when this is null.
        return mFactory == null ? null : mFactory.create();
    }

    public interface ITudouScheduleFactory {
        ITudouSchedule create();
    }
}
