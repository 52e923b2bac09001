package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * The ready state of the system and the style copied for pasting.
 */
public class SystemState {
}
