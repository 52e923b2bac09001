package com.fenralia.judebiz.model;

/**
 * StereotypeTemplate.
 */
public class StereotypeTemplate {
}
