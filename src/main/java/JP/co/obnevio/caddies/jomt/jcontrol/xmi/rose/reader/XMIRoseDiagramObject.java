package JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader;

import java.util.ArrayList;
import java.util.List;

/**
 * A diagram read from a Rose XMI file (the XMI Diagram element, filled by the digester of
 * RoseDiagramRuleSet): its id, name, tool, type, style, owner id and version, and its elements.
 */
public class XMIRoseDiagramObject {

    private String xmiId;

    private String name;

    private String toolName;

    private String diagramType;

    private String style;

    private String ownerId;

    private String version;

    private final List diagramElements = new ArrayList();

    /** Adds an element of the diagram (in document order). */
    public void addDiagramElement(XMIRoseDiagramElementObject element) {
        diagramElements.add(element);
    }

    public List getDiagramElements() {
        return diagramElements;
    }

    public String getXmiId() {
        return xmiId;
    }

    public void setXmiId(String xmiId) {
        this.xmiId = xmiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToolName() {
        return toolName;
    }

    public void setToolName(String toolName) {
        this.toolName = toolName;
    }

    public String getDiagramType() {
        return diagramType;
    }

    public void setDiagramType(String diagramType) {
        this.diagramType = diagramType;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
