/*
 * Exposes a UAttribute as an IValueAttribute, adding nothing to AttributeWrapper.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

import com.fenralia.jude.api.inf.model.IValueAttribute;

public class ValueAttribute extends AttributeWrapper implements
		IValueAttribute {

	public ValueAttribute(UAttribute uattribute) {
		super(uattribute);
	}

}
