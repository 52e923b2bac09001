package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Queue of tasks that run once the main window's views are built.
 */
public class CommandList {
}
