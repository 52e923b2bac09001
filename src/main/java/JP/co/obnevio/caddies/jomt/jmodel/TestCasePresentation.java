/*
 * Presents a test case as a classifier whose detail block can be hidden; the block is shown by
 * default.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a test case on a diagram.
 */
public class TestCasePresentation extends ClassifierPresentation implements ITestCasePresentation {

    private static final long serialVersionUID = 1L;

    protected boolean testcaseDetailBlockVisible = true;

    public boolean isTestcaseDetailBlockVisible() {
        return testcaseDetailBlockVisible;
    }

    public void setTestcaseDetailBlockVisible(boolean testcaseDetailBlockVisible) {
        modify();
        this.testcaseDetailBlockVisible = testcaseDetailBlockVisible;
    }

    /**
     * Alias of setTestcaseDetailBlockVisible, so either name marks the change the same way.
     */
    public void setTestcaseDetailBlockVisibility(boolean visible) {
        setTestcaseDetailBlockVisible(visible);
    }
}
