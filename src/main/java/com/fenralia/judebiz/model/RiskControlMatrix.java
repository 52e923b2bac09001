package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

/**
 * The risk control matrix of a business: its risks against their controls.
 */
public interface RiskControlMatrix extends UMatrixDiagram {
}
