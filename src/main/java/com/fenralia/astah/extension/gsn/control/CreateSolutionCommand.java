/*
 * Diagram command whose classifier is a GSN Solution created unnamed in the given namespace; the
 * stereotype and tagged values are then reconciled before the base command uses it.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassCommand;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.gsn.model.GsnModelFactory;

/**
 * The command to create Solution.
 */
public class CreateSolutionCommand extends CreateClassCommand {

    @Override
    protected UClassifier createClassifier(EntityStore es, UNamespace un) {
        UClassifier solution = GsnModelFactory.createSolution(es, un, null);
        JomtUtilities.compareStereotypeAndsetTagValue(solution);
        return solution;
    }
}
