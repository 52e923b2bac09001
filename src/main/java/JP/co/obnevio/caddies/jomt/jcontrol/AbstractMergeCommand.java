package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Base of the model importers and mergers: brings the entities of another model into the project.
 */
public abstract class AbstractMergeCommand {
}
