package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a state vertex on a diagram.
 */
public class StateVertexPresentation extends LabelPresentation implements IStateVertexPresentation, SwimlaneIndependentPresentation {

    private static final long serialVersionUID = 1L;

    protected boolean swimlaneIndependent = false;

    public boolean isSwimlaneIndependent() {
        return swimlaneIndependent;
    }

    public void setSwimlaneIndepent(boolean independent) {
        modify();
        this.swimlaneIndependent = independent;
    }
}
