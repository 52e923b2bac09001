package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

import java.util.Iterator;

/**
 * Implementation of Business.
 */
public class BusinessImp extends UClassifierImp implements Business {

    private static final long serialVersionUID = 1L;

    /** The risk control matrix owned by the business, or null. */
    @Override
    public RiskControlMatrix getRiskControlMatrix() {
        for (Iterator it = getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof RiskControlMatrix) {
                return (RiskControlMatrix) o;
            }
        }
        return null;
    }
}
