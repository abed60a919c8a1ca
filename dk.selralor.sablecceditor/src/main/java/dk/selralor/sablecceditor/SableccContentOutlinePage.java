package dk.selralor.sablecceditor;

import org.eclipse.jface.text.Position;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * Outline of a grammar: its sections and the names defined in each.
 */
public class SableccContentOutlinePage extends ContentOutlinePage {

	/**
	 * Maps the editor's input to its document; read by ContentProvider.
	 */
	IDocumentProvider fDocumentProvider;

	private ITextEditor fTextEditor;

	/**
	 * The editor is kept so the page can read its input and move its highlight; the tree itself is
	 * built later, in createControl.
	 */
	public SableccContentOutlinePage(IDocumentProvider provider, ITextEditor editor) {
		super();
		fDocumentProvider = provider;
		fTextEditor = editor;
	}

	public void createControl(Composite parent) {
		super.createControl(parent);
		TreeViewer viewer = getTreeViewer();
		// The editor input must be an IFileEditorInput, because the content provider gets the file
		// behind it.
		viewer.setContentProvider(new ContentProvider(this,
				((IFileEditorInput) fTextEditor.getEditorInput()).getFile()));
		// A plain LabelProvider shows each element by toString(), which for a Segment is its name.
		viewer.setLabelProvider(new LabelProvider());
		// The content provider is set first; a JFace viewer needs one before it takes an input.
		viewer.setInput(fTextEditor.getEditorInput());
	}

	/**
	 * Moves the editor to the definition of the selected name.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		super.selectionChanged(event);
		// An empty selection gives null here, which fails the instanceof test, so nothing moves.
		Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
		if (selected instanceof Segment) {
			Position p = ((Segment) selected).position;
			// Token columns are 1-based: the name starts one before the segment's offset.
			fTextEditor.setHighlightRange(p.getOffset() - 1, 0, true);
		}
	}

	/**
	 * Overridden so that GotoDeclAction, in this package, reads the segments through it.
	 */
	protected TreeViewer getTreeViewer() {
		return super.getTreeViewer();
	}

	/**
	 * Parses the editor's document again, for example after it was saved.
	 */
	public void update() {
		// The viewer is null until createControl has run, so an update before that does nothing.
		if (getTreeViewer() != null) {
			// Setting the input again passes it to the content provider once more, which rebuilds
			// the segments.
			getTreeViewer().setInput(fTextEditor.getEditorInput());
		}
	}
}
