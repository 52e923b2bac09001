/*
 * Project-tree variant of Solution creation: it marks the command as coming from the tree, then
 * creates the Solution with the command's own name field and reconciles stereotype and tagged
 * values.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.gsn.model.GsnModelFactory;

/**
 * The command to create Solution from between classifiers in ProjectTree.
 */
public class CreateSolutionFromPrjCommand extends
        CreateClassifierFromPrjCommand {

    @Override
    protected UClassifier createClassifier(EntityStore es, UNamespace un) {
        this.setFromPrjTree(true);
        UClassifier solution = GsnModelFactory.createSolution(es, un, this.name);
        JomtUtilities.compareStereotypeAndsetTagValue(solution);
        return solution;
    }
}
