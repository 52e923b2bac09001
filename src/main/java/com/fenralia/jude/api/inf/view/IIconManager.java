package com.fenralia.jude.api.inf.view;

/**
 * The icons of the program that plug-ins may use.
 */
public interface IIconManager {
}
