/*
 * Orders presentations by the x coordinate of their location, smallest first; compare casts both
 * arguments, so comparing any other kind of object throws ClassCastException.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

import java.util.Comparator;

final class PresentationXComparator implements Comparator {

    public int compareX(IJomtPresentation obj1, IJomtPresentation obj2) {
        final double x1 = obj1.getLocation().x;
        final double x2 = obj2.getLocation().x;
        // The x values are compared exactly, so fractional differences are ordered.
        return Double.compare(x1, x2);
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareX((IJomtPresentation) obj1, (IJomtPresentation) obj2);
    }
}
