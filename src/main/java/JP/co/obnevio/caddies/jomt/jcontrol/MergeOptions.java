package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Importer used by the merge command: merges the chosen elements.
 */
public class MergeOptions extends AbstractMergeCommand {
}
