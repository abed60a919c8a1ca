/*
 * Text editor for SableCC grammars, set up in its constructor with a viewer configuration that
 * colors every partition through one SableccCodeScanner and with SableccDocumentProvider for the
 * document. It adds GotoDeclAction under the id GotoDecl and puts it in the Find group of the
 * context menu. getAdapter hands out one outline page, created lazily, which doSave refreshes
 * after each save. dispose releases the colors the editor owns.
 */
package dk.selralor.sablecceditor;

import dk.selralor.sablecceditor.sablecc.SableccCodeScanner;
import dk.selralor.sablecceditor.util.SableccColorProvider;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Editor for SableCC grammars: colored text, an outline of the sections and Goto Declaration.
 */
public class SableccEditor extends TextEditor {

	/**
	 * The same id is used to register the action, to add it to the menu and, in the tests, to
	 * fetch it with getAction.
	 */
	private static final String GOTO_DECL = "GotoDecl";

	/**
	 * Every color is created through this provider, and all are released in dispose.
	 */
	private SableccColorProvider fColorProvider = new SableccColorProvider();

	/**
	 * Stays null until the outline is first requested; doSave relies on that check.
	 */
	private SableccContentOutlinePage fOutlinePage;

	public SableccEditor() {
		super();
		setSourceViewerConfiguration(new SourceViewerConfiguration() {
			public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
				// The default type comes first, followed by the provider's types, so n provider
				// types give n+1 entries.
				String[] types = new String[SableccDocumentProvider.TYPES.length + 1];
				types[0] = IDocument.DEFAULT_CONTENT_TYPE;
				System.arraycopy(SableccDocumentProvider.TYPES, 0, types, 1,
						SableccDocumentProvider.TYPES.length);
				return types;
			}

			/**
			 * Every partition is colored by the code scanner, so a comment keeps its color while
			 * the text around it is edited.
			 */
			public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
				PresentationReconciler reconciler = new PresentationReconciler();
				// One damager-repairer serves every content type, so comment partitions are
				// rescanned with the same rules.
				DefaultDamagerRepairer dr = new DefaultDamagerRepairer(
						new SableccCodeScanner(fColorProvider));
				String[] types = getConfiguredContentTypes(sourceViewer);
				for (int i = 0; i < types.length; i++) {
					reconciler.setDamager(dr, types[i]);
					reconciler.setRepairer(dr, types[i]);
				}
				return reconciler;
			}
		});
		// The provider has to be set here, before the editor is given its input.
		setDocumentProvider(new SableccDocumentProvider());
	}

	protected void createActions() {
		super.createActions();
		// Registered after the base actions, under the id that editorContextMenuAboutToShow adds
		// to the menu.
		setAction(GOTO_DECL, new GotoDeclAction(this));
	}

	protected void editorContextMenuAboutToShow(IMenuManager menu) {
		super.editorContextMenuAboutToShow(menu);
		addAction(menu, ITextEditorActionConstants.GROUP_FIND, GOTO_DECL);
	}

	/**
	 * Exposes the protected source viewer to code outside the editor class.
	 */
	public ISourceViewer getViewer() {
		return getSourceViewer();
	}

	public <T> T getAdapter(Class<T> required) {
		if (IContentOutlinePage.class.equals(required)) {
			// The page is created once and reused for every later request, so doSave updates the
			// same page that the Outline view shows.
			if (fOutlinePage == null) {
				fOutlinePage = new SableccContentOutlinePage(getDocumentProvider(), this);
			}
			return required.cast(fOutlinePage);
		}
		return super.getAdapter(required);
	}

	public void doSave(IProgressMonitor progressMonitor) {
		// The save comes first, so the outline reparses the text as saved.
		super.doSave(progressMonitor);
		if (fOutlinePage != null) {
			fOutlinePage.update();
		}
	}

	public void dispose() {
		super.dispose();
		// Released after the editor itself has been disposed.
		fColorProvider.dispose();
	}
}
