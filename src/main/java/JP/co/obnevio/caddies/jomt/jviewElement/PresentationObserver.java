package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.DrawingContext;
import unnamed.ElementView;

/**
 * Base of the invisible elements of a diagram that follow a presentation: when it changes, the
 * view elements of its related presentations are rebuilt.
 */
public abstract class PresentationObserver extends ElementView implements Observer {

    /** The presentation followed. */
    private final IUPresentation presentation;

    protected PresentationObserver(IUPresentation presentation) {
        super();
        this.presentation = presentation;
        setHittable(false);
        setSelectable(false);
        setDrawable(false);
        setHolder(new PresentationHolder(presentation.getModel(), presentation));
        presentation.addObserver(this);
    }

    /**
     * Rebuilds the view elements of the related presentations on the same diagram; once the
     * presentation is no longer valid the observer detaches itself.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (!presentation.isValid()) {
            presentation.deleteObserver(this);
            return;
        }
        if (!DefaultStyles.active || !(getParentElement() instanceof DiagramViewElement)) {
            return;
        }
        DiagramViewElement diagram = (DiagramViewElement) getParentElement();
        if (!diagram.isRedrawEnabled()) {
            return;
        }
        List related = getRelatedPresentations();
        for (int i = 0; i < related.size(); i++) {
            IUPresentation other = (IUPresentation) related.get(i);
            if (other == null || !other.isValid()) {
                continue;
            }
            List elements = diagram.findViewElements(other);
            for (int j = 0; j < elements.size(); j++) {
                ((DefaultStyles) elements.get(j)).refreshPresentation();
            }
        }
    }

    @Override
    public void draw(DrawingContext context) {
        drawn = false;
    }

    /**
     * @return the presentations whose view elements are rebuilt when the followed one changes
     */
    protected abstract List getRelatedPresentations();
}
