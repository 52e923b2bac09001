/*
 * Creates a GSN InContextOf dependency between the two connected shapes. Both shapes are attached
 * to the relation presentation before the model element is made.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDependencyCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.gsn.model.GsnModelFactory;

/**
 * This class create inContextOf.
 */
public class CreateInContextOfCommand extends CreateDependencyCommand {
    /**
     * create inContextOf.
     *
     * @param doc
     * @return UModelElement
     */
    @Override
    protected UModelElement createElement(EntityStore doc) {
        // Despite the local names, the source shape's model is passed first and the target shape's
        // model second to createInContextOf, in the same order as the presentations.
        UModelElement target = sourcePresentation.getModel();
        UModelElement source = targetPresentation.getModel();

        relationPresentation.setSourcePresentation(sourcePresentation);
        relationPresentation.setTargetPresentation(targetPresentation);

        return GsnModelFactory.createInContextOf(doc, target, source);
    }
}
