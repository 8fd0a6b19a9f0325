package com.renretro.tests.framework;

import com.renretro.tests.Activator;
import com.renretro.tests.archive.ArchiveVerifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.osgi.framework.Bundle;

class TestJob extends Job {

    private void printEnvironment() {
        // version
        System.out.println(ArchiveVerifier.decryptString("") + Activator.getDefault().getCurrentVersion());
        // environment
        Map<String, String> env = System.getenv();
        System.out.println(TeeOutputStream.decode(""));
        for (String s : env.keySet()) {
            System.out.println(s + ArchiveVerifier.decryptString("I") + env.get(s));
        }
        // selected system properties
        System.out.println(TeeOutputStream.decode(""));
        for (Object o : System.getProperties().keySet()) {
            String key = (String) o;
            if (key.startsWith(ArchiveVerifier.decryptString("\u00067\u001a \u0011&\u0006=Z") )) {
                System.out.println(key + TeeOutputStream.decode("6") + System.getProperty(key));
            }
        }
    }

    private boolean checkWorkspace() throws Exception {
        IProject project;
        if (!(project = ResourcesPlugin.getWorkspace().getRoot().getProject("renretro-tests")).exists()) {
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    MessageBox box = new MessageBox(Activator.getDefault().getWorkbench().getWorkbenchWindows()[0].getShell(), SWT.ICON_ERROR);
                    box.setText(ArchiveVerifier.decryptString("\u0000\u0011<&7\u0000 \u001br 7\u0007&\u0007"));
                    box.setMessage(ArchiveVerifier.decryptString(" :\u0011r\u0004 \u001b8\u00111\u0000r\u00067\u001a \u0011&\u0006=Y&\u0011!\u0000!T;\u0007r\u0019;\u0007!\u001d<\u0013r\u0012 \u001b?T&\u001c7T%\u001b \u001f!\u00043\u00177Z"));
                    box.open();
                }
            });
            return false;
        }
        IFolder binFolder;
        if (!(binFolder = ResourcesPlugin.getWorkspace().getRoot().getFolder(new Path("renretro-tests" + File.separator + "bin"))).exists()) {
            binFolder.create(true,true,null);
            Thread.sleep(1000);
        }
        return true;
    }

    private void rotateToStart() {
        int index;
        index = -1;
        String first;
        if ((first = System.getProperty(ArchiveVerifier.decryptString(" \u0011<\u00067\u0000 \u001b|\u00007\u0007&\u0007|\u0012;\u0006!\u0000"))) == null) {
            System.out.println(TeeOutputStream.decode(""));
            return;
        }
        for (int i = 0; i < TestRunner.tests.size(); i ++) {
            if (TestRunner.tests.get(i).getTestName().equals(first)) {
                index = i;
            }
        }
        if (index < 0) {
            System.out.println(ArchiveVerifier.decryptString("") + first);
            return;
        }
        ArrayList<TestCase> tests;
        tests = new ArrayList<TestCase>();
        for (int i = index; i < TestRunner.tests.size(); i ++) {
            tests.add(TestRunner.tests.get(i));
        }
        for (int i = 0; i < index; i ++) {
            tests.add(TestRunner.tests.get(i));
        }
        TestRunner.tests = tests;
    }

    protected IStatus run(final IProgressMonitor monitor) {
        try {
            redirectOutput();
            loadTests();
            TestRunner.monitor = monitor;
            Thread.currentThread().setName(TeeOutputStream.decode(""));
            TestCase.counter = 0;
            Bundle ttb;
            TestRunner.startTime = System.currentTimeMillis();
            printEnvironment();
            Platform.getBundle("org.eclipse.core.resources").start();
            Platform.getBundle("org.eclipse.ui.console").start();
            if ((ttb = Platform.getBundle("")) != null) ttb.start();
            if ((ttb = Platform.getBundle("")) != null) ttb.start();
            // rotate start position so the configured test runs first
            rotateToStart();
            if (!checkWorkspace()) return Status.CANCEL_STATUS;

            System.out.println(ArchiveVerifier.decryptString("") + DateFormat.getDateInstance().format(new Date(System.currentTimeMillis())));
            TestRunner.messages.clear();
            for (TestCase test : TestRunner.tests) {
                System.out.println(test.getLabel() + TeeOutputStream.decode("Z+") + test.getTestName());
            }
            monitor.beginTask(ArchiveVerifier.decryptString(""),TestRunner.tests.size());
            int totalAsserts = 0;
            for (TestCase test : TestRunner.tests) {
                try {
                    monitor.subTask(test.getClass().getName());
                    test.runTest();
                    totalAsserts += test.getAssertionCount();
                    if (TestRunner.messages.isEmpty() == false) {
                        for (int i = 0; i < TestRunner.messages.size(); i ++) {
                            System.out.println((String) TestRunner.messages.get(i));
                        }
                        throw new RuntimeException(TeeOutputStream.decode(""));
                    }
                    monitor.worked(1);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            final long runningTime = (System.currentTimeMillis() - TestRunner.startTime) / 1000;
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    if (TestRunner.failures == 0) {
                        MessageBox box = new MessageBox(Activator.getDefault().getWorkbench().getWorkbenchWindows()[0].getShell(), SWT.ICON_INFORMATION);
                        box.setText(ArchiveVerifier.decryptString("\u0000\u0011<&7\u0000 \u001br 7\u0007&\u0007"));
                        box.setMessage(ArchiveVerifier.decryptString("5>\u0018r\u00007\u0007&\u0007r\u00043\u0007!\u00116Z"));
                        box.open();
                        System.out.println(ArchiveVerifier.decryptString("5>\u0018r\u00007\u0007&\u0007r\u00043\u0007!\u00116Z"));
                    } else {
                        MessageBox box = new MessageBox(Activator.getDefault().getWorkbench().getWorkbenchWindows()[0].getShell(), SWT.ICON_INFORMATION);
                        box.setText(ArchiveVerifier.decryptString("\u0000\u0011<&7\u0000 \u001br 7\u0007&\u0007"));
                        box.setMessage(TestRunner.failures + ArchiveVerifier.decryptString("r\u00007\u0007&\\!]r\u00123\u001d>\u00116Z"));
                        box.open();
                        System.out.println(ArchiveVerifier.decryptString("\u0006\u0011!\u0000!T4\u0015;\u00187\u0010hT") + TestRunner.failures + ArchiveVerifier.decryptString("r\u00123\u001d>\u0001 \u0011z\u0007{Z"));
                    }
                }
            });
            if (TestRunner.monitor.isCanceled()) System.out.println(ArchiveVerifier.decryptString("\u0006\u0011!\u0000!T1\u0015<\u00177\u0018>\u00116Z")); else
            {
                System.out.println(
                        TeeOutputStream.decode("4n\u0013\u007f\u0013+\u0006b\u000eb\u0013c\u0005oZ+") +
                                TestRunner.failures + ArchiveVerifier.decryptString("T4\u0015;\u0018'\u00067\\!]~T") +
                                totalAsserts + TeeOutputStream.decode("+\u0001x\u0013n\u0012\u007f\u0009d\u000e#\u0013\"L+") +
                                runningTime/60 + ArchiveVerifier.decryptString("T?\u001d<T") +
                                runningTime % 60 + TeeOutputStream.decode("@x\u0005h"));
            }
        } catch (final Throwable e) {
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    MessageBox box = new MessageBox(Activator.getDefault().getWorkbench().getWorkbenchWindows()[0].getShell(), SWT.ICON_ERROR);
                    box.setText(ArchiveVerifier.decryptString("\u0000\u0011<&7\u0000 \u001br 7\u0007&\u0007"));
                    box.setMessage(ArchiveVerifier.decryptString("\u0006\u001c7T&\u0011!\u0000r\u0006'\u001ar\u0007&\u001b\"\u00047\u0010r\u0003;\u0000:T3\u001ar\u0011 \u0006=\u0006~T!\u00117T&\u001c7T1\u001b<\u0007=\u00187Z"));
                    box.open();
                }
            });
            e.printStackTrace(TestRunner.logPrintStream);
            if (e.getCause() != null) {
                System.out.println(ArchiveVerifier.decryptString(""));
                e.getCause().printStackTrace(TestRunner.logPrintStream);
            }
            try {Thread.sleep(1000);} catch (InterruptedException e1) {}
            System.out.println(e.getMessage());
        } finally {
            try {
                if (TestRunner.logStream != null) TestRunner.logStream.close();
            } catch (IOException e) {
                e.printStackTrace(TestRunner.logPrintStream);
            }
            TestRunner.monitor = null;
        }
        return Status.OK_STATUS;
    }

    private void loadTests() {
        IConfigurationElement[] items = Platform.getExtensionRegistry().getConfigurationElementsFor(TeeOutputStream.decode("\u0003d\r%\u0012n\u000ey\u0005\u007f\u0012dN\u007f\u0005x\u0014xN\u007f\u0005x\u0014[\u0012d\u0016b\u0004n\u0012x"));
        try {
            for (IConfigurationElement item : items) {
                Object obj;
                if ((obj = item.createExecutableExtension("class")) instanceof TestProvider) {
                    System.out.println(ArchiveVerifier.decryptString("") + ((TestProvider)obj).getName());
                    TestRunner.tests.addAll(((TestProvider)obj).getTests());
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    public TestJob() {
        super(TeeOutputStream.decode("") );
    }

    private void redirectOutput() throws Exception {
        String logFile;
        if ((logFile = System.getProperty(ArchiveVerifier.decryptString(" \u0011<\u00067\u0000 \u001b|\u00007\u0007&\u0007|\u0018=\u0013"))) != null) {
            TestRunner.logStream = new TeeOutputStream(new FileOutputStream(logFile),
                    TestRunner.getConsole().newOutputStream());
        } else TestRunner.logStream = TestRunner.getConsole().newOutputStream();
        TestRunner.logPrintStream = new PrintStream(TestRunner.logStream);
        System.setOut(TestRunner.logPrintStream);
        System.setErr(TestRunner.logPrintStream);
    }
}
