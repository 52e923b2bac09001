package unnamed;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;

/**
 * The server failed to carry out an operation; the fault reason carries the cause code after its first space. SOAP fault of the collaboration server with no fields of its own, so any two
 * instances are equal.
 */
public class ServerOperationException
        extends ServerFault {

    public ServerOperationException() {
    }

    private static TypeDesc typeDesc =
            new TypeDesc(ServerOperationException.class);

    static {
        typeDesc.setXmlType(new QName("http://server.enterprise.jomt.caddies.obnevio.co.JP", "ServerOperationException"));
    }

    /** Type metadata for the SOAP serializer. */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
