/*
 * Tests work the property view through real Swing components: they build elements with
 * `ModelFixture` or commands, select them, then type into fields, pick combo items, edit table
 * cells or answer edit dialogs, and finally check the model element. Components are fetched by
 * type and index within a tab, so each index is tied to that tab's layout order. Changes to
 * components are made through `onEdt`. Text fields are committed with `postActionEvent`, just as
 * pressing Enter would. The helpers `edit` and `rename` wrap two repeated steps: editing a list
 * tab's first entry through its dialog, and naming an attribute from its own view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenralia.astah.extension.EditorDriver;
import com.fenralia.astah.extension.gsn.control.CreateGSNNewPrjCommand;
import com.fenralia.astah.extension.gsn.control.SetUndevelopedCommand;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.TemplateParameterListView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import unnamed.AssociationEndTab;
import unnamed.AttributeTable;
import unnamed.ConstraintTab;
import unnamed.GenericPropertyTab;
import unnamed.ItemsTab;
import unnamed.ModelTab;
import unnamed.RequirementTab;
import unnamed.StereotypeTab;
import unnamed.TaggedValueTab;

/** The property view edits the element selected in the diagram editor. */
class PropertyViewJobTest {

    @Test
    void editsTheSelectedClassThroughItsTabs() throws Exception {
        // Selecting the presentation in the editor makes the property editor show the class it
        // models.
        UDiagram diagram = ModelFixture.newClassDiagram();
        ClassifierPresentation presentation = ModelFixture.createClass(diagram, "Foo", 50, 50);
        UClassifier type = (UClassifier) presentation.getModel();
        ModelFixture.select(presentation);
        assertEquals(type, ModelFixture.propertyEditor().getModelElement());
        List titles = new ArrayList();
        for (int i = 0; i < ModelFixture.propertyEditor().getTabCount(); i++) {
            titles.add(ModelFixture.propertyEditor().getTitleAt(i));
        }
        // A class shows these eleven tabs, in this order.
        assertEquals(List.of("Base", "Attribute", "Operation", "Generalization", "Dependency", "Presentation", "Template Parameter",
                "Stereotype", "Constraint", "Tagged Values", "Hyperlinks"), titles);

        // name: typed into the name field and committed with Enter
        ModelTab general = ModelFixture.showTab(GenericPropertyTab.class);
        // The first text field on the base tab is the name; `postActionEvent` commits it, and the
        // diagram label follows the model name.
        final JTextField name = (JTextField) ModelFixture.components(general, JTextField.class).get(0);
        ModelFixture.onEdt(() -> {
            name.setText("Order");
            name.postActionEvent();
        });
        assertEquals("Order", type.getNameString());
        assertEquals("Order", presentation.getLabel());

        ModelTab stereotypes = ModelFixture.showTab(StereotypeTab.class);
        // Add creates a stereotype named "stereotype", which `edit` then renames through the tab's
        // Edit dialog.
        ModelFixture.click(stereotypes, "projectview.button.add.label");
        assertEquals(1, type.getStereotypes().size());
        assertEquals("stereotype", ((UStereotype) type.getStereotypes().get(0)).getNameString());
        edit(stereotypes, "entity");
        assertEquals("entity", ((UStereotype) type.getStereotypes().get(0)).getNameString());
        ModelTab constraints = ModelFixture.showTab(ConstraintTab.class);
        ModelFixture.click(constraints, "projectview.button.add.label");
        assertEquals(1, type.getConstraints().size());
        edit(constraints, "lines > 0");
        // The constraint text sits three levels deep: constraint, then body expression, then its
        // body string.
        assertEquals("lines > 0", ((UConstraint) type.getConstraints().get(0)).getBody().getBody().getBody());
        ModelTab tags = ModelFixture.showTab(TaggedValueTab.class);
        ModelFixture.click(tags, "projectview.button.add.label");
        assertEquals(1, type.getTaggedValue().size());
        // Editing cell (0, 0) of the tag table sets the first tagged value's tag name.
        final JTable tagTable = (JTable) ModelFixture.components(tags, JTable.class).get(0);
        ModelFixture.onEdt(() -> tagTable.setValueAt("author", 0, 0));
        assertEquals("author", ((UTaggedValue) type.getTaggedValue().get(0)).getTag().getName());
        // Add on the template parameter tab puts a parameter into the class's owned template
        // signature.
        ModelFixture.click(ModelFixture.showTab(TemplateParameterListView.class), "projectview.button.add.label");
        assertEquals(1, type.getOwnedTemplateSignature().getOwnedParameters().size());
        // visibility and alias from the base tab
        ModelFixture.showTab(GenericPropertyTab.class);
        final JComboBox visibility = (JComboBox) ModelFixture.components(general, JComboBox.class).get(0);
        ModelFixture.onEdt(() -> visibility.setSelectedItem(UVisibilityKind.PRIVATE));
        assertEquals(UVisibilityKind.PRIVATE, ((UModelElementImp) type).getVisibility());
        final JTextField alias = (JTextField) ModelFixture.components(general, JTextField.class).get(1);
        ModelFixture.onEdt(() -> {
            alias.setText("Auftrag");
            alias.postActionEvent();
        });
        // The alias is read back through a `SimpleModelElement` wrapper as alias 1.
        assertEquals("Auftrag", new SimpleModelElement(null, type).getAlias1());
        ModelFixture.click(ModelFixture.showTab(AttributeTable.class), "projectview.button.add.label");
        assertEquals(1, type.getStructuralFeatures().size());
        // the property view still shows the class
        assertEquals(type, ModelFixture.propertyEditor().getModelElement());
        // a click on the attribute in the diagram shows it, as the structure tree does
        EditorDriver.click(60, 90);
        assertEquals(type.getStructuralFeatures().get(0), ModelFixture.propertyEditor().getModelElement());

        // the attribute's own view (as when it is selected in the structure tree): name, multiplicity
        final UAttribute attribute = (UAttribute) type.getStructuralFeatures().get(0);
        // Selecting the attribute as the structure tree would opens its own tabs. On the items
        // tab, the third combo box is multiplicity.
        ModelFixture.onEdt(() -> AppContext.application.selectModelElement((UModelElement) attribute, null));
        ModelTab items = ModelFixture.showTab(ItemsTab.class);
        final JComboBox multiplicity = (JComboBox) ModelFixture.components(items, JComboBox.class).get(2);
        ModelFixture.onEdt(() -> multiplicity.setSelectedItem("0..*"));
        assertEquals("0..*", attribute.getMultiplicity().toString());
        // The items tab is looked up again before its name field is read.
        items = ModelFixture.showTab(ItemsTab.class);
        final JTextField attributeName = (JTextField) ModelFixture.components(items, JTextField.class).get(0);
        ModelFixture.onEdt(() -> {
            attributeName.setText("lines");
            attributeName.postActionEvent();
        });
        assertEquals("lines", attribute.getNameString());
    }

