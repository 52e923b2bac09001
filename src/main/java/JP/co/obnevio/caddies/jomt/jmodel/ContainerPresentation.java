package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * A shape that holds other presentations as its sub elements (packages, classifiers with parts,
 * composite states, partitions, frames...). A sub element names its container with
 * {@link IJomtPresentation#setContainer}; the container lists it here.
 */
public interface ContainerPresentation extends IRectPresentation {

    void addSubElement(IJomtPresentation element);

    void removeSubElement(IJomtPresentation element);

    /** The direct sub elements. */
    List getAllSubElements();

    /** The sub elements and all their sub elements. */
    List getAllSubSubElements();

    /** Adds the sub elements and all their sub elements to the list and returns it. */
    List getAllSubSubElements(List result);
}
