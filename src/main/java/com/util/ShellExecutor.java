/*
 * Bridges RootUtils to RootShell: each call wraps one command string in a CommandJob, queues it on
 * the su or sh shell, blocks until it finishes and copies the buffers and exit code into a
 * ShellResult. The look-up helpers read PATH from sh and then check files through java.io.File.
 */
package com.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * RootUtils' executor: commands run in the root shell, PATH look-ups in a plain sh.
 */
public class ShellExecutor {

    public static void initialize() {
        // Must run before RootUtils can hand commands to this executor.
        RootUtils.setShell(new ShellExecutor());
    }

    public ShellResult execute(String cmd) {
        // Every public command goes to the root shell; only the look-up helpers use sh.
        return run(true, cmd);
    }

    /**
     * A shell that can't be had gives exit code -1 and the reason as error output.
     */
    private ShellResult run(boolean asRoot, String cmd) {
        ShellResult result = new ShellResult();
        try {
            CommandJob job = new CommandJob(0, new String[]{cmd});
            // A timeout of 0 is passed on to getShellWithTimeout, and the call blocks until the
            // job has finished or been aborted.
            RootUtils.getShellWithTimeout(asRoot, 0).add(job);
            job.waitFor();
            result.setOutput(job.output.toString());
            result.setErrorOutput(job.errorOutput.toString());
            result.setExitCode(job.exitCode);
        } catch (Exception e) {
            // Covers both a shell that can't be opened and a refused or timed-out su.
            result.setErrorOutput(e.toString());
            result.setExitCode(-1);
        }
        return result;
    }

    public ArrayList getPathList() {
        // For example, PATH /sbin:/system/bin gives the two entries /sbin and /system/bin.
        return new ArrayList<>(Arrays.asList(run(false, "echo $PATH").getOutput().trim().split(":")));
    }

    public boolean checkAccess() {
        ShellResult result = execute("id");
        // Both checks must pass: the command succeeded and the output of id shows uid=0.
        return result.getExitCode() == 0 && result.getOutput().contains("uid=0");
    }

    public boolean containsBinary(String binaryName) {
        return findBinary(binaryName, true);
    }

    /**
     * True when a file of that name is in a PATH folder; with executable, only when it can run.
     */
    public boolean findBinary(String binaryName, boolean executable) {
        for (Object dir : getPathList()) {
            File file = new File((String) dir, binaryName);
            // isFile rules out folders of that name.
            if (file.isFile() && (!executable || file.canExecute())) {
                return true;
            }
        }
        return false;
    }

    public boolean checkLink(String linkName, String targetName) {
        // command -v finds the link on PATH and readlink prints its target; only the target's last
        // path part is compared, so /bin/dash matches dash.
        ShellResult result = run(false, "readlink \"$(command -v " + linkName + ")\"");
        return result.getExitCode() == 0 && new File(result.getOutput().trim()).getName().equals(targetName);
    }

    public boolean checkCommand(String command) {
        // command -v exits with 0 only when the shell can resolve the name, including builtins
        // such as cd.
        return run(false, "command -v " + command).getExitCode() == 0;
    }
}
