/*
 * Empty package-private class with no members or behavior.
 */
package com.fenralia.astah.extension.gsn.control;

class GsnPlaceholder {
}
