/*
 * Contract of a stereotype: a generalizable element that keeps the elements it extends and a
 * base-class text, and tells whether the user may edit it.
 */
package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

/**
 * UStereotype.
 */
public interface UStereotype extends UGeneralizableElement {

    List getExtendedElements();

    void addExtendedElement(UModelElement element);

    void removeExtendedElement(UModelElement element);

    void removeAllExtendedElements();

    String getBaseClass();

    void setBaseClass(String baseClass);

    boolean isEditable();
}
