/*
 * Plugin activator that keeps its single instance in a static field for getDefault and loads an
 * optional resource bundle. When either the bundle or a key's entry is missing, getResourceString
 * returns the key itself.
 */
package dk.selralor.sablecceditor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SableccEditorPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "dk.selralor.sablecceditor";

    private static SableccEditorPlugin plugin;
    private ResourceBundle         resourceBundle;

    public SableccEditorPlugin() {
        super();
        // getDefault returns null until this constructor has run; ContentProvider and
        // SableccGenComp reach the plugin log through it.
        plugin = this;
        try {
            resourceBundle = ResourceBundle.getBundle("dk.selralor.sablecceditor.plugin");
		} catch (MissingResourceException x) {
			// A missing bundle is tolerated here and checked for in getResourceString.
			resourceBundle = null;
		}
    }

    /**
     * Returns the default Sablecc editor plugin instance.
     */
    public static SableccEditorPlugin getDefault() {
        return plugin;
    }

    /**
     * Returns this workspace.
     */
    public static IWorkspace getWorkspace() {
        return ResourcesPlugin.getWorkspace();
    }

    /**
     * Get a resource string.
     */
    public static String getResourceString(String aKey) {
        ResourceBundle bundle = getDefault().getResourceBundle();
        String bundleString;
        if( bundle != null ) {
            try {
                bundleString = bundle.getString(aKey);
            } catch (MissingResourceException e) {
                // A key without an entry is returned unchanged, so callers always get a non-null
                // string for a non-null key.
                bundleString = aKey;
            }
        } else {
        	bundleString = aKey;
        }
        return bundleString;
    }

    /**
     * Gets the resource bundle.
     */
    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

}
