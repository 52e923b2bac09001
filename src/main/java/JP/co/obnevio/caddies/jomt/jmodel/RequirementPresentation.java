/*
 * Keeps three flags that control whether a requirement shape shows its id, its text and its
 * text-and-id block, each shown by default. Every setter calls modify() before it writes its
 * field, and each ...Visibility method passes straight to the matching setter. The minimum heights
 * for aligning are taken from the minimum heights for resizing.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a requirement on a diagram.
 */
public class RequirementPresentation extends ClassifierPresentation implements IRequirementPresentation {

    private static final long serialVersionUID = 1L;

    protected boolean requirementIdVisible = true;

    public boolean isRequirementIdVisible() {
        return requirementIdVisible;
    }

    public void setRequirementIdVisible(boolean requirementIdVisible) {
        // modify() runs before the write, as in the other setters, even when the new value equals
        // the old one.
        modify();
        this.requirementIdVisible = requirementIdVisible;
    }

    protected boolean requirementTextVisible = true;

    public boolean isRequirementTextVisible() {
        return requirementTextVisible;
    }

    public void setRequirementTextVisible(boolean requirementTextVisible) {
        modify();
        this.requirementTextVisible = requirementTextVisible;
    }

    protected boolean requirementTextIDBlockVisible = true;

    public boolean isRequirementTextIDBlockVisible() {
        return requirementTextIDBlockVisible;
    }

    public void setRequirementTextIDBlockVisible(boolean requirementTextIDBlockVisible) {
        modify();
        this.requirementTextIDBlockVisible = requirementTextIDBlockVisible;
    }

    public void setRequirementIdVisibility(boolean visible) {
        setRequirementIdVisible(visible);
    }
    public void setRequirementTextVisibility(boolean visible) {
        setRequirementTextVisible(visible);
    }
    public void setRequirementTextIDBlockVisibility(boolean visible) {
        setRequirementTextIDBlockVisible(visible);
    }

    /**
     * Aligning up or down may shrink the shape no further than resizing may.
     */
    public double getMinAlignSizeUpHeight() {
        return getMinResizeUpHeight();
    }

    public double getMinAlignSizeDownHeight() {
        return getMinResizeDownHeight();
    }
}
