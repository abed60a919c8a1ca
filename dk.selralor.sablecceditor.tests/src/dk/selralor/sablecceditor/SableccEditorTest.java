/*
 * Opens the sample grammar and reads the foreground color that highlighting gave at chosen
 * offsets. Keywords, both comment kinds, string literals, defined names and plain references must
 * each get their own SableccColorProvider constant.
 */
package dk.selralor.sablecceditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import dk.selralor.sablecceditor.util.SableccColorProvider;

public class SableccEditorTest {

	@AfterEach
	void closeEditors() {
		Grammars.page().closeAllEditors(false);
	}

	@Test
	void opensGrammarColoured() throws Exception {
		String text = Grammars.calc();
		SableccEditor editor = Grammars.open(Grammars.create("calc.sablecc", text));
		StyledText widget = editor.getViewer().getTextWidget();

		assertEquals(SableccColorProvider.KEYWORD, colour(widget, text.indexOf("Tokens")));
		assertEquals(SableccColorProvider.SINGLE_LINE_COMMENT, colour(widget, text.indexOf("named like")));
		// Both offsets fall inside multi-line comments of the sample grammar.
		assertEquals(SableccColorProvider.MULTI_LINE_COMMENT, colour(widget, text.indexOf("a comment")));
		assertEquals(SableccColorProvider.MULTI_LINE_COMMENT, colour(widget, text.indexOf("Sums")));
		// The +1 lands inside the literal rather than on its quote.
		assertEquals(SableccColorProvider.STRING, colour(widget, text.indexOf("'+'") + 1));
		assertEquals(SableccColorProvider.SYMBOL, colour(widget, text.indexOf("plus =")));
		// A production name followed by a transform still counts as a definition.
		assertEquals(SableccColorProvider.SYMBOL, colour(widget, text.indexOf("expr {-> expr} =")));
		// A name used on the right-hand side is not a definition and stays default.
		assertEquals(SableccColorProvider.DEFAULT, colour(widget, text.indexOf("digits;")));

		// The six constants must be distinct, or the checks above could not tell the categories
		// apart.
		assertEquals(6, new HashSet<>(List.of(SableccColorProvider.KEYWORD, SableccColorProvider.SINGLE_LINE_COMMENT,
				SableccColorProvider.MULTI_LINE_COMMENT, SableccColorProvider.STRING, SableccColorProvider.SYMBOL,
				SableccColorProvider.DEFAULT)).size());
	}

	private static RGB colour(StyledText widget, int offset) {
		// The checked offset must be styled; otherwise getStyleRangeAtOffset gives null.
		return widget.getStyleRangeAtOffset(offset).foreground.getRGB();
	}
}
