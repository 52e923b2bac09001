package com.fenralia.judebiz.model;

/**
 * FlowchartUtil.
 */
public class FlowchartUtil {
}
