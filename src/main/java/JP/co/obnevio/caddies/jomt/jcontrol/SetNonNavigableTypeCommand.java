package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

/** Makes the clicked end of the selected link (or association) non navigable. */
public class SetNonNavigableTypeCommand extends SetNavigableTypeCommand {

    @Override
    protected String getNavigableType() {
        return SimpleAssociationEnd.NON_NAVIGABLE;
    }
}
