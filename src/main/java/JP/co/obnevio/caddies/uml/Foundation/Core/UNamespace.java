/*
 * Declares a model element that owns other elements through ownership links, which can be added,
 * removed singly or all at once, and listed in full or by name.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import java.util.List;

/**
 * UNamespace.
 */
public interface UNamespace extends UModelElement {

    List getOwnedElementOwnerships();

    void addOwnedElementOwnership(UElementOwnership ownership);

    void removeOwnedElementOwnership(UElementOwnership ownership);

    void removeAllOwnedElementOwnerships();

    List getAllOwnedElements();

    List getOwnedElements(UName name);
}
