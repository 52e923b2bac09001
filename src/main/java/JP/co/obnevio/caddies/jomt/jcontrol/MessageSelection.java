package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Widens a message selection to the messages that must move with it.
 */
public class MessageSelection {
}
