/*
 * Extends the XMI stream setup with the SysML presentation rules, so the shared digester can
 * rebuild blocks, frames, item flows and the other SysML presentations.
 */
package unnamed;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class PresentationRegistry extends XmiStreamInfo {

    public PresentationRegistry() throws ParserConfigurationException,
            SAXException, FactoryConfigurationError {
        super();
    }

    @Override
    protected void addRules() {
        // The base rules are added first, then each SysML adapter's static registration, one per
        // presentation element name.
        super.addRules();
        BlockPresentationDigester.registerRules();
        ConstraintBlockPresentationDigester.registerRules2();
        InterfaceBlockPresentationAdapter.registerRules3();
        ItemFlowPresentationAdapter.registerRules();
        UnitPresentationAdapter.registerRules5();
        QuantityKindPresentationAdapter.registerRules4();
        SysmlFramePresentationAdapter.registerRules();
        ValueTypePresentationAdapter.registerRules6();
        ParametricDgmValuePropertyPresentationAdapter.registerRules();
        ConstraintPropertyPresentationDigester.registerRules();
        ConstraintParameterPresentationDigester.registerRules();
    }
}
