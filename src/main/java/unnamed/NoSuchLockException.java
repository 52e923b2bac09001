package unnamed;

import java.io.IOException;
import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.SerializationContext;

/**
 * Fault raised by the server when a lock to release does not exist.
 * SOAP fault with no fields of its own.
 */
public class NoSuchLockException
        extends AxisFault
        implements Serializable {

    public NoSuchLockException() {
    }

    /**
     * @param reason the reason given by the server (for example "SERVER NO_SESSION")
     */
    public NoSuchLockException(String reason) {
        super(reason);
    }

    private Object equalsGuard = null;

    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof NoSuchLockException)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (equalsGuard != null) {
            return (equalsGuard == obj);
        }
        equalsGuard = obj;
        boolean equals = true;
        equalsGuard = null;
        return equals;
    }

    private boolean hashGuard = false;

    @Override
    public synchronized int hashCode() {
        if (hashGuard) {
            return 0;
        }
        hashGuard = true;
        int hashCode = 1;
        hashGuard = false;
        return hashCode;
    }

    private static TypeDesc typeDesc =
            new TypeDesc(NoSuchLockException.class);

    static {
        typeDesc.setXmlType(new QName("http://lock.enterprise.jomt.caddies.obnevio.co.JP", "NoSuchLockException"));
    }

    /**
     * Writes this fault itself as the detail element under the given qname.
     */
    @Override
    public void writeDetails(QName qname, SerializationContext context)
            throws IOException {
        context.serialize(qname, null, this);
    }
}
