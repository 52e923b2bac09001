package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import unnamed.AttributeTable;
import unnamed.ConstraintTab;
import unnamed.GenericPropertyTab;
import unnamed.ItemsTab;
import unnamed.ModelTab;
import unnamed.StereotypeTab;
import unnamed.TaggedValueTab;

/** Job 14: the property view edits the element selected in the diagram editor. */
class PropertyViewJobTest {

    @Test
    void editsTheSelectedClassThroughItsTabs() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ClassifierPresentation presentation = ModelFixture.createClass(diagram, "Foo", 50, 50);
        UClassifier type = (UClassifier) presentation.getModel();
        ModelFixture.select(presentation);
        assertEquals(type, ModelFixture.propertyEditor().getModelElement());
        List titles = new ArrayList();
        for (int i = 0; i < ModelFixture.propertyEditor().getTabCount(); i++) {
            titles.add(ModelFixture.propertyEditor().getTitleAt(i));
        }
        assertEquals(List.of("Base", "Attribute", "Operation", "Generalization", "Dependency", "Presentation", "Template Parameter",
                "Stereotype", "Constraint", "Tagged Values", "Hyperlinks"), titles);

        // name: typed into the name field and committed with Enter
        ModelTab general = ModelFixture.showTab(GenericPropertyTab.class);
        final JTextField name = (JTextField) ModelFixture.components(general, JTextField.class).get(0);
        ModelFixture.onEdt(() -> {
            name.setText("Order");
            name.postActionEvent();
        });
        assertEquals("Order", type.getNameString());
        assertEquals("Order", presentation.getLabel());

        ModelFixture.click(ModelFixture.showTab(StereotypeTab.class), "projectview.button.add.label");
        assertEquals(1, type.getStereotypes().size());
        assertEquals("stereotype", ((UStereotype) type.getStereotypes().get(0)).getNameString());
        ModelFixture.click(ModelFixture.showTab(ConstraintTab.class), "projectview.button.add.label");
        assertEquals(1, type.getConstraints().size());
        ModelFixture.click(ModelFixture.showTab(TaggedValueTab.class), "projectview.button.add.label");
        assertEquals(1, type.getTaggedValue().size());
        ModelFixture.click(ModelFixture.showTab(AttributeTable.class), "projectview.button.add.label");
        assertEquals(1, type.getStructuralFeatures().size());
        // the property view still shows the class
        assertEquals(type, ModelFixture.propertyEditor().getModelElement());

        // the attribute's own view (as when it is selected in the structure tree): name, multiplicity
        final UAttribute attribute = (UAttribute) type.getStructuralFeatures().get(0);
        ModelFixture.onEdt(() -> AppContext.application.selectModelElement((UModelElement) attribute, null));
        ModelTab items = ModelFixture.showTab(ItemsTab.class);
        final JComboBox multiplicity = (JComboBox) ModelFixture.components(items, JComboBox.class).get(2);
        ModelFixture.onEdt(() -> multiplicity.setSelectedItem("0..*"));
        assertEquals("0..*", attribute.getMultiplicity().toString());
        final JTextField attributeName = (JTextField) ModelFixture.components(items, JTextField.class).get(0);
        ModelFixture.onEdt(() -> {
            attributeName.setText("lines");
            attributeName.postActionEvent();
        });
        assertEquals("lines", attribute.getNameString());
    }
}
