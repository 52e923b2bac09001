package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * View element of a dependency: a dashed path with an open arrow at the supplier; a realization has a hollow triangle.
 * Its name stands over the middle of the path.
 */
public class DependencyViewElement extends RelationViewElement {

    public DependencyViewElement(IDependencyPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void configureLine() {
        setDashed(true);
        setEndStyle(0, isRealization() ? END_HOLLOW_TRIANGLE : END_OPEN_ARROW);
        setEndStyle(1, END_NONE);
    }

    /**
     * @return true: the dependency draws its name over the middle of its path
     */
    @Override
    protected boolean drawsModelName() {
        return true;
    }

    /**
     * @return the shown stereotypes but a realization's «realize»: its triangle tells it
     */
    @Override
    protected List getShownStereotypes() {
        List shown = super.getShownStereotypes();
        if (isRealization()) {
            shown.remove(getModelElement().getStereotype());
        }
        return shown;
    }

    /**
     * @return whether the dependency is a realization (a dependency with the realize stereotype)
     */
    protected boolean isRealization() {
        UModelElement model = getModelElement();
        return model != null && "realize".equals(model.getStereotypeString());
    }
}
