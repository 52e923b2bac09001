package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Flags kept for the program while diagrams are edited. The object flag is set once an object
 * (a classifier role drawn as an object on a communication diagram) has been created.
 */
public class DiagramFlags {

    /** Set once an object presentation has been created on a communication diagram. */
    private static boolean objectFlag = false;

    private DiagramFlags() {
    }

    public static void setObjectFlag(boolean value) {
        objectFlag = value;
    }
}
