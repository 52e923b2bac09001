/*
 * Treats a link as a valid reference only when it has exactly two servers, its source and target
 * are both set, and each lists this link among its clients.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a link on a diagram.
 */
public class LinkPresentation extends BinaryRelationPresentation implements ILinkPresentation {

    private static final long serialVersionUID = 1L;

    public boolean isValidPReference() {
        return getServers().size() == 2 && getSourcePresentation() != null && getTargetPresentation() != null && getSourcePresentation().getClients().contains(this) && getTargetPresentation().getClients().contains(this);
    }
}
