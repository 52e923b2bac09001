/*
 * Converts between an oval's diameter and the side of the rectangle inscribed in it, multiplying
 * or dividing by the square root of two, so 100 and about 141.4 map to each other.
 */
package com.fenralia.astah.extension.gsn.model;

public class OvalPresentationUtil {

    private static final double RATE_OF_INSCRIBED_RECT_MESUREMENT = Math.sqrt(2);

    public static double getOvalDiameter(double inscribedRectDiameter) {
        return inscribedRectDiameter * RATE_OF_INSCRIBED_RECT_MESUREMENT;
    }

    public static double getInscribedRectWidth(double ovalDiameter) {
        return ovalDiameter / RATE_OF_INSCRIBED_RECT_MESUREMENT;
    }
}
