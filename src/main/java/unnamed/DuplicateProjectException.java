package unnamed;

import java.io.IOException;
import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.SerializationContext;

/**
 * A project with the given id already exists on the server. SOAP fault of the collaboration server with no fields of its own, so any two
 * instances are equal.
 */
public class DuplicateProjectException
		extends AxisFault
		implements Serializable {

    public DuplicateProjectException() {
    }

    private Object equalsGuard = null;
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof DuplicateProjectException)) {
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
            new TypeDesc(DuplicateProjectException.class);

    static {
        typeDesc.setXmlType(new QName("http://project.enterprise.jomt.caddies.obnevio.co.JP", "DuplicateProjectException"));
    }

    /** Type metadata for the SOAP serializer. */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Writes this fault itself as the detail element under the given qname.
     */
    public void writeDetails(QName qname, SerializationContext context)
            throws IOException {
        context.serialize(qname, null, this);
    }
}
