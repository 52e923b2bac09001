package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * Employee.
 */
public interface Employee extends UClassifier {
}
