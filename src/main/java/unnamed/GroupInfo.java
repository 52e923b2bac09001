/*
 * A SOAP bean for the Group XML type that adds a list of user IDs to whatever Member holds. equals
 * and hashCode both combine the Member part with the user array, and the static type description
 * tells Axis to carry the array as string elements named users.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

/**
 * グループ　ユーザID一覧
 * 
 */
public class GroupInfo
    extends Member
    implements Serializable {

    public GroupInfo() {
    }

    private java.lang.String[] users;

    /**
     * Gets the users value for this Group.
     * 
     * @return users
     */
    public java.lang.String[] getUsers() {
        // Hands out the stored array itself, not a copy, so a caller's edits change this group's
        // equality and hash.
        return users;
    }

    /**
     * Sets the users value for this Group (Axis fills an answer's group by it).
     * 
     * @param users
     */
    public void setUsers(java.lang.String[] users) {
        this.users = users;
    }

    /* java/lang/Object#equals(java.lang.Object) */
    private java.lang.Object equalsGuard = null;
    @Override
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof GroupInfo)) {
            return false;
        }
        GroupInfo other = (GroupInfo) obj;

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
        // Member fields are compared first and short-circuit the rest; the arrays then match when
        // both are null or hold equal strings in the same order, so {"a","b"} and {"b","a"}
        // differ.
        boolean _equals = super.equals(obj) &&
             ((this.users == null && other.getUsers() == null) ||
              (this.users != null &&
               Arrays.equals(this.users, other.getUsers())));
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
        // Adds the hash of each non-null element to the Member hash; the sum ignores order, so the
        // two arrays above hash alike while staying unequal, which the equals contract allows.
        int _hashCode = super.hashCode();
        if (getUsers() != null) {
            for (int i = 0;
                 i < Array.getLength(getUsers());
                 i++) {
                java.lang.Object obj = Array.get(getUsers(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        hashGuard = false;
        return _hashCode;
    }

    // Type metadata
    private static TypeDesc typeDesc =
        new TypeDesc(GroupInfo.class);

    static {
        typeDesc.setXmlType(new QName("http://group.enterprise.jomt.caddies.obnevio.co.JP", "Group"));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("users");
        elemField.setXmlName(new QName("", "users"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
    }

}
