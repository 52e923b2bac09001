package com.fenralia.judebiz.model;

/**
 * BizModelUtil.
 */
public class BizModelUtil {
}
