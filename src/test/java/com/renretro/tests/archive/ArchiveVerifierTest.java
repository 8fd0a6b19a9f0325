/*
 * Builds small bundle jars in a temporary directory and runs ArchiveVerifier on them in a separate
 * JVM. Each result is the exit code, then the output. A bundle whose activator and startup class
 * are present and whose other classes have short names must exit with 0. A missing plugin.xml
 * class, a missing activator, too many long-named classes or an absent archive must each exit with
 * 1 and print a matching message.
 */
package com.renretro.tests.archive;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveVerifierTest {
    /**
     * Manifest lines end in CRLF. The activator named here must appear as a class entry for a
     * bundle to pass.
     */
    static final String MANIFEST = "Manifest-Version: 1.0\r\nBundle-SymbolicName: com.renretro.product\r\n"
            + "Bundle-Activator: com.renretro.product.Activator\r\n";

    @TempDir
    Path dir;

    /** A bundle jar holding the activator, one named class and 50 classes with obfuscated names. */
    Path bundle(String name, String manifest, String pluginClass) throws IOException {
        List<String> classes = new ArrayList<String>();
        classes.add("com/renretro/product/Activator.class");
        classes.add("com/renretro/product/Startup.class");
        for (int i = 0; i < 50; i ++) classes.add("com/renretro/a/" + (char) ('a' + i / 26) + (char) ('a' + i % 26) + ".class");
        return jar(name, manifest, "<plugin>\n <extension point=\"org.eclipse.ui.startup\">\n  <startup class=\""
                + pluginClass + "\"/>\n </extension>\n</plugin>\n", classes);
    }

    Path jar(String name, String manifest, String pluginXml, List<String> classes) throws IOException {
        Path jar = dir.resolve(name);
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(jar))) {
            out.setLevel(Deflater.NO_COMPRESSION); // deflated, stored as is: one read then returns part of an entry
            out.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            out.write(manifest.getBytes());
            out.putNextEntry(new ZipEntry("plugin.xml"));
            out.write(pluginXml.getBytes());
            // Class entries get no content. Each putNextEntry closes the previous entry, and
            // closing the stream finishes the last one and writes the central directory.
            for (String c : classes) out.putNextEntry(new ZipEntry(c));
        }
        return jar;
    }

    /** Runs ArchiveVerifier as a user does; returns its exit code followed by its output. */
    static String verify(Path... jars) throws Exception {
        // The child runs the same Java installation as the test, from target/classes, so the main
        // classes must already be compiled.
        List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", "target/classes", ArchiveVerifier.class.getName()));
        for (Path jar : jars) command.add(jar.toString());
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, so a child that fills the pipe cannot block while the
        // test waits on it.
        String output = new String(process.getInputStream().readAllBytes());
        // Putting the exit code and a newline first lets each test check the code with startsWith.
        return process.waitFor() + "\n" + output;
    }

    @Test
    void obfuscatedBundlePasses() throws Exception {
        Path jar = bundle("good.jar", MANIFEST, "com.renretro.product.Startup");
        String result = verify(jar);
        assertTrue(result.startsWith("0\n"), result);
        assertTrue(result.contains("com.renretro.a.ax\n"), result);
    }

    @Test
    void missingNamedClassFails() throws Exception {
        Path jar = bundle("plugin.jar", MANIFEST, "com.renretro.product.Gone");
        String result = verify(jar);
        assertTrue(result.startsWith("1\n") && result.contains("Class named in plugin.xml missing from " + jar + ": com.renretro.product.Gone"), result);
        // Only the manifest is changed. The jar still holds Activator.class, so the missing class
        // is Main.
        jar = bundle("activator.jar", MANIFEST.replace("product.Activator", "product.Main"), "com.renretro.product.Startup");
        result = verify(jar);
        assertTrue(result.startsWith("1\n") && result.contains("Missing class in " + jar + ": com.renretro.product.Main"), result);
    }

    @Test
    void unobfuscatedOrMissingArchiveFails() throws Exception {
        List<String> classes = new ArrayList<String>();
        for (int i = 0; i < 60; i ++) classes.add("com/renretro/product/Class" + i + ".class");
        classes.add("com/renretro/product/Activator.class");
        String result = verify(jar("plain.jar", MANIFEST, "<plugin/>", classes));
        // 60 ClassN entries plus the activator gives the 61 counted in the message.
        assertTrue(result.startsWith("1\n") && result.contains("Too many unobfuscated classes: 61"), result);
        result = verify(dir.resolve("absent.jar"));
        assertTrue(result.startsWith("1\n") && result.contains("Archive not found: " + dir.resolve("absent.jar")), result);
    }
}
