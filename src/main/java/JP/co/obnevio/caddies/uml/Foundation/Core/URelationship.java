package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * URelationship.
 */
public interface URelationship extends UModelElement {
}
