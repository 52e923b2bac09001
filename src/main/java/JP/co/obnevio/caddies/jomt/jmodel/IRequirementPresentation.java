package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a requirement: what commands and views read and change on it.
 */
public interface IRequirementPresentation extends IClassifierPresentation {

    boolean isRequirementIdVisible();

    void setRequirementIdVisible(boolean requirementIdVisible);

    boolean isRequirementTextVisible();

    void setRequirementTextVisible(boolean requirementTextVisible);

    boolean isRequirementTextIDBlockVisible();

    void setRequirementTextIDBlockVisible(boolean requirementTextIDBlockVisible);

    void setRequirementIdVisibility(boolean visible);

    void setRequirementTextVisibility(boolean visible);

    void setRequirementTextIDBlockVisibility(boolean visible);

    double getMinAlignSizeUpHeight();

    double getMinAlignSizeDownHeight();
}
