/*
 * Tests of RootUtils against the device's shells: each checks a result from runCommand, a PATH
 * look-up or the mount table, and some also read the journal. After each test the timeout is reset
 * and the shells are closed, so a shortened timeout or a refused su never reaches the next test.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RootUtilsTest {
    @Before
    public void clearJournal() {
        DeviceJournal.clear();
    }

    @After
    public void closeShells() {
        DeviceJournal.clear();
        // Restores the timeout that aCommandPastItsTimeoutIsAborted shortens to 500.
        RootUtils.timeoutMillis = 20000;
        RootUtils.closeShells();
    }

    @Test
    public void runCommandGivesTheDevicesOutputErrorOutputAndExitCode() {
        // Writes to both streams and ends with (exit 3), so all three parts of the result are
        // tested at once.
        String command = "echo out; echo err >&2; (exit 3)";
        ShellResult result = RootUtils.runCommand(command);
        assertEquals("out\n", result.getOutput());
        assertEquals("err\n", result.getErrorOutput());
        assertEquals(3, result.getExitCode());
        assertTrue(DeviceJournal.read().contains(command + "\n"));
    }

    @Test
    public void suIsFoundAndRootGrantedUntilTheDeviceRefuses() throws Exception {
        assertTrue(RootUtils.isRooted());
        assertTrue(RootUtils.isAccessGranted());
        // The shells are closed first so that the next getShell opens a new su, which then sees
        // the refuse file.
        RootUtils.closeShells();
        DeviceJournal.REFUSE.createNewFile();
        assertThrows(ShellException.class, () -> RootUtils.getShell(true));
        // After a refusal, isAccessGranted must report false and no root shell may stay open.
        assertFalse(RootUtils.isAccessGranted());
        assertFalse(RootShell.isRunning());
    }

    @Test
    public void binariesCommandsAndLinksAreLookedUpOnThePath() {
        assertTrue(RootUtils.hasBinary("su"));
        assertTrue(RootUtils.isBinaryInPath("sh"));
        assertFalse(RootUtils.isBinaryInPath("no-such-binary"));
        assertTrue(RootUtils.isCommandAvailable("cd"));
        assertFalse(RootUtils.isCommandAvailable("no-such-command"));
        // sh on the PATH must resolve through readlink to a file named dash, while su must not.
        assertTrue(RootUtils.hasBinaryLink("sh", "dash"));
        assertFalse(RootUtils.hasBinaryLink("su", "dash"));
        assertEquals(RootUtils.getSystemPathList(), RootUtils.getShellPathList());
    }

    @Test
    public void hasPermissionReadsTheOptionsOfTheMountHoldingThePath() throws Exception {
        List<String> table = Files.readAllLines(Paths.get("/proc/mounts"));
        String[] last = table.get(table.size() - 1).split(" ");
        // The last table line is the top mount on its point, so its first option must be found and
        // an invented option must not.
        assertTrue(RootUtils.hasPermission(last[1], last[3].split(",")[0]));
        assertFalse(RootUtils.hasPermission(last[1], "no-such-option"));
    }

    @Test
    public void aCommandPastItsTimeoutIsAborted() {
        // Closing first makes the new shell take the 500 ms timeout.
        RootUtils.closeShells();
        RootUtils.timeoutMillis = 500;
        long start = System.currentTimeMillis();
        ShellResult result = RootUtils.runCommand("sleep 5");
        // Finishing in under 4000 ms shows the job was aborted instead of waiting the full 5 s of
        // sleep.
        assertTrue(System.currentTimeMillis() - start < 4000);
        assertEquals(-1, result.getExitCode());
        assertTrue(result.getErrorOutput().contains("Timeout"));
        // The abort closes the shell that ran the command, so no root shell stays running.
        assertFalse(RootShell.isRunning());
    }
}
