/*
 * Declares an element that connector ends can attach to, kept as a list that can be added to and
 * removed from.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * UConnectableElement.
 */
public interface UConnectableElement extends UModelElement {

    List getConnectorEnds();

    void addConnectorEnd(UConnectorEnd end);

    void removeConnectorEnd(UConnectorEnd end);
}
