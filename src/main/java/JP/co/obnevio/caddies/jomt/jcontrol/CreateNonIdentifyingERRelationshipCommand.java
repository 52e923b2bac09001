/*
 * Specializes ER relationship creation for non-identifying relationships. After the superclass
 * creates the element, it is named from a resource label plus a per-project counter and given a
 * physical alias. Once it is created, it is marked non-identifying and its child end gets
 * multiplicity 0..*.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

public class CreateNonIdentifyingERRelationshipCommand
    extends CreateERRelationshipCommand {

    /**
     * @override
     */
    @Override
    protected UModelElement createElement(EntityStore store) {
        UModelElement retVal = super.createElement(store);
        SimpleERRelationship simpleEr = new SimpleERRelationship(
            store, (ERRelationship)retVal);
        // The post-increment reads the counter, then advances it: a counter of 3 appends 3 to this
        // name and leaves 4 for the next one.
        simpleEr.setName(
            ResourceManager.getInstance().getString(
                "er.nonidentifying_relationship.label") + 
            AppContext.ProjectHolder.getCurrentProject().nonIdentifyingRelationshipNum++
        );
        setPhysicalAlias(simpleEr, (ERRelationship)retVal);
        return retVal;
    }

    /**
     * @override
     * @param er
     */
    @Override
    protected void onRelationshipCreated(ERRelationship er) {
        SimpleERRelationship simpleEr =
            (SimpleERRelationship)SimpleUmlUtil.getSimpleUml(er);
        simpleEr.setNonIdentifying();
        simpleEr.setChildEndMultiplicity("0..*");
    }
}
