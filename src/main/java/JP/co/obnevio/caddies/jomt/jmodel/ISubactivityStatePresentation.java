package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a subactivity state: what commands and views read and change on it.
 */
public interface ISubactivityStatePresentation extends ISubmachineStatePresentation {

    boolean getIdVisibility();

    void setIdVisibility(boolean idVisibility);

    boolean isOperatorVisible();
}
