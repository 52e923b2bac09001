/*
 * A SOAP bean for one history item: ten values, nine strings and one string array, that Axis reads
 * and writes through the getters and setters according to the static type description. Every value
 * may be null, so equals and hashCode treat null as a value of its own. equals matches only when
 * all ten fields match, and hashCode sums the hashes of the non-null fields, so equal beans hash
 * alike. Both methods are synchronized and use the same re-entry guard pattern as the other beans
 * here.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

/**
 * 履歴アイテム
 * 
 */
public class ModelHistoryInfo
    implements Serializable {

    /**
     * A SOAP bean: Axis fills the fields of an answer through the setters.
     */
    public ModelHistoryInfo() {
    }

    /**
     * Kept as the text the service sends; nothing in this class parses or checks it.
     */
    private String date;
    private String modelId;
    private String modelName;
    private String modelParent;
    private String modelType;
    private String modelVersion;
    /**
     * The only array field, so equals and hashCode handle it element by element instead of through
     * the string methods.
     */
    private String[] parentPackageIds;
    private String parentUniqueID;
    private String status;
    private String userName;

    /**
     * Gets the date value for this ModelHistoryInfo.
     * 
     * @return date
     */
    public String getDate() {
        return date;
    }

    /**
     * Gets the modelId value for this ModelHistoryInfo.
     * 
     * @return modelId
     */
    public String getModelId() {
        return modelId;
    }

    /**
     * Gets the modelName value for this ModelHistoryInfo.
     * 
     * @return modelName
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * Gets the modelParent value for this ModelHistoryInfo.
     * 
     * @return modelParent
     */
    public String getModelParent() {
        return modelParent;
    }

    /**
     * Gets the modelType value for this ModelHistoryInfo.
     * 
     * @return modelType
     */
    public String getModelType() {
        return modelType;
    }

    /**
     * Gets the modelVersion value for this ModelHistoryInfo.
     * 
     * @return modelVersion
     */
    public String getModelVersion() {
        return modelVersion;
    }

    /**
     * Gets the parentPackageIds value for this ModelHistoryInfo.
     * 
     * @return parentPackageIds
     */
    public String[] getParentPackageIds() {
        // Returns the stored array itself, not a copy, so changes through it alter this bean's
        // equality and hash.
        return parentPackageIds;
    }

    /**
     * Gets the parentUniqueID value for this ModelHistoryInfo.
     * 
     * @return parentUniqueID
     */
    public String getParentUniqueID() {
        return parentUniqueID;
    }

    /**
     * Gets the status value for this ModelHistoryInfo.
     * 
     * @return status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Gets the userName value for this ModelHistoryInfo.
     * 
     * @return userName
     */
    public String getUserName() {
        return userName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setModelParent(String modelParent) {
        this.modelParent = modelParent;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    public void setParentPackageIds(String[] parentPackageIds) {
        // Keeps the caller's array reference; later changes to that array show through this bean.
        this.parentPackageIds = parentPackageIds;
    }

    public void setParentUniqueID(String parentUniqueID) {
        this.parentUniqueID = parentUniqueID;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /* java/lang/Object#equals(java.lang.Object) */
    private java.lang.Object equalsGuard = null;
    @Override
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof ModelHistoryInfo)) {
            return false;
        }
        // The cast cannot fail here because the instanceof test above has already ruled out other
        // types and null.
        ModelHistoryInfo other = (ModelHistoryInfo) obj;

        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }

        // A nested call made while this comparison runs only matches the object already being
        // compared, which stops a cycle of beans from recursing forever.
        if (equalsGuard != null) {
            return (equalsGuard == obj);
        }
        // Records which object this comparison is against before any field is read.
        equalsGuard = obj;
        // Each field pair matches when both are null or when this side is non-null and equal to
        // the other side; the first mismatch stops the chain. Example: date "x" against date null
        // fails at once, while two beans whose fields are all null are equal.
        boolean _equals = ((this.date == null && other.getDate() == null) ||
             (this.date != null &&
              this.date.equals(other.getDate()))) &&
            ((this.modelId == null && other.getModelId() == null) ||
             (this.modelId != null &&
              this.modelId.equals(other.getModelId()))) &&
            ((this.modelName == null && other.getModelName() == null) ||
             (this.modelName != null &&
              this.modelName.equals(other.getModelName()))) &&
            ((this.modelParent == null && other.getModelParent() == null) ||
             (this.modelParent != null &&
              this.modelParent.equals(other.getModelParent()))) &&
            ((this.modelType == null && other.getModelType() == null) ||
             (this.modelType != null &&
              this.modelType.equals(other.getModelType()))) &&
            ((this.modelVersion == null && other.getModelVersion() == null) ||
             (this.modelVersion != null &&
              this.modelVersion.equals(other.getModelVersion()))) &&
            ((this.parentPackageIds == null && other.getParentPackageIds() == null) ||
             (this.parentPackageIds != null &&
              Arrays.equals(this.parentPackageIds, other.getParentPackageIds()))) &&
            ((this.parentUniqueID == null && other.getParentUniqueID() == null) ||
             (this.parentUniqueID != null &&
              this.parentUniqueID.equals(other.getParentUniqueID()))) &&
            ((this.status == null && other.getStatus() == null) ||
             (this.status != null &&
              this.status.equals(other.getStatus()))) &&
            ((this.userName == null && other.getUserName() == null) ||
             (this.userName != null &&
              this.userName.equals(other.getUserName())));
        // Cleared before returning so later comparisons run in full.
        equalsGuard = null;
        return _equals;
    }

    /* java/lang/Object#hashCode() */
    private boolean hashGuard = false;
    @Override
    public synchronized int hashCode() {
        // Returns 0 for a nested call made while this bean's hash is already being computed, so a
        // cycle of beans ends instead of recursing.
        if (hashGuard) {
            return 0;
        }
        hashGuard = true;
        // Starts at 1 and adds each non-null field's hash, so a bean with every field null hashes
        // to 1 and one with only date "a" hashes to 1 + 97 = 98; the int sum wraps silently on
        // overflow.
        int _hashCode = 1;
        if (getDate() != null) {
            _hashCode += getDate().hashCode();
        }
        if (getModelId() != null) {
            _hashCode += getModelId().hashCode();
        }
        if (getModelName() != null) {
            _hashCode += getModelName().hashCode();
        }
        if (getModelParent() != null) {
            _hashCode += getModelParent().hashCode();
        }
        if (getModelType() != null) {
            _hashCode += getModelType().hashCode();
        }
        if (getModelVersion() != null) {
            _hashCode += getModelVersion().hashCode();
        }
        // Adds the hash of each non-null string in the array, so order does not matter: {"a","b"}
        // and {"b","a"} both add 97 + 98 = 195. Null entries add nothing.
        if (getParentPackageIds() != null) {
            for (int i = 0;
                 i < Array.getLength(getParentPackageIds());
                 i++) {
                java.lang.Object obj = Array.get(getParentPackageIds(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getParentUniqueID() != null) {
            _hashCode += getParentUniqueID().hashCode();
        }
        if (getStatus() != null) {
            _hashCode += getStatus().hashCode();
        }
        if (getUserName() != null) {
            _hashCode += getUserName().hashCode();
        }
        // Reset before returning so the next call computes the hash again instead of seeing the
        // flag and returning 0.
        hashGuard = false;
        return _hashCode;
    }

    // Type metadata
    private static TypeDesc typeDesc =
        new TypeDesc(ModelHistoryInfo.class);

    static {
        // Binds this class to the ModelHistoryInfo type in the history namespace; each block below
        // then adds one element description, in the same order as the fields.
        typeDesc.setXmlType(new QName("http://history.enterprise.jomt.caddies.obnevio.co.JP", "ModelHistoryInfo"));
        // Every element has an unqualified name equal to its Java field name and the XML Schema
        // string type.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("date");
        elemField.setXmlName(new QName("", "date"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        // A fresh ElementDesc for each field, since the description keeps every one it is given
        // and reusing one would alter an entry already added.
        elemField = new ElementDesc();
        elemField.setFieldName("modelId");
        elemField.setXmlName(new QName("", "modelId"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("modelName");
        elemField.setXmlName(new QName("", "modelName"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("modelParent");
        elemField.setXmlName(new QName("", "modelParent"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("modelType");
        elemField.setXmlName(new QName("", "modelType"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("modelVersion");
        elemField.setXmlName(new QName("", "modelVersion"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        // The array field is declared with the string type of its items, not as an array type.
        elemField.setFieldName("parentPackageIds");
        elemField.setXmlName(new QName("", "parentPackageIds"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("parentUniqueID");
        elemField.setXmlName(new QName("", "parentUniqueID"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("status");
        elemField.setXmlName(new QName("", "status"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("userName");
        elemField.setXmlName(new QName("", "userName"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
    }

}
