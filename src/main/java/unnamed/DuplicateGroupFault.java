/*
 * A SOAP fault with no state of its own: Axis maps it to the DuplicateGroupException XML type
 * through the static type description, and writeDetails writes the whole object under whatever
 * element name it is given. Because there are no fields, equals treats any two instances as equal
 * and hashCode is always 1, which keeps the two consistent.
 */
package unnamed;

import java.io.IOException;
import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.SerializationContext;

/**
 * グループが重複している
 */
public class DuplicateGroupFault
    extends AxisFault
    implements Serializable {

    public DuplicateGroupFault() {
    }

    /* java/lang/Object#equals(java.lang.Object) */
    private java.lang.Object equalsGuard = null;
    @Override
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof DuplicateGroupFault)) {
            return false;
        }
        if (this == obj) {
            return true;
        }

        // Re-entry guard used by the beans in this package: while a comparison is in progress, a
        // nested call only matches the object already being compared.
        if (equalsGuard != null) {
            return (equalsGuard == obj);
        }
        equalsGuard = obj;
        boolean _equals = true;
        equalsGuard = null;
        return _equals;
    }

    /* java/lang/Object#hashCode() */
    private boolean hashGuard = false;
    @Override
    public synchronized int hashCode() {
        if (hashGuard) {
            return 0;
        }
        hashGuard = true;
        int _hashCode = 1;
        hashGuard = false;
        return _hashCode;
    }

    // Type metadata
    private static TypeDesc typeDesc =
        new TypeDesc(DuplicateGroupFault.class);

    static {
        typeDesc.setXmlType(new QName("http://group.enterprise.jomt.caddies.obnevio.co.JP", "DuplicateGroupException"));
    }

    /**
     * write details of this object 
     * @param qname the name of XML element
     * @param context serialization context
     */
    public void writeDetails(QName qname, SerializationContext context)
        throws IOException {
        context.serialize(qname, null, this);
    }

}
