/*
 * A batch of shell commands and its results: RootShell.add sets shell and timeout, the shell's
 * worker thread fills both buffers and calls finish, and waitFor blocks the caller until finish or
 * abort has run.
 */
package com.util;

/**
 * One job of commands for a RootShell: its output, error output and the last command's exit code,
 * which a caller waits for with waitFor().
 */
public class CommandJob extends CommandMonitor {
    final int id;
    final String[] commands;
    final StringBuffer output = new StringBuffer();
    final StringBuffer errorOutput = new StringBuffer();
    int exitCode;
    RootShell shell;

    public CommandJob(int id, String[] commands) {
        this.id = id;
        this.commands = commands;
    }

    /**
     * Only the first call sets the code, so runJob's later finish after an abort keeps -1.
     */
    synchronized void finish(int exitCode) {
        if (!finished) {
            this.exitCode = exitCode;
            finished = true;
            notifyAll();
        }
    }

    /**
     * Stops the shell that runs the job, since its command holds that shell.
     */
    @Override
    void abort(String reason) {
        errorOutput.append(reason);
        shell.close();
        finish(-1);
    }

    public synchronized void waitFor() {
        while (!finished) {
            try {
                wait();
            } catch (InterruptedException e) {
                abort("Interrupted");
            }
        }
    }
}
