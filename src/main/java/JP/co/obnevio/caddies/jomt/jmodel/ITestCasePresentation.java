package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram-side view of a test case: what commands and views read and change on it.
 */
public interface ITestCasePresentation extends IClassifierPresentation {

    boolean isTestcaseDetailBlockVisible();

    void setTestcaseDetailBlockVisible(boolean testcaseDetailBlockVisible);

    void setTestcaseDetailBlockVisibility(boolean visible);
}
