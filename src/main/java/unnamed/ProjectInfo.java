/*
 * Carries a project's name for SOAP transfer. equals and hashCode depend only on that name, and a
 * static TypeDesc maps the class and its name field to XML schema types for the serializer.
 */
package unnamed;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

/**
 * Project on the collaboration server, identified by its name.
 */
public class ProjectInfo implements Serializable {

    private String name;

    public ProjectInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Holds the object being compared while equals runs, so a nested equals call on this instance
     * during that comparison answers by identity instead of comparing again.
     */
    private Object equalsGuard = null;

    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof ProjectInfo)) {
            return false;
        }
        ProjectInfo other = (ProjectInfo) obj;
        if (this == obj) {
            return true;
        }
        if (equalsGuard != null) {
            return (equalsGuard == obj);
        }
        equalsGuard = obj;
        boolean equals = true
                && (this.name == null ? other.name == null : this.name.equals(other.name));
        equalsGuard = null;
        return equals;
    }

    /**
     * Set while hashCode runs; a nested call on the same instance returns 0 instead of recursing.
     */
    private boolean hashGuard = false;

    @Override
    public synchronized int hashCode() {
        if (hashGuard) {
            return 0;
        }
        hashGuard = true;
        // Starts at 1, so a null name hashes to 1 and the name "a" to 1 + 97 = 98.
        int hashCode = 1;
        if (name != null) {
            hashCode += name.hashCode();
        }
        hashGuard = false;
        return hashCode;
    }

    private static TypeDesc typeDesc =
            new TypeDesc(ProjectInfo.class);

    static {
        typeDesc.setXmlType(new QName("http://project.enterprise.jomt.caddies.obnevio.co.JP", "ProjectInfo"));
        ElementDesc elemField;
        elemField = new ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new QName("", "name"));
        // The name field is written as an unqualified element called name, of XML Schema string
        // type.
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
    }

}
