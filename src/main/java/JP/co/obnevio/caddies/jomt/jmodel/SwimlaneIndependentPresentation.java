package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation that shows the swimlane independent option (read and set by the visibility commands).
 */
public interface SwimlaneIndependentPresentation extends IJomtPresentation {

    boolean isSwimlaneIndependent();

    void setSwimlaneIndepent(boolean independent);
}
