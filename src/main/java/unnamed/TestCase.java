/*
 * Presents a classifier as a test case whose ID is stored in the tagged value jude.require.id.
 * Reading returns an empty string when the tag is absent. Writing checks validity, editability and
 * the input, then sets the tag through the simplified classifier view.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.ITestCase;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;

public class TestCase extends ClassifierWrapper implements ITestCase {

    public TestCase(UClassifier elem) {
        super(elem);
        classifier = elem;
    }

    public String getTestCaseID() {
        UTaggedValue tag = ClassifierTypes.getTaggedValue(classifier, "jude.require.id");
        if (tag == null) {
            return "";
        }
        return tag.getValue().getBody();
    }
    
    public void setTestCaseID(String testCaseID) throws InvalidEditingException {
        checkValid();
        checkEditable();
        // Null and any string rejected by isInvalidString both throw before anything is written.
        if(testCaseID==null||isInvalidString(testCaseID)){
            throw new InvalidEditingException("parameterError",
            "Parameter should be set correctly.");
        }
        ((SimpleClassifier)SimpleUmlUtil.getSimpleUml(classifier)).setTaggedValue("jude.require.id", testCaseID);
    }
}
