package JP.co.obnevio.caddies.uml.ModelManagement;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of UModel. The project model also keeps the project-wide styles (default font,
 * shadows...).
 */
public class UModelImp extends UPackageImp implements UModel {

    private static final long serialVersionUID = 1L;

    private HashMap styleMap = new HashMap();

    /** The project style of the key, or null when it is not set. */
    @Override
    public String getStyleKeyForProject(String key) {
        return (String) styleMap.get(key);
    }

    /** The project styles (key to value). */
    public Map getStyleMap() {
        return styleMap;
    }

    /** Sets a project style. */
    public void addStyleMap(String key, String value) {
        modify();
        styleMap.put(key, value);
    }

    /** Removes a project style. */
    public void removeStyleMap(String key) {
        modify();
        styleMap.remove(key);
    }
}
