package dk.selralor.sablecceditor.util;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

/**
 * A helper class to check if a given character is whitespace
 */
public class SableccWhitespaceDetector implements IWhitespaceDetector {
  
  public boolean isWhitespace(char character) {
    return Character.isWhitespace(character);
  }
}
