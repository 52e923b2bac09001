package unnamed;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;

/**
 * The server's database could not complete the request. SOAP fault of the collaboration server with no fields of its own, so any two
 * instances are equal.
 */
public class DBException
        extends ServerFault {

    public DBException() {
    }

    private static TypeDesc typeDesc =
            new TypeDesc(DBException.class);

    static {
        typeDesc.setXmlType(new QName("http://db.enterprise.jomt.caddies.obnevio.co.JP", "DBException"));
    }

    /** Type metadata for the SOAP serializer. */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
