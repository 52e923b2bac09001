package JP.co.obnevio.caddies.golf.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds named parameters of a view, starting from defaults.
 */
public class ParameterHolder {

    private final Map parameters = new HashMap();

    /** Starts from a copy of the defaults (none when null). */
    public ParameterHolder(Map defaults) {
        if (defaults != null) {
            parameters.putAll(defaults);
        }
    }

    /** Sets the given parameters over the current ones. */
    public void setParameters(Map params) {
        if (params != null) {
            parameters.putAll(params);
        }
    }
}
