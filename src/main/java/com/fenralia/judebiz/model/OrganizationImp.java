/*
 * Concrete Organization element; all behaviour comes from UPackageImp, plus a serialization
 * version.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;

/**
 * Implementation of Organization.
 */
public class OrganizationImp extends UPackageImp implements Organization {

    private static final long serialVersionUID = 1L;
}
