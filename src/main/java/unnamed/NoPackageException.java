package unnamed;

import java.io.Serializable;

import org.apache.axis.AxisFault;

/**
 * Fault of the collaboration server: the package (model) asked for does not exist.
 */
public class NoPackageException extends AxisFault implements Serializable {
    private static final long serialVersionUID = 1L;

    public NoPackageException() {
    }

    public NoPackageException(String reason) {
        super(reason);
    }
}
