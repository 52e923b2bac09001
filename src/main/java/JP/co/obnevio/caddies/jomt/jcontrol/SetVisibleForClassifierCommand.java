package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Switches a visibility option of the selected classifier presentations.
 */
public abstract class SetVisibleForClassifierCommand extends SetVisibleCommand {
}
