package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Reloads the models that the project refers to (referenced project files).
 */
public class UpdateReferedModelsCommand extends unnamed.AbstractCommand {
}
