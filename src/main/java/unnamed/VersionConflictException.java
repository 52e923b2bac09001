package unnamed;

import java.io.Serializable;

import org.apache.axis.AxisFault;

/**
 * Fault of the collaboration server: the version checked out or in is not the current one.
 */
public class VersionConflictException extends AxisFault implements Serializable {
    private static final long serialVersionUID = 1L;

    public VersionConflictException() {
    }

    public VersionConflictException(String reason) {
        super(reason);
    }
}
