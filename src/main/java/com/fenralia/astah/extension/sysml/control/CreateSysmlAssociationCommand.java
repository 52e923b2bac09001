package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import com.fenralia.astah.extension.sysml.model.ConstraintBlockPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * Gives composite association ends the constraint property stereotype when the presentation held
 * in targetPresentation is a constraint block. All other ends are left unchanged.
 */
public class CreateSysmlAssociationCommand extends CreateAssociationCommand {

    @Override
    protected void initEnd(UAssociationEnd assoc) {
        if (UAggregationKind.COMPOSITE.equals(this.sourceAggregation)) {
            if(targetPresentation instanceof ConstraintBlockPresentation){
                SysMLUtil.setConstraintPropertyStereotype(AppContext.ProjectHolder.getCurrentProject().doc, assoc);
            }
        }
    }

}
