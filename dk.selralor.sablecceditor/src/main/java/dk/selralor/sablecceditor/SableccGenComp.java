/*
 * Editor action that saves the grammar if it has unsaved edits, runs SableCC on the file's
 * location and writes the generated sources to an output folder beside the file. It reports the
 * outcome in a dialog and also logs failures to the plugin log.
 */
package dk.selralor.sablecceditor;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.TextEditor;
import org.sablecc.sablecc.SableCC;

/**
 * This action is invoked from inside the SableccEditor, when generating AST sources.
 */
public class SableccGenComp implements IEditorActionDelegate {

	private TextEditor fTextEditor;

	public void setActiveEditor(final IAction action, final IEditorPart targetEditor) {
		// Cast without a check; run then acts only when the editor is a SableccEditor, which also
		// rules out null.
		fTextEditor = (TextEditor) targetEditor;
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void run(IAction action) {
		if (fTextEditor instanceof SableccEditor) {
			// SableCC compiles the file on disk, so unsaved edits are written first.
			if (fTextEditor.isDirty())
				fTextEditor.doSave(null);
			IFile file = ((IFileEditorInput) fTextEditor.getEditorInput())
					.getFile();
			IPath location = file.getLocation();
			// Keeps the location up to and including the last '/': "/ws/proj/g.grammar" gives
			// "/ws/proj/", so output goes to "/ws/proj/output/".
			String folder = file.getLocation().toString().substring(0, file.getLocation().toString().lastIndexOf('/')+1);
			File newDir = new File(folder+"output/");
			// mkdir creates only that last folder; its result is ignored, so an existing folder is
			// simply reused.
			newDir.mkdir();

			try {

				SableCC.processGrammar(location.toString(), folder+"output/");
				MessageDialog.openInformation(null, "Compiling succeeded", "The file "
						+ file.getName() + " has been succesfully compiled.\n The result can be found in " + newDir.getAbsolutePath());
			} catch (Exception e) {
				SableccEditorPlugin.getDefault().getLog().log(
						new Status(IStatus.ERROR, SableccEditorPlugin.PLUGIN_ID,
								IStatus.OK, e.getMessage() + " in " + file.getName(), e));
				MessageDialog.openInformation(null, "Compiling failed",
					"An error in " + file.getName()	+ " caused the compiler to break down.\nSee the Error Log for more details.");
			}

		}
	}

}
