/*
 * Looks up user-visible strings in the messages bundle loaded at class initialisation; a key with
 * no entry comes back wrapped in exclamation marks, so "save" yields "!save!".
 */
package dk.selralor.sablecceditor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class SableccEditorMessages {
	
	private static final String BUNDLE_NAME = "dk.selralor.sablecceditor.messages"; //$NON-NLS-1$
	
	public static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	
	private SableccEditorMessages() {
	}
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
