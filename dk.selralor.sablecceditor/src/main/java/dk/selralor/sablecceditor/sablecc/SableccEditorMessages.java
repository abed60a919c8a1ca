/*
 * Looks up localized messages by key in a single static resource bundle.
 */
package dk.selralor.sablecceditor.sablecc;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Helper class to get NL'd messages.
 */
public class SableccEditorMessages {
  
  private static final String RESOURCE_BUNDLE= "dk.selralor.sablecceditor.SableccEditorMessages"; //$NON-NLS-1$
  /**
   * Loaded once when the class initializes, so a missing bundle makes class loading fail.
   */
  private static ResourceBundle fgResourceBundle= ResourceBundle.getBundle(RESOURCE_BUNDLE);
  
  private SableccEditorMessages() {
  }
  
  public static String getString(String key) {
      try {
        return fgResourceBundle.getString(key);
      } catch (MissingResourceException e) {
        // A missing key comes back marked, e.g. "foo" gives "!foo!".
        return '!' + key + '!';
      }
    }
}
