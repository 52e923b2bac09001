/*
 * Stores a constraint's expression body, which is null until set, and its constrained elements in
 * a list that keeps each element once. Mutators call modify() first, even when the list does not
 * change. getConstrainedElements returns the live list, so changes made through it skip modify()
 * and the duplicate check.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import java.util.List;

/**
 * Implementation of UConstraint.
 */
public class UConstraintImp extends UModelElementImp implements UConstraint {

    private static final long serialVersionUID = 1L;

    private UExpression body;
    private List constrainedElementsList = newList();

    @Override
    public UExpression getBody() {
        return body;
    }

    @Override
    public void setBody(UExpression body) {
        modify();
        this.body = body;
    }

    @Override
    public List getConstrainedElements() {
        return constrainedElementsList;
    }

    @Override
    public void addConstrainedElement(UModelElement element) {
        modify();
        if (!constrainedElementsList.contains(element)) {
            constrainedElementsList.add(element);
        }
    }

    @Override
    public void removeConstrainedElement(UModelElement element) {
        modify();
        constrainedElementsList.remove(element);
    }
}
