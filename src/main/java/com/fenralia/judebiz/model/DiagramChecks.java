package com.fenralia.judebiz.model;

/**
 * DiagramChecks.
 */
public class DiagramChecks {
}
