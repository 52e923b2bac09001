package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Keeps the source-to-clone pairs of a clone operation and copies the details of an element to its clone.
 */
public class CloneMappings {
}
