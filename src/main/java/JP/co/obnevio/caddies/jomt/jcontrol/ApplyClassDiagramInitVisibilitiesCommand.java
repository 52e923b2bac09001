/*
 * Applies a class diagram's style map to its classifier presentations. It accepts only
 * ClassModelTab tabs and diagrams whose type string is exactly "Class Diagram", and hands each
 * IClassifierPresentation to ClassifierFactory, while the base execute loops over the
 * presentations inside a transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Map;

import unnamed.ClassModelTab;
import unnamed.ModelTab;

/**
 * {@.ja クラス図の初期値を設定内容に従って再設定する}
 * {@.en Apply visibility setting for selected class diagram by current configuration}
 * 
 */
public class ApplyClassDiagramInitVisibilitiesCommand
        extends ApplyDiagramInitVisibilitiesCommand {

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isModelSupported(ModelTab modelTab) {
        if (modelTab instanceof ClassModelTab) {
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
        if ("Class Diagram".equals(diagram.getDiagramType())) {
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
        // Presentations that are not classifiers are left unchanged.
        if (presentation instanceof IClassifierPresentation) {
            ClassifierFactory.applyClassifierVisibilities(
                    (IClassifierPresentation) presentation, styleMap);
        }
    }
}
