/*
 * Called on the shell's worker thread with the job id and one line, marker removed.
 */
package com.util;

/**
 * Told each line of output that a RootShell's jobs print.
 */
public interface ShellCallback {
    void onOutput(int id, String line);
}
