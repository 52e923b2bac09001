package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Guide lines that elements snap to while they are moved.
 */
public class SnapGuide {
}
