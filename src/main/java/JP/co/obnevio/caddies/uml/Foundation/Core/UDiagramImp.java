package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of UDiagram: a named diagram owned by a namespace. Its presentations are the
 * shapes and lines drawn on it; its style map holds the diagram-wide display settings.
 */
public class UDiagramImp extends UNamespaceImp implements UDiagram {

    private static final long serialVersionUID = 1L;

    private String diagramType;

    private List contents = newList();

    private HashMap styleMap = new HashMap();

    @Override
    public String getDiagramType() {
        return diagramType;
    }

    @Override
    public void setDiagramType(String diagramType) {
        modify();
        this.diagramType = diagramType;
    }

    /** The presentations drawn on this diagram, in drawing order. */
    @Override
    public List getPresentations() {
        return contents;
    }

    @Override
    public void addPresentation(IUPresentation presentation) {
        modify();
        if (!contents.contains(presentation)) {
            contents.add(presentation);
        }
    }

    @Override
    public void removePresentation(IUPresentation presentation) {
        modify();
        contents.remove(presentation);
    }

    @Override
    public Map getStyleMap() {
        return styleMap;
    }

    @Override
    public void setStyles(Map styles) {
        modify();
        styleMap = styles == null ? new HashMap() : new HashMap(styles);
    }

    @Override
    public void addStyleMap(String key, String value) {
        modify();
        styleMap.put(key, value);
    }

    @Override
    public String getStyleMapFromKey(String key) {
        Object v = styleMap.get(key);
        return v == null ? null : v.toString();
    }

    @Override
    public void removeStyleMap(String key) {
        modify();
        styleMap.remove(key);
    }

    /** Takes over the source's values but keeps this diagram's name and type, which the clone and convert commands set first. */
    @Override
    public void copyAttributes(UModelElement source) {
        UName own = getName();
        String type = diagramType;
        super.copyAttributes(source);
        setName(own);
        diagramType = type;
    }

    /** The name with the characters that a file name may not contain replaced by "_". */
    @Override
    public String getFileNameString() {
        return getNameString().replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", "_");
    }

    /** Contents may be pasted into a diagram that is not read-only. */
    @Override
    public boolean isContentsPastable() {
        return !isReadOnly();
    }

    @Override
    protected boolean isNameRequired() {
        return true;
    }

    @Override
    protected String getNameGroup() {
        return "diagram";
    }

    /**
     * The short name of the diagram kind shown in diagram frames ("bdd", "ibd", "par", "req",
     * "uc", "act", "sd", "stm", "class", "gsn"...); null for a kind without one.
     */
    @Override
    public String getAbbreviateType() {
        String type = getDiagramType();
        if (type == null) {
            return null;
        }
        if ("BlockDefinition Diagram".equals(type)) {
            return "bdd";
        } else if ("InternalBlock Diagram".equals(type)) {
            return "ibd";
        } else if ("Parametric Diagram".equals(type)) {
            return "par";
        } else if ("Requirement Diagram".equals(type)) {
            return "req";
        } else if ("UseCase Diagram".equals(type)) {
            return "uc";
        } else if ("Activity Diagram".equals(type)) {
            return "act";
        } else if ("Sequence Diagram".equals(type)) {
            return "sd";
        } else if ("StateChart Diagram".equals(type) || "Statemachine Diagram".equals(type)) {
            return "stm";
        } else if ("Class Diagram".equals(type)) {
            return "class";
        } else if ("Communication Diagram".equals(type) || "Collaboration Diagram".equals(type)) {
            return "comm";
        } else if ("Component Diagram".equals(type)) {
            return "cmp";
        } else if ("Deployment Diagram".equals(type)) {
            return "dep";
        } else if ("CompositeStructure Diagram".equals(type)) {
            return "cs";
        } else if ("Gsn Diagram".equals(type)) {
            return "gsn";
        }
        return null;
    }
}
