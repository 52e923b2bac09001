/*
 * Exposes a UAttribute as an IValueTypeQuantityKindProperty through AttributeWrapper, with no
 * behaviour of its own.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

import com.fenralia.jude.api.inf.model.IValueTypeQuantityKindProperty;

public class ValueTypeQuantityKindProperty extends AttributeWrapper implements IValueTypeQuantityKindProperty {

	public ValueTypeQuantityKindProperty(UAttribute uattribute) {
		super(uattribute);
	}
}
