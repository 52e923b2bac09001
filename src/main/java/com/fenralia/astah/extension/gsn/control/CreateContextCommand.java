/*
 * Creates an unnamed GSN Context classifier in the namespace chosen by the inherited
 * class-creation command, then lets JomtUtilities match its stereotype and set its tagged values.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassCommand;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.gsn.model.GsnModelFactory;

/**
 * This class create context analyze;
 */
public class CreateContextCommand extends CreateClassCommand {

    /**{@inheritDoc}*/
    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace space) {
        // A null name is passed here, while the project-view variant passes its name field.
        UClassifier re = GsnModelFactory.createContext(doc, space, null);
        JomtUtilities.compareStereotypeAndsetTagValue(re);

        return re;
    }
}
