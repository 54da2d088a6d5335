/*
 * Singleton that passes ambassador creation to an IAmbassadorFactory the app installs with
 * setFactory.
 */
package com.eltevel.android.fw.model.ambassador;

/**
 * Creates ambassadors through the factory the app sets.
 */
public class AmbassadorFactory {
    private static final AmbassadorFactory sInstance = new AmbassadorFactory();

    private IAmbassadorFactory mFactory;

    private AmbassadorFactory() {
    }

    public static AmbassadorFactory getInstance() {
        return sInstance;
    }

    public void setFactory(IAmbassadorFactory factory) {
        mFactory = factory;
    }

    public IAmbassador createAmbassador(Policy p) {
        // setFactory must run first, because with no factory set this throws NullPointerException;
        // NETWORK is the only policy.
        return mFactory.createAmbassador(p);
    }

    public enum Policy {
        NETWORK
    }

    public interface IAmbassadorFactory {
        IAmbassador createAmbassador(AmbassadorFactory.Policy p);
    }
}
