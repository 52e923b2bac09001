/*
 * Static factory with one method per Gsn node kind. Each call builds a new presentation with its
 * no-argument constructor and caches nothing, so two calls never return the same object.
 */
package com.fenralia.astah.extension.gsn.control.mode;

import com.fenralia.astah.extension.gsn.model.AssumptionPresentation;
import com.fenralia.astah.extension.gsn.model.ContextPresentation;
import com.fenralia.astah.extension.gsn.model.GoalPresentation;
import com.fenralia.astah.extension.gsn.model.JustificationPresentation;
import com.fenralia.astah.extension.gsn.model.ModulePresentation;
import com.fenralia.astah.extension.gsn.model.SolutionPresentation;
import com.fenralia.astah.extension.gsn.model.StrategyPresentation;

public class GsnPresentationFactory {

    public static GoalPresentation createGoalPresentation() {
        return new GoalPresentation();
    }

    public static StrategyPresentation createStrategyPresentation() {
        return new StrategyPresentation();
    }

    public static JustificationPresentation createJustificationPresentation() {
        return new JustificationPresentation();
    }

    public static SolutionPresentation createSolutionPresentation() {
        return new SolutionPresentation();
    }

    public static ContextPresentation createContextPresentation() {
        return new ContextPresentation();
    }

    public static AssumptionPresentation createAssumptionPresentation() {
        return new AssumptionPresentation();
    }

    /**
     * Module is the only kind here that XMIGsnRegularPresentationSubconstractor handles as a label
     * presentation rather than as a classifier presentation.
     */
    public static ModulePresentation createModulePresentation() {
        return new ModulePresentation();
    }
}
