/*
 * Keeps classifiers, slots and link ends in three lists, and each mutator calls modify() before
 * the change. Adds skip values already present according to contains, so a list filled only
 * through these methods holds each element at most once, and each removal drops the first match.
 * The getters return the held lists themselves, so edits made through them bypass both modify()
 * and the duplicate check. None of the methods touch the other side of a relation.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import java.util.List;

/**
 * Implementation of UInstance.
 */
public class UInstanceImp extends UModelElementImp implements UInstance {

    private static final long serialVersionUID = 1L;

    private List classifiersList = newList();
    private List slotsList = newList();
    private List linkEndsList = newList();

    @Override
    public List getAllClassifiers() {
        return classifiersList;
    }

    @Override
    public void addClassifier(UClassifier classifier) {
        modify();
        if (!classifiersList.contains(classifier)) {
            classifiersList.add(classifier);
        }
    }

    @Override
    public void removeClassifier(UClassifier classifier) {
        modify();
        classifiersList.remove(classifier);
    }

    @Override
    public void removeAllClassifier() {
        modify();
        // Clears classifiers only; slots and link ends have no bulk clear here.
        classifiersList.clear();
    }

    @Override
    public List getAllSlots() {
        return slotsList;
    }

    @Override
    public void addSlot(UAttributeLink slot) {
        modify();
        if (!slotsList.contains(slot)) {
            slotsList.add(slot);
        }
    }

    @Override
    public void removeSlot(UAttributeLink slot) {
        modify();
        slotsList.remove(slot);
    }

    @Override
    public List getAllLinkEnds() {
        return linkEndsList;
    }

    @Override
    public void addLinkEnd(ULinkEnd end) {
        modify();
        if (!linkEndsList.contains(end)) {
            linkEndsList.add(end);
        }
    }

    @Override
    public void removeLinkEnd(ULinkEnd end) {
        modify();
        linkEndsList.remove(end);
    }
}
