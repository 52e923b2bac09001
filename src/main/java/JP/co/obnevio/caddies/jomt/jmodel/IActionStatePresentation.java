package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a action state: what commands and views read and change on it.
 */
public interface IActionStatePresentation extends ISimpleStatePresentation {

    boolean isSignalReverse();

    void setSignalReverse(boolean signalReverse);
}
