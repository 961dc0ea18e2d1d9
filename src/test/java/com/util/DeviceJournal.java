/*
 * Test support: reads the journal file named by DEVICE_JOURNAL, which records the commands the
 * device side was given, and creates or removes a marker file that makes su refuse. await drives
 * Robolectric's main looper while polling, so background tasks and posted callbacks make progress
 * between checks.
 */
package com.util;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the journal of what stubs/su and the bb stand-in were told, and waits for the app's
 * background work.
 */
public final class DeviceJournal {
    /**
     * DEVICE_JOURNAL must be set; without it getenv returns null and the File constructor throws,
     * failing class loading.
     */
    public static final File FILE = new File(System.getenv("DEVICE_JOURNAL"));
    // While it exists, stubs/su refuses root.
    public static final File REFUSE = new File(FILE.getPath() + ".refuse");

    public static void clear() {
        // Deleting a file that is absent is allowed, so clear works before the first test.
        FILE.delete();
        REFUSE.delete();
    }

    public static String read() {
        try {
            // No journal yet reads as empty text, so contains checks simply fail until lines
            // appear.
            return FILE.exists() ? new String(Files.readAllBytes(FILE.toPath())) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms; after ten seconds the assertion fails the test with timed out.
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    public static String awaitLine(String line) throws InterruptedException {
        // The added newline means the text must end a line, so awaiting mount -o ro,remount
        // /system only succeeds once that whole command has been written.
        await(() -> read().contains(line + "\n"));
        return read();
    }
}
