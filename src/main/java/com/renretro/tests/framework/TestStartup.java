package com.renretro.tests.framework;

import com.renretro.model.common.util.Unobfuscated;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;

// Runs the contributed tests once the workbench has started.
public class TestStartup implements IStartup, Unobfuscated {
    public void earlyStartup() {
        // earlyStartup runs on a background thread, so the run is queued on the display thread.
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                TestRunner.start();
            }
        });
    }
}
