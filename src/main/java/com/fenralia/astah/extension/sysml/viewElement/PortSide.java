/*
 * Lists the four sides of a rectangle a port can sit on.
 */
package com.fenralia.astah.extension.sysml.viewElement;

public enum PortSide {
    top, left, right, bottom;
}
