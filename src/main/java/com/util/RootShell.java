/*
 * Keeps a long-lived shell child process and runs queued jobs on one worker thread, so jobs run
 * strictly in order. runJob writes a job's commands, then echoes a marker followed by $? on stdout
 * and a bare marker on stderr, and read collects each stream up to its marker, which also yields
 * the exit code. The statics hold one su and one sh instance, and start opens a new one only when
 * the old one has died; open proves a new shell works by running an empty job first. close kills
 * the process and stops the worker.
 */
package com.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

/**
 * A shell child process, su for root or a plain sh, that runs CommandJobs one after another;
 * each open kind is kept and reused while it runs.
 */
public class RootShell {
    /**
     * Echoed after every job on both streams to mark where that job's output ends.
     */
    private static final String MARKER = "--job-end--";
    /**
     * Filled by start with retries and cleared by closeAll; isRunning checks only this one.
     */
    private static RootShell rootShell;
    /**
     * Used by start(int); it can be open at the same time as the su shell.
     */
    private static RootShell plainShell;
    private static boolean debug = false;

    public static final ShellCallback defaultCallback = new ShellCallback() {
        @Override
        public void onOutput(int id, String line) {
            if (debug) {
                RootUtils.logDebug(id + ": " + line);
            }
        }
    };

    private final Process process;
    private final Writer input;
    private final BufferedReader output;
    private final BufferedReader errors;
    private final int timeout;
    private final ShellCallback callback;
    /**
     * One thread, so a job begins only after the previous job's reads have reached their markers.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private RootShell(String command, int timeout, ShellCallback callback) throws IOException {
        process = new ProcessBuilder(command).start();
        input = new OutputStreamWriter(process.getOutputStream());
        output = new BufferedReader(new InputStreamReader(process.getInputStream()));
        errors = new BufferedReader(new InputStreamReader(process.getErrorStream()));
        // For example, a timeout of 0 falls back to RootUtils.timeoutMillis, which the timeout
        // test sets to 500.
        this.timeout = timeout > 0 ? timeout : RootUtils.timeoutMillis;
        this.callback = callback;
    }

    /**
     * Opens the root shell, the su found on PATH, trying up to retries times.
     */
    public static synchronized RootShell start(int timeout, ShellCallback callback, int retries)
            throws IOException, TimeoutException, ShellException {
        // The loop stops as soon as a live root shell exists, so a running one is returned with no
        // new attempt. With retries 3, the first two failures are swallowed and the third is
        // rethrown; IOException is not caught and ends the loop at once.
        for (int attempt = 1; !isRunning(); attempt++) {
            try {
                rootShell = open("su", timeout, callback);
            } catch (ShellException | TimeoutException e) {
                if (attempt >= retries) {
                    throw e;
                }
            }
        }
        return rootShell;
    }

    public static synchronized RootShell start(int timeout) throws IOException, TimeoutException, ShellException {
        // A live sh is returned as it is, so the timeout argument only applies when a new sh is
        // opened.
        if (plainShell == null || !plainShell.alive()) {
            plainShell = open("sh", timeout, defaultCallback);
        }
        return plainShell;
    }

    private static RootShell open(String command, int timeout, ShellCallback callback)
            throws IOException, TimeoutException, ShellException {
        RootShell shell = new RootShell(command, timeout, callback);
        // With no commands, only the marker echoes are written, so the exit code is the fresh
        // shell's $?; a su that exits instead makes read return -1.
        CommandJob check = new CommandJob(0, new String[0]);
        shell.add(check);
        check.waitFor();
        if (check.exitCode != 0) {
            shell.close();
            // A job aborted for time is recognised by Timeout in its error output, so it raises
            // TimeoutException instead of ShellException.
            if (check.errorOutput.indexOf("Timeout") >= 0) {
                throw new TimeoutException(command + " did not answer");
            }
            throw new ShellException(command + " refused: " + check.errorOutput);
        }
        return shell;
    }

    public static boolean isRunning() {
        return rootShell != null && rootShell.alive();
    }

    private boolean alive() {
        // After close the worker is shut down, so the shell counts as dead even before the process
        // has exited.
        if (worker.isShutdown()) {
            return false;
        }
        try {
            // exitValue throws while the process is still running, which is how a live process is
            // detected.
            process.exitValue();
            return false;
        } catch (IllegalThreadStateException e) {
            return true;
        }
    }

    /**
     * Queues the job; it runs after the jobs queued before it, watched by a TimeoutWatchdog.
     */
    public void add(final CommandJob job) {
        // Set before queuing, so abort can close this shell and the watchdog reads this shell's
        // timeout.
        job.shell = this;
        job.timeout = timeout;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                runJob(job);
            }
        });
    }

    private void runJob(CommandJob job) {
        // The watchdog is created when the job starts to run, not when add queues it.
        new TimeoutWatchdog(job).start();
        // Stays -1 when a write fails before any reading starts.
        int exitCode = -1;
        try {
            for (String command : job.commands) {
                if (debug) {
                    RootUtils.logDebug(command);
                }
                input.write(command + "\n");
            }
            // For example, a job ending with (exit 3) makes stdout print --job-end-- 3 and stderr
            // print --job-end--.
            input.write("echo " + MARKER + " $?\necho " + MARKER + " >&2\n");
            input.flush();
            exitCode = read(output, job, job.output);
            // The stderr marker carries no code, so this return value is dropped; stdout is read
            // to its end first.
            read(errors, job, job.errorOutput);
        } catch (IOException e) {
            job.errorOutput.append(e.getMessage());
        } finally {
            job.finish(exitCode);
        }
    }

    /**
     * Reads up to the marker line and returns the exit code that follows it; -1 when the shell has
     * ended.
     */
    private int read(BufferedReader reader, CommandJob job, StringBuffer into) throws IOException {
        for (String line; (line = reader.readLine()) != null; ) {
            int end = line.indexOf(MARKER);
            // A line that starts with the marker adds nothing; text before the marker, from output
            // without a final newline, is kept.
            if (end != 0) {
                String text = end < 0 ? line : line.substring(0, end);
                into.append(text).append('\n');
                callback.onOutput(job.id, text);
            }
            if (end >= 0) {
                String code = line.substring(end + MARKER.length()).trim();
                // For example, stdout line abc--job-end-- 3 appends abc and returns 3, and stderr
                // line --job-end-- leaves empty text, which gives 0.
                return code.isEmpty() ? 0 : Integer.parseInt(code);
            }
        }
        return -1;
    }

    void close() {
        // Destroying the process makes a pending readLine return null, so a running job ends with
        // -1; after shutdown the worker refuses further add calls.
        process.destroy();
        worker.shutdown();
    }

    public static synchronized void closeAll() {
        for (RootShell shell : new RootShell[]{rootShell, plainShell}) {
            if (shell != null) {
                shell.close();
            }
        }
        // Cleared so that the next start opens new shells.
        rootShell = null;
        plainShell = null;
    }

    /**
     * While this is on, runJob logs each command and defaultCallback logs each output line.
     */
    public static void enableDebug() {
        debug = true;
    }

    public static void disableDebug() {
        debug = false;
    }
}
