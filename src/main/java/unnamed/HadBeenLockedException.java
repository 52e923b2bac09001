package unnamed;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;

/**
 * Fault raised by the server when a model to lock or check in is already locked by another user.
 * SOAP fault with no fields of its own.
 */
public class HadBeenLockedException
        extends ServerFault {

    public HadBeenLockedException() {
    }

    /**
     * @param reason the reason given by the server (for example "SERVER NO_SESSION")
     */
    public HadBeenLockedException(String reason) {
        super(reason);
    }

    private static TypeDesc typeDesc =
            new TypeDesc(HadBeenLockedException.class);

    static {
        typeDesc.setXmlType(new QName("http://lock.enterprise.jomt.caddies.obnevio.co.JP", "HadBeenLockedException"));
    }
}
