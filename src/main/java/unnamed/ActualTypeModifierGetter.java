/*
 * Pairs a UML element with its owning TemplateBinding, which builds one for a matching parameter
 * substitution to read that substitution's type modifier.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

class ActualTypeModifierGetter extends ElementWrapper {
    final TemplateBinding owner;

    ActualTypeModifierGetter(TemplateBinding owner, UElement element) {
        super(element);
        this.owner = owner;
    }
}
