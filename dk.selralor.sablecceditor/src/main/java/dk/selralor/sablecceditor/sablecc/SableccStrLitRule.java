package dk.selralor.sablecceditor.sablecc;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.Token;

/**
 * Rule that detects SableCC string literals enclosed in single quotes.
 */
class SableccStrLitRule implements IRule {
  
  /** Internal setting for the un-initialized column constraint */
  protected static final int UNDEFINED= -1;
  
  /** Buffer used for pattern detection */
  private StringBuffer fBuffer= new StringBuffer();


  public SableccStrLitRule() { 
    fDefaultToken = Token.UNDEFINED;
  }

  // The color of the string element
  private IToken fToken ; 
  // The default color for the following elements
  protected IToken fDefaultToken ;
  
  /**
   * The column constraint.
   */
  protected int fColumn= UNDEFINED;
  
  /** Word detector used by this rule */
  protected IWordDetector fDetector;
  /**
   * Creates a rule which returns the default token when an unterminated
   * string literal is found.
   *
   * @param aDefaultToken token to be returned for an unterminated literal
   */
  public SableccStrLitRule(IToken aDefaultToken) { 
    fDefaultToken =  aDefaultToken;  
  }
  
  /*
   * @see IRule#evaluate
   */
  public IToken evaluate(ICharacterScanner scanner) {

	  // temp vars
	  int c = scanner.read();

	  // NOT a strLit
	  if(c != '\'') {
	      scanner.unread();
	      return Token.UNDEFINED; 
	  }
	  else {
		  // Possible quoted quote character: '''
		   int n = scanner.read();
		   if(n == '\'') {
			   n = scanner.read();
			   if(n =='\'') {
				   return fToken;
			   }
			   else {
				   // Two unreads return the second and third characters, leaving only the opening
				   // quote consumed, so c still holds it for the loop.
				   scanner.unread();
				   scanner.unread();
			   }
		   }
		   else {
			   scanner.unread();
		   }
	  }
	  // Check the column constraint
    if (fColumn == UNDEFINED || (fColumn == scanner.getColumn() - 1)) {
      	// Buffer is reused across calls; it holds what was read so unreadBuffer can roll back.
      	fBuffer.setLength(0);

      do  {
     	fBuffer.append((char)c);
     	c = scanner.read();
      }
      while(c != '\'' && c != -1 &&  c !='\r' &&  c !='\n');
	  if(c == '\''){
		  fBuffer.append((char)c);
	      return fToken;
	  }
	  else {
		  // Returns the terminator, which is not part of the literal.
		  scanner.unread();
	      // With an undefined default token the whole attempt is rolled back so other rules can
	      // scan the text; otherwise the partial literal is colored with the default token.
	      if (fDefaultToken.isUndefined())
		        unreadBuffer(scanner);

		      return fDefaultToken;
	  }       
    }

    // Column constraint not met - give back the character read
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
