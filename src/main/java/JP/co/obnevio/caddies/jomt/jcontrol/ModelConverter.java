package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Converts classifiers, their relations and diagrams of one kind of model into another (UML classes and ER entities, data stores, external entities).
 */
public abstract class ModelConverter {
}
