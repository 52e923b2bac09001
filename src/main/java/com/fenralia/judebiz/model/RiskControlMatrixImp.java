/*
 * Concrete RiskControlMatrix built on UMatrixDiagramImp, adding only a fixed serialization
 * version.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.matrix.UMatrixDiagramImp;

/**
 * Implementation of RiskControlMatrix.
 */
public class RiskControlMatrixImp extends UMatrixDiagramImp implements RiskControlMatrix {

    private static final long serialVersionUID = 1L;
}
