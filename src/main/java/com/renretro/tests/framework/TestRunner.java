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
	
	static void printFailureCount() {System.out.println(failures + ArchiveVerifier.decryptString("r\u00123\u001d>\u0001 \u0011z\u0007{T!\u001br\u00123\u0006"));}
	static void incrementFailures() { failures ++; }
	
    private TestRunner(){}
    
	public static void start() {
        IWorkbenchPage page;
        page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        try {
            page.showView("org.eclipse.ui.navigator.ProjectExplorer");
            page.showView(ArchiveVerifier.decryptString("=\u00065Z7\u0017>\u001d\"\u00077Z'\u001d|\u0002;\u0011%\u0007|$ \u001b0\u00187\u0019\u0004\u001d7\u0003"));
            page.showView(ArchiveVerifier.decryptString("\u001b \u0013|\u00111\u0018;\u0004!\u0011|\u0001;Z$\u001d7\u0003!Z\u0002\u0006=\u0013 \u0011!\u0007\u0004\u001d7\u0003"));
            page.showView("org.eclipse.ui.console.ConsoleView");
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
		if (!ArchiveVerifier.decryptString("&\u0006'\u0011").equals(System.getProperty(ArchiveVerifier.decryptString("\u00067\u001a \u0011&\u0006=Z&\u0011!\u0000!Z \u0011\"\u001b \u0000\u0014\u0015;\u0018'\u00067\u0007")))) return;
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
            if (ArchiveVerifier.decryptString("\u0000\u0011<&7\u0000 \u001br 7\u0007&\u0007").equals(c.getName())) return (MessageConsole) c;
        }
        MessageConsole result = new MessageConsole(ArchiveVerifier.decryptString("\u0000\u0011<&7\u0000 \u001br 7\u0007&\u0007"), null);
        manager.addConsoles(new IConsole[]{result});
        return result;
    }

    static String formatElapsedTime() {
        long et;
        long min = (et = (System.currentTimeMillis() - startTime) / 1000) / 60;
        long sec = et % 60;
        return min + ArchiveVerifier.decryptString("T?\u001d<T") + sec + ArchiveVerifier.decryptString("r\u00077\u0017");
    }
}
