/*
 * Shared fixtures for the UI tests. calc reads the sample grammar from a resource, create writes
 * grammar text into a file of the workspace project "grammars", and open shows that file in the
 * active page and pumps pending UI events. logOf wraps any steps and collects the statuses logged
 * while they run.
 */
package dk.selralor.sablecceditor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.function.Executable;

/**
 * Test helper: grammar files in a workspace project, opened in the workbench.
 */
final class Grammars {

	static String calc() throws Exception {
		// The resource is found next to this class. A missing resource gives null, and the read
		// then fails with a NullPointerException.
		try (InputStream in = Grammars.class.getResourceAsStream("calc.sablecc")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static IFile create(String name, String text) throws Exception {
		// All tests share one project. It is created on first use and opened on every call,
		// because a newly created project is closed.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("grammars");
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		IFile file = project.getFile(name);
		InputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		// An existing file is overwritten, so a test reusing a name such as calc.sablecc starts
		// from exactly the given text.
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
		return file;
	}

	/** Opens the file with its default editor, which must be the SableCC editor. */
	static SableccEditor open(IFile file) throws Exception {
		// The cast fails if the workbench picks another default editor for the file.
		SableccEditor editor = (SableccEditor) IDE.openEditor(page(), file);
		// Pumps the events queued while the editor opened, so callers find a created viewer.
		flush();
		return editor;
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Runs the job and returns what was logged meanwhile. */
	static List<IStatus> logOf(Executable job) throws Throwable {
		List<IStatus> logged = new ArrayList<>();
		// Records statuses from every plugin, not only this editor's.
		ILogListener listener = (status, plugin) -> logged.add(status);
		Platform.addLogListener(listener);
		try {
			job.execute();
		} finally {
			Platform.removeLogListener(listener);
		}
		return logged;
	}

	static void flush() {
		// readAndDispatch returns false once the queue is empty. Timers and jobs not yet queued
		// are therefore not waited for.
		while (Display.getCurrent().readAndDispatch()) {
		}
	}
}
