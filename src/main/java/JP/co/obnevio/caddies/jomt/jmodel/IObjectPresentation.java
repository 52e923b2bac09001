/*
 * Declares an object shown as a label for a classifier role, with separate flags for the name and
 * the base. The icon check, the icon height and the stereotypes width supply the sizes used when
 * drawing it.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Iterator;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
/**
 * The diagram-side view of a object: what commands and views read and change on it.
 */
public interface IObjectPresentation extends ILabelPresentation {

    boolean getNameVisibility();

    void setNameVisibility(boolean nameVisibility);

    boolean getBaseVisibility();

    void setBaseVisibility(boolean baseVisibility);

    UClassifierRole getClassifierRole();

    boolean isIconNotation();

    double getObjectIconHeight();

    double getStereotypesWidth();
}
