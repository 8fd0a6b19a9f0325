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
            System.out.println(s + ArchiveVerifier.decryptString("") + env.get(s));
        }
        // selected system properties
        System.out.println(TeeOutputStream.decode(""));
        for (Object o : System.getProperties().keySet()) {
            String key = (String) o;
            if (key.startsWith(ArchiveVerifier.decryptString("") )) {
                System.out.println(key + TeeOutputStream.decode("") + System.getProperty(key));
            }
        }
    }

    private boolean checkWorkspace() throws Exception {
        IProject project;
        if (!(project = ResourcesPlugin.getWorkspace().getRoot().getProject("")).exists()) {
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    MessageBox box = new MessageBox(Activator.getDefault().getWorkbench().getWorkbenchWindows()[0].getShell(), SWT.ICON_ERROR);
                    box.setText(ArchiveVerifier.decryptString(""));
                    box.setMessage(ArchiveVerifier.decryptString(""));
                    box.open();
                }
            });
            return false;
        }
        IFolder binFolder;
        if (!(binFolder = ResourcesPlugin.getWorkspace().getRoot().getFolder(new Path("" + File.separator + ""))).exists()) {
            binFolder.create(true,true,null);
            Thread.sleep(1000);
        }
        return true;
    }

    private void rotateToStart() {
        int index;
        index = -1;
        String first;
        if ((first = System.getProperty(ArchiveVerifier.decryptString(""))) == null) {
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
            Platform.getBundle("").start();
            Platform.getBundle("").start();
            if ((ttb = Platform.getBundle("")) != null) ttb.start();
            if ((ttb = Platform.getBundle("")) != null) ttb.start();
            // rotate start position so the configured test runs first
            rotateToStart();
            if (!checkWorkspace()) return Status.CANCEL_STATUS;

            System.out.println(ArchiveVerifier.decryptString("") + DateFormat.getDateInstance().format(new Date(System.currentTimeMillis())));
            TestRunner.messages.clear();
            for (TestCase test : TestRunner.tests) {
                System.out.println(test.getLabel() + TeeOutputStream.decode("") + test.getTestName());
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
                        box.setText(ArchiveVerifier.decryptString(""));
                        box.setMessage(ArchiveVerifier.decryptString(""));
                        box.open();
                        System.out.println(ArchiveVerifier.decryptString(""));
                    } else {
                        MessageBox box = new MessageBox(Activator.getDefault().getWorkbench().getWorkbenchWindows()[0].getShell(), SWT.ICON_INFORMATION);
                        box.setText(ArchiveVerifier.decryptString(""));
                        box.setMessage(TestRunner.failures + ArchiveVerifier.decryptString(""));
                        box.open();
                        System.out.println(ArchiveVerifier.decryptString("") + TestRunner.failures + ArchiveVerifier.decryptString(""));
                    }
                }
            });
            if (TestRunner.monitor.isCanceled()) System.out.println(ArchiveVerifier.decryptString("")); else
            {
                System.out.println(
                        TeeOutputStream.decode("") +
                                TestRunner.failures + ArchiveVerifier.decryptString("") +
                                totalAsserts/2 + TeeOutputStream.decode("") +
                                runningTime/60 + ArchiveVerifier.decryptString("") +
                                runningTime % 60 + TeeOutputStream.decode(""));
            }
        } catch (final Throwable e) {
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    MessageBox box = new MessageBox(Activator.getDefault().getWorkbench().getWorkbenchWindows()[0].getShell(), SWT.ICON_ERROR);
                    box.setText(ArchiveVerifier.decryptString(""));
                    box.setMessage(ArchiveVerifier.decryptString(""));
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
        IConfigurationElement[] items = Platform.getExtensionRegistry().getConfigurationElementsFor(TeeOutputStream.decode(""));
        try {
            for (IConfigurationElement item : items) {
                Object obj;
                if ((obj = item.createExecutableExtension("")) instanceof TestProvider) {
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
        if ((logFile = System.getProperty(ArchiveVerifier.decryptString(""))) != null) {
            TestRunner.logStream = new TeeOutputStream(new FileOutputStream(logFile),
                    TestRunner.getConsole().newOutputStream());
        } else TestRunner.logStream = TestRunner.getConsole().newOutputStream();
        TestRunner.logPrintStream = new PrintStream(TestRunner.logStream);
        System.setOut(TestRunner.logPrintStream);
        System.setErr(TestRunner.logPrintStream);
    }
}
