/*
 * Creates a constraint on the selected element through the parent command. When an anchor
 * constraint was given through setInsertionPoint, it then moves the new constraint to sit just
 * before or after that anchor in the element's constraint list.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateConstraintFromDgmCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

public class CreateSysmlConstraintFromDgmCommand extends
        CreateConstraintFromDgmCommand {

    private UModelElement anchor;

    private boolean insertBefore;

    /**
     * Must be called before createConstraint for the reordering to happen; if anchor is null or
     * not a UConstraint, the new constraint stays where the parent put it.
     */
    public void setInsertionPoint(UModelElement anchor, boolean insertBefore) {
        this.anchor = anchor;
        this.insertBefore = insertBefore;
    }

    @Override
    public UConstraint createConstraint(EntityStore store, UModelElement selected) {

        UConstraint constraint = super.createConstraint(store, selected);

        if (anchor instanceof UConstraint) {

            List constraints = selected.getConstraints();
            moveConstraint(constraints, (UConstraint) anchor, constraint,
                    insertBefore);
        }

        return constraint;
    }

    /**
     * Both indexes are taken before the new constraint is removed. For example, with list [A, B,
     * N], anchor A and N new: before gives [N, A, B], and after gives [A, N, B].
     */
    private void moveConstraint(List pList, UConstraint standardModel,
            UConstraint newModel, boolean isBefore) {
        int position = pList.indexOf(standardModel);
        int prePosition = pList.indexOf(newModel);

        if (isBefore) {
            pList.add(position, pList.remove(prePosition));
        } else {
            pList.add(position + 1, pList.remove(prePosition));
        }
    }

}
