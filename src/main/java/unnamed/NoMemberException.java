package unnamed;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;

/**
 * Fault raised by the server when a user or member is not found.
 * SOAP fault with no fields of its own.
 */
public class NoMemberException
        extends ServerFault {

    public NoMemberException() {
    }

    /**
     * @param reason the reason given by the server (for example "SERVER NO_SESSION")
     */
    public NoMemberException(String reason) {
        super(reason);
    }

    private static TypeDesc typeDesc =
            new TypeDesc(NoMemberException.class);

    static {
        typeDesc.setXmlType(new QName("http://user.enterprise.jomt.caddies.obnevio.co.JP", "NoMemberException"));
    }
}
