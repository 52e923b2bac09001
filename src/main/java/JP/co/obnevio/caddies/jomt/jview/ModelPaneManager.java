package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;

import unnamed.ModelEditor;

/**
 * Chooses the editor (tabs of the property view) for a model element. Editions and extensions
 * subclass it to give their own editors.
 */
public class ModelPaneManager {

    public ModelPaneManager() {
    }

    /** The editor class for the element. */
    public Class getPaneClass(UModelElement model) {
        UModelElement target = resolveModel(model);
        if (target instanceof UDiagram) {
            return getDiagramPaneClass(((UDiagram) target).getDiagramType());
        }
        if (target instanceof URelationship) {
            return getRelationPaneClass(target);
        }
        return ModelEditor.class;
    }

    /** The editor class for a diagram of the given type. */
    protected Class getDiagramPaneClass(String diagramType) {
        return ModelEditor.class;
    }

    /** The editor class for a relationship. */
    protected Class getRelationPaneClass(UModelElement model) {
        return ModelEditor.class;
    }

    /** The element whose editor is shown for the given element (itself by default). */
    protected UModelElement resolveModel(UModelElement model) {
        return model;
    }

    /**
     * Creates the editor for the element, or null when its class cannot be created.
     */
    public ModelEditor createPane(UModelElement model) {
        try {
            return (ModelEditor) getPaneClass(model).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The element edited for a tree or diagram selection (holders are unwrapped). */
    public static UModelElement toModelElement(Object selected) {
        Object value = selected;
        if (value instanceof PresentationHolder) {
            value = ((PresentationHolder) value).getElement();
        }
        if (value instanceof IUPresentation) {
            value = ((IUPresentation) value).getModel();
        }
        return value instanceof UModelElement ? (UModelElement) value : null;
    }
}
