/*
 * Each test makes a fresh class project named "Order" through ProjectFiles, then gets the model
 * editors and the class diagram editor from the ProjectAccessor's factories. Every edit runs
 * between beginTransaction and either endTransaction, which keeps it, or abortTransaction, which
 * drops it. A refused edit is checked by the key of its InvalidEditingException. The read-only and
 * clashing-name cases reach past the API by casting a ModelElementWrapper to its UModelElement and
 * setting a name or flag on it directly.
 */
package com.fenralia.jude.api.imp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.ProjectFiles;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.AstahAPI;
import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.ClassDiagramEditor;
import com.fenralia.jude.api.inf.editor.ITransactionManager;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IClassDiagram;
import com.fenralia.jude.api.inf.model.IModel;
import com.fenralia.jude.api.inf.model.IRealization;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.geom.Point2D;
import java.time.Duration;

import org.junit.jupiter.api.Test;

import unnamed.ModelElementWrapper;

/**
 * A plug-in or program edits the open project through the API: in one transaction it adds
 * a class with an attribute, a class diagram and the class's presentation on it, and the diagram
 * view manager opens that diagram in the main window. Then the rules plug-ins rest on: no edit
 * outside a transaction, no clashing or empty names, an aborted transaction leaves nothing.
 */
class AstahAPIImpTest {

    @Test
    void editsTheOpenProjectThroughTheApi() throws Exception {
        ProjectFiles.newClassProject("Order");
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        IModel model = accessor.getProject();
        ITransactionManager transactions = accessor.getTransactionManager();
        BasicModelEditor models = accessor.getModelEditorFactory().getBasicModelEditor();
        ClassDiagramEditor diagrams = accessor.getDiagramEditorFactory().getClassDiagramEditor();

        // All four creations share one transaction, so endTransaction commits them together; the
        // asserts below then read the committed model and the document's modified flag.
        transactions.beginTransaction();
        IClass item = models.createClass(model, "Item");
        IAttribute price = models.createAttribute(item, "price", "int");
        IClassDiagram diagram = diagrams.createClassDiagram(model, "Items");
        // No diagram is passed here; the assert on getDiagram shows the node goes on the diagram
        // created just before.
        INodePresentation node = diagrams.createNodePresentation(item, new Point2D.Double(40, 60));
        transactions.endTransaction();

        // The full name joins the owner's name and the attribute's name with the given separator:
        // "Item" + "::" + "price".
        assertEquals("Item::price", price.getFullName("::"));
        assertSame(item, node.getModel());
        assertSame(diagram, node.getDiagram());
        // Only the node placed at (40, 60) is expected, so the class has exactly one presentation.
        assertEquals(1, item.getPresentations().length);
        assertTrue(TestApp.project().doc.isModified());

        // Opening the diagram through the view manager makes it the current diagram, which the
        // next assert reads back by name.
        AstahAPI.getAstahAPI().getViewManager().getDiagramViewManager().open(diagram);
        assertEquals("Items", AstahAPI.getAstahAPI().getViewManager().getDiagramViewManager()
                .getCurrentDiagram().getName());
    }

    /**
     * An attribute shown as a part of its class, where another attribute of the class has its name
     * (as a project may hold), ends with the error: the part is not retried for ever.
     */
    @Test
    void anAttributeWhoseNameClashesShownAsAPartEnds() throws Exception {
        ProjectFiles.newClassProject("Order");
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        BasicModelEditor models = accessor.getModelEditorFactory().getBasicModelEditor();
        ClassDiagramEditor diagrams = accessor.getDiagramEditorFactory().getClassDiagramEditor();
        accessor.getTransactionManager().beginTransaction();
        IClass item = models.createClass(accessor.getProject(), "Item");
        // "cost" passes the API's name check; renaming its UML element to "price" afterwards skips
        // that check, leaving the class with two attributes named "price".
        IAttribute price = models.createAttribute(item, "price", "int");
        ((UModelElement) ((ModelElementWrapper) models.createAttribute(item, "cost", "int")).getUmlElement()).setNameString("price");
        diagrams.createClassDiagram(accessor.getProject(), "Items");
        INodePresentation node = diagrams.createNodePresentation(item, new Point2D.Double(40, 60));

        // The preemptive timeout runs the call on another thread and fails the test after 30
        // seconds, so an endless retry shows as a failure instead of a hung run.
        assertTimeoutPreemptively(Duration.ofSeconds(30),
                () -> diagrams.createNodePresentation(price, node, new Point2D.Double(50, 90)));
        // Aborting drops the class, the attributes and the diagram made since beginTransaction.
        accessor.getTransactionManager().abortTransaction();
    }

