package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * A business (a unit of work of an organization) of business modelling.
 */
public interface Business extends UClassifier {

    /** The risk control matrix of the business, or null when it has none. */
    RiskControlMatrix getRiskControlMatrix();
}
