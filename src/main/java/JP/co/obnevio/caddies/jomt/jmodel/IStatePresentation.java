package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a state: what commands and views read and change on it.
 */
public interface IStatePresentation extends IStateVertexPresentation {

    boolean getAllActionVisibility();

    void setAllActionVisibility(boolean visible);

    /** The entry, do and exit lines the state shows under its name. */
    java.util.List getActionTexts();
}
