/*
 * Sets the notation of the ER diagram selected in the project view to the argument string; nothing
 * changes when that selection is not an ER diagram or already has this notation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class SetERDiagramNotationFromProjectViewCommand
    extends SetERDiagramPropertyCommand {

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
        return ProjectSelection.instance()
            .getSelectedModelElementFromProjectView();
    }
}
