/*
 * Lists the four directions an arrowhead can point.
 */
package com.fenralia.astah.extension.sysml.viewElement;

public enum ArrowDirection {
    up, left, right, down;
}
