package JP.co.obnevio.caddies.jomt.jutil;

/**
 * The state shared by running commands.
 */
public class CommandState {
}
