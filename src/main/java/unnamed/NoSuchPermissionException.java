package unnamed;

import java.io.Serializable;

import org.apache.axis.AxisFault;

/**
 * Fault of the collaboration server: the permission type given does not exist.
 */
public class NoSuchPermissionException extends AxisFault implements Serializable {
    private static final long serialVersionUID = 1L;

    public NoSuchPermissionException() {
    }

    public NoSuchPermissionException(String reason) {
        super(reason);
    }
}
