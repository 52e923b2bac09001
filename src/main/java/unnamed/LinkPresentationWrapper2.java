package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.util.List;

/**
 * API wrapper of a presentation; the base of the presentation wrappers (a presentation of no
 * more special kind is wrapped by this class itself).
 */
public class LinkPresentationWrapper2 implements IPresentation {

    /**
     * The wrapped presentation.
     */
    protected IUPresentation presentation;

    public LinkPresentationWrapper2(IUPresentation presentation) {
        this.presentation = presentation;
    }

    /**
     * @return the wrapped presentation
     */
    public IUPresentation getUmlPresentation() {
        return presentation;
    }

    /**
     * @return the view elements that draw the presentation (its observers), or null when it has
     *         none
     */
    public List getViewProperties() {
        if (presentation instanceof ExObservable) {
            return ((ExObservable) presentation).getObservers();
        }
        return null;
    }

    @Override
    public String getID() {
        return presentation.getId();
    }

    /**
     * @return the kind of the presentation as the program names it (e.g. "Class", "Note",
     *         "Edge")
     */
    @Override
    public String getType() {
        return PresentationStyles.getPresentationName(getDiagram(), presentation);
    }

    /**
     * @return the model element shown, or null for a presentation without model
     */
    @Override
    public IElement getModel() {
        return ModelElementFactory.getInstance().toElement((UElement) presentation.getModel());
    }

    /**
     * @return the diagram the presentation is on
     */
    @Override
    public IDiagram getDiagram() {
        return (IDiagram) ModelElementFactory.getInstance().toElement(presentation.getDiagram());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LinkPresentationWrapper2)) {
            return false;
        }
        return presentation == ((LinkPresentationWrapper2) obj).presentation;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(presentation);
    }
}
