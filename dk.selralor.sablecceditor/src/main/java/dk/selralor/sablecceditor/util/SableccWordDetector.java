package dk.selralor.sablecceditor.util;

import org.eclipse.jface.text.rules.IWordDetector;

/**
 * Detects the words of SableCC grammars: the capitalised keywords and the identifiers, which are
 * made of letters, digits and '_'.
 */
public class SableccWordDetector implements IWordDetector {

  public boolean isWordStart(char character) {
    // A word starts with a letter, never with a digit or '_'.
    return Character.isLetter(character);
  }

  public boolean isWordPart(char character) {
    // Any Unicode letter or digit counts; for example P_id2 is one word.
    return Character.isLetterOrDigit(character) || character == '_';
  }
}
