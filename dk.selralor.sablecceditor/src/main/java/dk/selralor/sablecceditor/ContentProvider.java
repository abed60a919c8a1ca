/*
 * Builds the outline tree for a SableCC grammar document. When the viewer's input changes,
 * inputChanged moves the position categories and the position updater from the old document to the
 * new one, clears the shared content list and calls parse. parse runs the SableCC lexer and parser
 * over the full text and walks the AST with SableccCodePositioner. That visitor appends one
 * Segment per grammar section to the content list, each with a child Segment per definition placed
 * at the offset of its name. The tree methods then read that list and each Segment's details and
 * parent; after a failed parse the list holds two message strings instead.
 */
package dk.selralor.sablecceditor;

import java.io.PushbackReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.DefaultPositionUpdater;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IPositionUpdater;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.sablecc.sablecc.analysis.DepthFirstAdapter;
import org.sablecc.sablecc.lexer.Lexer;
import org.sablecc.sablecc.node.AAst;
import org.sablecc.sablecc.node.AAstProd;
import org.sablecc.sablecc.node.AHelperDef;
import org.sablecc.sablecc.node.AHelpers;
import org.sablecc.sablecc.node.AIgnTokens;
import org.sablecc.sablecc.node.AProd;
import org.sablecc.sablecc.node.AProductions;
import org.sablecc.sablecc.node.ATokenDef;
import org.sablecc.sablecc.node.ATokens;
import org.sablecc.sablecc.node.Start;
import org.sablecc.sablecc.node.TId;
import org.sablecc.sablecc.node.Token;
import org.sablecc.sablecc.parser.Parser;

/**
 * Content Provider for the outline view.
 * 
 */
class ContentProvider implements ITreeContentProvider {
	/**
	 * Used only to reach the page's document provider, which maps viewer input objects to their
	 * IDocument.
	 */
	private final SableccContentOutlinePage page;

	/**
	 * Only its name is used, to tag the warning that parse logs.
	 */
	private IFile file;

	ContentProvider(final SableccContentOutlinePage page, final IFile file) {
		super();
		this.page = page;
		this.file = file;
	}

	/**
	 * Visitor whose out methods run after DepthFirstAdapter has visited a section's children, so
	 * sections are appended to the provider's list in AST traversal order.
	 */
	public static class SableccCodePositioner extends DepthFirstAdapter {

		/**
		 * Token lines are resolved against this document, so it must hold the same text that was
		 * parsed for the offsets to match.
		 */
		private IDocument doc;

		final ContentProvider provider;

		public SableccCodePositioner(final ContentProvider provider,
				final IDocument document) {
			super();
			this.provider = provider;
			this.doc = document;
		}

		/**
		 * Turns a token's line and column into a document offset: getLine is decremented because
		 * IDocument lines start at 0, and getPos is added to that line's start offset. The
		 * Position has length 0. It throws BadLocationException when the line is not in the
		 * document, and each caller maps that to offset 0.
		 */
		public Position getDefaultPosition(final Token tok)
				throws BadLocationException {
			return new Position(tok.getPos() + doc.getLineOffset(tok.getLine() - 1));
		}

		public void outAHelpers(final AHelpers node) {

			// Offset 0 also means "not set yet": the test below replaces it with the first
			// definition and then keeps the smallest offset. For definitions at 120 and 80,
			// earliest becomes 120, then 80.
			Position earliest = new Position(0);

			Position helperDefPos = null;
			final Segment helperSegment = new Segment("Helpers", new Position(
					0));
			// The list holds the segment object itself, so the children and position set below are
			// visible through it.
			provider.getContent().add(helperSegment);
			List helperDefs = node.getHelperDefs();
			for (int i = 0; i < helperDefs.size(); i++) {
				final AHelperDef aHelperDef = (AHelperDef) helperDefs.get(i);
				try {
					helperDefPos = getDefaultPosition(aHelperDef.getId());
				} catch (BadLocationException ble) {
					// A definition whose line cannot be resolved is still listed, at offset 0.
					helperDefPos = new Position(0);
				}
				final Segment aHelperDefSeg = new Segment(aHelperDef.getId()
						.getText(), helperDefPos);
				helperSegment.addChild(aHelperDefSeg);

				if (helperDefPos.getOffset() <= earliest.getOffset()
						|| earliest.getOffset() == 0) {
					earliest = helperDefPos;
				}
			}
			// the section is placed at its earliest helper definition
			helperSegment.position = earliest;
		}

