/*
 * Writes a Hibernate mapping XML document line by line to the given Writer, indenting each line by
 * four spaces per current indent level. Callers drive it in order: writeHeader, then for each
 * class writeClass or writeJoinedSubclass, its id, properties, components, relations and lists,
 * then the matching end method, and finally writeFooter. The indent level is state shared across
 * calls, changed through increaseIndent and decreaseIndent. The methods that raise it restore it
 * before returning. Table and column names are formatted through NameFormatter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import java.io.IOException;
import java.io.Writer;

public class HibernateMappingWriter {
    private Writer writer = null;
    /**
     * Number of four-space steps prefixed to each line. A zero or negative level produces no
     * indent.
     */
    private int indentLevel = 0;

    public HibernateMappingWriter(Writer writer) {
        this.writer = writer;
    }

    public void increaseIndent() {
        indentLevel++;
    }

    public void decreaseIndent() {
        indentLevel--;
    }

    private String buildIndent() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < indentLevel; i++) {
            b.append("    ");
        }
        return b.toString();
    }

    private void writeLine(String line) throws IOException {
        writer.write(buildIndent() + line);
        // Each line ends with the platform line separator, so the output's line endings depend on
        // the system it runs on.
        writer.write(System.getProperty("line.separator"));
    }

    public void writeHeader() throws IOException {
        writeLine("<?xml version=\"1.0\"?>");
        writeLine("<!DOCTYPE hibernate-mapping PUBLIC \"-//Hibernate/Hibernate Mapping DTD//EN\" \"http://hibernate.sourceforge.net/hibernate-mapping-2.0.dtd\">");
        writeLine("<hibernate-mapping>");
    }

    public void writeFooter() throws IOException {
        writeLine("</hibernate-mapping>");
    }


    public void writeClass(String projectName, String name) throws IOException {
        // A banner of asterisks as long as the name frames the comment; for example, the name
        // "Order" gives five asterisks. The table attribute is derived from projectName, not from
        // name.
        writeLine("<!-- " + repeat("*", name.length()) + " -->");
        writeLine("<!-- " + name + " -->");
        writeLine("<!-- " + repeat("*", name.length()) + " -->");
        writeLine("<class name=\"" + name + "\" table=\"" + NameFormatter.toTableName(projectName) + "\">");
    }

    private String repeat(String str, int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            b.append(str);
        }
        return b.toString();
    }

    public void writeClassEnd() throws IOException {
        writeLine("</class>");
    }

    public void writeJoinedSubclass(String projectName, String subclassName, String parentClass) throws IOException {
        writeLine("<!-- " + repeat("*", subclassName.length()) + " -->");
        writeLine("<!-- " + subclassName + " -->");
        writeLine("<!-- " + repeat("*", subclassName.length()) + " -->");
        // Only the opening tag and the key line get one extra level of indent. The level is
        // restored before returning, so later properties are written at the caller's level.
        increaseIndent();
        writeLine("<joined-subclass name=\"" + subclassName + "\" table=\"" + NameFormatter.toTableName(projectName) + "\">");
        writeLine("<key column=\"" + NameFormatter.toColumnName(parentClass) + "\"/>");
        decreaseIndent();
    }

    public void writeJoinedSubclassEnd(String name) throws IOException {
        writeLine("</joined-subclass>");
    }

    public void writeProperty(String projectName, String name, String type) throws IOException {
        writeMappedProperty(projectName, name, type);
    }

    public void writeComponent(String name, String clazz) throws IOException {
        writeLine("<!-- " + name + " -->");
        writeLine("<component name=\"" + name + "\" class=\"" + clazz + "\">");
    }

    public void writeComponentEnd() throws IOException {
        writeLine("</component>");
    }

    public void writeManyToOne(String projectName, String name, String clazz) throws IOException {
        writeLine("<!-- " + name + " -->");
        // The column name is projectName joined directly to the formatted column name, with no
        // separator between them.
        writeLine("<many-to-one name=\"" + name + "\" column=\"" + projectName + NameFormatter.toColumnName(name) + "\" cascade=\"save-update\" "
                + "not-null=\"false\" class=\"" + clazz + "\"/>");
    }

    public void writeList(String projectName, String name, String element, String key) throws IOException {
        writeLine("<!-- " + name + " -->");
        // The join table is named from key and name joined by an underscore. Its key column is the
        // formatted key plus "_ID", and list order is stored in an INDEX column.
        writeLine("<list name=\"" + name + "\" access=\"field\" table=\"" + NameFormatter.toTableName(key) + "_" + NameFormatter.toTableName(name) + "\" cascade=\"save-update\" lazy=\"true\">");
        increaseIndent();
        writeLine("<key column=\"" + NameFormatter.toTableName(key) + "_ID\"/>");
        writeLine("<index column=\"INDEX\"/>");
        writeLine("<many-to-many class=\"" + element + "\" column=\"" + NameFormatter.toColumnName(name) + "\"/>");
        decreaseIndent();
        writeLine("</list>");
    }
    public void writeMappedProperty(String projectName, String name, String type) throws IOException {
        // Only String and Long are mapped to Hibernate's short type names; any other type name is
        // written unchanged.
        if (type.equals("java.lang.String")) {
            type = "string";
        } else if (type.equals("java.lang.Long")) {
            type = "long";
        }

        // Example: projectName "" with name "price" gives the column "price". A non-empty
        // projectName is prefixed to the formatted name instead.
        String mappedName = (projectName.length() > 0) ? (projectName + NameFormatter.toTableName(name)) : (name);
        writeLine("<!-- " + name + " -->");
        writeLine("<property column=\"" + mappedName + "\" name=\"" + name + "\" type=\"" + type + "\" access=\"field\"/>");
    }

    /**
     * Writes a string uid identifier of up to 64 characters, generated with uuid.hex and treated
     * as unsaved while null, followed by a separate id property.
     */
    public void writeUidId() throws IOException {
        writeLine("<!-- uid -->");
        writeLine("<id name=\"uid\" type=\"string\" unsaved-value=\"null\">");
        increaseIndent();
        writeLine("<column name=\"uid\" length=\"64\" not-null=\"true\"/>");
        writeLine("<generator class=\"uuid.hex\"/>");
        decreaseIndent();
        writeLine("</id>");
        writeLine("<property name=\"id\" type=\"string\" length=\"64\" access=\"field\"/>");
    }
}
