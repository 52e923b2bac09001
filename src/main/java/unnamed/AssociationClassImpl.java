/*
 * Wraps an association class, inheriting classifier behavior and adding access to its member ends.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;

import com.fenralia.jude.api.inf.model.IAssociationClass;
import com.fenralia.jude.api.inf.model.IAttribute;

public class AssociationClassImpl extends ClassifierWrapper implements IAssociationClass {
    UAssociationClass associationClass = null;

    public AssociationClassImpl(UAssociationClass uAssociationClass) {
        super(uAssociationClass);
        this.associationClass = uAssociationClass;
    }

    @Override
    public IAttribute[] getMemberEnds() {
        // The association's connections are converted by ModelElementFactory and returned as
        // attributes in connection order. A new array is built on each call.
        return (IAttribute[]) ModelElementFactory.getInstance().toElements(this.associationClass.getConnections()).toArray(new IAttribute[0]);
    }
}
