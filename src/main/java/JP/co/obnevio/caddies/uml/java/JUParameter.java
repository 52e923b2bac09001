/*
 * Declares a parameter type that also carries a multiplicity, read and written through the paired
 * getter and setter.
 */
package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

/**
 * JUParameter.
 */
public interface JUParameter extends UParameter {

    UMultiplicity getMultiplicity();

    void setMultiplicity(UMultiplicity multiplicity);
}
