package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A property tab of an activity diagram that shows the object (classifier) it describes.
 */
public interface ActivityObjectHolder {

    UModelElement getActivityObject();
}
