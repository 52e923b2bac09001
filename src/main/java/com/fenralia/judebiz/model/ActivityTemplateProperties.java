package com.fenralia.judebiz.model;

/**
 * ActivityTemplateProperties.
 */
public class ActivityTemplateProperties {
}
