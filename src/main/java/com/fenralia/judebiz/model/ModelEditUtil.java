package com.fenralia.judebiz.model;

/**
 * ModelEditUtil.
 */
public class ModelEditUtil {
}
