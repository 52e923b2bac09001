/*
 * Repairs constraints in the document and strips constraint references that do not point back at
 * their holder. doCorrect walks a snapshot of all entities and treats them by type. Time and
 * duration constraints are removed when they have no presentation, or when their first
 * presentation is no longer in the store; otherwise they are corrected. Other constraints are
 * corrected directly. Other model elements go through removeForeignConstraints. Correcting deletes
 * a constraint with no constrained elements, leaves one with exactly two alone, and otherwise
 * moves it into the namespace of its first constrained element.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.List;

/**
 * @see UConstraint
 *
 */
public class CorrectModelForConstraintCommand extends CorrectModelCommand {

    /**
     * Document
     */
    private JomtEntityStore entityStore;

    /**
     * CorrectModelForConstraintCommandを構築します。
     */
    public CorrectModelForConstraintCommand() {
    }

    /**
     * 修正を行います。
     */
    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        // Relies on execute, which returns before doCorrect when the project is null and has
        // already bound the document to SimpleUmlUtil for removeElement and moveToNamespace.
        entityStore = project.doc;
        // The array is a snapshot, so removing elements inside the loop does not disturb the
        // iteration.
        Object[] objs = entityStore.getAllEntities().toArray();
        for (int i = 0; i < objs.length; i++) {
            Object o = objs[i];
            if (o instanceof UConstraint) {
                UConstraint c = (UConstraint)o;
                if (!(c instanceof UTimeConstraint)
                    && !(c instanceof UDurationConstraint)) {
                    correctConstraint(c);
                } else if (c.getPresentations().isEmpty()) {
                    removeElement((UElement)c);
                } else {
                    IUPresentation presentation = 
                        (IUPresentation)c.getPresentations().get(0);
                    // The first presentation is no longer in the store, so the constraint's
                    // drawing is gone and the constraint is deleted.
                    if (!entityStore.containsEntity(presentation)) {
                        removeElement((UElement)c);
                    } else {
                        correctConstraint(c);
                    }
                }
            } else if (o instanceof UModelElement) {
                removeForeignConstraints((UModelElement)o);
            }
        }
    }

    /**
     * 制約を削除します。
     * @param me 対象
     */
    private void removeForeignConstraints(UModelElement me) {
        // The list is copied because removeConstraint changes it during the loop. For example, if
        // element A lists constraint K whose constrained elements are only [B], K is dropped from
        // A's list while K itself stays.
        Object[] constraints = me.getConstraints().toArray();
        for (int i = 0; i < constraints.length; i++) {
            UConstraint constraint = (UConstraint)constraints[i];
            List elements = constraint.getConstrainedElements();
            if (!elements.contains(me)) {
                me.removeConstraint(constraint);
            }
        }
    }

    /**
     * 制約を修正します。
     * @param constraint 制約
     */
    private void correctConstraint(UConstraint constraint) {
        // Zero constrained elements means the constraint is deleted; exactly two means it is left
        // as is; one, or three and more, uses element 0 to decide the namespace.
        List elements = constraint.getConstrainedElements();
        if (elements.isEmpty()) {
            removeElement(constraint);
        } else if (elements.size() == 2) {
            // 2要素を対象とする制約は訂正しない。
        } else {
            UModelElement me = (UModelElement)elements.get(0);
            UElementOwnership namespaceOwnership = constraint.getNamespaceOwnership();
            // A namespace ownership that is missing from the store is dangling, so the constraint
            // is re-homed, even when the target namespace is null.
            if (namespaceOwnership != null
                && (!entityStore.containsEntity(namespaceOwnership))) {
                moveToNamespace(constraint, me);
            }
            // The second check moves the constraint only to a non-null namespace that differs from
            // its current one.
            UNamespace namespace = getNamespaceOf(me);
            if (namespace != null
                && constraint.getNamespace() != namespace) {
                    moveToNamespace(constraint, me);
            }
        }
    }

    private void moveToNamespace(UConstraint constraint, UModelElement me) {
        UNamespace namespace = getNamespaceOf(me);
        ((SimpleModelElement)SimpleUmlUtil.getSimpleUml(constraint))
            .setNamespace(namespace, constraint);
    }

    /**
     * For a message in an interaction, the namespace is the interaction's context; otherwise it is
     * the element's own namespace. Either can be null.
     */
    private UNamespace getNamespaceOf(UModelElement me) {
        UNamespace namespace = null;
        if (me instanceof UMessage
            && ((UMessage)me).getInteraction() != null) {
            namespace = ((UMessage)me).getInteraction().getContext();
        } else {
            namespace = me.getNamespace();
        }
        return namespace;
    }
}
