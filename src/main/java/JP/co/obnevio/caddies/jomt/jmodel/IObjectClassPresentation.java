/*
 * Declares an object shown with its classifier and attribute links, an instance presentation that
 * is also a label and a container. Separate flags control all attributes, the classifier, the
 * values, and attributes with no value. getAttrLinkValueString gives the text shown for one
 * attribute link, and the height and width getters supply sizes for layout.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
/**
 * The diagram-side view of a object class: what commands and views read and change on it.
 */
public interface IObjectClassPresentation extends IInstancePresentation {

    boolean getAllAttributeVisibility();

    void setAllAttributeVisibility(boolean allAttributeVisibility);

    boolean getClassifierVisibility();

    void setClassifierVisibility(boolean classifierVisibility);

    boolean getValueVisibility();

    void setValueVisibility(boolean valueVisibility);

    boolean getNoValueAttributeVisibility();

    void setNoValueAttributeVisibility(boolean noValueAttributeVisibility);

    boolean getNameVisibility();

    UClassifier getBaseClass();

    String getAttrLinkValueString(UAttributeLink link);

    boolean isIconNotation();

    double getObjectIconHeight();

    double getNameHeight();

    double getStereotypesWidth();
}
