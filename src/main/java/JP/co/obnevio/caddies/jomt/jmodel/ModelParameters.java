package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.HashMap;

/**
 * One requested change of a model element: the element, the kind of change (0 create, 1 change,
 * 2 delete...), the class of the element and the values to set, by property name.
 */
public class ModelParameters extends HashMap {

    private static final long serialVersionUID = 1L;

    private final UElement model;

    private final int actionType;

    private final Class classType;

    public ModelParameters(Object model, int actionType, Class classType) {
        this.model = (UElement) model;
        this.actionType = actionType;
        this.classType = classType;
    }

    /** The element to change (null for one to create). */
    public UElement getModel() {
        return model;
    }

    public int getActionType() {
        return actionType;
    }

    /** The class of the element. */
    public Class getClassType() {
        return classType;
    }
}
