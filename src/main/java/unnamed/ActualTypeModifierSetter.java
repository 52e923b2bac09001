/*
 * Pairs a UML element with its owning TemplateBinding, which builds one for a matching parameter
 * substitution to write that substitution's type modifier.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

class ActualTypeModifierSetter extends ElementWrapper {
    final TemplateBinding owner;

    ActualTypeModifierSetter(TemplateBinding owner, UElement element) {
        super(element);
        this.owner = owner;
    }
}
