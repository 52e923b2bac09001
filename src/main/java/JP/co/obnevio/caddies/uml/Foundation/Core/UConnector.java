/*
 * Declares a connector: an association that is also a feature, with a base association and an
 * owning classifier.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * UConnector.
 */
public interface UConnector extends UAssociation, UFeature {

    UAssociation getBase();

    void setBase(UAssociation base);

    UClassifier getOwner();

    void setOwner(UClassifier owner);
}
