package unnamed;

import java.io.IOException;
import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.encoding.SerializationContext;

/**
 * Base of the SOAP faults of the collaboration server that have no fields of their own: any two
 * faults of the same class are equal, and a fault writes itself as its detail element.
 */
public abstract class ServerFault
        extends AxisFault
        implements Serializable {

    protected ServerFault() {
    }

    /**
     * @param reason the reason given by the server
     */
    protected ServerFault(String reason) {
        super(reason);
    }

    private Object equalsGuard = null;

    @Override
    public synchronized boolean equals(Object obj) {
        if (!getClass().isInstance(obj)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // Stops endless recursion if equals re-enters on the same object during a comparison.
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

    /**
     * Writes this fault itself as the detail element under the given qname.
     */
    @Override
    public void writeDetails(QName qname, SerializationContext context)
            throws IOException {
        context.serialize(qname, null, this);
    }
}
