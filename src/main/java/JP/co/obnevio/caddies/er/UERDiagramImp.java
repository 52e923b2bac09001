package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

/**
 * Implementation of UERDiagram.
 */
public class UERDiagramImp extends UDiagramImp implements UERDiagram {

    private static final long serialVersionUID = 1L;

    private String modelType;
    private String notation;
    private String displayLevel;
    private boolean alignStartPos;

    @Override
    public String getModelType() {
        return modelType;
    }

    @Override
    public void setModelType(String type) {
        modify();
        this.modelType = type;
        // the entities and their attributes show the names of the model type: their presentations
        // are changed with it, so their views are rebuilt after the change, its undo and its redo
        for (Object presentation : getPresentations()) {
            EntityStore.markModified((IUPresentation) presentation);
            ((IUPresentation) presentation).setChanged();
        }
    }

    @Override
    public String getNotation() {
        return notation;
    }

    @Override
    public void setNotation(String notation) {
        modify();
        this.notation = notation;
    }

    @Override
    public String getDisplayLevel() {
        return displayLevel;
    }

    @Override
    public void setDisplayLevel(String level) {
        modify();
        this.displayLevel = level;
    }

    @Override
    public boolean isAlignStartPos() {
        return alignStartPos;
    }

    @Override
    public void setAlignStartPos(boolean align) {
        modify();
        this.alignStartPos = align;
    }
}
