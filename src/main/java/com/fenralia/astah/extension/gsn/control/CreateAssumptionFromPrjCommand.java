/*
 * Creates a GSN Assumption classifier from the project tree, using the inherited name field, then
 * lets JomtUtilities match its stereotype and set its tagged values.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.gsn.model.GsnModelFactory;

/*******************************************************************************
 * This class create assumption analyze from Project View
 */

public class CreateAssumptionFromPrjCommand extends CreateClassifierFromPrjCommand {

    /**
     * create Assumption.
     *
     * @param doc
     * @param ns
     * @return UClassifier
     */
    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace ns) {
        // The project-tree flag is set on every call, before the classifier is made, so it is
        // already in place when the factory and the later steps run.
        setFromPrjTree(true);
        UClassifier re = GsnModelFactory.createAssumption(doc, ns, name);
        JomtUtilities.compareStereotypeAndsetTagValue(re);

        return re;
    }
}
