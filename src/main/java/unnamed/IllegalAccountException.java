/*
 * SOAP fault with no data fields, registered with Axis under its XML type in the user namespace
 * and written as its own fault detail.
 */
package unnamed;

import java.io.IOException;
import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.SerializationContext;

public class IllegalAccountException
		extends AxisFault
		implements Serializable {

    private Object equalsGuard = null;
    /**
     * No fields are compared, so any two instances are equal; while equalsGuard is set, a nested
     * call only matches the object already being compared.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof IllegalAccountException)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (equalsGuard != null) {
            return (equalsGuard == obj);
        }
        equalsGuard = obj;
        boolean equals;
        equals = true;
        equalsGuard = null;
        return equals;
    }

    private boolean hashGuard = false;
    /**
     * Returns 1 on a normal call and 0 only if re-entered while hashGuard is set, matching the
     * all-equal rule.
     */
    public synchronized int hashCode() {
        if (hashGuard) {
            return 0;
        }
        hashGuard = true;
        int hashCode =1;
        hashGuard = false;
        return hashCode;
    }

    private static TypeDesc typeDesc =
            new TypeDesc(IllegalAccountException.class);

    static {
        typeDesc.setXmlType(new QName("http://user.enterprise.jomt.caddies.obnevio.co.JP", "IllegalAccountException"));
    }


    /**
     * Serializes this fault itself under the given qname as the detail content.
     */
    public void writeDetails(QName qname, SerializationContext context)
            throws IOException {
        context.serialize(qname, null, this);
    }
}
