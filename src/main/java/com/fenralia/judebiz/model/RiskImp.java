/*
 * Concrete Risk element; all behaviour comes from UClassifierImp, plus a serialization version.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

/**
 * Implementation of Risk.
 */
public class RiskImp extends UClassifierImp implements Risk {

    private static final long serialVersionUID = 1L;
}
