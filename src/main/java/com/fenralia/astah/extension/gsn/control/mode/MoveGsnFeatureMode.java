/*
 * Adds to the views that move with the selection. After the parent's list is built, each selected
 * view whose element GsnProfile reports as a statement or a description is appended.
 */
package com.fenralia.astah.extension.gsn.control.mode;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.sysml.control.mode.MoveSysmlFeatureMode;

import java.util.List;

import unnamed.ElementView;

public class MoveGsnFeatureMode extends MoveSysmlFeatureMode {

    @Override
    protected List getMovableItems() {
        // The parent's list is changed in place and returned, so it must accept add.
        List list = super.getMovableItems();
        addStatementsAndDescriptions(list);
        return list;
    }

    private void addStatementsAndDescriptions(List list) {
        // Nothing is checked against the parent's entries, so a view the parent already listed is
        // appended again.
        for (int i = 0; i < selectedViews.size(); i++) {
            ElementView view = (ElementView) selectedViews.get(i);
            // Each entry of selectedViews is assumed to be an ElementView whose getHolder() is an PresentationHolder; any other type throws
            // ClassCastException.
            UElement element = ((PresentationHolder) view.getHolder()).getElement();
            if (GsnProfile.isStatement(element) || GsnProfile.isDescription(element)) {
                list.add(view);
            }
        }
    }
}