		public void outATokens(final ATokens node) {

			// Same placeholder rule as in outAHelpers.
			Position earliest = new Position(0);

			Position tokenDefPos = null;
			final Segment tokenSegment = new Segment("Tokens", new Position(0));
			provider.getContent().add(tokenSegment);
			List tokenDefs = node.getTokenDefs();
			for (int i = 0; i < tokenDefs.size(); i++) {
				final ATokenDef aTokenDef = (ATokenDef) tokenDefs.get(i);
				try {
					tokenDefPos = getDefaultPosition(aTokenDef.getId());
				} catch (BadLocationException ble) {
					tokenDefPos = new Position(0);
				}
				final Segment aTokenDefSeg = new Segment(aTokenDef.getId()
						.getText(), tokenDefPos);
				tokenSegment.addChild(aTokenDefSeg);

				if (tokenDefPos.getOffset() <= earliest.getOffset()
						|| earliest.getOffset() == 0) {
					earliest = tokenDefPos;
				}
			}
			// the section is placed at its earliest token definition
			tokenSegment.position = earliest;
		}

		public void outAIgnTokens(final AIgnTokens node) {

			Position earliest = new Position(0);

			Position igntokenDefPos = null;
			final Segment igtokenSegment = new Segment("Ignored tokens",
					new Position(0));
			provider.getContent().add(igtokenSegment);
			// Ignored tokens are a plain list of TId names, so each name token is positioned
			// directly rather than a definition's id.
			List igTokens = node.getListId();
			for (int i = 0; i < igTokens.size(); i++) {
				final TId aIgnTokenDef = (TId) igTokens.get(i);
				try {
					igntokenDefPos = getDefaultPosition(aIgnTokenDef);
				} catch (BadLocationException ble) {
					igntokenDefPos = new Position(0);
				}

				final Segment aIgnTokenDefSeg = new Segment(aIgnTokenDef
						.getText(), igntokenDefPos);
				igtokenSegment.addChild(aIgnTokenDefSeg);

				if (igntokenDefPos.getOffset() <= earliest.getOffset()
						|| earliest.getOffset() == 0) {
					earliest = igntokenDefPos;
				}
			}
			// the section is placed at its earliest ignored token
			igtokenSegment.position = earliest;
		}

		public void outAProductions(final AProductions node) {

			Position earliest = new Position(0);

			Position productionDefPos = null;
			final Segment prodSegment = new Segment("Productions", new Position(
					0));
			provider.getContent().add(prodSegment);
			List prodList = node.getProds();
			for (int i = 0; i < prodList.size(); i++) {
				final AProd aProdDef = (AProd) prodList.get(i);
				try {
					productionDefPos = getDefaultPosition(aProdDef.getId());
				} catch (BadLocationException ble) {
					productionDefPos = new Position(0);
				}
				final Segment aProdDefSeg = new Segment(aProdDef.getId()
						.getText(), productionDefPos);
				prodSegment.addChild(aProdDefSeg);

				if (productionDefPos.getOffset() <= earliest.getOffset()
						|| earliest.getOffset() == 0) {
					earliest = productionDefPos;
				}
			}
			// the section is placed at its earliest production
			prodSegment.position = earliest;
		}

		public void outAAst(final AAst node) {

			Position earliest = new Position(0);
			Position astDefPos = null;
			final Segment astSegment = new Segment("Abstract syntax tree",
					new Position(0));
			provider.getContent().add(astSegment);
			// Entries are AAstProd; only their ids are listed.
			List prodList = node.getProds();
			for (int i = 0; i < prodList.size(); i++) {

				final AAstProd aAstDef = (AAstProd) prodList.get(i);
				try {
					astDefPos = getDefaultPosition(aAstDef.getId());
				} catch (BadLocationException ble) {
					astDefPos = new Position(0);
				}
				final Segment aAstDefSeg = new Segment(aAstDef.getId()
						.getText(), astDefPos);
				astSegment.addChild(aAstDefSeg);

				if (astDefPos.getOffset() <= earliest.getOffset()
						|| earliest.getOffset() == 0) {
					earliest = astDefPos;
				}
			}
			// the section is placed at its earliest ast production
			astSegment.position = earliest;
		}
	}

