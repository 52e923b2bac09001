package com.fenralia.judebiz.model;

/**
 * FlowChartUtil.
 */
public class FlowChartUtil {
}
