/*
 * Launches eclipse.sh twice with one workspace. The first run is a headless application that
 * creates the project, and the second is the workbench, given system properties for the log file,
 * the first test and failure reporting. The test polls the log for the finish line, ends the
 * workbench, then checks the order, the stack traces, the totals and the project that was created.
 */
package com.renretro.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the sample bundle's tests in the Eclipse workbench through eclipse.sh, as a user does (needs a display). */
class WorkbenchRunTest {
    @TempDir
    Path dir;

    /**
     * Every launch appends to the same eclipse.out, so after the second run it holds the output of
     * both. Workspace, application and JVM options reach the script as WS, APP and JAVA_OPTS, and
     * the arguments follow target/test-classes.
     */
    Process eclipse(Path workspace, String app, String javaOptions, String... arguments) throws Exception {
        List<String> command = new ArrayList<String>(List.of("./eclipse.sh", "target/test-classes"));
        command.addAll(List.of(arguments));
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(dir.resolve("eclipse.out").toFile()));
        builder.environment().put("WS", workspace.toString());
        builder.environment().put("APP", app);
        builder.environment().put("JAVA_OPTS", javaOptions);
        return builder.start();
    }

    @Test
    void runsTheContributedTestsAndLogsTheResult() throws Exception {
        Path workspace = dir.resolve("workspace"), log = dir.resolve("tests.log");
        Process prepare = eclipse(workspace, "com.renretro.tests.sample.createProjects", "", "--", "renretro-tests");
        // The preparing run must finish within 3 minutes with exit code 0, and the launcher output
        // becomes the failure message.
        assertTrue(prepare.waitFor(3, TimeUnit.MINUTES) && prepare.exitValue() == 0, Files.readString(dir.resolve("eclipse.out")));

        Process workbench = eclipse(workspace, "org.eclipse.ui.ide.workbench", "-Drenretro.tests.log=" + log
                + " -Drenretro.tests.first=assertionFails -Drenretro.tests.reportFailures=true");
        try {
            // Polling ends at whichever comes first: the workbench exits, 180 seconds pass, or the
            // log contains the finish line. Files.exists is checked before reading so that a log
            // not yet created does not throw.
            long end = System.currentTimeMillis() + 180_000;
            while (workbench.isAlive() && System.currentTimeMillis() < end
                    && !(Files.exists(log) && Files.readString(log).contains("Tests finished"))) Thread.sleep(500);
        } finally {
            // This sits in finally, so the workbench process is stopped even when the polling
            // throws.
            workbench.destroy();
            workbench.waitFor(30, TimeUnit.SECONDS);
        }
        // If no log was written, the assertions report the launcher output instead, which shows
        // why.
        String text = Files.exists(log) ? Files.readString(log) : Files.readString(dir.resolve("eclipse.out"));
        assertTrue(text.startsWith("Sample provider\n"), text);
        // assertionFails is expected first, in line with the renretro.tests.first option.
        assertTrue(text.contains("\nsample: assertionFails\nsample: reportsFailure\nsample: assertionHolds\n"), text);
        assertTrue(text.contains("java.lang.AssertionError: the sample assertion fails\n"), text);
        assertTrue(text.contains("java.lang.RuntimeException: the sample reports a failure\n"), text);
        // Two failures come from assertionFails and reportsFailure. Two assertions come from the
        // single assertTrue in each of assertionHolds and assertionFails, since reportsFailure
        // asserts nothing.
        assertTrue(text.matches("(?s).*\nTests finished: 2 failure\\(s\\), 2 assertion\\(s\\), \\d+ min \\d+ sec\n.*"), text);
        assertTrue(text.contains("\nrenretro.tests.log=" + log + "\n"), text);
        assertTrue(Files.isDirectory(workspace.resolve("renretro-tests").resolve("bin")), text);
    }
}
