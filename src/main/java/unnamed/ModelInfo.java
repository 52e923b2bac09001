/*
 * Serializable bean that Axis maps to the SOAP type ModelInfo. It holds eight plain properties set
 * through setters. Its equals and hashCode cover all eight and guard against recursion through the
 * nested values. A static TypeDesc maps each property to an unqualified XML element so the
 * serializer can read and write it.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

/**
 * Package (model) of a server project with its lock and member permissions. The full name is the "::" separated path of the package.
 */
public class ModelInfo implements Serializable {

    private String id;

    private String key;

    private String name;

    private String fullName;

    private String displayName;

    private String projectName;

    /**
     * Compared with its own equals and hashed with its own hashCode, so a lock that refers back to
     * this object would recurse without the guards below.
     */
    private LockInfo lockInfo;

    /**
     * Compared and hashed by content, element by element, not by array identity.
     */
    private MemberPermission[] memberPermissions;

    public ModelInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public LockInfo getLockInfo() {
        return lockInfo;
    }

    public void setLockInfo(LockInfo lockInfo) {
        this.lockInfo = lockInfo;
    }

    public MemberPermission[] getMemberPermissions() {
        return memberPermissions;
    }

    public void setMemberPermissions(MemberPermission[] memberPermissions) {
        this.memberPermissions = memberPermissions;
    }

    /**
     * Holds the argument while equals runs. If a nested comparison calls back into this object,
     * that call returns identity against the held argument instead of recursing forever.
     */
    private Object equalsGuard = null;

    /**
     * Synchronized so that two threads cannot share the guard field of one instance at the same
     * time.
     */
    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ModelInfo)) {
            return false;
        }
        ModelInfo other = (ModelInfo) obj;
        // The type check comes first, so a null argument returns false before any field is read.
        if (this == obj) {
            return true;
        }
        if (equalsGuard != null) {
            return (equalsGuard == obj);
        }
        equalsGuard = obj;
        // The strings and lockInfo use null-safe equals, so two nulls match. Arrays.equals also
        // treats two null arrays as equal, but a null array and an empty array are not equal.
        boolean equals = true
                && (this.id == null ? other.id == null : this.id.equals(other.id))
                && (this.key == null ? other.key == null : this.key.equals(other.key))
                && (this.name == null ? other.name == null : this.name.equals(other.name))
                && (this.fullName == null ? other.fullName == null : this.fullName.equals(other.fullName))
                && (this.displayName == null ? other.displayName == null : this.displayName.equals(other.displayName))
                && (this.projectName == null ? other.projectName == null : this.projectName.equals(other.projectName))
                && (this.lockInfo == null ? other.lockInfo == null : this.lockInfo.equals(other.lockInfo))
                && Arrays.equals(this.memberPermissions, other.memberPermissions);
        // The guard is cleared so that later, unrelated comparisons run in full again.
        equalsGuard = null;
        return equals;
    }

    /**
     * True while hashCode runs, so a cycle that comes back to this object adds 0 instead of
     * overflowing the stack.
     */
    private boolean hashGuard = false;

    @Override
    public synchronized int hashCode() {
        if (hashGuard) {
            return 0;
        }
        hashGuard = true;
        // Starts at 1 and adds the hash of each non-null field; int overflow wraps. With every
        // field null, Arrays.hashCode(null) is 0, so the result is 1. Because the hashes are
        // summed, swapping the values of id and key gives the same hash, but equals still tells
        // the two objects apart.
        int hashCode = 1;
        if (id != null) {
            hashCode += id.hashCode();
        }
        if (key != null) {
            hashCode += key.hashCode();
        }
        if (name != null) {
            hashCode += name.hashCode();
        }
        if (fullName != null) {
            hashCode += fullName.hashCode();
        }
        if (displayName != null) {
            hashCode += displayName.hashCode();
        }
        if (projectName != null) {
            hashCode += projectName.hashCode();
        }
        if (lockInfo != null) {
            hashCode += lockInfo.hashCode();
        }
        hashCode += Arrays.hashCode(memberPermissions);
        hashGuard = false;
        return hashCode;
    }

    /**
     * Shared by every instance and returned by getTypeDesc; filled once when the class loads.
     */
    private static TypeDesc typeDesc =
            new TypeDesc(ModelInfo.class);

    static {
        typeDesc.setXmlType(new QName("http://lock.enterprise.jomt.caddies.obnevio.co.JP", "ModelInfo"));
        // Each property gets one ElementDesc. The field name must match the bean property, and the
        // XML name has an empty namespace, so the elements are written unqualified.
        ElementDesc elemField;
        elemField = new ElementDesc();
        elemField.setFieldName("id");
        elemField.setXmlName(new QName("", "id"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("key");
        elemField.setXmlName(new QName("", "key"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new QName("", "name"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("fullName");
        elemField.setXmlName(new QName("", "fullName"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("displayName");
        elemField.setXmlName(new QName("", "displayName"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("projectName");
        elemField.setXmlName(new QName("", "projectName"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("lockInfo");
        elemField.setXmlName(new QName("", "lockInfo"));
        // lockInfo is serialized as the LockInfo type, which lives in the same namespace as this
        // type.
        elemField.setXmlType(new QName("http://lock.enterprise.jomt.caddies.obnevio.co.JP", "LockInfo"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("memberPermissions");
        elemField.setXmlName(new QName("", "memberPermissions"));
        // The array is declared by its element type, MemberPermission, which lives in a different
        // namespace from this type.
        elemField.setXmlType(new QName("http://project.enterprise.jomt.caddies.obnevio.co.JP", "MemberPermission"));
        typeDesc.addFieldDesc(elemField);
    }

}
