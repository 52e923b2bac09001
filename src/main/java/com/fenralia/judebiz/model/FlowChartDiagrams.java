package com.fenralia.judebiz.model;

/**
 * FlowChartDiagrams.
 */
public class FlowChartDiagrams {
}
