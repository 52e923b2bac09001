package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Merges referenced models into the project.
 */
public class MergeReferedModelsCommand extends UpdateReferedModelsCommand {
}
