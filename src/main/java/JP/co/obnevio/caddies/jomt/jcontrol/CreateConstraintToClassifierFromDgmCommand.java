/*
 * Constraint command whose default target is the single classifier behind the current editor's
 * selection.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * このクラスは、現在選択されている分類子に対して制約を生成する処理を表します。
 */
public class CreateConstraintToClassifierFromDgmCommand extends CreateConstraintCommand {

    @Override
    protected UModelElement getDefaultElement() {
        return getSelectedClassifier();
    }

    /**
     * Returns null when nothing is selected, when any item is not a presentation holder or its
     * element is not a classifier, and when items refer to different classifiers. For example,
     * three selected shapes of the same class give that class, while a class and another
     * classifier give null.
     */
    protected UClassifier getSelectedClassifier() {
        Object[] models = AppContext.application.getCurrentEditor().getSelectedModels();
        if (models == null || models.length == 0) {
            return null;
        }

        // The first item's type is checked here; the loop below checks each item before
        // casting it to PresentationHolder.
        if (models[0] instanceof PresentationHolder == false) {
            return null;
        }

        UClassifier lastClassifier = null;

        for (int i = 0; i < models.length; i++) {
            if (models[i] instanceof PresentationHolder == false) {
                return null;
            }
            PresentationHolder holder = (PresentationHolder) models[i];
            UElement element = holder.getElement();
            if (element instanceof UClassifier == false) {
                return null;
            }

            if (lastClassifier == null) {
                lastClassifier = (UClassifier) element;
            } else {
                // This compares identity, so distinct presentations of the same classifier
                // instance still pass.
                if (lastClassifier != (UClassifier) element) {
                    return null;
                }
            }
        }
        return lastClassifier;
    }
}
