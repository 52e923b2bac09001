package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * One unit of work of a command on the current project's entity store.
 */
public class CommandSession {
}
