/*
 * Accepts a model element only when SysMLUtil.isUnit returns true for it; every other element is
 * rejected.
 */
package com.fenralia.astah.extension.sysml.util;

import JP.co.obnevio.caddies.jomt.jutil.ModelElementFilter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

final class UnitFilter implements ModelElementFilter {

    @Override
    public boolean accept(UModelElement element) {
        return SysMLUtil.isUnit(element);
    }

}
