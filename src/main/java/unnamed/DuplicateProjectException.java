package unnamed;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;

/**
 * A project with the given id already exists on the server. SOAP fault of the collaboration server with no fields of its own, so any two
 * instances are equal.
 */
public class DuplicateProjectException
        extends ServerFault {

    public DuplicateProjectException() {
    }

    private static TypeDesc typeDesc =
            new TypeDesc(DuplicateProjectException.class);

    static {
        typeDesc.setXmlType(new QName("http://project.enterprise.jomt.caddies.obnevio.co.JP", "DuplicateProjectException"));
    }

    /** Type metadata for the SOAP serializer. */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
