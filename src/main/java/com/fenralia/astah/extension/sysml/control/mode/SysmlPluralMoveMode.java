/*
 * Adds presentations implementing IConstraintParameterPresentation to the elements that a
 * multi-selection move leaves in place, on top of the superclass rule.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.PluralMoveMode;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;

public class SysmlPluralMoveMode extends PluralMoveMode {

    @Override
    protected boolean isNonMovable(IUPresentation child) {
        return super.isNonMovable(child) || child instanceof IConstraintParameterPresentation;
    }
}
