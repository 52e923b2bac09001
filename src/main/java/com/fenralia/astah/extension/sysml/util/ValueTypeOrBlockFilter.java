/*
 * Accepts a model element when SysMLUtil reports it as either a value type or a block, rejecting
 * all others.
 */
package com.fenralia.astah.extension.sysml.util;

import JP.co.obnevio.caddies.jomt.jutil.ModelElementFilter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

final class ValueTypeOrBlockFilter implements ModelElementFilter {

    @Override
    public boolean accept(UModelElement element) {
        return SysMLUtil.isValueType(element)
                || SysMLUtil.isBlock(element);
    }

}
