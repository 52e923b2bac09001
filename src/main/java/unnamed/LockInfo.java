/*
 * Carries one lock held on the collaboration server as a serializable bean with a userId and a
 * lockType, compared by value and described for SOAP mapping. equals and hashCode cover both
 * fields, and each uses a guard field so that a nested call on the same object returns at once
 * instead of recursing. The static block registers the XML type and its two elements.
 */
package unnamed;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

/**
 * Lock on a package of a server project: the user holding it and the kind of lock.
 */
public class LockInfo implements Serializable {

    private String userId;

    private int lockType;

    public LockInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    private Object equalsGuard = null;

    /**
     * Synchronized so that the guard is set and cleared by one thread at a time; a null or
     * non-LockInfo argument is unequal before the guard is touched.
     */
    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof LockInfo)) {
            return false;
        }
        LockInfo other = (LockInfo) obj;
        if (this == obj) {
            return true;
        }
        // While a comparison of this object is already under way, a nested call answers by
        // identity alone instead of comparing the fields again.
        if (equalsGuard != null) {
            return (equalsGuard == obj);
        }
        equalsGuard = obj;
        boolean equals = true
                && (this.userId == null ? other.userId == null : this.userId.equals(other.userId))
                && this.lockType == other.lockType;
        equalsGuard = null;
        return equals;
    }

    private boolean hashGuard = false;

    @Override
    public synchronized int hashCode() {
        // A nested call made during hashing returns 0 instead of recursing.
        if (hashGuard) {
            return 0;
        }
        hashGuard = true;
        // The hash is 1 plus the userId hash plus lockType; for example, a null userId with
        // lockType 3 gives 4.
        int hashCode = 1;
        if (userId != null) {
            hashCode += userId.hashCode();
        }
        hashCode += lockType;
        hashGuard = false;
        return hashCode;
    }

    private static TypeDesc typeDesc =
            new TypeDesc(LockInfo.class);

    static {
        // Both field elements have an empty namespace; userId maps to xsd:string and lockType to
        // xsd:int.
        typeDesc.setXmlType(new QName("http://lock.enterprise.jomt.caddies.obnevio.co.JP", "LockInfo"));
        ElementDesc elemField;
        elemField = new ElementDesc();
        elemField.setFieldName("userId");
        elemField.setXmlName(new QName("", "userId"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("lockType");
        elemField.setXmlName(new QName("", "lockType"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "int"));
        typeDesc.addFieldDesc(elemField);
    }

}
