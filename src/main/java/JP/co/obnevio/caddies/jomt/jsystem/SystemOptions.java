package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

/**
 * Options of the diagram presentations read from the settings.
 */
public class SystemOptions {

    /** Whether tagged values of attributes are shown in compartments (setting uml.attribute.tagged_value_visibility). */
    public static boolean isAttributeTaggedValueVisible() {
        return ConfigSettings.getBoolean("uml.attribute.tagged_value_visibility");
    }
}
