package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * Business.
 */
public interface Business extends UClassifier {
}
