package dk.selralor.sablecceditor.sablecc;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;

/**
 * Rule that detects symbol definitions: a word, optionally followed by a
 * {...} part, followed by '='.
 */
class SableccSymDefRule extends WordRule {
  
  /** Buffer used for pattern detection */
  private StringBuffer fBuffer= new StringBuffer();


  public SableccSymDefRule(IWordDetector detector) { 
      super(detector);
  }

  
  // The color of the symbol element
  private IToken fToken ; 
  /**
   * Creates a rule which, with the help of an word detector, will return the token
   * associated with the detected definition.
   *
   * @param detector the word detector to be used
   * @param aDefaultToken token to be returned for words that are no definition
   */
  public SableccSymDefRule(IWordDetector detector, IToken aDefaultToken) { 
    super(detector, aDefaultToken);  
  }
  
  /*
   * @see IRule#evaluate
   */
  public IToken evaluate(ICharacterScanner scanner) {

	  // temp vars
	  int c = scanner.read();

	  // fColumn is only reached when UNDEFINED or set through the superclass; the column test is
	  // against the position of the first character, hence the minus one.
	  if (fDetector.isWordStart((char)c) && (fColumn == UNDEFINED||(fColumn == scanner.getColumn() - 1))) {
	      fBuffer.setLength(0);
	        do  {
	          fBuffer.append((char)c);
	          c = scanner.read();
	        }
	        while(c != -1 && fDetector.isWordPart((char)c) );
	      
	      // The loop read one character past the word; it is given back before looking ahead for
	      // '{' or '='.
	      scanner.unread();
	 		// DETECT DEFINITION
	 		int back = 0;
	 		do {
	 			c = scanner.read();
	 			if (c == '{') {
	 				back++;
	 				// Inside braces only characters accepted by allowed() are consumed; the
	 				// stopping character is counted too, then '}' is consumed if it ended the
	 				// group.
	 				do {
	 					c = scanner.read();
	 					back++;
	 				} while (allowed((char)c)); 	

	 				if(c == '}') {
	 					c = scanner.read();
	 					back++;
	 				}
	 			}
	 			else back++;
	 		} while(Character.isWhitespace((char)c));
	
	 		if (c != '=') {
	 			// Not a definition: give back the look-ahead, leaving the scanner just after the
	 			// word.
	 			for (int i = back;i > 0;i--) {
	 				scanner.unread();
	 			}
	 			// Only an undefined default also gives back the word itself; otherwise the word is
	 			// returned with the default color.
	 			if (fDefaultToken.isUndefined())
			        unreadBuffer(scanner);
			    return fDefaultToken;
	 		}
	     return fToken;
	  }
    // No word or column constraint not met - give back the character read
    scanner.unread();
    return Token.UNDEFINED;
  }

  /*
   * Sets the token to be returned by this rule.
   *
   * @param aToken the success token
   */
  public void setToken(IToken aToken)
  {
      fToken = aToken;     
  }

  private boolean allowed(char c) {
	  boolean ret = false;
	  // Besides whitespace and word characters, these punctuation marks may appear inside a {...}
	  // part.
	  char[] allowed = { '.','-','>','(',')','[',']','*'};
	  if(Character.isWhitespace(c))
		  ret = true;
	  else if(fDetector.isWordPart(c))
		  ret = true;
	  else {
		  for (int i = 0; i < allowed.length; i++)
			  if(allowed[i] == c)
				  ret = true;
	  }
	  return ret;
  }
  
  /**
   * Returns the characters in the buffer to the scanner.
   *
   * @param scanner the scanner to be used
   */
  protected void unreadBuffer(ICharacterScanner scanner) {
    for (int i= fBuffer.length() - 1; i >= 0; i--)
      scanner.unread();
  }
}
