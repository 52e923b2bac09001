package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * An uninterpreted text: the definition of a model element, the value of a tagged value, the
 * body of an expression.
 */
public class UUninterpreted extends UDataType {

    private static final long serialVersionUID = 1L;

    private String body;

    /** The element whose definition this text is, or null. */
    private UModelElement definitionInv;

    public UUninterpreted() {
        this("");
    }

    public UUninterpreted(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public UModelElement getDefinitionInv() {
        return definitionInv;
    }

    public void setDefinitionInv(UModelElement element) {
        this.definitionInv = element;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UUninterpreted)) {
            return false;
        }
        String other = ((UUninterpreted) o).body;
        return body == null ? other == null : body.equals(other);
    }

    @Override
    public int hashCode() {
        return body == null ? 0 : body.hashCode();
    }

    @Override
    public String toString() {
        return body == null ? "" : body;
    }
}
