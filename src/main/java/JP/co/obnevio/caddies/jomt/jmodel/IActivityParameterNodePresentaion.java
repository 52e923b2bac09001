package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import java.util.Iterator;
/**
 * The diagram-side view of a activity parametER node: what commands and views read and change on it.
 */
public interface IActivityParameterNodePresentaion extends IObjectFlowStatePresentation {

    boolean hasIncoming();

    boolean hasOutgoing();
}
