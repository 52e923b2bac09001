package unnamed;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;

/**
 * The user lacks the permission the request needs. SOAP fault of the collaboration server with no fields of its own, so any two
 * instances are equal.
 */
public class NotEnoughPermissionException
        extends ServerFault {

    public NotEnoughPermissionException() {
    }

    private static TypeDesc typeDesc =
            new TypeDesc(NotEnoughPermissionException.class);

    static {
        typeDesc.setXmlType(new QName("http://permission.enterprise.jomt.caddies.obnevio.co.JP", "NotEnoughPermissionException"));
    }

    /** Type metadata for the SOAP serializer. */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
