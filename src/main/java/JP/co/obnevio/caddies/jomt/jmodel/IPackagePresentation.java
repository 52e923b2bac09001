package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
/**
 * The diagram-side view of a package: what commands and views read and change on it.
 */
public interface IPackagePresentation extends ILabelPresentation, ContainerPresentation, NamespacePresentation {

    boolean isWithinBodyName();

    void setWithinBodyName(boolean withinBodyName);

    int getPathVisibility();

    void setPathVisibility(int pathVisibility);
}
