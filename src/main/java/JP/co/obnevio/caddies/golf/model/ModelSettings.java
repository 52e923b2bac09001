package JP.co.obnevio.caddies.golf.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A set of copied style settings (key to value) that can be pasted onto presentations, and
 * whether the diagram they were copied from could be edited.
 */
public class ModelSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map styles = new HashMap();

    private boolean editable = true;

    /** The copied styles; empty when nothing was copied. */
    public Map getStyles() {
        return styles;
    }

    /** Replaces the copied styles with a copy of the given map. */
    public void setStyles(Map styles) {
        this.styles = styles == null ? new HashMap() : new HashMap(styles);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
