package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.ParameterHolder;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;

import java.util.Map;

/**
 * The Swing side of the diagram list panel.
 */
public interface ProjectViewController {

    /** Builds the Swing components of the panel. */
    void buildView();

    void setParameters(PropertyCallback callback, Map parameters);

    ParameterHolder getParameters();
}
