package JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader;

/**
 * An element of a diagram read from a Rose XMI file (the XMI DiagramElement, filled by the
 * digester of RoseDiagramRuleSet): its id, geometry, style, the id of the model element it shows,
 * and its diagram.
 */
public class XMIRoseDiagramElementObject {

    private String xmiId;

    private String geometry;

    private String style;

    private String subjectId;

    private XMIRoseDiagramObject diagram;

    public XMIRoseDiagramObject getDiagram() {
        return diagram;
    }

    public void setDiagram(XMIRoseDiagramObject diagram) {
        this.diagram = diagram;
    }

    public String getXmiId() {
        return xmiId;
    }

    public void setXmiId(String xmiId) {
        this.xmiId = xmiId;
    }

    public String getGeometry() {
        return geometry;
    }

    public void setGeometry(String geometry) {
        this.geometry = geometry;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
