package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;

/**
 * View element of a test case: a box with its stereotype, name and rows.
 */
public class TestCaseViewElement extends ClassifierViewElement {

    public TestCaseViewElement(ITestCasePresentation presentation) {
        super(presentation);
    }


}
