package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;

/**
 * Moves the attribute selected in the attribute list of the property view down (after the attribute below it) in the
 * order of its classifier's attributes.
 */
public class DownAttributeFromPropViewCommand extends MoveAttributeFromPropViewCommand {

    @Override
    protected void moveAttribute(UAttribute attribute, SimpleClassifier owner) {
        moveAttributeDown(attribute, owner);
    }

    /** Moves the attribute down among the attributes of its owner. */
    protected void moveAttributeDown(UAttribute attribute, SimpleClassifier owner) {
        owner.downAttribute(attribute);
    }
}
