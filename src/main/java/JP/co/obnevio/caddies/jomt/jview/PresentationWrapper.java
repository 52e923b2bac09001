package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A search result: a presentation (or element) and the column that matched: "normal" (the name),
 * "alias1", "alias2", "alias3" or "definition".
 */
public class PresentationWrapper {

    private final Object target;

    private final String column;

    public PresentationWrapper(Object target, String column) {
        this.target = target;
        this.column = column;
    }

    /** The presentation or element found. */
    public Object getTarget() {
        return target;
    }

    /** The model element of the target. */
    public UModelElement getElement() {
        if (target instanceof IUPresentation) {
            return ((IUPresentation) target).getModel();
        }
        return target instanceof UModelElement ? (UModelElement) target : null;
    }

    public String getColumn() {
        return column;
    }

    @Override
    public String toString() {
        return ElementPresenter.getDisplayText(target, true);
    }
}
