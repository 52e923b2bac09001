package unnamed;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;

/**
 * The server ran out of memory while carrying out an operation. SOAP fault of the collaboration server with no fields of its own, so any two
 * instances are equal.
 */
public class ServerOutOfMemoryException
        extends ServerFault {

    public ServerOutOfMemoryException() {
    }

    private static TypeDesc typeDesc =
            new TypeDesc(ServerOutOfMemoryException.class);

    static {
        typeDesc.setXmlType(new QName("http://server.enterprise.jomt.caddies.obnevio.co.JP", "ServerOutOfMemoryException"));
    }

    /** Type metadata for the SOAP serializer. */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
