package JP.co.obnevio.caddies.uml.profile;

/**
 * StereotypeDefinition.
 */
public class StereotypeDefinition {
}
