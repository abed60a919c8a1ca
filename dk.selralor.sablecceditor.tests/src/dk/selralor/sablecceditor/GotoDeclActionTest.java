package dk.selralor.sablecceditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.eclipse.jface.text.Position;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class GotoDeclActionTest {

	@AfterEach
	void closeEditors() {
		Grammars.page().closeAllEditors(false);
	}

	private String text;
	private SableccEditor editor;

	private void open(String grammar) throws Exception {
		text = grammar;
		editor = Grammars.open(Grammars.create("calc.sablecc", text));
		// The action reads the segments of the outline page's content provider, so the outline is
		// shown before any lookup.
		OutlineTest.outline(editor);
	}

	/** Selects the name that follows 'before', runs the action and returns where the editor went. */
	private int gotoFrom(String before, String name) {
		// The selection starts just after the first occurrence of 'before' and spans exactly the
		// name, because the selected text is the name looked up.
		editor.getViewer().setSelectedRange(text.indexOf(before) + before.length(), name.length());
		editor.getAction("GotoDecl").run();
		// Only the offset is compared; an unchanged offset means the action did not move.
		return editor.getViewer().getSelectedRange().x;
	}

	@Test
	void tokenInProductionGoesToTokenDefinition() throws Exception {
		open(Grammars.calc());
		assertEquals(text.indexOf("plus = '+'"), gotoFrom("{plus} expr ", "plus"));
	}

	@Test
	void lookupOrderByEnclosingSection() throws Exception {
		open(Grammars.calc());
		// In Productions a name that is no token goes to the production.
		assertEquals(text.indexOf("term {-> expr} ="), gotoFrom("expr plus ", "term"));
		// In Tokens the helper goes before the token of the same name.
		assertEquals(text.indexOf("digit = ['0'"), gotoFrom("'d' ", "digit"));
		// In Helpers only helpers count.
		assertEquals(text.indexOf("digit = ['0'"), gotoFrom("digits = ", "digit"));
		// Prefixes choose the section wherever the name stands.
		assertEquals(text.indexOf("number = digits"), gotoFrom("{number} ", "T.number"));
		assertEquals(text.indexOf("term {-> expr} ="), gotoFrom("{term} ", "P.term"));
		// A name with no definition leaves the editor where it is.
		int at = text.indexOf("New expr.number");
		assertEquals(at, gotoFrom("{number} T.number {-> ", "New"));
	}

	@Test
	void tokensWithoutHelpersSection() throws Exception {
		// The pattern removes everything from Helpers up to the Tokens keyword, dropping the whole
		// Helpers section.
		open(Grammars.calc().replaceFirst("(?s)Helpers.*?Tokens", "Tokens"));
		// With no helper of that name, a name in Tokens goes to the token.
		assertEquals(text.indexOf("digit = 'd'"), gotoFrom("'d' ", "digit"));
	}

	@Test
	void enclosingSectionStartsAfterItsFirstName() {
		Segment helpers = new Segment("Helpers", new Position(10));
		Segment tokens = new Segment("Tokens", new Position(40));
		Segment productions = new Segment("Productions", new Position(200));
		List<Segment> content = List.of(helpers, tokens, productions);
		// A null editor only disables the action; findEnclosingSegment uses neither the editor nor
		// the document.
		GotoDeclAction action = new GotoDeclAction(null);
		// Offset 40 is the Tokens start itself and still counts as Helpers, because the bounds are
		// strict.
		assertSame(helpers, action.findEnclosingSegment(null, content, 40));
		assertSame(tokens, action.findEnclosingSegment(null, content, 41));
		assertSame(tokens, action.findEnclosingSegment(null, content, 200));
		assertSame(productions, action.findEnclosingSegment(null, content, 201));
		// With no Tokens section, anything up to the Productions start falls back to Helpers.
		assertSame(helpers, action.findEnclosingSegment(null, List.of(helpers, productions), 150));
	}
}
