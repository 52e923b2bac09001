/*
 * Chooses which presentations of a feature the jump popup offers, splitting value properties by
 * diagram kind. A parametric-diagram value property keeps those of its own presentations that are
 * not on block definition diagrams. Any other value property keeps only the inherited list's
 * entries that are on block definition diagrams. Parametric-diagram value properties are also kept
 * out of the tree.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jview.JumpElementPopupManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.List;

public class SysmlJumpElementPopupManager extends JumpElementPopupManager {

    @Override
    protected List getFeatureRelatedPresentations(UFeature attr) {
        // Checked first, so a property matching both tests takes this branch; it reads the
        // feature's own presentations rather than the inherited list.
        if (SysMLUtil.isParametricDgmValueProperty(attr)) {
            List ret = new ArrayList();
            List fpresentations = attr.getPresentations();
            for (Object o : fpresentations) {
                // Entries that are not UPresentation are dropped in both filtered branches.
                if (o instanceof UPresentation) {
                    UPresentation p = ((UPresentation) o);
                    if (!SysMLUtil.isBlockDefinitionDiagram(p.getDiagram())) {
                        ret.add(o);
                    }
                }
            }
            return ret;
        } else if (SysMLUtil.isValueProperty(attr)) {
            List ret = new ArrayList();
            List fpresentations = super.getFeatureRelatedPresentations(attr);
            for (Object o : fpresentations) {
                if (o instanceof UPresentation) {
                    UPresentation p = ((UPresentation) o);
                    if (SysMLUtil.isBlockDefinitionDiagram(p.getDiagram())) {
                        ret.add(o);
                    }
                }
            }
            return ret;
        } else {
            return super.getFeatureRelatedPresentations(attr);
        }

    }

    @Override
    protected boolean isShowInTree(Object  obj){
        if (SysMLUtil.isParametricDgmValueProperty(obj)) {
            return false;
        }
        return super.isShowInTree(obj);
    }
}
