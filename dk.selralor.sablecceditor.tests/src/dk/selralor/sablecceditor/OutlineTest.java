/*
 * Checks the Outline view for the sample grammar and for a broken one. outline shows the view,
 * activates the editor and pumps events, so the page is created and filled. The helpers read the
 * tree through the page's ContentProvider: section finds a top-level Segment by name, and names
 * turns Segments, or the plain message strings shown for a broken grammar, into names. The main
 * test also checks that selecting a name moves the editor and that a save refreshes the tree.
 */
package dk.selralor.sablecceditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class OutlineTest {

	@AfterEach
	void closeEditors() {
		Grammars.page().closeAllEditors(false);
	}

	/** Opens the file, shows the Outline view and returns the editor's page. */
	static SableccContentOutlinePage outline(SableccEditor editor) throws Exception {
		// The view is shown first and the editor activated after it, so the Outline asks this
		// editor for its page. The flush lets the tree fill.
		Grammars.page().showView(IPageLayout.ID_OUTLINE);
		Grammars.page().activate(editor);
		Grammars.flush();
		// The editor keeps one page, so this returns the same page that the view shows.
		return (SableccContentOutlinePage) editor.getAdapter(IContentOutlinePage.class);
	}

	static List<String> names(List<?> segments) {
		List<String> names = new ArrayList<>();
		for (Object segment : segments) {
			// For a grammar that cannot be parsed, the content holds strings instead of Segments.
			names.add(segment instanceof Segment ? ((Segment) segment).name : (String) segment);
		}
		return names;
	}

	static Segment section(SableccContentOutlinePage page, String name) {
		for (Object segment : ((ContentProvider) page.getTreeViewer().getContentProvider()).getContent()) {
			if (((Segment) segment).name.equals(name)) {
				return (Segment) segment;
			}
		}
		// Failing with the section name makes a missing section easy to see.
		throw new AssertionError(name);
	}

	@Test
	void showsSectionsAndNamesMovesEditorAndFollowsSaves() throws Exception {
		String text = Grammars.calc();
		SableccEditor editor = Grammars.open(Grammars.create("calc.sablecc", text));
		SableccContentOutlinePage page = outline(editor);

		List<String> shown = new ArrayList<>();
		for (TreeItem item : page.getTreeViewer().getTree().getItems()) {
			shown.add(item.getText());
		}
		// Sections are listed in the order in which they appear in the grammar.
		assertEquals(List.of("Helpers", "Tokens", "Ignored tokens", "Productions", "Abstract syntax tree"), shown);
		assertEquals(List.of("digit", "digits", "blank_char"), names(section(page, "Helpers").details));
		assertEquals(List.of("number", "plus", "quote", "digit", "blank"), names(section(page, "Tokens").details));
		assertEquals(List.of("blank"), names(section(page, "Ignored tokens").details));
		assertEquals(List.of("expr", "term"), names(section(page, "Productions").details));
		assertEquals(List.of("expr"), names(section(page, "Abstract syntax tree").details));

		// Index 1 is plus in the Tokens list checked above.
		Segment plus = (Segment) section(page, "Tokens").details.get(1);
		page.getTreeViewer().setSelection(new StructuredSelection(plus));
		// The page subtracts one from the segment's 1-based column, so the editor lands exactly on
		// the "p" of "plus =".
		assertEquals(text.indexOf("plus ="), editor.getViewer().getSelectedRange().x);

		IDocument document = editor.getViewer().getDocument();
		// The outline does not follow unsaved edits; only the save below makes minus appear.
		document.replace(text.indexOf("  quote"), 0, "  minus = '-';\n");
		// doSave refreshes the outline page after saving, so the new token shows up in document
		// order between plus and quote.
		editor.doSave(null);
		assertEquals(List.of("number", "plus", "minus", "quote", "digit", "blank"),
				names(section(page, "Tokens").details));
	}

	@Test
	void brokenGrammarShowsMessagesAndLogsWarning() throws Throwable {
		List<IStatus> logged = Grammars.logOf(() -> {
			// A token definition without a name makes the grammar unparsable.
			SableccEditor editor = Grammars.open(Grammars.create("broken.sablecc", "Tokens\n  = 'x';\n"));
			SableccContentOutlinePage page = outline(editor);
			assertEquals(List.of("Content outline is not available.", "See Error Log for more details."),
					names(((ContentProvider) page.getTreeViewer().getContentProvider()).getContent()));
		});
		// Parse failures in the outline are logged as warnings, not as errors, and must name the
		// file.
		assertTrue(logged.stream().anyMatch(s -> s.getSeverity() == IStatus.WARNING
				&& s.getMessage().endsWith(" in broken.sablecc")), logged.toString());
	}
}
