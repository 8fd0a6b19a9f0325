package com.renretro.tests.sample;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

// Headless application: creates and opens each workspace project named in its arguments, then saves the workspace.
public class CreateProjects implements IApplication {
    public Object start(IApplicationContext context) throws Exception {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        // Project names come from the application arguments. An existing project is reused rather
        // than recreated, so repeating a run succeeds.
        for (String name : (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS)) {
            if (name.startsWith("-")) continue; // an option such as -clearPersistedState
            IProject project = workspace.getRoot().getProject(name);
            if (!project.exists()) project.create(null);
            project.open(null);
        }
        // Saving lets the workbench, started later on the same workspace, find the projects.
        workspace.save(true, null);
        return EXIT_OK;
    }

    public void stop() {
    }
}
