package JP.co.obnevio.caddies.uml.SimpleUML;

import java.util.Map;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.Iterator;

/**
 * Editing helper of a diagram: creation in a namespace, the presentations on it, its frame.
 */
public class SimpleDiagram extends SimpleNamespace {

    protected UDiagram diagram;

    public SimpleDiagram() {
    }

    public SimpleDiagram(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleDiagram(EntityStore entityStore, UDiagram diagram) {
        super(entityStore, diagram);
    }

    @Override
    public void setElement(UElement element) {
        super.setElement(element);
        this.diagram = (UDiagram) element;
    }

    /** Creates a diagram owned by the namespace. */
    public UDiagram createDiagram(UNamespace namespace) {
        return createPlainDiagram(namespace);
    }

    /** Creates a diagram of the kind this helper makes, owned by the namespace, and nothing else. */
    protected UDiagram createPlainDiagram(UNamespace namespace) {
        return (UDiagram) createElement(newDiagram(), namespace);
    }

    /** A new diagram of the kind this helper makes. */
    protected UDiagramImp newDiagram() {
        return new UDiagramImp();
    }

    public void setDiagramType(String type) {
        diagram.setDiagramType(type);
    }

    /** The element that owns the diagram. */
    public UModelElement getParent() {
        return diagram.getNamespace();
    }

    /** Moves the diagram under another namespace. */
    public void setParent(UModelElement parent) {
        setNamespace(parent instanceof UNamespace ? (UNamespace) parent : parent.getNamespace(), diagram);
    }

    /**
     * Puts the presentation on the diagram, showing the model element (none for notes, texts...).
     *
     * @throws IllegalModelTypeException when the element is the diagram itself shown as a node
     *         of its own contents other than its frame
     */
    public void addPresentation(IUPresentation presentation, UModelElement model) throws IllegalModelTypeException {
        if (model == diagram && !(presentation instanceof IFramePresentation)) {
            throw new IllegalModelTypeException("a diagram cannot show itself");
        }
        addEntity(presentation);
        presentation.setDiagram(diagram);
        diagram.addPresentation(presentation);
        if (model != null) {
            presentation.setModel(model);
            model.addPresentation(presentation);
        }
    }

    /** Takes the presentation off the diagram, off its model element and out of the store. */
    public void removePresentation(IUPresentation presentation) {
        diagram.removePresentation(presentation);
        if (presentation.getModel() != null) {
            presentation.getModel().removePresentation(presentation);
        }
        presentation.setDiagram(null);
        removeEntity(presentation);
    }

    /** Takes each of the presentations off its diagram, off its model element and out of the store. */
    public void removePresentations(IUPresentation[] presentations) {
        if (presentations == null) {
            return;
        }
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation p = presentations[i];
            if (p == null) {
                continue;
            }
            if (p.getDiagram() == null || p.getDiagram() == diagram) {
                removePresentation(p);
            } else {
                new SimpleDiagram(entityStore, p.getDiagram()).removePresentation(p);
            }
        }
    }

    /** The frame drawn around the diagram, or null. */
    public static IFramePresentation getFramePresentation(UDiagram diagram) {
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof IFramePresentation) {
                return (IFramePresentation) p;
            }
        }
        return null;
    }

    /** Whether diagrams of this kind are drawn with a frame. */
    protected boolean isNeedFrame() {
        return !(diagram instanceof UMindMapDiagram || diagram instanceof UERDiagram
                || diagram instanceof UMatrixDiagram || diagram instanceof UModelElementTable);
    }

    /** Adds a frame to a diagram that should have one and has none; true when one was added. */
    public boolean addNewFrameIfNeed() {
        if (!isNeedFrame() || getFramePresentation(diagram) != null) {
            return false;
        }
        FramePresentation frame = new FramePresentation();
        try {
            addPresentation(frame, diagram);
        } catch (IllegalModelTypeException e) {
            return false;
        }
        return true;
    }

    @Override
    public Map getParameters() {
        Map m = super.getParameters();
        m.put("s27", JP.co.obnevio.caddies.golf.util.ColorParser.mapToString(diagram.getStyleMap()));
        IFramePresentation frame = getFramePresentation(diagram);
        if (frame != null) {
            m.put("f4", Boolean.valueOf(frame.getVisibility()));
            m.put("f5", Boolean.valueOf(!"false".equals(frame.getStyleMapFromKey("frame.model_element_type_visibility"))));
            m.put("f6", Boolean.valueOf(!"false".equals(frame.getStyleMapFromKey("frame.diagram_name_visibility"))));
        }
        return m;
    }

    /**
     * Besides the keys of every element: "f4" the frame is shown (a frame is added when the
     * diagram has none), "f5" / "f6" the frame styles frame.model_element_type_visibility /
     * frame.diagram_name_visibility (Boolean or "true"/"false"), "s27" styles of the diagram as
     * "key=value" entries separated by ";" (ColorParser.mapToString; the property views' initial
     * visibilities), each put into the diagram's style map.
     */
    @Override
    public void setParameters(Map p) {
        super.setParameters(p);
        if (p == null) {
            return;
        }
        if (p.get("s27") instanceof String) {
            String[] entries = ((String) p.get("s27")).split(";");
            for (int i = 0; i < entries.length; i++) {
                int eq = entries[i].indexOf('=');
                if (eq > 0) {
                    diagram.addStyleMap(entries[i].substring(0, eq), entries[i].substring(eq + 1));
                }
            }
        }
        IFramePresentation frame = getFramePresentation(diagram);
        if (p.get("f4") != null) {
            boolean shown = Boolean.valueOf(p.get("f4").toString()).booleanValue();
            if (frame == null && shown) {
                addNewFrameIfNeed();
                frame = getFramePresentation(diagram);
            }
            if (frame != null && frame.getVisibility() != shown) {
                frame.setVisibility(shown);
            }
        }
        if (frame != null) {
            if (p.get("f5") != null) {
                frame.addStyleMap("frame.model_element_type_visibility", String.valueOf(Boolean.valueOf(p.get("f5").toString())));
            }
            if (p.get("f6") != null) {
                frame.addStyleMap("frame.diagram_name_visibility", String.valueOf(Boolean.valueOf(p.get("f6").toString())));
            }
        }
    }
}
