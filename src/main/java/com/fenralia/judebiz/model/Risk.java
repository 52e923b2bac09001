package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * Risk.
 */
public interface Risk extends UClassifier {
}
