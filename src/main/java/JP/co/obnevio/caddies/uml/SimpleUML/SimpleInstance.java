/*
 * Keeps an instance's classifiers and its slots consistent. Replacing the classifier clears every
 * current classifier on both sides, sets the new one, and then re-syncs the slots. There is one
 * attribute link per attribute of the classifiers and their supertypes, and new links start with
 * an empty expression. Slots are matched by attribute, so a slot whose attribute is still present
 * keeps its value.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLinkImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Editing helper of an instance: its classifiers and its slots (attribute values).
 */
public class SimpleInstance extends SimpleModelElement {

    public SimpleInstance() {
    }

    public SimpleInstance(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleInstance(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    protected UInstance instance() {
        return (UInstance) modelElement;
    }

    /** Makes the classifier the classifier of the instance in place of those it had (null: none); its slots are updated. */
    public void addClassifier(UClassifier classifier) {
        // Copies to an array first, since the loop removes from the collection it reads.
        for (Object c : instance().getAllClassifiers().toArray()) {
            instance().removeClassifier((UClassifier) c);
            ((UClassifier) c).removeClassifierInv(instance());
        }
        if (classifier != null) {
            instance().addClassifier(classifier);
            classifier.addClassifierInv(instance());
        }
        // Runs even when classifier is null, so clearing the classifier also removes every slot.
        updateAllSlots();
    }

    /**
     * Makes the slots of the instance match the attributes of its classifiers (and of their
     * supertypes): a slot is added for each attribute without one and slots of attributes that
     * are gone are removed.
     */
    public void updateAllSlots() {
        // A fresh seen list per classifier means a supertype shared by two classifiers is walked
        // twice, but result.contains keeps each attribute once.
        List attributes = new ArrayList();
        for (Iterator it = instance().getAllClassifiers().iterator(); it.hasNext();) {
            collectAttributes((UClassifier) it.next(), attributes, new ArrayList());
        }
        Object[] slots = instance().getAllSlots().toArray();
        List covered = new ArrayList();
        for (int i = 0; i < slots.length; i++) {
            UAttributeLink slot = (UAttributeLink) slots[i];
            // Slots whose attribute is no longer found are detached and removed from the store,
            // and the rest are marked covered. For example, with attributes {a, b} and slots for
            // {a, c}, the c slot is removed, a is covered, and a new slot is made for b.
            if (!attributes.contains(slot.getAttribute())) {
                instance().removeSlot(slot);
                slot.setInstance(null);
                removeEntity(slot);
            } else {
                covered.add(slot.getAttribute());
            }
        }
        for (Iterator it = attributes.iterator(); it.hasNext();) {
            UAttribute a = (UAttribute) it.next();
            if (!covered.contains(a)) {
                UAttributeLinkImp slot = new UAttributeLinkImp();
                addEntity(slot);
                slot.setAttribute(a);
                slot.setInstance(instance());
                slot.setValue(new UExpression());
                instance().addSlot(slot);
            }
        }
    }

    private static void collectAttributes(UClassifier c, List result, List seen) {
        // The seen list ends the walk on a cycle in the generalization graph and skips a supertype
        // reached a second time by another path.
        if (seen.contains(c)) {
            return;
        }
        seen.add(c);
        for (Iterator it = c.getStructuralFeatures().iterator(); it.hasNext();) {
            Object f = it.next();
            // Only attribute features count. An attribute already collected from a subtype is not
            // added again.
            if (f instanceof UAttribute && !result.contains(f)) {
                result.add(f);
            }
        }
        for (Iterator it = c.getGeneralizations().iterator(); it.hasNext();) {
            UGeneralizableElement sup = ((UGeneralization) it.next()).getSupertype();
            if (sup instanceof UClassifier) {
                collectAttributes((UClassifier) sup, result, seen);
            }
        }
    }
}
