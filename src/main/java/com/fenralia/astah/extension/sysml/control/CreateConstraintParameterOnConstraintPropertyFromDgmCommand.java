/*
 * Diagram command that adds a new constraint parameter as an attribute of the type of an
 * association end chosen in the current diagram. resolveTargetClassifier accepts the selection
 * only when its association ends and plain features all resolve to a single association end, and
 * returns null otherwise. createFeature then names, marks and sorts the new attribute and shows
 * constraint parameters, and onFeatureCreated selects the result in the diagram.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.List;

public class CreateConstraintParameterOnConstraintPropertyFromDgmCommand
        extends CreateConstraintParameterFromDgmCommand {

    @Override
    protected UFeature createFeature(EntityStore entityStore,
            UClassifier clf) {
        // The new attribute gets a freshly generated constraint parameter name and is marked as a
        // constraint parameter before the classifier's features are re-sorted.
        UFeature f = createAttribute(entityStore, clf,
                SysMLUtil.getNewConstraintParameterName());
        SysMLUtil.setConstraintParameterFeature(entityStore, f);
        SysMLUtil.sortFeatures(clf);

        showConstraintParameters(f);

        return f;
    }

    /**
     * Does nothing here; the only follow-up action in this class is the diagram selection in
     * onFeatureCreated.
     */
    @Override
    protected void afterExecute() {
    }

    @Override
    protected void onFeatureCreated(UElement element) {
        AppContext.application.selectInDiagram(element);
    }

    /**
     * Returns null when the selection is not one consistent association end.
     */
    @Override
    protected UClassifier resolveTargetClassifier() {
        // if constraint parameter created on association end property,
        // owner is association end's type.

        // in case of selected elements are all constraint parameter
        // properties on m_association_end
        UAssociationEnd end = getSelectedAssociationEnd();
        // Without a consistent association end there is no target classifier, so null is passed
        // up.
        if (end == null) {
            return null;
        }
        return end.getType();
    }

    private UAssociationEnd getSelectedAssociationEnd() {
        Object[] objs = AppContext.application.getCurrentDiagramView()
                .getSelectedModels();
        // An empty selection, or a first entry that is not an PresentationHolder presentation, is rejected at
        // once.
        if (objs == null || objs.length == 0
                || !(objs[0] instanceof PresentationHolder)) {
            return null;
        }

        // list gathers the plain features so their owners can be checked after the loop; owner
        // tracks the one association end the selection must resolve to.
        List<UFeature> list = new ArrayList<UFeature>();
        UAssociationEnd owner = null;
        for (int i = 0; i < objs.length; i++) {
            UElement element = ((PresentationHolder) objs[i]).getElement();
            // Ports and association ends are excluded here; a plain feature's association end is
            // taken from the model of the presentation that shows it, overwriting any earlier
            // value.
            if (element instanceof UFeature
                    && !(element instanceof UPort)
                    && !(element instanceof UAssociationEnd)) {
                list.add((UFeature) element);
                owner = (UAssociationEnd) ((PresentationHolder) objs[i])
                        .getPresentation()
                        .getModel();
            } else {
                // Anything other than a feature or an association end rejects the whole selection,
                // and so does a second, different association end; for example, ends A and B
                // selected together return null when B is reached.
                if (!(element instanceof UAssociationEnd)) {
                    return null;
                }
                if (owner == null) {
                    owner = (UAssociationEnd) element;
                } else if (owner != (UAssociationEnd) element) {
                    return null;
                }
            }
        }

        // Every collected feature must be owned by the final owner; for example, two parameters p1
        // and p2 shown on end A pass only if both getOwner() calls return A.
        if (owner != null) {
            for (UFeature f : list) {
                if (f.getOwner() != owner) {
                    return null;
                }
            }
        }

        return owner;
    }
}
