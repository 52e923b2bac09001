package com.fenralia.judebiz.model;

/**
 * ConversionChecker.
 */
public class ConversionChecker {
}
