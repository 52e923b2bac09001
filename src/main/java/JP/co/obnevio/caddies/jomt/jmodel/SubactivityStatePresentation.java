package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a subactivity state on a diagram.
 */
public class SubactivityStatePresentation extends SubmachineStatePresentation implements ISubactivityStatePresentation {

    private static final long serialVersionUID = 1L;

    /** Margin of the rake mark drawn at the right bottom of a subactivity state. */
    public static final double W_OFFSET = 20.0;

    protected boolean idVisibility = false;

    public boolean getIdVisibility() {
        return idVisibility;
    }

    public void setIdVisibility(boolean idVisibility) {
        modify();
        this.idVisibility = idVisibility;
    }

    public boolean isOperatorVisible() {
        return getNotationType() != NOTATION_ICON;
    }
}
