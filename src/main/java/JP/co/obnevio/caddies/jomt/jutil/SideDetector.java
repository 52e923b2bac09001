package JP.co.obnevio.caddies.jomt.jutil;

/**
 * The side of a link (left or right) a message being created on a communication diagram was
 * chosen for; {@link Side#INVALID} when none was chosen and the side follows the mouse.
 */
public class SideDetector {

    private static Side side = Side.INVALID;

    private SideDetector() {
    }

    public static synchronized Side getSide() {
        return side;
    }

    public static synchronized void setSide(Side value) {
        side = value == null ? Side.INVALID : value;
    }
}
