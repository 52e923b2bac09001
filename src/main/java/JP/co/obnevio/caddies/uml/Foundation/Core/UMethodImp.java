/*
 * Keeps the specification operation and the body as plain fields. Each setter calls modify()
 * before assigning, and neither checks for null or updates the operation's side.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * Implementation of UMethod.
 */
public class UMethodImp extends UBehavioralFeatureImp implements UMethod {

    private static final long serialVersionUID = 1L;

    private UOperation specification;
    private String body;

    @Override
    public UOperation getSpecification() {
        return specification;
    }

    @Override
    public void setSpecification(UOperation operation) {
        modify();
        this.specification = operation;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public void setBody(String body) {
        modify();
        this.body = body;
    }
}
