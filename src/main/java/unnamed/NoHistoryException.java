package unnamed;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;

/**
 * The server holds no history entry matching the request. SOAP fault of the collaboration server with no fields of its own, so any two
 * instances are equal.
 */
public class NoHistoryException
        extends ServerFault {

    public NoHistoryException() {
    }

    private static TypeDesc typeDesc =
            new TypeDesc(NoHistoryException.class);

    static {
        typeDesc.setXmlType(new QName("http://history.enterprise.jomt.caddies.obnevio.co.JP", "NoHistoryException"));
    }

    /** Type metadata for the SOAP serializer. */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
