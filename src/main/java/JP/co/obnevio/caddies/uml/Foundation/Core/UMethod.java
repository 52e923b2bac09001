/*
 * A behavioral feature that carries a body text and an operation returned as its specification.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * UMethod.
 */
public interface UMethod extends UBehavioralFeature {

    UOperation getSpecification();

    void setSpecification(UOperation operation);

    String getBody();

    void setBody(String body);
}