    @Test
    void refusesEditsOutsideATransactionAndNamesThatClashAndUndoesAnAbort() throws Exception {
        ProjectFiles.newClassProject("Order");
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        IModel model = accessor.getProject();
        ITransactionManager transactions = accessor.getTransactionManager();
        BasicModelEditor models = accessor.getModelEditorFactory().getBasicModelEditor();
        // The root's entity count before any edit is the baseline that the final assert compares
        // against after the abort.
        int entities = TestApp.project().doc.getRoot().size();

        // With no transaction open, the editor refuses the call with key "badTransaction" before
        // checking the name.
        assertEquals("badTransaction",
                assertThrows(InvalidEditingException.class, () -> models.createClass(model, "Item")).getKey());
        transactions.beginTransaction();
        // The project already holds a class named "Order", so the same name in the same model is
        // refused as a duplicate.
        assertEquals("nameDoubleError",
                assertThrows(InvalidEditingException.class, () -> models.createClass(model, "Order")).getKey());
        // An empty name is refused with its own key, distinct from the duplicate case.
        assertEquals("noNameError",
                assertThrows(InvalidEditingException.class, () -> models.createClass(model, "")).getKey());
        IClass item = models.createClass(model, "Item");
        models.createAttribute(item, "price", "int");
        // Attribute names are checked within their class: a second "price" on "Item" is refused.
        assertEquals("nameDoubleError",
                assertThrows(InvalidEditingException.class, () -> models.createAttribute(item, "price", "int")).getKey());
        transactions.abortTransaction();

        // The aborted transaction must leave the root with exactly the count it had before, so
        // nothing created above survives.
        assertEquals(entities, TestApp.project().doc.getRoot().size());
    }

    @Test
    void refusesASecondAssociationWhoseEndNameClashes() throws Exception {
        ProjectFiles.newClassProject("Order");
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        BasicModelEditor models = accessor.getModelEditorFactory().getBasicModelEditor();
        accessor.getTransactionManager().beginTransaction();
        IClass cart = models.createClass(accessor.getProject(), "Cart");
        IClass item = models.createClass(accessor.getProject(), "Item");
        // The association "holds" gives the ends the names "cart" and "items".
        models.createAssociation(cart, item, "holds", "cart", "items");

        // The new association's name "keeps" and the end name "goods" are free, but the end name
        // "cart" repeats one already used between the same classes, which is enough for the
        // refusal.
        assertEquals("nameDoubleError", assertThrows(InvalidEditingException.class,
                () -> models.createAssociation(cart, item, "keeps", "cart", "goods")).getKey());
        accessor.getTransactionManager().abortTransaction();
    }

    /** A realization is made; one refused because its source is read-only leaves the RT base interface read-only. */
    @Test
    void aRefusedRealizationLeavesTheLightweightRtObjectReadOnly() throws Exception {
        ProjectFiles.newClassProject("Order");
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        BasicModelEditor models = accessor.getModelEditorFactory().getBasicModelEditor();
        accessor.getTransactionManager().beginTransaction();
        IClass base = models.createInterface(models.createPackage(accessor.getProject(), "RTC"), "LightweightRTObject");
        IClass component = models.createClass(accessor.getProject(), "Camera");
        // This first realization is made while neither element is read-only, so it succeeds.
        assertTrue(models.createRealization(component, base, "") instanceof IRealization);
        // Both the interface and the class are made read-only on their UML elements, outside the
        // API.
        for (IClass c : new IClass[] {base, component}) {
            UModelElement element = (UModelElement) ((ModelElementWrapper) c).getUmlElement();
            EntityStore.markModified(element);
            element.setReadOnly(true);
        }

        // The same realization is now refused with key "readOnly" because its source is read-only.
        assertEquals("readOnly", assertThrows(InvalidEditingException.class,
                () -> models.createRealization(component, base, "")).getKey());
        // The refusal must not change the target's flag: the interface stays read-only.
        assertTrue(base.isReadOnly());
        accessor.getTransactionManager().abortTransaction();
    }
}
