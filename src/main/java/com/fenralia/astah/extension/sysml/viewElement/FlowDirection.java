/*
 * Lists the three flow directions a port arrow can show.
 */
package com.fenralia.astah.extension.sysml.viewElement;

public enum FlowDirection {
    in, out, inout;
}
