/*
 * Declares an object flow state: a simple state with separate flags for its name, base and id. It
 * exposes the underlying UObjectFlowState and a tagged value that holds the id for a data store.
 * The icon check and the height and width getters supply the sizes used to lay out the label.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Iterator;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
/**
 * The diagram-side view of a object flow state: what commands and views read and change on it.
 */
public interface IObjectFlowStatePresentation extends ISimpleStatePresentation {

    boolean getNameVisibility();

    void setNameVisibility(boolean nameVisibility);

    boolean getBaseVisibility();

    void setBaseVisibility(boolean baseVisibility);

    boolean getIdVisibility();

    void setIdVisibility(boolean idVisibility);

    UObjectFlowState getObjectFlowState();

    UTaggedValue getIDTaggedValueForDataStore();

    boolean isIconNotation();

    double getObjectIconHeight();

    double getNameHeight();

    double getDefaultLabelHeight();

    double getStereotypesWidth();
}
