/*
 * Holds the values of one dialog row describing an ER domain to add, as fields with getters and
 * setters and no other behaviour. The four string fields never hold null, because both the setters
 * and the full constructor turn null into an empty string, so readers need no null checks.
 */
package JP.co.obnevio.caddies.er.util;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * One row of the "add ER domains" dialog: whether to add it, the namespace (null = the domain
 * model), logical and physical name, ER data type, length and precision, default value, NOT NULL.
 */
public class ERDomainInfo {

    /**
     * Starts true, so a row built by either constructor is included until setAdd(false) is called;
     * the full constructor leaves it unchanged.
     */
    private boolean add = true;
    private UNamespace parent;
    private String logicalName = "";
    private String physicalName = "";
    private UClassifier datatype;
    private String lengthAndPrecise = "";
    private String defaultValue = "";
    private boolean notNull;

    public ERDomainInfo() {
    }

    /**
     * The strings go through the setters so a null argument becomes an empty string, while parent
     * and datatype are stored as given, null included.
     */
    public ERDomainInfo(UNamespace parent, String logicalName, String physicalName, UClassifier datatype,
            String lengthAndPrecise, String defaultValue, boolean notNull) {
        this.parent = parent;
        setLogicalName(logicalName);
        setPhysicalName(physicalName);
        this.datatype = datatype;
        setLengthAndPrecise(lengthAndPrecise);
        setDefaultValue(defaultValue);
        this.notNull = notNull;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public UNamespace getParent() {
        return parent;
    }

    public void setParent(UNamespace parent) {
        this.parent = parent;
    }

    public String getLogicalName() {
        return logicalName;
    }

    public void setLogicalName(String logicalName) {
        // Example: setLogicalName(null) makes getLogicalName() return "", not null; the same holds
        // for the physical name, length/precision and default value.
        this.logicalName = logicalName == null ? "" : logicalName;
    }

    public String getPhysicalName() {
        return physicalName;
    }

    public void setPhysicalName(String physicalName) {
        this.physicalName = physicalName == null ? "" : physicalName;
    }

    public UClassifier getDatatype() {
        return datatype;
    }

    public void setDatatype(UClassifier datatype) {
        this.datatype = datatype;
    }

    public String getLengthAndPrecise() {
        return lengthAndPrecise;
    }

    public void setLengthAndPrecise(String lengthAndPrecise) {
        this.lengthAndPrecise = lengthAndPrecise == null ? "" : lengthAndPrecise;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue == null ? "" : defaultValue;
    }

    public boolean isNotNull() {
        return notNull;
    }

    public void setNotNull(boolean notNull) {
        this.notNull = notNull;
    }
}
