/*
 * Lists the actors related to the element and lets commands act on the one selected.
 * collectElements asks the base tab's collectRelated for the element's related classifiers and
 * keeps those whose stereotype string is exactly "actor" (case-sensitive), in the order they were
 * returned. initPanel adds a property button bound to the "OpenRolePropertyView" command before
 * the base panel is set up.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the actors (classifiers with the stereotype "actor") related to the
 * element; commands act on the selected one.
 */
public class ActorTab extends ElementListTab {

    private static final long serialVersionUID = 1L;

    private static final String ACTOR_STEREOTYPE = "actor";

    @Override
    protected void initPanel() {
        addCommandButton("projectview.button.property.label", "OpenRolePropertyView");
        super.initPanel();
    }

    @Override
    protected List collectElements(UModelElement element) {
        List actors = new ArrayList();
        for (Iterator it = collectRelated(element, UClassifier.class).iterator(); it.hasNext();) {
            UClassifier classifier = (UClassifier) it.next();
            if (ACTOR_STEREOTYPE.equals(classifier.getStereotypeString())) {
                actors.add(classifier);
            }
        }
        return actors;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.actor.label");
    }

    /** The selected actor, or null. */
    public UClassifier getActor() {
        // The cast holds because collectElements puts only UClassifier objects in the list.
        return (UClassifier) getSelectedElement();
    }
}
