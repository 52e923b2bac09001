package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.golf.commontable.CommonTableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * A risk of an activity of a business (a row of its risk control matrix).
 */
public interface Risk extends UClassifier, CommonTableElement {
}
