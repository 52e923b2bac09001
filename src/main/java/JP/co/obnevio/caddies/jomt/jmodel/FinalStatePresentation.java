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
}
