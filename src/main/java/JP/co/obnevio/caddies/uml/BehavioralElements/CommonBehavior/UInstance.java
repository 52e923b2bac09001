/*
 * Declares an instance with three ordered collections: the classifiers it instantiates, its
 * attribute-link slots and the link ends attached to it. Each has add and remove, and classifiers
 * also have a bulk clear.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

/**
 * UInstance.
 */
public interface UInstance extends UModelElement {

    List getAllClassifiers();

    void addClassifier(UClassifier classifier);

    void removeClassifier(UClassifier classifier);

    void removeAllClassifier();

    List getAllSlots();

    void addSlot(UAttributeLink slot);

    void removeSlot(UAttributeLink slot);

    List getAllLinkEnds();

    void addLinkEnd(ULinkEnd end);

    void removeLinkEnd(ULinkEnd end);
}
