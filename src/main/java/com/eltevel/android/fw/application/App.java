/*
 * Process-wide base Application. The constructor publishes the instance for static access, and
 * onCreate fetches the folder spec. Screens register as ComponentCloseable, so that
 * closeApplication can close them all at once. isReleaseMode and isMonkeyMode are left to the
 * concrete app.
 */
package com.eltevel.android.fw.application;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base application: one instance per process, reachable from anywhere through getInstance().
 */
public abstract class App extends Application {
    private static App sInstance;

    /**
     * The app's folders; set in onCreate.
     */
    protected FileHierachySpec mSpec;

    /**
     * A closed component may unregister itself while the list is walked.
     */
    private final List<ComponentCloseable> mCloseables = new CopyOnWriteArrayList<ComponentCloseable>();

    public App() {
        // Set in the constructor, before onCreate, so getInstance works as soon as the framework
        // has built the application.
        sInstance = this;
    }

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSpec = FileHierachySpec.getInstance();
    }

    public abstract boolean isReleaseMode();

    public abstract boolean isMonkeyMode();

    public String getLogTag() {
        return getClass().getSimpleName();
    }

    public void reginsterComponentCallback(ComponentCloseable closeable) {
        mCloseables.add(closeable);
    }

    public void unRegisterComponentCallback(ComponentCloseable closeable) {
        // Removes one occurrence, so a component registered twice needs two removals.
        mCloseables.remove(closeable);
    }

    /**
     * Closes every registered component.
     */
    public void closeApplication() {
        // The loop walks a snapshot of the list, so a component that unregisters itself, even
        // during close, does not disturb it.
        for (ComponentCloseable closeable : mCloseables) {
            closeable.close();
        }
    }
}
