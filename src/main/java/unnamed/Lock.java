package unnamed;

import java.io.Serializable;

/**
 * A kind of lock of the collaboration server (e.g. "Full Lock", "Read Lock") and its type code.
 */
public class Lock implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private int type;

    public Lock() {
    }

    public Lock(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
