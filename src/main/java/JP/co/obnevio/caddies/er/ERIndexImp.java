/*
 * Stores the index state. Every mutator calls the inherited modify() first, and the attribute and
 * relationship lists skip duplicate adds. The links run one way only: addERAttribute does not call
 * the attribute's addERIndex, and setParentEntity does not touch the entity's list, so a caller
 * must update both sides.
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import java.util.List;

/**
 * Implementation of ERIndex.
 */
public class ERIndexImp extends UModelElementImp implements ERIndex {

    private static final long serialVersionUID = 1L;

    private EREntity parentEntity;
    private List eRAttributesList = newList();
    /**
     * When true, the index is an alternate key for EREntityImp.getAKs() and makes
     * ERAttributeImp.isAK() true for its attributes' entries.
     */
    private boolean unique;
    private boolean key;
    private List eRRelationshipsList = newList();

    @Override
    public EREntity getParentEntity() {
        return parentEntity;
    }

    @Override
    public void setParentEntity(EREntity entity) {
        modify();
        this.parentEntity = entity;
    }

    @Override
    public List getERAttributes() {
        return eRAttributesList;
    }

    @Override
    public void addERAttribute(ERAttribute attribute) {
        modify();
        // Adding an attribute that is already present changes nothing.
        if (!eRAttributesList.contains(attribute)) {
            eRAttributesList.add(attribute);
        }
    }

    @Override
    public void removeERAttribute(ERAttribute attribute) {
        modify();
        eRAttributesList.remove(attribute);
    }

    @Override
    public boolean isUnique() {
        return unique;
    }

    @Override
    public void setUnique(boolean unique) {
        modify();
        this.unique = unique;
    }

    @Override
    public boolean isKey() {
        return key;
    }

    @Override
    public void setKey(boolean key) {
        modify();
        this.key = key;
    }

    @Override
    public List getERRelationships() {
        return eRRelationshipsList;
    }

    @Override
    public void addERRelationship(ERRelationship relationship) {
        modify();
        // Adding a relationship that is already present changes nothing.
        if (!eRRelationshipsList.contains(relationship)) {
            eRRelationshipsList.add(relationship);
        }
    }

    @Override
    public void removeERRelationship(ERRelationship relationship) {
        modify();
        eRRelationshipsList.remove(relationship);
    }
}
