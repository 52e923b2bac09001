/*
 * Parameter implementation that keeps the multiplicity in one extra field beside the inherited
 * state.
 */
package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

/**
 * Implementation of JUParameter.
 */
public class JUParameterImp extends UParameterImp implements JUParameter {

    private static final long serialVersionUID = 1L;

    private UMultiplicity multiplicity;

    @Override
    public UMultiplicity getMultiplicity() {
        return multiplicity;
    }

    @Override
    public void setMultiplicity(UMultiplicity multiplicity) {
        // modify() is called before the field is set; a null multiplicity is stored as given, and
        // the getter then returns null.
        modify();
        this.multiplicity = multiplicity;
    }
}
