/*
 * Applies a requirement diagram's style map to its requirement and test case presentations. It
 * accepts only RequirementModelTab tabs and diagrams whose type string is exactly "Requirement
 * Diagram", and the base execute calls applyVisibility for each presentation of that diagram
 * inside a transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Map;

import unnamed.ModelTab;
import unnamed.RequirementModelTab;

/**
 * {@.ja 要求図の初期値を設定内容に従って再設定する}
 * {@.en Apply visibility setting for selected requirement diagram by current configuration}
 * 
 */
public class ApplyRequirementDiagramInitVisibilitiesCommand
        extends ApplyDiagramInitVisibilitiesCommand {

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isModelSupported(ModelTab modelTab) {
        if (modelTab instanceof RequirementModelTab) {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isDiagramSupported(UDiagram diagram) {
        // The diagram type string must match exactly; any other type makes the base execute return
        // before a transaction begins.
        if ("Requirement Diagram".equals(diagram.getDiagramType())) {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applyVisibility(IUPresentation presentation,
            Map styleMap) {
        // Requirements and test cases each get their own ClassifierFactory routine; every other
        // presentation is left as it is.
        if (presentation instanceof IRequirementPresentation) {
            ClassifierFactory.applyRequirementVisibilities(
                    (IRequirementPresentation) presentation, styleMap);
        } else if (presentation instanceof ITestCasePresentation) {
            ClassifierFactory.applyTestCaseVisibilities(
                    (ITestCasePresentation) presentation, styleMap);
        }
    }
}
