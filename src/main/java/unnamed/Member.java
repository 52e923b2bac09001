/*
 * Carries a collaboration server member as a serializable bean with an id, a display name and a
 * password, ordered by id and equal by value over all three fields. toString gives the name for
 * display and lookup, and compareTo sorts by id. equals and hashCode use guard fields against
 * nested calls, as LockInfo does. The static block maps the three fields to XML string elements
 * for SOAP.
 */
package unnamed;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

/**
 * Member of the collaboration server (base of User and GroupInfo): its id, display name and password, as the server sends it.
 */
public class Member implements Serializable, Comparable {

    private String id;

    private String name;

    private String password = ""; // none known: the user dialogs compare what is typed with it

    public Member() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** The name: the permission table shows a member so and finds the administrators group by it. */
    @Override
    public String toString() {
        // Returns null when no name has been set.
        return name;
    }

    /**
     * Members sort by id (users are listed in id order); a member without id sorts first.
     */
    @Override
    public int compareTo(Object obj) {
        // The argument must be a Member: any other type throws ClassCastException, and null throws
        // NullPointerException.
        String otherId = ((Member) obj).getId();
        if (id == null) {
            // Two members without an id compare equal, and a member with no id sorts before one
            // with any id.
            return otherId == null ? 0 : -1;
        }
        // Only the ids decide the order, by String comparison, so "u10" sorts before "u2"; name
        // and password play no part.
        return otherId == null ? 1 : id.compareTo(otherId);
    }

    private Object equalsGuard = null;

    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof Member)) {
            return false;
        }
        Member other = (Member) obj;
        if (this == obj) {
            return true;
        }
        // While a comparison of this object is already under way, a nested call answers by
        // identity alone.
        if (equalsGuard != null) {
            return (equalsGuard == obj);
        }
        equalsGuard = obj;
        // All three fields must match, so two members with the same id but different passwords are
        // unequal.
        boolean equals = true
                && (this.id == null ? other.id == null : this.id.equals(other.id))
                && (this.name == null ? other.name == null : this.name.equals(other.name))
                && (this.password == null ? other.password == null : this.password.equals(other.password));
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
        // The hash is 1 plus the hashes of the non-null fields; for example, id "a", no name and
        // the default empty password give 1 + 97 + 0 = 98.
        int hashCode = 1;
        if (id != null) {
            hashCode += id.hashCode();
        }
        if (name != null) {
            hashCode += name.hashCode();
        }
        if (password != null) {
            hashCode += password.hashCode();
        }
        hashGuard = false;
        return hashCode;
    }

    private static TypeDesc typeDesc =
            new TypeDesc(Member.class);

    static {
        // Each field maps to an element of XML type string with no namespace.
        typeDesc.setXmlType(new QName("http://user.enterprise.jomt.caddies.obnevio.co.JP", "Member"));
        ElementDesc elemField;
        elemField = new ElementDesc();
        elemField.setFieldName("id");
        elemField.setXmlName(new QName("", "id"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new QName("", "name"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("password");
        elemField.setXmlName(new QName("", "password"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
    }

}
