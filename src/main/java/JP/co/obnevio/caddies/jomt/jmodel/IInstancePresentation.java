package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Iterator;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
/**
 * The diagram-side view of a instance: what commands and views read and change on it.
 */
public interface IInstancePresentation extends ILabelPresentation, ContainerPresentation {

    boolean getInstanceNameVisibility();

    void setInstanceNameVisibility(boolean instanceNameVisibility);

    boolean getInstanceTypeVisibility();

    void setInstanceTypeVisibility(boolean instanceTypeVisibility);
}
