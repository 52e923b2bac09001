package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * Base of the data values of the metamodel (names, expressions, multiplicities, kinds). Values
 * are copied, not shared, when an element is cloned or its state is stored.
 */
public abstract class UDataType implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
