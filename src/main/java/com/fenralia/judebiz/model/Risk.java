package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * A risk of an activity of a business.
 */
public interface Risk extends UClassifier {
}
