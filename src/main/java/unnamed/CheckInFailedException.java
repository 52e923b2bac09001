package unnamed;

import java.io.Serializable;

import org.apache.axis.AxisFault;

/**
 * Fault of the collaboration server: the model sent could not be checked in.
 */
public class CheckInFailedException extends AxisFault implements Serializable {
    private static final long serialVersionUID = 1L;

    public CheckInFailedException() {
    }

    public CheckInFailedException(String reason) {
        super(reason);
    }
}
