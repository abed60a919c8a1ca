package dk.selralor.sablecceditor;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.IUpdate;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Jumps from a selected name to its definition, using the segments of the outline's content
 * provider.
 */
public class GotoDeclAction extends Action implements IUpdate {

 
	/** Editor reference */
	private SableccEditor editor = null;

	public GotoDeclAction(ITextEditor editor) {
		this.editor = (SableccEditor) editor;
		setText("Goto Declaration");
		setToolTipText("goto declaration");
		setDescription("Find Declaration");
		setEnabled(editor != null);
	}

	/**
	 * Any failure is only printed, never shown to the user.
	 */
	public void run() {
		super.run();
		try {
			doRun(editor.getViewer(), editor.getViewer().getDocument());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Moves the highlight to the declaration of the selected name, looked up
	 * in the segments of the editor's outline page.
	 */
	public void doRun(ISourceViewer viewer, IDocument document)
			throws BadPositionCategoryException, BadLocationException {

		//sel is the selection offset and length
		final Point sel = viewer.getSelectedRange();
		//tokenRef is the selection as a string
		String tokenRef = document.get(sel.x, sel.y);

		SableccContentOutlinePage outline = (SableccContentOutlinePage)editor
				.getAdapter(IContentOutlinePage.class);
		ContentProvider contentProvider = (ContentProvider) outline
				.getTreeViewer().getContentProvider();

		//content is the list of segments
		List content = contentProvider.getContent();
		
		Segment prodSeg = getSegment(content, "Productions");
		Segment tokSeg = getSegment(content, "Tokens");
		Segment helperSeg = getSegment(content, "Helpers");

		Segment enclosing = findEnclosingSegment(document, content, sel.x);
		// setHighlightRange moves the cursor only when the range changes: clear the last one, so
		// that going to the same declaration again moves the cursor too.
		editor.resetHighlightRange();

		// A "P." or "T." prefix restricts the lookup to productions or tokens and ends the action,
		// whatever section the cursor is in.
		if (tokenRef.startsWith("P.")) {
			Position p = getPosition(prodSeg, tokenRef.substring(2));
			if (p != null) {
				editor.setHighlightRange(p.getOffset() + p.getLength()-1, 0, true);
			}
			return;
		}
		if (tokenRef.startsWith("T.")) {
			Position p = getPosition(tokSeg, tokenRef.substring(2));
			if (p != null) {
				editor.setHighlightRange(p.getOffset() + p.getLength()-1, 0, true);
			}
			return;
		}

		// If token ref in productions, set focus on token def
		// If token ref in token defs, go to helper def
		// If helper in helper defs, go to helper def
		if (enclosing == prodSeg) {
			Position p = getPosition(tokSeg, tokenRef);
			if (p != null) {
				editor.setHighlightRange(p.getOffset() + p.getLength()-1, 0, true);
			}
			else {
				p = getPosition(prodSeg, tokenRef);
				if (p != null) {
					editor.setHighlightRange(p.getOffset() + p.getLength()-1, 0, true);
				}
			}
		}

		// Inside tokens, a helper of the same name wins over a token.
		if (enclosing == tokSeg) {
			Position p = getPosition(helperSeg, tokenRef);
			if (p != null) {
				editor.setHighlightRange(p.getOffset() + p.getLength()-1, 0, true);
			}
			else {
				p = getPosition(tokSeg, tokenRef);
				if (p != null) {
					editor
							.setHighlightRange(p.getOffset() + p.getLength()-1, 0, true);
				}
			}
		}
		if (enclosing == helperSeg) {
			Position p = getPosition(helperSeg, tokenRef);
			if (p != null) {
				editor.setHighlightRange(p.getOffset() + p.getLength()-1, 0, true);
			}
		}
	}

	/**
	 * Returns the first top-level entry with this name, or null. Entries that are no Segment, such
	 * as the message strings after a failed parse, are skipped.
	 */
	Segment getSegment(List content, String segName) {

		for (int i = 0; i < content.size(); i++) {
			if (!(content.get(i) instanceof Segment)) {
				continue;
			}
			String name = ((Segment) content.get(i)).name;
			if (name.equals(segName)) {
				return (Segment) content.get(i);
			}
		}
		return null;
	}

	/**
	 * Exact name match among the section's direct children; null when the grammar has no such
	 * section.
	 */
	Position getPosition(Segment seg, String name) {

		if (seg == null) {
			return null;
		}
		for (int i = 0; i < seg.details.size(); i++) {
			Segment aSegment = (Segment) seg.details.get(i);
			if (aSegment.name.equals(name)) {
				return aSegment.position;
			}
		}
		return null;
	}

	/**
	 * Finds the section (Productions, Tokens or Helpers) in which the given
	 * document offset lies.
	 * 
	 * @param content
	 *            content list
	 * @param x
	 *            document offset
	 * 
	 * @return the enclosing section; the Helpers segment if x lies before the
	 *         Tokens and Productions sections, null on error
	 */
	Segment findEnclosingSegment(IDocument document, List content, int x) {

		// A missing section keeps MAX_VALUE and is never chosen. Comparisons are strict, so an
		// offset equal to a section's start belongs to the earlier section. Example: Tokens at 40
		// and Productions at 200 give x=150 and x=200 as Tokens, x=201 as Productions. Ignored
		// tokens and AST sections are never returned.
		try {
			int offsetHelpers = Integer.MAX_VALUE;
			int offsetTokens = Integer.MAX_VALUE;
			int offsetProds = Integer.MAX_VALUE;

			Segment helperSeg = getSegment(content, "Helpers");
			Segment tokSeg = getSegment(content, "Tokens");
			Segment prodSeg = getSegment(content, "Productions");

			if (helperSeg != null) {
				offsetHelpers = helperSeg.position.getOffset();
			}
			if (tokSeg != null) {
				offsetTokens = tokSeg.position.getOffset();
			}
			if (prodSeg != null) {
				offsetProds = prodSeg.position.getOffset();
			}

			if (x > offsetProds) {
				return getSegment(content, "Productions");
			} else if (x > offsetTokens) {
				return getSegment(content, "Tokens");
			} else { 
				return getSegment(content, "Helpers");
			}

		} catch (Exception x1) {
			x1.printStackTrace();
			return null;
		}
	}
	
	public void update() {
		setEnabled(this.editor != null); 
	}
	
	public void setEditor(ITextEditor editor) {
		this.editor = (SableccEditor)editor;
	}
	public ITextEditor getEditor()
	{
		return this.editor;
	}
}
