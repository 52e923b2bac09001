package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Tells whether a feature (an attribute, an operation, an ER attribute) is being moved in a
 * diagram.
 */
public class MoveState {

    private static volatile boolean moving;

    private MoveState() {
    }

    public static void setMoving(boolean value) {
        moving = value;
    }

    public static boolean isMoving() {
        return moving;
    }
}
