/*
 * Reorders features of one classifier by moving each given element relative to a target feature,
 * inside one document transaction. The target is derived from the position element and the after
 * flag. The move is done only when every element shares the position's namespace and all of them
 * are structural, or all behavioral, features. Structural features are moved through the
 * SimpleClassifier wrapper and behavioral ones directly on the classifier. A semantics failure is
 * shown as a warning, with its message used as the id under "uml".
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.List;

import unnamed.AbstractCommand;

public class ChangeOrderCommand extends AbstractCommand {

    /**
     * Features to move; a null array ends execute before any transaction.
     */
    private UModelElement[] elements;

    /**
     * Anchor feature; it also decides the common namespace, so it must be set before execute.
     */
    private UModelElement position;

    /**
     * False targets position itself; true targets the feature just after it.
     */
    private boolean after;

    /**
     * position を設定します。
     * 
     * @param position
     *            the position to set
     */
    public void setPosition(final UModelElement position) {
        this.position = position;
    }

    /**
     * elements を設定します。
     * 
     * @param elements
     *            the elements to set
     */
    public void setElements(final UModelElement[] elements) {
        this.elements = elements;
    }

    /**
     * 順序を入れ替えます。
     */
    @Override
    public void execute() {
        if (elements == null) {
            return;
        }

        UNamespace namespace = commonNamespace(elements, position);
        if (namespace == null) {
            return;
        }
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            doc.beginTransaction();
            EntityStore.markModified(namespace);
            // Both kind checks run independently; with mixed kinds neither branch moves anything,
            // yet the transaction still commits.
            if (allStructuralFeatures(elements, position)) {
                List structualFeatures = ((UClassifier) namespace)
                        .getStructuralFeatures();
                UStructuralFeature sf = (UStructuralFeature) resolveTargetFeature(structualFeatures);
                for (int i = 0; i < elements.length; i++) {
                    UStructuralFeature s = (UStructuralFeature) elements[i];
                    // An element that is itself the target is left where it is.
                    if (s != sf) {
                        ((SimpleClassifier) SimpleUmlUtil.getSimpleUml(namespace))
                                .moveStructuralFeature(s, sf);
                    }
                }
            }
            if (allBehavioralFeatures(elements, position)) {
                List behavioralFeatures = ((UClassifier) namespace)
                        .getBehavioralFeatures();
                UBehavioralFeature sf = (UBehavioralFeature) resolveTargetFeature(behavioralFeatures);
                for (int i = 0; i < elements.length; i++) {
                    UBehavioralFeature b = (UBehavioralFeature) elements[i];
                    if (b != sf) {
                        ((UClassifier) namespace).moveBehavioralFeature(b, sf);
                    }
                }
            }
            doc.endTransaction();
        } catch (UMLSemanticsException e) {
            MessageDialogs.showWarning("uml", e.getMessage());
            doc.abortTransaction();
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            doc.abortTransaction();
        } catch (Exception e) {
            doc.abortTransaction();
            MessageDialogs.showException(e);
        }
    }

    /**
     * Computes the feature the elements are moved against: with after false it is position itself;
     * with after true it is the next feature. For example, in [a, b, c] position b gives c, and
     * position c, the last, gives null.
     */
    private UFeature resolveTargetFeature(final List features) {
        UFeature sf = null;
        if (after) {
            int pos = features.indexOf(position);
            if (pos == features.size() - 1) {
                sf = null;
            } else {
                sf = (UFeature) features.get(pos + 1);
            }
        } else {
            sf = (UFeature) position;
        }
        return sf;
    }

    private UNamespace commonNamespace(
            final UModelElement[] elements,
            final UModelElement position) {
        // Returns position's namespace only when every element has that same namespace, compared
        // by identity; one mismatch gives null and execute stops.
        UNamespace namespace = position.getNamespace();
        for (int i = 0; i < elements.length; i++) {
            if (elements[i].getNamespace() != namespace) {
                return null;
            }
        }
        return namespace;
    }

    /**
     * True only when position and every element are structural features; an empty element array
     * passes if position qualifies.
     */
    private boolean allStructuralFeatures(
            final UModelElement[] elements,
            final UModelElement position) {
        if (!(position instanceof UStructuralFeature)) {
            return false;
        }
        for (int i = 0; i < elements.length; i++) {
            if (!(elements[i] instanceof UStructuralFeature)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The behavioral counterpart of the structural check, with the same empty-array rule.
     */
    private boolean allBehavioralFeatures(
            final UModelElement[] elements,
            final UModelElement position) {
        if (!(position instanceof UBehavioralFeature)) {
            return false;
        }
        for (int i = 0; i < elements.length; i++) {
            if (!(elements[i] instanceof UBehavioralFeature)) {
                return false;
            }
        }
        return true;
    }

    /**
     * afterを設定します。
     * 
     * @param after
     *            after
     */
    public void setAfter(final boolean after) {
        this.after = after;
    }

}
