package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;

/**
 * Moves the attribute selected in the attribute list of the property view up (before the attribute above it) in the
 * order of its classifier's attributes.
 */
public class UpAttributeFromPropViewCommand extends MoveAttributeFromPropViewCommand {

    @Override
    protected void moveAttribute(UAttribute attribute, SimpleClassifier owner) {
        moveAttributeUp(attribute, owner);
    }

    /** Moves the attribute up among the attributes of its owner. */
    protected void moveAttributeUp(UAttribute attribute, SimpleClassifier owner) {
        owner.upAttribute(attribute);
    }
}
