package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the name label of the selected relations (associations and the other binary
 * relations that have one; the popup menu item of the diagram editor; "true"/"false" as argument
 * sets it, no argument toggles it).
 */
public class SetNameVisibleCommand extends SetVisibleCommand {

    @Override
    protected boolean isApplicable(IUPresentation pre) {
        return nameLabel(pre) != null;
    }

    @Override
    protected boolean isCurrentlyVisible(IUPresentation pre) {
        return nameLabel(pre).getVisibility();
    }

    @Override
    protected void applyVisible(IUPresentation pre, boolean visible) {
        nameLabel(pre).setVisibility(visible);
    }

    private static ILabelPresentation nameLabel(IUPresentation pre) {
        return pre instanceof IBinaryRelationPresentation
                ? ((IBinaryRelationPresentation) pre).getNamePresentation() : null;
    }
}
