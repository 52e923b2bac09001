/*
 * Declares a port as a label with flags for name, type, multiplicity and stereotype. Its own name
 * label and stereotype labels are reached by index, and hasServer gives a check for a server.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
/**
 * The diagram-side view of a port: what commands and views read and change on it.
 */
public interface IPortPresentation extends ILabelPresentation {

    boolean getNameVisibility();

    void setNameVisibility(boolean nameVisibility);

    boolean getTypeVisibility();

    void setTypeVisibility(boolean typeVisibility);

    boolean getMultiplicityVisibility();

    void setMultiplicityVisibility(boolean multiplicityVisibility);

    boolean isShowStereotype();

    void setShowStereotype(boolean showStereotype);

    boolean hasServer();

    ILabelPresentation getNamePresentation();

    ILabelPresentation getStereotypePresentation(int index);

    /**
     * Receives both rectangles as arguments rather than reading them from any presentation.
     */
    void adjustLocation(Rectangle2d mRect, Rectangle2d pRect);
}