	/**
	 * Added to each new input document in inputChanged and removed from the old one; it keeps
	 * Positions in the "__sablecc_segments" category in step with edits.
	 */
	protected IPositionUpdater fPositionUpdater = new DefaultPositionUpdater(
			"__sablecc_segments");

	/**
	 * Shared with the visitor through getContent. It holds Segments after a successful parse,
	 * message strings after a failed one, and is null after dispose.
	 */
	private List fContent = new ArrayList();

	protected void parse(final IDocument document) {
		try {
			// The SableCC lexer reads from a PushbackReader; 1024 is the pushback buffer size in
			// characters.
			final PushbackReader reader = new PushbackReader(new StringReader(
					document.get()), 1024);

			final Lexer lexer = new Lexer(reader);
			final Parser parser = new Parser(lexer);

			// Lexing and syntax errors are thrown from here and land in the catch below.
			final Start ast = parser.parse();
			ast.apply(new SableccCodePositioner(this, document));

		} catch (final Exception e) {

			// The failure is logged as a warning rather than rethrown, so the outline still opens
			// and shows the two messages.
			SableccEditorPlugin.getDefault().getLog().log(
					new Status(IStatus.WARNING, SableccEditorPlugin.PLUGIN_ID,
							IStatus.OK, e.getMessage() + " in " + file.getName(), e));
			// These are plain strings, not Segments, so hasChildren and getChildren treat them as
			// leaves and getParent returns null.
			getContent().add("Content outline is not available.");
			getContent().add("See Error Log for more details.");
		}
	}

	public void inputChanged(final Viewer viewer, final Object oldInput,
			final Object newInput) {
		if (oldInput != null) {
			final IDocument document = page.fDocumentProvider
					.getDocument(oldInput);
			if (document != null) {
				try {
					// A missing category raises BadPositionCategoryException, which is ignored;
					// the updater is removed either way.
					document.removePositionCategory("__sablecc_segments");
					document.removePositionCategory("Helpers");
					document.removePositionCategory("Tokens");
					document.removePositionCategory("Ignored tokens");
					document.removePositionCategory("Productions");
					document.removePositionCategory("Abstract syntax tree");
					
				} catch (final BadPositionCategoryException e) {
				}
				document.removePositionUpdater(fPositionUpdater);
			}
		}

		// Cleared before parsing the new document so that its segments are not appended to the old
		// ones.
		fContent.clear();
		if (newInput != null) {
			final IDocument document = page.fDocumentProvider
					.getDocument(newInput);
			if (document != null) {
				// The categories and the updater are in place before parse runs.
				document.addPositionCategory("__sablecc_segments");
				document.addPositionCategory("Helpers");
				document.addPositionCategory("Tokens");
				document.addPositionCategory("Ignored tokens");
				document.addPositionCategory("Productions");
				document.addPositionCategory("Abstract syntax tree");
				document.addPositionUpdater(fPositionUpdater);
				parse(document);
			}
		}
	}

	public void dispose() {
		if (fContent != null) {
			fContent.clear();
			fContent = null;
		}
	}

	public boolean isDeleted(final Object element) {
		return false;
	}

	/**
	 * Returns an array of the top-level entries, which is empty until a document has been parsed.
	 */
	public Object[] getElements(final Object element) {
		return fContent.toArray();
	}

	public boolean hasChildren(final Object element) {
		if (!(element instanceof Segment)) {
			return false;
		}
		// A Segment without children is shown as a leaf.
		if (((Segment) element).details.size() != 0)

			return true;
		else
			return false;
	}

	public Object getParent(final Object element) {
		if (element instanceof Segment) {
			return ((Segment) element).parent;
		}
		return null;
	}

	public Object[] getChildren(final Object element) {
		if (element instanceof Segment) {
			return ((Segment) element).details.toArray();
		}
		return new Object[0];
	}

	/**
	 * Replaces the list the tree shows; the next inputChanged clears and refills this list.
	 */
	public void setContent(List fContent) {
		this.fContent = fContent;
	}

	/**
	 * Returns the live list, not a copy; the visitor and parse append to it directly.
	 */
	public List getContent() {
		return fContent;
	}

}
