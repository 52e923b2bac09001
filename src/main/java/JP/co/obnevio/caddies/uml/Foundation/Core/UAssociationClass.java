package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * UAssociationClass.
 */
public interface UAssociationClass extends UClassifier, UAssociation {
}
