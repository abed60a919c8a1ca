/*
 * Builds the syntax-coloring scanner for SableCC grammar text, where comments, whitespace, section
 * keywords, quoted literals and symbol definitions each map to a token that carries a color from
 * the provider. The constructor adds the rules to a list in a fixed order and installs them with
 * setRules. At each position the scanner tries the rules in that order and takes the first one
 * that does not return an undefined token, so the order decides which rule wins.
 */
package dk.selralor.sablecceditor.sablecc;

import dk.selralor.sablecceditor.util.SableccColorProvider;
import dk.selralor.sablecceditor.util.SableccWhitespaceDetector;
import dk.selralor.sablecceditor.util.SableccWordDetector;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;

/**
 * Sablecc code scanner
 */
public class SableccCodeScanner extends RuleBasedScanner {

  
  /**
   * Matched case-sensitively as whole words, so "Abstract Syntax Tree" colors as three separate
   * keywords.
   */
  private static String[] fgKeywords= { "Package", 
                                        "Helpers", 
                                        "States",
	  								    "Ignored",
                                        "Tokens",
	 								    "Productions",
                                        "Abstract",
                                        "Syntax",
                                        "Tree"};

  /**
   * Constructor
   */
  public SableccCodeScanner(SableccColorProvider provider) {

    IToken keyword =                new Token(new TextAttribute(provider.getColor(SableccColorProvider.KEYWORD)));
    IToken single_line_comment =    new Token(new TextAttribute(provider.getColor(SableccColorProvider.SINGLE_LINE_COMMENT)));
    IToken multi_line_comment =     new Token(new TextAttribute(provider.getColor(SableccColorProvider.MULTI_LINE_COMMENT)));
    IToken string =                 new Token(new TextAttribute(provider.getColor(SableccColorProvider.STRING)));
    IToken symbol =                 new Token(new TextAttribute(provider.getColor(SableccColorProvider.SYMBOL)));
    IToken other =                  new Token(new TextAttribute(provider.getColor(SableccColorProvider.DEFAULT)));


    // Order matters: the keyword rule must run before the symbol-definition rule, because both
    // match words.
    List rules= new ArrayList();
    // Add rule for single line comments.
    rules.add(new EndOfLineRule("//", single_line_comment));

    // Add rule for multi-line comments.
    rules.add(new MultiLineRule("/*", "*/", multi_line_comment));

    // Add rule for whitespace
    rules.add(new WhitespaceRule(new SableccWhitespaceDetector()));    
 
    // Add word rule for keywords.
    WordRule wordRule= new WordRule(new SableccWordDetector(), Token.UNDEFINED);
    for (int i= 0; i < fgKeywords.length; i++) {
      wordRule.addWord(fgKeywords[i], keyword);
    }
    // Non-keywords yield Token.UNDEFINED, so the word is given back and later rules can still
    // claim it.
    rules.add(wordRule);

    // Add rule for strings.
    SableccStrLitRule strRule = new SableccStrLitRule(Token.UNDEFINED);
    // The success token is set apart from the constructor's default; with an undefined default, an
    // unterminated literal is unread and left to other rules.
    strRule.setToken(string);
    rules.add(strRule);
 
    // With the default token "other", a word that no '=' follows is consumed and colored as
    // default text rather than given back.
    SableccSymDefRule symRule = new SableccSymDefRule(new SableccWordDetector(), other);
    symRule.setToken(symbol);
    rules.add(symRule);
    
    IRule[] result= new IRule[rules.size()];
    rules.toArray(result);
    // Only the rules passed here are used.
    setRules(result);
  }
}
