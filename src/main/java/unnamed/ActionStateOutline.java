/*
 * Writes an outline entry for an activity-graph action state: a heading at the requested level,
 * then its definition, properties, stereotypes and tagged values one level deeper.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class ActionStateOutline extends ActionStateOutlineBase {
    private UActionState actionState;

    public ActionStateOutline(UActionState element){
        super(element);
        this.actionState = element;
    }

    @Override
    protected void expandLevel(int target) throws CancelException {
        writeHeading(target);
        writeDefinition(target + 1);
        writeProperties(target + 1);
        writeStereotypes(target + 1);
        writeTaggedValues(target + 1);
    }


    @Override
    protected String getDisplayText(UModelElement elem){
        // Line feeds become spaces, so a multi-line name stays on one outline line.
        return super.getDisplayText(elem).replaceAll("\n", " ");
    }
}
