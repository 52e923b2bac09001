package unnamed;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;

/**
 * The checked-in models are not consistent with the server's. SOAP fault of the collaboration server with no fields of its own, so any two
 * instances are equal.
 */
public class ModelConsistencyException
        extends ServerFault {

    public ModelConsistencyException() {
    }

    private static TypeDesc typeDesc =
            new TypeDesc(ModelConsistencyException.class);

    static {
        typeDesc.setXmlType(new QName("http://model.enterprise.jomt.caddies.obnevio.co.JP", "ModelConsistencyException"));
    }

    /** Type metadata for the SOAP serializer. */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
