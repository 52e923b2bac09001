/*
 * Adds one flag, signalReverse, to the simple state presentation. Its setter calls modify() before
 * storing the value, as the other presentation setters here do.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a action state on a diagram.
 */
public class ActionStatePresentation extends SimpleStatePresentation implements IActionStatePresentation {

    private static final long serialVersionUID = 1L;

    protected boolean signalReverse = false;

    public boolean isSignalReverse() {
        return signalReverse;
    }

    public void setSignalReverse(boolean signalReverse) {
        modify();
        this.signalReverse = signalReverse;
    }
}
