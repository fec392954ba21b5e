package com.caltadex.android.mydo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: loaders and Glide work on real threads. */
public final class Waits {
    private static PausedExecutorService sBackgroundTasks;

    private Waits() {
    }

    /**
     * Holds the loaders' background work until {@link #until} runs it, so that a screen is shown
     * with its menu before its data arrives, as on a phone.
     */
    public static void holdBackgroundTasks() {
        sBackgroundTasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(sBackgroundTasks);
    }

    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            step();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }

    /** Lets pending work settle without a condition, e.g. after a delayed post. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            step();
        }
    }

    private static void step() {
        if (sBackgroundTasks != null) {
            sBackgroundTasks.runAll();
        }
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
