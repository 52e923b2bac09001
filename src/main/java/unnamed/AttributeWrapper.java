package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IConnector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The API view of an attribute or of an association end (both are attributes in the API).
 */
public class AttributeWrapper extends ModelElementWrapper implements IAttribute {

    /** The wrapped attribute, or null for an association end. */
    protected UAttribute attribute;

    /** The wrapped association end, or null for an attribute. */
    protected UAssociationEnd associationEnd;

    public AttributeWrapper(UAttribute attribute) {
        super(attribute);
        this.attribute = attribute;
    }

    public AttributeWrapper(UAssociationEnd end) {
        super(end);
        this.associationEnd = end;
    }

    /** The wrapped association end, or null for an attribute. */
    public UAssociationEnd getUmlAssociationEnd() {
        return associationEnd;
    }

    /** The wrapped attribute, or null for an association end. */
    public UAttribute getUmlAttribute() {
        return attribute;
    }

    /** The association end of the element: itself for an end, the end of an attribute. */
    public UAssociationEnd getAssociationEnd() {
        return associationEnd != null ? associationEnd : attribute.getAssociationEnd();
    }

    /** The type of the attribute (of the end), or null. */
    public IClass getType() {
        UClassifier type = attribute != null ? attribute.getType() : associationEnd.getType();
        return (IClass) ModelElementFactory.getInstance().toElement(type);
    }

    /** The connectors attached to the attribute (as a part) or to the end. */
    public IConnector[] getConnectors() {
        UProperty property = attribute != null ? (UProperty) attribute : associationEnd;
        List connectors = new ArrayList();
        for (Iterator it = property.getConnectorEnds().iterator(); it.hasNext();) {
            Object connector = ((UConnectorEnd) it.next()).getAssociation();
            if (connector != null && !connectors.contains(connector)) {
                connectors.add(connector);
            }
        }
        return (IConnector[]) ModelElementFactory.getInstance().toElements(connectors).toArray(new IConnector[0]);
    }
}
