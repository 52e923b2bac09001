package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A property tab of an activity diagram that shows its activity graph.
 */
public interface ActivityGraphHolder {

    UModelElement getActivityGraph();
}
