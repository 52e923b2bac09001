package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a final state on a diagram.
 */
public class FinalStatePresentation extends StateVertexPresentation implements IFinalStatePresentation {

    private static final long serialVersionUID = 1L;

    protected boolean allActionVisibility = true;

    public boolean getAllActionVisibility() {
        return allActionVisibility;
    }

    public void setAllActionVisibility(boolean allActionVisibility) {
        modify();
        this.allActionVisibility = allActionVisibility;
    }

    /**
     * A final state is drawn as a fixed circle (its name is shown beside it), the size of the
     * pseudo states: CreateFinalStateMode sizes it to its default size.
     */
    @Override
    public double getDefaultWidth() {
        return PseudoStatePresentation.INITIAL_SIZE;
    }

    @Override
    public double getDefaultHeight() {
        return PseudoStatePresentation.INITIAL_SIZE;
    }
}
