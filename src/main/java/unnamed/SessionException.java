package unnamed;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;

/**
 * The server rejected the request's session; the message carries the cause code after its first space. SOAP fault of the collaboration server with no fields of its own, so any two
 * instances are equal.
 */
public class SessionException
        extends ServerFault {

    public SessionException() {
    }

    private static TypeDesc typeDesc =
            new TypeDesc(SessionException.class);

    static {
        typeDesc.setXmlType(new QName("http://session.enterprise.jomt.caddies.obnevio.co.JP", "SessionException"));
    }

    /** Type metadata for the SOAP serializer. */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
