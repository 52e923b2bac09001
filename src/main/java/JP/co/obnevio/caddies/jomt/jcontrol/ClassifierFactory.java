package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates classifiers (classes, actors, use cases, ...) in a namespace and gives new classifier presentations their default look.
 */
public class ClassifierFactory {
}
