package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Converts classes to ER entities and back, and entities to data stores.
 */
public class EntityConverter extends ModelConverter {
}
