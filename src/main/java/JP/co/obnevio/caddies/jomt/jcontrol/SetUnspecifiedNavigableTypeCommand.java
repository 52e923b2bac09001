package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

/** Leaves the navigability of the clicked end of the selected link (or association) unspecified. */
public class SetUnspecifiedNavigableTypeCommand extends SetNavigableTypeCommand {

    @Override
    protected String getNavigableType() {
        return SimpleAssociationEnd.UNSPECIFIED_NAVIGABLE;
    }
}
