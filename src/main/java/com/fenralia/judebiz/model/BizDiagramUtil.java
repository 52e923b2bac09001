package com.fenralia.judebiz.model;

/**
 * BizDiagramUtil.
 */
public class BizDiagramUtil {
}
