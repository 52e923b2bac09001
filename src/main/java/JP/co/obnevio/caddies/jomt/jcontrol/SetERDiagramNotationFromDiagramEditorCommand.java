/*
 * Sets the notation of the ER diagram shown in the current editor to the argument string, through
 * the transaction flow of SetERDiagramPropertyCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class SetERDiagramNotationFromDiagramEditorCommand extends SetERDiagramPropertyCommand {

    @Override
    protected boolean needsUpdate(UERDiagram ed) {
        return !ed.getNotation().equals(getArgumentString());
    }

    @Override
    protected void applyChange(SimpleERDiagram simpleDiagram) {
        simpleDiagram.setNotation(getArgumentString());
    }

    @Override
    protected UModelElement getTargetElement() {
        UDiagram diagram = null;
        // Without an application or open document, null is returned, which the base class treats
        // as not an ER diagram and ignores.
        if (AppContext.application == null
            || AppContext.application.getCurrentDocument() == null) {
            return diagram;
        }
        diagram = AppContext.application.getCurrentDocument().getDiagram();
        return diagram;
    }
}
