package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The name of a model element or of a tag.
 */
public class UName extends UDataType {

    private static final long serialVersionUID = 1L;

    /** The text of the name. */
    public String body;

    public UName() {
        this("");
    }

    public UName(String body) {
        this.body = body;
    }

    /** A name for the text; null gives an empty name. */
    public static UName newIfNecessary(String body) {
        return new UName(body == null ? "" : body);
    }

    public String getName() {
        return body;
    }

    public void setLabel(String label) {
        this.body = label;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UName)) {
            return false;
        }
        String other = ((UName) o).body;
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
