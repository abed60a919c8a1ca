package dk.selralor.sablecceditor.sablecc;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;

/**
 * Partitions a grammar into javadoc comments, multi-line comments and the default partition.
 */
public class SableccPartitionScanner extends RuleBasedPartitionScanner {

  /**
   * The first rule that matches wins, so line comments and quoted literals come before the comment
   * rules.
   */
  public SableccPartitionScanner() {
    // These names must be the same strings as SableccDocumentProvider.TYPES.
    IToken javadoc= new Token("__java_javadoc");
    IToken comment= new Token("__java_multiline_comment");
    // Text of the default partition.
    IToken other= new Token(null);

    List rules= new ArrayList();
    // Line comments and string literals are tokens of the default partition, so a comment start
    // inside them opens no partition.
    rules.add(new EndOfLineRule("//", other));
    // The quote character itself is written '''.
    rules.add(new SingleLineRule("''", "'", other));
    // Comes after the ''' rule, so the quoted quote is not read as an empty literal followed by a
    // quote.
    rules.add(new SingleLineRule("'", "'", other));

    rules.add(new MultiLineRule("/**", "*/", javadoc, (char) 0, true));
    rules.add(new MultiLineRule("/*", "*/", comment, (char) 0, true));

    IPredicateRule[] result= new IPredicateRule[rules.size()];
    rules.toArray(result);
    setPredicateRules(result);
  }
}
