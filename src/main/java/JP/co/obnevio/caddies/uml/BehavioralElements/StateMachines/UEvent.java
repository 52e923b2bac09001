/*
 * Declares an event that exposes its parameter list, with no add or remove declared.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

/**
 * UEvent.
 */
public interface UEvent extends UModelElement {

    List getParameters();
}
