package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * An employee (a person who takes roles).
 */
public interface Employee extends UClassifier {
}
