package unnamed;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;

/**
 * The requested project does not exist on the server. SOAP fault of the collaboration server with no fields of its own, so any two
 * instances are equal.
 */
public class NoProjectException
        extends ServerFault {

    public NoProjectException() {
    }

    private static TypeDesc typeDesc =
            new TypeDesc(NoProjectException.class);

    static {
        typeDesc.setXmlType(new QName("http://project.enterprise.jomt.caddies.obnevio.co.JP", "NoProjectException"));
    }

    /** Type metadata for the SOAP serializer. */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
