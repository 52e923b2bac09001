/*
 * Declares two lists of generalization links, each with add and remove, plus abstract and leaf
 * flags. UModelElementImp returns its live lists and ignores a duplicate add.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * UGeneralizableElement.
 */
public interface UGeneralizableElement extends UModelElement {

    List getGeneralizations();

    void addGeneralization(UGeneralization generalization);

    void removeGeneralization(UGeneralization generalization);

    List getSpecializations();

    void addSpecialization(UGeneralization generalization);

    void removeSpecialization(UGeneralization generalization);

    boolean isAbstract();

    void setAbstract(boolean isAbstract);

    boolean isLeaf();

    void setLeaf(boolean isLeaf);
}
