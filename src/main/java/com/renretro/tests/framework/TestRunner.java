package com.renretro.tests.framework;

import com.renretro.tests.archive.ArchiveVerifier;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;

public class TestRunner{
	static long startTime;
	static final ArrayList<String> messages = new ArrayList<String>();
	static OutputStream logStream;
	static PrintStream logPrintStream;
    static ArrayList<TestCase> tests = new ArrayList<TestCase>();
	static int failures;
    static IProgressMonitor monitor;
	
	static void printFailureCount() {System.out.println(failures + ArchiveVerifier.decryptString(""));}
	static void incrementFailures() { failures ++; }
	
    private TestRunner(){}
    
	public static void start() {
        IWorkbenchPage page;
        page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        try {
            page.showView("");
            page.showView(ArchiveVerifier.decryptString(""));
            page.showView(ArchiveVerifier.decryptString(""));
            page.showView("");
        }
        catch (
            PartInitException e
        ) {
            e.printStackTrace();
            return;
        }
        TestJob job;
        (job = new TestJob()).schedule();
    }
    
	public static void reportFailure(Throwable e, String details) {
		if (!ArchiveVerifier.decryptString("").equals(System.getProperty(ArchiveVerifier.decryptString("")))) return;
		messages.add(details);
		if (e != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
			PrintStream ps = new PrintStream(baos);
			e.printStackTrace(ps);
			ps.close();
			try {
				baos.close();
			}
			catch (IOException e1) {
				e.printStackTrace();
			}
			messages.add(baos.toString());
		}
		if (e instanceof RuntimeException) throw (RuntimeException)e;
		if (e == null) throw new RuntimeException(details);
		RuntimeException re = new RuntimeException(details,e);
		re.setStackTrace(e.getStackTrace());
		throw re;
	}
	
    public static boolean isCancelled() {
        return monitor.isCanceled();
    }

    static MessageConsole getConsole() throws PartInitException {
        ArchiveVerifier.decryptString("");
        IConsoleManager manager;
        IConsole[] consoles;
        for (IConsole c : consoles = (manager = ConsolePlugin.getDefault().getConsoleManager()).getConsoles()) {
            if (ArchiveVerifier.decryptString("").equals(c.getName())) return (MessageConsole) c;
        }
        MessageConsole result = new MessageConsole(ArchiveVerifier.decryptString(""), null);
        manager.addConsoles(new IConsole[]{result});
        return result;
    }

    static String formatElapsedTime() {
        long et;
        long min = (et = (System.currentTimeMillis() - startTime) / 1000) / 60;
        long sec = et % 60;
        return min + ArchiveVerifier.decryptString("") + sec + ArchiveVerifier.decryptString("");
    }
}
