/*
 * A SOAP fault for the NoGroupException XML type in the group namespace that adds no state to
 * NoMemberException. equals and hashCode defer to the parent, so two of these compare and hash
 * exactly as their NoMemberException parts do, and writeDetails overrides the parent's version to
 * serialize this whole object under the given element name.
 */
package unnamed;

import java.io.IOException;
import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.SerializationContext;

/**
 * グループが見つからなかった
 * 
 */
public class NoGroupFault
    extends NoMemberException
    implements Serializable {

    public NoGroupFault() {
    }

    /* java/lang/Object#equals(java.lang.Object) */
    private java.lang.Object equalsGuard = null;
    @Override
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof NoGroupFault)) {
            return false;
        }
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }

        if (equalsGuard != null) {
            return (equalsGuard == obj);
        }
        equalsGuard = obj;
        // Reached only when obj is another NoGroupFault, so equality comes down to the inherited
        // state.
        boolean _equals = super.equals(obj);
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
        // Same value the parent gives, keeping hashCode in step with equals.
        int _hashCode = super.hashCode();
        hashGuard = false;
        return _hashCode;
    }

    // Type metadata
    private static TypeDesc typeDesc =
        new TypeDesc(NoGroupFault.class);

    static {
        typeDesc.setXmlType(new QName("http://group.enterprise.jomt.caddies.obnevio.co.JP", "NoGroupException"));
    }

    /**
     * write details of this object 
     * @param qname the name of XML element
     * @param context serialization context
     */
    @Override
    public void writeDetails(QName qname, SerializationContext context)
        throws IOException {
        context.serialize(qname, null, this);
    }

}
