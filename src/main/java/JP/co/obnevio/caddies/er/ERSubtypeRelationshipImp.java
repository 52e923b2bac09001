/*
 * Keeps the ER state of a subtype relationship in fields on top of the UML generalization. Each
 * setter and each list mutator calls the inherited modify() before the change, even when the value
 * stays the same.
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizationImp;
import java.util.List;

/**
 * Implementation of ERSubtypeRelationship.
 */
public class ERSubtypeRelationshipImp extends UGeneralizationImp implements ERSubtypeRelationship {

    private static final long serialVersionUID = 1L;

    private ERAttribute discriminatorAttribute;
    private boolean conclusive;
    /**
     * getSubTypeFKs returns this list itself; addSubTypeFK skips an attribute already in it, so
     * its entries stay unique.
     */
    private List subTypeFKsList = newList();

    @Override
    public ERAttribute getDiscriminatorAttribute() {
        return discriminatorAttribute;
    }

    @Override
    public void setDiscriminatorAttribute(ERAttribute attribute) {
        modify();
        this.discriminatorAttribute = attribute;
    }

    @Override
    public boolean isConclusive() {
        return conclusive;
    }

    @Override
    public void setConclusive(boolean conclusive) {
        modify();
        this.conclusive = conclusive;
    }

    @Override
    public List getSubTypeFKs() {
        return subTypeFKsList;
    }

    @Override
    public void addSubTypeFK(ERAttribute attribute) {
        modify();
        if (!subTypeFKsList.contains(attribute)) {
            subTypeFKsList.add(attribute);
        }
    }

    @Override
    public void removeSubTypeFK(ERAttribute attribute) {
        modify();
        subTypeFKsList.remove(attribute);
    }
}
