/*
 * An element that may own a template signature and may be bound to templates through a list of
 * template bindings.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * UTemplateableElement.
 */
public interface UTemplateableElement extends UModelElement {

    UTemplateSignature getOwnedTemplateSignature();

    void setOwnedTemplateSignature(UTemplateSignature signature);

    List getTemplateBinding();

    void addTemplateBinding(UTemplateBinding binding);

    void removeTemplateBinding(UTemplateBinding binding);
}
