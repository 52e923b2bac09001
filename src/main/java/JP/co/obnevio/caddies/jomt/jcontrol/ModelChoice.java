package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * A model element chosen in the model chooser, by ID, with the stereotype chosen with it.
 */
public class ModelChoice {
}
