package unnamed;

import java.io.Serializable;

/**
 * Result of a check-out from the collaboration server: the packages that are locked by other
 * users and the packages the user may not overwrite (the model data comes as an attachment).
 */
public class CheckoutResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String[] lockedPackages = new String[0];

    private String[] deniedPackages = new String[0];

    public CheckoutResult() {
    }

    public String[] getLockedPackages() {
        return lockedPackages;
    }

    public void setLockedPackages(String[] lockedPackages) {
        this.lockedPackages = lockedPackages;
    }

    public String[] getDeniedPackages() {
        return deniedPackages;
    }

    public void setDeniedPackages(String[] deniedPackages) {
        this.deniedPackages = deniedPackages;
    }
}
