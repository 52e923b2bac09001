package com.fenralia.judebiz.model;

/**
 * TransitionLineStyle.
 */
public class TransitionLineStyle {
}
