/*
 * Holds one history entry as three nullable strings for SOAP transfer. Bean accessors read and
 * write the strings, equals and hashCode both use all three, and a static TypeDesc gives the
 * serializer the entry's XML type name.
 */
package unnamed;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;

/**
 * One check-in of the history of a project on the collaboration server: its date, id and comment.
 */
public class ProjectHistoryInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String date;
    private String uniqueID;
    private String description;

    public ProjectHistoryInfo() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ProjectHistoryInfo)) {
            return false;
        }
        ProjectHistoryInfo other = (ProjectHistoryInfo) obj;
        // Two entries are equal only when date, id and description each match, with null matching
        // null; only instanceof is checked, so a subclass instance can compare equal.
        return true && java.util.Objects.equals(date, other.date) && java.util.Objects.equals(uniqueID, other.uniqueID) && java.util.Objects.equals(description, other.description);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal entries hash alike.
        return java.util.Objects.hash(date, uniqueID, description);
    }

    private static final TypeDesc typeDesc = new TypeDesc(ProjectHistoryInfo.class);

    static {
        // Only the XML type name is set here; no field descriptions are added to this TypeDesc.
        typeDesc.setXmlType(new QName("http://history.enterprise.jomt.caddies.obnevio.co.JP", "ProjectHistoryInfo"));
    }

    /** Type metadata for the SOAP serializer. */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
