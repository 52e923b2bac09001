package com.fenralia.judebiz.model;

/**
 * FlowChartTemplate.
 */
public class FlowChartTemplate {
}
