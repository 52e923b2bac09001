package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * A role of a business.
 */
public interface Role extends UClassifier {
}
