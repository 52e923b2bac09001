package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Invisible element of a diagram that follows a swimlane: when the lane changes, the view elements of its neighbouring lanes are rebuilt (lanes are laid out side by side).
 */
public class SwimlaneObserver extends PresentationObserver {

    /** The presentation followed. */
    private final ISwimlanePresentation presentation;

    public SwimlaneObserver(ISwimlanePresentation presentation) {
        super(presentation);
        this.presentation = presentation;
    }

    /**
     * @return the lanes beside the lane
     */
    protected List getRelatedPresentations() {
        List related = new ArrayList();
        related.add(presentation.getPreviousLane());
        related.add(presentation.getNextLane());
        return related;
    }
}
