/*
 * Unit tests for the highlighting rules, run on plain documents without the workbench. scan wraps
 * one rule in a RuleBasedScanner whose default token NEXT covers any single character that the
 * rule does not claim. assertToken checks the first token and its length. symDef and strLit build
 * the definition rule and the literal rule with FOUND for a match and a chosen token for text they
 * reject. commentPartitions feeds SableccPartitionScanner through a FastPartitioner and asks which
 * partition covers given offsets.
 */
package dk.selralor.sablecceditor.sablecc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.junit.jupiter.api.Test;

import dk.selralor.sablecceditor.util.SableccWordDetector;

public class ColouringRulesTest {

	/**
	 * The tokens are compared by identity with assertSame, so each must be a separate instance.
	 */
	private static final IToken FOUND = new Token("found");
	private static final IToken OTHER = new Token("other");
	private static final IToken NEXT = new Token("next");

	/** Scans text with the rule alone; the scanner's own token NEXT takes one character. */
	private static RuleBasedScanner scan(IRule rule, String text) {
		RuleBasedScanner scanner = new RuleBasedScanner();
		scanner.setRules(new IRule[] { rule });
		// When the rule does not match, the scanner returns this token for one character.
		scanner.setDefaultReturnToken(NEXT);
		scanner.setRange(new Document(text), 0, text.length());
		return scanner;
	}

	private static void assertToken(IToken token, int length, RuleBasedScanner scanner) {
		assertSame(token, scanner.nextToken());
		assertEquals(length, scanner.getTokenLength());
	}

	private static SableccSymDefRule symDef(IToken other) {
		SableccSymDefRule rule = new SableccSymDefRule(new SableccWordDetector(), other);
		rule.setToken(FOUND);
		return rule;
	}

	@Test
	void symbolDefinitionsAndOtherWords() {
		// The token runs through the "=": "number =" is 8 characters.
		assertToken(FOUND, 8, scan(symDef(OTHER), "number = digit+;"));
		// The transform is included: "expr" (4) + space + "{-> e}" (6) + space + "=" gives 13.
		assertToken(FOUND, 13, scan(symDef(OTHER), "expr {-> e} =\n  x;"));
		// A word that is no definition is given back whole after it, or whole when the default is undefined.
		assertToken(OTHER, 5, scan(symDef(OTHER), "digit+ ;"));
		// "|" after the transform means no definition, so only "expr" (4) is returned.
		assertToken(OTHER, 4, scan(symDef(OTHER), "expr {-> e} | x"));
		// With UNDEFINED the rule gives everything back, and the scanner's default takes the first
		// character.
		assertToken(NEXT, 1, scan(symDef(Token.UNDEFINED), "digit ;"));
	}

	private static SableccStrLitRule strLit(IToken other) {
		SableccStrLitRule rule = new SableccStrLitRule(other);
		rule.setToken(FOUND);
		return rule;
	}

	@Test
	void stringLiterals() {
		assertToken(FOUND, 5, scan(strLit(OTHER), "'a/*' ;"));
		// The quote character itself is written ''', which is 3 characters.
		assertToken(FOUND, 3, scan(strLit(OTHER), "''' ;"));
		// An unterminated literal stops at the end of its line.
		assertToken(OTHER, 3, scan(strLit(OTHER), "'ab\ncd'"));
		assertToken(NEXT, 1, scan(strLit(Token.UNDEFINED), "'ab\ncd'"));
		// The rule starts only at a quote, so "a" falls to the default.
		assertToken(NEXT, 1, scan(strLit(OTHER), "ab'"));
		// Without a default token an unterminated literal is given back too.
		SableccStrLitRule noDefault = new SableccStrLitRule();
		noDefault.setToken(FOUND);
		assertToken(NEXT, 1, scan(noDefault, "'ab\ncd'"));
	}

	@Test
	void commentPartitions() {
		String text = "/** doc */ a = 'x/*'; // b /* c\nd = '''; /* e */ f = 'g';";
		IDocument document = new Document(text);
		FastPartitioner partitioner = new FastPartitioner(new SableccPartitionScanner(),
				new String[] { "__java_javadoc", "__java_multiline_comment" });
		// The partitioner is connected first, so that it partitions the document, and then
		// registered as the document's partitioner.
		partitioner.connect(document);
		document.setDocumentPartitioner(partitioner);

		assertEquals("__java_javadoc", partition(document, text, "doc"));
		assertEquals(IDocument.DEFAULT_CONTENT_TYPE, partition(document, text, "x/*"));
		assertEquals(IDocument.DEFAULT_CONTENT_TYPE, partition(document, text, " c"));
		assertEquals(IDocument.DEFAULT_CONTENT_TYPE, partition(document, text, "d ="));
		assertEquals("__java_multiline_comment", partition(document, text, " e"));
		assertEquals(IDocument.DEFAULT_CONTENT_TYPE, partition(document, text, " f"));
	}

	private static String partition(IDocument document, String text, String at) {
		// Each offset is the first occurrence of the probe text.
		return document.getDocumentPartitioner().getContentType(text.indexOf(at));
	}
}
