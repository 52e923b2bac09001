/*
 * Wraps an association and exposes its connections as attributes, available under two accessor
 * names.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;

import com.fenralia.jude.api.inf.model.IAssociation;
import com.fenralia.jude.api.inf.model.IAttribute;

public class AssociationImpl extends ModelElementWrapper implements IAssociation {
	UAssociation association = null;

	public AssociationImpl(UAssociation uAssociation) {
        super(uAssociation);
        this.association = uAssociation;
    }

	@Override
	public IAttribute[] getAttributes() {
		return (IAttribute[]) ModelElementFactory.getInstance().toElements(this.association.getConnections()).toArray(new IAttribute[0]);
	}

	@Override
	public IAttribute[] getMemberEnds() {
		// Both accessors return the same ends in the same order, and each call builds its own
		// array.
		return getAttributes();
	}
}
