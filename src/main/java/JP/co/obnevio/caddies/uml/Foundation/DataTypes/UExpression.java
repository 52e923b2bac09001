/*
 * Holds an expression as a body and a language name; equality, hashing and text come from the body
 * alone.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * An expression: a body text and the language it is written in.
 */
public class UExpression extends UDataType {

    private static final long serialVersionUID = 1L;

    private UUninterpreted body;

    private String language = "";

    public UExpression() {
        // The no-argument form wraps an empty string in a body rather than leaving body null.
        this(new UUninterpreted(""));
    }

    public UExpression(UUninterpreted body) {
        this.body = body;
    }

    public UExpression(String body) {
        this(new UUninterpreted(body));
    }

    public UUninterpreted getBody() {
        return body;
    }

    public void setBody(UUninterpreted body) {
        this.body = body;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public Object clone() {
        // super.clone() is shallow, so the body is replaced by its own clone; language is a String
        // and is shared.
        UExpression e = (UExpression) super.clone();
        if (body != null) {
            e.body = (UUninterpreted) body.clone();
        }
        return e;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UExpression)) {
            return false;
        }
        // Language is not compared: two expressions with the same body but different languages are
        // equal, and hashCode matches that.
        UUninterpreted other = ((UExpression) o).body;
        return body == null ? other == null : body.equals(other);
    }

    @Override
    public int hashCode() {
        return body == null ? 0 : body.hashCode();
    }

    @Override
    public String toString() {
        return body == null ? "" : body.toString();
    }
}
