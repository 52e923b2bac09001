package unnamed;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;

/**
 * Fault raised by the server when a lock to release does not exist.
 * SOAP fault with no fields of its own.
 */
public class NoSuchLockException
        extends ServerFault {

    public NoSuchLockException() {
    }

    /**
     * @param reason the reason given by the server (for example "SERVER NO_SESSION")
     */
    public NoSuchLockException(String reason) {
        super(reason);
    }

    private static TypeDesc typeDesc =
            new TypeDesc(NoSuchLockException.class);

    static {
        typeDesc.setXmlType(new QName("http://lock.enterprise.jomt.caddies.obnevio.co.JP", "NoSuchLockException"));
    }
}
