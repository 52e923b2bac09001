/*
 * A field-less SOAP fault that Axis maps to the NeedReBootException type in the file namespace;
 * writeDetails hands the whole object to the serialization context under the given element name.
 * With no state to compare, every instance equals every other and hashCode returns 1, which keeps
 * the pair consistent.
 */
package unnamed;

import java.io.IOException;
import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.SerializationContext;

/**
 * リブートが必要
 * 
 */
public class NeedReBootFault
    extends AxisFault
    implements Serializable {

    public NeedReBootFault() {
    }

    /* java/lang/Object#equals(java.lang.Object) */
    private java.lang.Object equalsGuard = null;
    @Override
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof NeedReBootFault)) {
            return false;
        }
        if (this == obj) {
            return true;
        }

        // Guard for re-entrant comparisons: a nested call during a comparison only matches the
        // object already in hand.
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
        // The fixed 1 matches equals, which treats all instances as equal.
        int _hashCode = 1;
        hashGuard = false;
        return _hashCode;
    }

    // Type metadata
    private static TypeDesc typeDesc =
        new TypeDesc(NeedReBootFault.class);

    static {
        typeDesc.setXmlType(new QName("http://file.enterprise.jomt.caddies.obnevio.co.JP", "NeedReBootException"));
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
