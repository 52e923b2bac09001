package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;
import java.util.Map;

/**
 * A property tab whose edits name stereotypes and tagged values that the model update resolves
 * (creates the missing ones).
 */
public interface ArrangeableTab {

    /** The stereotype names entered in the tab. */
    List getStereotypeNames();

    /** The classifiers entered in the tab, by the name they were entered with. */
    Map getTaggedValues();
}
