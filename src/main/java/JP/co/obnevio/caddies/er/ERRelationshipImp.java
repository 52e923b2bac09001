/*
 * Holds the state of an ER relationship on top of a UML association. The parent and child are not
 * stored: they are read from the first and second connection ends. The three flags, the
 * foreign-key list and the index live in fields, and each setter and list mutator calls the
 * inherited modify() before it changes them.
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;
import java.util.List;

/**
 * Implementation of ERRelationship.
 */
public class ERRelationshipImp extends UAssociationImp implements ERRelationship {

    private static final long serialVersionUID = 1L;

    private boolean identifying;
    private boolean multiToMulti;
    private boolean parentRequired;
    /**
     * Created by the inherited newList(); getFKs hands out this list itself, not a copy.
     */
    private List fKsList = newList();
    private ERIndex eRIndex;

    @Override
    public EREntity getParent() {
        ERRelationshipEnd end = getParentRelationshipEnd();
        // Null when there is no parent end; otherwise the end's type cast to EREntity.
        return end == null ? null : (EREntity) end.getType();
    }

    @Override
    public EREntity getChild() {
        ERRelationshipEnd end = getChildRelationshipEnd();
        return end == null ? null : (EREntity) end.getType();
    }

    @Override
    public ERRelationshipEnd getParentRelationshipEnd() {
        // Connection order fixes the roles: index 0 is the parent and index 1 the child. With one
        // connection the child is null; with none, both are null.
        return getConnections().size() > 0 ? (ERRelationshipEnd) getConnections().get(0) : null;
    }

    @Override
    public ERRelationshipEnd getChildRelationshipEnd() {
        return getConnections().size() > 1 ? (ERRelationshipEnd) getConnections().get(1) : null;
    }

    @Override
    public boolean isIdentifying() {
        return identifying;
    }

    @Override
    public void setIdentifying(boolean identifying) {
        modify();
        this.identifying = identifying;
    }

    @Override
    public boolean isNonIdentifying() {
        // Derived, not stored: only both flags false gives true. For example, identifying=false
        // and multiToMulti=true gives false, so the three states are identifying, many-to-many or
        // neither.
        return !identifying && !multiToMulti;
    }

    @Override
    public boolean isMultiToMulti() {
        return multiToMulti;
    }

    @Override
    public void setMultiToMulti(boolean multi) {
        modify();
        this.multiToMulti = multi;
    }

    @Override
    public boolean isParentRequired() {
        return parentRequired;
    }

    @Override
    public void setParentRequired(boolean required) {
        modify();
        this.parentRequired = required;
    }

    @Override
    public List getFKs() {
        return fKsList;
    }

    @Override
    public void addFK(ERAttribute attribute) {
        modify();
        // An attribute already in the list (by equals) is not added again, so each foreign key
        // appears at most once; modify() still runs first.
        if (!fKsList.contains(attribute)) {
            fKsList.add(attribute);
        }
    }

    @Override
    public void removeFK(ERAttribute attribute) {
        modify();
        fKsList.remove(attribute);
    }

    @Override
    public ERIndex getERIndex() {
        return eRIndex;
    }

    @Override
    public void setERIndex(ERIndex index) {
        modify();
        this.eRIndex = index;
    }
}