    /** Selects the first entry of the list tab, clicks Edit and answers with the text. */
    private static void edit(final ModelTab tab, final String text) throws Exception {
        // The first list entry is selected so that Edit has a target. The dialog handler writes
        // the text into the dialog's first text field and returns what clicking OK returns.
        final JList list = (JList) ModelFixture.components(tab, JList.class).get(0);
        ModelFixture.onEdt(() -> list.setSelectedIndex(0));
        ModelFixture.answeringDialogs(dialog -> {
            final JTextField field = (JTextField) ModelFixture.components(dialog.getContentPane(), JTextField.class).get(0);
            ModelFixture.onEdt(() -> field.setText(text));
            return ModelFixture.clickButton(dialog, "OK");
        }, () -> ModelFixture.click(tab, "projectview.button.edit.label"));
    }

    /** A tag and value given to the property view with a quote (doubled in the argument) keep one quote. */
    @Test
    void aTaggedValueGivenWithAQuoteKeepsOneQuote() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ClassifierPresentation presentation = ModelFixture.createClass(diagram, "Pipe", 50, 50);
        ModelFixture.select(presentation);
        CreateTaggedValueFromPropViewCommand command = new CreateTaggedValueFromPropViewCommand();
        // The argument holds two quoted tokens, and each has a doubled quote inside: `"size"""`
        // gives `size"` and `"6"""` gives `6"`.
        command.setArgumentString("\"size\"\"\" \"6\"\"\"");
        CommandDriver.runQuietly(command);
        UTaggedValue tag = (UTaggedValue) ((UClassifier) presentation.getModel()).getTaggedValue().get(0);
        assertEquals(List.of("size\"", "6\""), List.of(tag.getTag().getName(), tag.getValue().getBody()));
    }

    @Test
    void anAttributesPropertyDialogEditsItAndKeepsItUntyped() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ClassifierPresentation presentation = ModelFixture.createClass(diagram, "Order", 50, 50);
        final UClassifier type = (UClassifier) presentation.getModel();
        ModelFixture.select(presentation);
        final AttributeTable table = (AttributeTable) ModelFixture.showTab(AttributeTable.class);
        // a default type the project does not have leaves the new attribute untyped
        String defaultType = AppContext.ConfigSettings.getString("uml.attribute.default_type");
        AppContext.ConfigSettings.setString("uml.attribute.default_type", "Unknown");
        try {
            ModelFixture.click(table, "projectview.button.add.label");
        } finally {
            AppContext.ConfigSettings.setString("uml.attribute.default_type", defaultType);
        }
        final UAttribute attribute = (UAttribute) type.getStructuralFeatures().get(0);
        ModelFixture.onEdt(() -> table.selectRow(0));
        final List seen = new ArrayList();
        // The attribute dialog is handled in two steps: it is renamed first, with its type
        // recorded (expected null), then "int" is picked and the type's name recorded. The
        // `finally` hides the dialog even if a component lookup fails, so the Property click can
        // return.
        ModelFixture.answeringDialogs(dialog -> {
            try {
                ModelTab items = (ModelTab) ModelFixture.components(dialog.getContentPane(), ItemsTab.class).get(0);
                final JTextField name = (JTextField) ModelFixture.components(items, JTextField.class).get(0);
                final JComboBox typeBox = (JComboBox) ModelFixture.components(items, JComboBox.class).get(1);
                ModelFixture.onEdt(() -> {
                    name.setText("lines");
                    name.postActionEvent();
                });
                seen.add(attribute.getType());
                ModelFixture.onEdt(() -> typeBox.setSelectedItem("int"));
                seen.add(attribute.getType().getNameString());
            } finally {
                ModelFixture.onEdt(() -> dialog.setVisible(false));
            }
            return true;
        }, () -> ModelFixture.click(table, "projectview.button.property.label"));
        // the dialog showed the attribute; renamed, it stayed untyped; typed, it got its type
        assertEquals("lines", attribute.getNameString());
        // `Arrays.asList` is used here because `List.of` rejects null elements.
        assertEquals(Arrays.asList(null, "int"), seen);
        // the docked view shows the class again
        assertEquals(type, ModelFixture.propertyEditor().getModelElement());
        // a second attribute's view refuses the name "lines", as F2 does, and takes "qty"
        ModelFixture.click(table, "projectview.button.add.label");
        UAttribute count = (UAttribute) type.getStructuralFeatures().get(1);
        String name = count.getNameString();
        rename(count, "lines");
        assertEquals(name, count.getNameString());
        rename(count, "qty");
        assertEquals("qty", count.getNameString());
    }

    /** Names the attribute in its own view (as when it is selected in the structure tree). */
    private static void rename(final UAttribute attribute, final String text) throws Exception {
        // Selecting the attribute as the structure tree would shows its items tab, whose first
        // text field is the name, committed with Enter.
        ModelFixture.onEdt(() -> AppContext.application.selectModelElement(attribute, null));
        final JTextField name = (JTextField) ModelFixture.components(ModelFixture.showTab(ItemsTab.class),
                JTextField.class).get(0);
        ModelFixture.onEdt(() -> {
            name.setText(text);
            name.postActionEvent();
        });
    }

    @Test
    void anAssociationsViewSetsItsEnds() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ClassifierPresentation a = ModelFixture.createClass(diagram, "A", 60, 60);
        ClassifierPresentation b = ModelFixture.createClass(diagram, "B", 260, 60);
        // The association is dragged from the centre of A to the centre of B.
        EditorDriver.tool("CreateAssociationMode");
        EditorDriver.drag((int) a.getBoundsRect().getCenterX(), (int) a.getBoundsRect().getCenterY(),
                (int) b.getBoundsRect().getCenterX(), (int) b.getBoundsRect().getCenterY());
        final UAssociation association = (UAssociation) ModelFixture.entities(UAssociation.class).get(0);
        // named by typing on the line; a click on its name shows it (after the diagram, shown by a click aside)
        Pnt2d middle = ((IBinaryRelationPresentation) association.getPresentations().get(0)).getMiddlePnt();
        EditorDriver.tool("DefaultSelectionMode");
        EditorDriver.click((int) middle.x, (int) middle.y);
        EditorDriver.type("owns");
        EditorDriver.click(400, 400);
        EditorDriver.click((int) middle.x, (int) middle.y - 8);
        assertEquals(association, ModelFixture.propertyEditor().getModelElement());
        // On the association end tab, the first text field is the end's name, the first combo box
        // its multiplicity and the second its navigability. All three apply to connection 0.
        ModelFixture.onEdt(() -> AppContext.application.selectModelElement(association, null));
        ModelTab end = ModelFixture.showTab(AssociationEndTab.class);
        final JTextField name = (JTextField) ModelFixture.components(end, JTextField.class).get(0);
        final List boxes = ModelFixture.components(end, JComboBox.class);
        ModelFixture.onEdt(() -> {
            name.setText("lines");
            name.postActionEvent();
            ((JComboBox) boxes.get(0)).setSelectedItem("0..*");
            ((JComboBox) boxes.get(1)).setSelectedItem("navigable");
        });
        UAssociationEnd first = association.getConnection(0);
        assertEquals("lines", first.getNameString());
        assertEquals("0..*", first.getMultiplicity().toString());
        assertTrue(first.isNavigable());
    }

    @Test
    void aRequirementsIdAndTextAndAnEntitysPhysicalName() throws Exception {
        ModelFixture.newClassDiagram();
        CreateRequirementDiagramFromPrjCommand requirements = new CreateRequirementDiagramFromPrjCommand();
        CommandDriver.runQuietly(requirements);
        // The requirement presentation is set up and created by commands in the diagram the
        // requirement-diagram command just made.
        RequirementPresentation requirement = new RequirementPresentation();
        requirement.setClassType(2);
        ClassifierFactory.initPresentation(requirement);
        CreateRequirementCommand create = new CreateRequirementCommand();
        create.setPresentation(requirement);
        create.setDiagram(requirements.getCreatedDiagram());
        CommandDriver.runQuietly(create);
        ModelFixture.select(requirement);
        ModelTab base = ModelFixture.showTab(RequirementTab.class);
        // The fourth text field on the requirement tab is the ID, and the first text area is the
        // requirement text.
        final JTextField id = (JTextField) ModelFixture.components(base, JTextField.class).get(3);
        final JTextArea text = (JTextArea) ModelFixture.components(base, JTextArea.class).get(0);
        // Only the ID field receives an action event, yet the text area's value is expected in the
        // model as well.
        ModelFixture.onEdt(() -> {
            text.setText("The order is kept");
            id.setText("R1");
            id.postActionEvent();
        });
        UModelElement model = requirement.getModel();
        // The ID and the text are stored as tagged values under the requirement tags from
        // `ClassifierTypes`.
        assertEquals("R1", model.getTaggedValue(ClassifierTypes.TAG_REQUIREMENT_ID).getValue().getBody());
        assertEquals("The order is kept", model.getTaggedValue(ClassifierTypes.TAG_REQUIREMENT_TEXT).getValue().getBody());

        // on a physical ER diagram the name field names the table the SQL export writes
        CreateERDiagramFromPrjCommand er = new CreateERDiagramFromPrjCommand();
        CommandDriver.runQuietly(er);
        EREntityPresentation entity = new EREntityPresentation();
        // Unlike the requirement, the ER entity's presentation is initialised with its target
        // diagram.
        ClassifierFactory.initPresentation(er.getCreatedDiagram(), entity);
        CreateEREntityCommand createEntity = new CreateEREntityCommand();
        createEntity.setPresentation(entity);
        createEntity.setDiagram(er.getCreatedDiagram());
        CommandDriver.runQuietly(createEntity);
        ModelFixture.select(entity);
        final JTextField name = (JTextField) ModelFixture.components(ModelFixture.showTab(GenericPropertyTab.class),
                JTextField.class).get(0);
        ModelFixture.onEdt(() -> {
            name.setText("orders");
            name.postActionEvent();
        });
        // The name typed on the base tab is stored as alias 3 of the entity.
        assertEquals("orders", new SimpleModelElement(null, entity.getModel()).getAlias3());
    }

    @Test
    void aGoalSetUndevelopedFromThePopupShowsTickedInItsView() throws Exception {
        // The edition is switched to "G" for the GSN commands. The `finally` switches back to "P"
        // so the tests that follow run in that edition.
        EditorDriver.edition("G");
        try {
            CommandDriver.run(new CreateGSNNewPrjCommand());
            IRectPresentation goal = EditorDriver.node("CreateGoalMode", 100, 100,
                    AppContext.application.getCurrentDiagramView().getDiagram());
            // The goal is selected in the editor and through `CommandDriver`, so the property view
            // shows it and the popup command has a target.
            EditorDriver.select(goal.getModel());
            CommandDriver.select(goal);
            // The first check box on the selected tab is the undeveloped flag; it is read before
            // and after the command without reselecting the goal.
            JCheckBox undeveloped = (JCheckBox) ModelFixture.components(
                    (Container) ModelFixture.propertyEditor().getSelectedComponent(), JCheckBox.class).get(0);
            assertFalse(undeveloped.isSelected());
            CommandDriver.runQuietly(new SetUndevelopedCommand());
            assertTrue(undeveloped.isSelected());
        } finally {
            EditorDriver.edition("P");
        }
    }
}
