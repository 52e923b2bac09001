package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

/**
 * An organization of business modelling; it owns businesses.
 */
public interface Organization extends UPackage {
}
