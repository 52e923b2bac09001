package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

/**
 * Organization.
 */
public interface Organization extends UPackage {
}
