/*
 * Sets the model type of the ER diagram open in the current editor to the argument string, using
 * the shared flow in SetERDiagramPropertyCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class SetERDiagramModelTypeFromDiagramEditorCommand
    extends SetERDiagramPropertyCommand {

    @Override
    protected boolean needsUpdate(UERDiagram ed) {
        // Only a differing model type opens a transaction; an equal one leaves the diagram
        // untouched.
        return !ed.getModelType().equals(getArgumentString());
    }

    @Override
    protected void applyChange(SimpleERDiagram simpleDiagram) {
        simpleDiagram.setModelType(getArgumentString());
    }

    @Override
    protected UModelElement getTargetElement() {
        UDiagram diagram = null;
        // With no application or no current document, null is returned and the base class stops.
        if (AppContext.application == null
            || AppContext.application.getCurrentDocument() == null) {
            return diagram;
        }
        diagram = AppContext.application.getCurrentDocument().getDiagram();
        return diagram;
    }

}
