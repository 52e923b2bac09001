/*
 * Writes a UStereotype to XMI through the XmiStereotype base, and returns false from
 * writesBaseClass so the stereotype's base class is never written.
 */
package com.fenralia.astah.extension.gsn.control.xmi.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import unnamed.XmiStereotype;

/**
 * UStereotype用のXMIReader
 */
public class XMIGsnStereotype extends XmiStereotype {
    
    public XMIGsnStereotype(UStereotype model) {
        super(model);
    }

    /**
     * Stereotype 特有の処理を行う。
     */
    @Override
    protected boolean writesBaseClass() {
        return false;
    }
}
