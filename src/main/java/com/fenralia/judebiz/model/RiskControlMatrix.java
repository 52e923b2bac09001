package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

/**
 * RiskControlMatrix.
 */
public interface RiskControlMatrix extends UMatrixDiagram {
}
