/*
 * Concrete Role element; all behaviour comes from UClassifierImp, plus a serialization version.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

/**
 * Implementation of Role.
 */
public class RoleImp extends UClassifierImp implements Role {

    private static final long serialVersionUID = 1L;
}
