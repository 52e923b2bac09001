package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;

/**
 * XMI peer of a presentation of the kind TestCase: written as a "TestCasePresentation" element.
 */
public class TestCasePeer extends LabelPresentationRules {

    public TestCasePeer(ITestCasePresentation target) {
        super(target);
        elementName = "TestCasePresentation";
    }
}
