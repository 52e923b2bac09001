/*
 * Chooses the shape for a model element placed on a diagram. GSN goals, strategies, solutions,
 * contexts, justifications, assumptions and modules each get their own presentation from
 * GsnPresentationFactory, with a depth below every shape already on the diagram. Any other element
 * falls back to the SysML command's presentation. Both instance overrides route to the same static
 * method.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.gsn.control.mode.GsnPresentationFactory;
import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.sysml.control.CreateSysMLModelPresentationCommand;

public class CreateGsnModelPresentationCommand extends CreateSysMLModelPresentationCommand {
    /**
     * create gsn presentation.
     *
     * @return IJomtPresentation
     */
    @Override
    protected IJomtPresentation createPresentationFor(UDiagram diagram, UModelElement model) {
        // The two-argument form passes false for the flag.
        return createPresentation(diagram, model, false);
    }

    /**
     * The flag matters only for the SysML fallback; GSN elements ignore it.
     */
    @Override
    protected IJomtPresentation createPresentationFor(UDiagram diagram, UModelElement model, boolean gsnPresentation) {
        return createPresentation(diagram, model, gsnPresentation);
    }

    /**
     * create gsn presentation.
     *
     * @param diagram
     * @param model
     * @return IJomtPresentation
     */
    public static IJomtPresentation createPresentation(UDiagram diagram, UModelElement model, boolean gsnPresentation) {
        LabelPresentation presentation = null;
        // The checks run in this order and the first match wins, so an element accepted by several
        // GsnProfile tests gets the earlier shape.
        if (GsnProfile.isGoal(model)) {
            presentation = GsnPresentationFactory.createGoalPresentation();
        } else if (GsnProfile.isStrategy(model)) {
            presentation = GsnPresentationFactory.createStrategyPresentation();
        } else if (GsnProfile.isSolution(model)) {
            presentation = GsnPresentationFactory.createSolutionPresentation();
        } else if (GsnProfile.isContext(model)) {
            presentation = GsnPresentationFactory.createContextPresentation();
        } else if (GsnProfile.isJustification(model)) {
            presentation = GsnPresentationFactory.createJustificationPresentation();
        } else if (GsnProfile.isAssumption(model)) {
            presentation = GsnPresentationFactory.createAssumptionPresentation();
        } else if (GsnProfile.isModule(model)){
            presentation = GsnPresentationFactory.createModulePresentation();
        }

        // A non-null value means a GSN type matched. Only then is the depth set here; fallback
        // presentations keep whatever depth the SysML command gives.
        if (presentation != null) {
            setDefaultDepth(diagram, presentation);
            return presentation;
        }

        return CreateSysMLModelPresentationCommand.createPresentation(diagram, model, gsnPresentation);
    }

    /**
     * The depth is one less than PresentationUtil's minimum depth for the diagram. For example, a
     * minimum of 0 gives the new shape -1.
     */
    private static void setDefaultDepth(UDiagram diagram, IJomtPresentation presentation) {
        presentation.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
    }
}
