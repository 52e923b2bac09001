/*
 * Opens a requirement diagram for the requirement classifier selected in the active diagram view
 * by handing it to a sub-command.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import unnamed.AbstractCommand;

public class CreateRequirementDiagramCommand extends AbstractCommand {
    
    @Override
    public void execute() {
        CreateDiagramFromPrjCommand command = new CreateRequirementDiagramFromPrjCommand();
        // The element is null when no requirement is selected; the sub-command receives it
        // unchanged.
        command.setElement(findSelectedRequirement());
        callCommand(command);
    }
    
    private UClassifier findSelectedRequirement() {
        Object[] models = AppContext.application.getActiveDiagramView().getSelectedModels();
        // The first element must be a PresentationHolder; later elements that are not are
        // skipped.
        if ( ( models == null ) || ( models.length == 0 ) || !( models[0] instanceof PresentationHolder ) ) return null;
        // Returns the first selected holder whose element is a classifier that ClassifierTypes
        // identifies as a requirement, or null if there is none.
        for ( int i = 0; i < models.length; i++ ) {
            if ( !( models[i] instanceof PresentationHolder ) ) continue;
            UElement element = ((PresentationHolder) models[i]).getElement();
            if ( element instanceof UClassifier
                    && ClassifierTypes.isRequirement((UClassifier)element) ) {
                return (UClassifier) element;
            }
        }
        return null;
    }
}
