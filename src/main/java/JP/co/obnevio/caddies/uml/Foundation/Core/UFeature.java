/*
 * Declares what a classifier's feature exposes: owner, visibility, owner scope and an XMI
 * namespace, which UModelElementImp takes from the owner when set, else from the namespace.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

/**
 * UFeature.
 */
public interface UFeature extends UModelElement {

    UClassifier getOwner();

    void setOwner(UClassifier owner);

    UVisibilityKind getVisibility();

    void setVisibility(UVisibilityKind visibility);

    UScopeKind getOwnerScope();

    void setOwnerScope(UScopeKind scope);

    UNamespace getXMINamespace();
}
