package com.renretro.tests;

import com.renretro.model.common.util.Unobfuscated;
import com.renretro.tests.archive.ArchiveVerifier;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin implements Unobfuscated {
	private static Activator instance;
    public static final String PLUGIN_ID = "com.renretro.tests";
	
	public void start(BundleContext context) throws Exception {
		super.start(context);
		instance = this;
	}
	
	public void stop(BundleContext context) throws Exception {
		instance = null;
		super.stop(context);
	}
	
	public static Activator getDefault() {
		return instance;
	}

    public String getCurrentVersion() {
        return getBundle().getHeaders().get(ArchiveVerifier.decryptString("\u0010\u0001<\u0010>\u0011\u007f\"7\u0006!\u001d=\u001a"));
    }
}
