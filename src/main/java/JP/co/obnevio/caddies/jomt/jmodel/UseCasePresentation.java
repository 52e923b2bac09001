/*
 * Holds a use case's diagram presentation plus one flag telling whether its name sits within the
 * oval, which starts as true.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a use case on a diagram.
 */
public class UseCasePresentation extends ClassifierPresentation implements IUseCasePresentation {

    private static final long serialVersionUID = 1L;

    protected boolean withinOvalName = true;

    public boolean isWithinOvalName() {
        return withinOvalName;
    }

    public void setWithinOvalName(boolean withinOvalName) {
        // modify() is called before the new value is stored, even when the value is unchanged.
        modify();
        this.withinOvalName = withinOvalName;
    }
}
