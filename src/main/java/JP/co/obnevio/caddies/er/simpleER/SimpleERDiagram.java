package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.UERDiagramImp;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * Editing helper of an ER diagram: its model type (logical or physical), notation and display
 * level.
 */
public class SimpleERDiagram extends SimpleDiagram {

    public SimpleERDiagram() {
    }

    public SimpleERDiagram(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleERDiagram(EntityStore entityStore, UDiagram diagram) {
        super(entityStore, diagram);
    }

    @Override
    protected UDiagramImp newDiagram() {
        return new UERDiagramImp();
    }

    /**
     * Sets the model type; a shape following its contents grows to the names it now shows, so no
     * later undo or redo of its model grows it.
     */
    public void setModelType(String type) {
        ((UERDiagram) diagram).setModelType(type);
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof LabelPresentation) {
                ((LabelPresentation) presentation).growToContents(((LabelPresentation) presentation).getModel());
            }
        }
    }

    public void setNotation(String notation) {
        ((UERDiagram) diagram).setNotation(notation);
    }

    public void setDisplayLevel(String level) {
        ((UERDiagram) diagram).setDisplayLevel(level);
    }

    public void setAlignStartPosition(boolean align) {
        ((UERDiagram) diagram).setAlignStartPos(align);
    }
}
