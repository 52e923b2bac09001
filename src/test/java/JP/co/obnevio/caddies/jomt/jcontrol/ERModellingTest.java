/*
 * Exercises the ER modelling commands through JUnit tests that drive the application as a user
 * would. Most tests start a new project, make an ER diagram from the structure tree, then run
 * commands quietly through CommandDriver or type and press keys through EditorDriver. The private
 * helpers build fixtures in a fixed order: diagram, entity presentations, attributes, then
 * relationships. Each helper returns the model or presentation that the next step needs. The SQL
 * export tests run the export command with its dialog, fill the file field, press OK, and read the
 * written file back as UTF-8 to look for fragments. Tests that change export options through the
 * dialog reset those program settings in finally blocks, because the settings outlive a single
 * test.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.util.ERDomainInfo;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.ERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.SqlExportDialog;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;

import com.fenralia.astah.extension.EditorDriver;

/**
 * ER modelling: entities (named by typing on the canvas, their physical names shown in
 * the tree while it shows the physical model), attributes, relationships,
 * domains and data types on an ER diagram, SQL export, and the conversion between ER entities and
 * classes.
 */
public class ERModellingTest {

    /** An ER diagram made from the structure tree of a new project. */
    private static UERDiagram newERDiagram() throws Exception {
        // A new project comes first, so the ER model the diagram lands in starts empty, and
        // `ModelAccess.getERModel` has something to return afterwards.
        CommandDriver.newProject();
        CreateERDiagramFromPrjCommand command = new CreateERDiagramFromPrjCommand();
        CommandDriver.runQuietly(command);
        // The cast holds because this command makes ER diagrams; the returned diagram is the one
        // every other helper places elements on.
        return (UERDiagram) command.getCreatedDiagram();
    }

    /** An entity placed on the diagram, as the entity mode does. */
    private static EREntityPresentation entity(UERDiagram diagram, double x) throws Exception {
        // The presentation is built and initialised for the diagram before the command runs, as
        // the entity mode does; the command then takes this same object, and the caller keeps it
        // to reach the model later.
        EREntityPresentation p = new EREntityPresentation();
        ClassifierFactory.initPresentation(diagram, p);
        // Only x varies and y stays at 50. The tests pass x values 250 apart (50, 300, 550, ...),
        // so the entity boxes sit side by side in one row.
        p.setLocation(new Pnt2d(x, 50));
        CreateEREntityCommand command = new CreateEREntityCommand();
        command.setPresentation(p);
        command.setDiagram(diagram);
        CommandDriver.runQuietly(command);
        return p;
    }

    private static ERAttribute attribute(EREntityPresentation entity, String name, boolean pk)
            throws Exception {
        CreateERAttributeCommand command = new CreateERAttributeCommand();
        // The "pk" argument makes the new attribute a primary key. Without it the command's
        // default applies, and the tests use that for non-key attributes such as "note".
        if (pk) {
            command.setArgumentString("pk");
        }
        command.setAttributeName(name);
        // The attribute goes to the entity model behind the presentation, not to the presentation
        // itself; primary-key changes made here spread to children through their existing
        // relationships.
        command.setTargetClassifier((UClassifier) entity.getModel());
        CommandDriver.runQuietly(command);
        // The created attribute is read back from the command after it has run, so the command
        // must have succeeded for this to return it.
        return (ERAttribute) command.getFeature();
    }

    /**
     * The relationship command is passed in, so identifying and non-identifying relationships
     * share one setup. The parent is always the source and the child the target, which decides
     * which way keys are carried.
     */
    private static ERRelationship relationship(UERDiagram diagram, CreateERRelationshipCommand command,
            EREntityPresentation parent, EREntityPresentation child) throws Exception {
        ERRelationshipPresentation p = new ERRelationshipPresentation();
        command.setSourcePresentation(parent);
        command.setTargetPresentation(child);
        command.setRelationPresentation(p);
        command.setDiagram(diagram);
        CommandDriver.runQuietly(command);
        // The command fills the given presentation with its model, so the relationship is read
        // from the presentation rather than from the command.
        return (ERRelationship) p.getModel();
    }

    @Test
    public void entitiesRelationshipsAndSqlExport() throws Exception {
        UERDiagram diagram = newERDiagram();
        // A diagram made this way reports the type "ER Diagram", and the project now has an ER
        // model.
        assertEquals("ER Diagram", diagram.getDiagramType());
        assertNotNull(ModelAccess.getERModel());
        EREntityPresentation order = entity(diagram, 50);
        EREntityPresentation line = entity(diagram, 300);
        // Only "id" is a key. "note" stays a plain attribute and is therefore not carried to the
        // child.
        ERAttribute id = attribute(order, "id", true);
        attribute(order, "note", false);
        ERRelationship rel = relationship(diagram, new CreateIdentifyingERRelationshipCommand(),
                order, line);
        assertTrue(rel.isIdentifying());
        EREntity child = (EREntity) line.getModel();
        // Exactly one foreign key, because the parent has one primary key; the non-key "note" adds
        // none.
        assertEquals(1, child.getForeignKeys().size());
        // the identifying relationship carries the parent's key into the child's primary key
        assertEquals(child.getForeignKeys(), child.getPrimaryKeys());
        // The child's copy points back to the parent's "id" attribute itself, not to a second
        // attribute with the same name.
        assertEquals(id, ((ERAttribute) child.getPrimaryKeys().get(0)).getReferencedPrimaryKey());

        final File sql = new File(TestApp.tempDir(), "order.sql");
        // CommandDriver.run opens the command's dialog, hands it to the callback, and returns the
        // texts of the messages shown while the command ran.
        List<String> messages = CommandDriver.run(new JudeToSqlCommand(), SqlExportDialog.class,
                dialog -> {
                    CommandDriver.find(dialog.getContentPane(), JTextField.class).setText(sql.getPath());
                    CommandDriver.press(dialog.getContentPane(), "OK");
                });
        // The expected message is looked up by its key, so the check does not depend on the
        // language of the message texts.
        assertTrue(messages.contains(MessageDialogs.getMessage("app", "tell_exported.message")), messages.toString());
        String text = new String(Files.readAllBytes(sql.toPath()), "UTF-8");
        String parentName = ((EREntity) order.getModel()).getNameString();
        String childName = child.getNameString();
        // Table names come from the entities' name strings, which new entities get without any
        // name being typed here.
        assertTrue(text.contains("CREATE TABLE " + parentName + " ("), text);
        assertTrue(text.contains("CREATE TABLE " + childName + " ("), text);
        // parents come first; the foreign key follows all tables
        assertTrue(text.indexOf("CREATE TABLE " + parentName) < text.indexOf("CREATE TABLE " + childName));
        // The constraint name is built as FK_ plus the child's name plus an index, 0 for the first
        // foreign key. The column keeps the parent key's name "id" on both sides.
        assertTrue(text.contains("ALTER TABLE " + childName + " ADD CONSTRAINT FK_" + childName
                + "_0 FOREIGN KEY (id) REFERENCES " + parentName + " (id);"), text);
    }

    @Test
    public void anEntityIsNamedByTypingOnTheCanvas() throws Exception {
        UERDiagram diagram = newERDiagram();
        // In the entity-creation mode a click at (100, 100) places an entity, and the typing that
        // follows goes to its name as it is being edited.
        ILabelPresentation entity = (ILabelPresentation) EditorDriver.node("CreateEREntityMode", 100, 100, diagram);
        EditorDriver.type("Customer");
        assertEquals("Customer", entity.getLabel());
    }

    @Test
    public void f2AndEscOnAPhysicalEntityKeepTheNameShown() throws Exception {
        UERDiagram diagram = newERDiagram();
        // The entity is named by typing, as in the test above, so its label starts out as
        // "Author".
        ILabelPresentation entity = (ILabelPresentation) EditorDriver.node("CreateEREntityMode", 100, 100, diagram);
        EditorDriver.type("Author");
        // F2 starts editing with the physical name shown; Esc ends the editing with that name
        EditorDriver.key(KeyEvent.VK_F2, 0);
        EditorDriver.key(KeyEvent.VK_ESCAPE, 0);
        assertEquals("Author", entity.getLabel());
    }

    @Test
    public void f2AndEscAfterASwitchToTheLogicalModelKeepTheLogicalName() throws Exception {
        UERDiagram diagram = newERDiagram();
        ILabelPresentation entity = (ILabelPresentation) EditorDriver.node("CreateEREntityMode", 100, 100, diagram);
        EditorDriver.type("Author");
        // The model's name string is read before the switch; the test expects this logical name to
        // survive F2 and Esc unchanged.
        String logical = entity.getModel().getNameString();
        SetERDiagramModelTypeFromDiagramEditorCommand logicalModel = new SetERDiagramModelTypeFromDiagramEditorCommand();
        logicalModel.setArgumentString("Logical Model");
        // The argument string chooses the model type by its display text; this redraws the diagram
        // with logical names.
        CommandDriver.runQuietly(logicalModel);
        // the entity is redrawn with its logical name, which F2 starts with and Esc keeps
        EditorDriver.key(KeyEvent.VK_F2, 0);
        EditorDriver.key(KeyEvent.VK_ESCAPE, 0);
        assertEquals(logical, entity.getModel().getNameString());
    }

    @Test
    public void theTreeShowsPhysicalNamesWhileItShowsThePhysicalModel() throws Exception {
        UERDiagram diagram = newERDiagram();
        // A new ER diagram starts in the physical model, so the name typed next becomes the
        // physical name.
        assertEquals("Physical Model", diagram.getModelType());
        ILabelPresentation entity = (ILabelPresentation) EditorDriver.node("CreateEREntityMode", 100, 100, diagram);
        EditorDriver.type("Customer");
        List<String> shown = new ArrayList<String>();
        // The physical view is shown first, then the logical one, and after each switch the tree's
        // rendering of the entity is recorded; the order of the expected list follows this loop.
        for (String type : new String[] {"Physical Model", "Logical Model"}) {
            ShowERElementsByModelTypeOnTreeCommand show = new ShowERElementsByModelTypeOnTreeCommand();
            show.setArgumentString(type);
            CommandDriver.runQuietly(show);
            // The tree and its renderer are Swing components, so they are read on the event
            // dispatch thread.
            ModelFixture.onEdt(() -> {
                StructureViewTree tree = JomtUtilities.getStructureViewTree();
                Object node = tree.getStructureModel().getTreeNode(entity.getModel());
                // The renderer is asked for the entity's tree node as an unselected, collapsed
                // leaf, and its label text is what the tree would show.
                shown.add(((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false,
                        true, 0, false)).getText());
            });
        }
        // The physical view shows the typed "Customer", while the logical view shows the model's
        // name string. So the typed name is kept apart from the logical name.
        assertEquals(List.of("Customer", entity.getModel().getNameString()), shown);
    }

    @Test
    public void aPhysicalDiagramDrawsTheKeyNamesTypedAndTheForeignKeyTakesThem() throws Exception {
        UERDiagram diagram = newERDiagram();
        EREntityPresentation dept = entity(diagram, 50);
        EREntityPresentation emp = entity(diagram, 300);
        // The entity is selected before the key is added, so the name typed next goes to the new
        // key row in place.
        CommandDriver.select(dept);
        attribute(dept, "departmentKey", true);
        // the name typed in place on a physical diagram is the key's physical name
        EditorDriver.type("deptno");
        relationship(diagram, new CreateIdentifyingERRelationshipCommand(), dept, emp);
        // The child's first attribute row is drawn with the physical name "deptno", marked as a
        // foreign key; the identifying relationship made it part of the child's key.
        assertEquals("deptno ID (FK)", emp.getDummyDrawingAttrStr((String[]) emp.getAttributeInfos().get(0)));
        final File sql = new File(TestApp.tempDir(), "physical.sql");
        CommandDriver.run(new JudeToSqlCommand(), SqlExportDialog.class, dialog -> {
            CommandDriver.find(dialog.getContentPane(), JTextField.class).setText(sql.getPath());
            CommandDriver.press(dialog.getContentPane(), "OK");
        });
        String text = new String(Files.readAllBytes(sql.toPath()), "UTF-8");
        // On a physical diagram the parent's label is its physical name, so the SQL uses physical
        // names on both sides of the reference.
        assertTrue(text.contains("FOREIGN KEY (deptno) REFERENCES " + dept.getLabel() + " (deptno);"), text);
        // a logical model's diagram draws the logical names
        SetERDiagramModelTypeFromDiagramEditorCommand logical = new SetERDiagramModelTypeFromDiagramEditorCommand();
        logical.setArgumentString("Logical Model");
        CommandDriver.runQuietly(logical);
        // After the switch the same key row is drawn with its logical name "departmentKey", and
        // without the foreign-key mark because this is the parent.
        assertEquals("departmentKey ID", dept.getDummyDrawingAttrStr((String[]) dept.getAttributeInfos().get(0)));
        // the boxes fit the longer logical names, so a Name-field rename there is undone and redone
        ERAttribute copy = (ERAttribute) ((EREntity) emp.getModel()).getForeignKeys().get(0);
        // Making the copy the edited element fills the property view's model tab. The test takes
        // that tab's first text field as the Name field.
        ModelFixture.onEdt(() -> JP.co.obnevio.caddies.jomt.jsystem.AppContext.application.getEditSession().setModelElement(copy));
        JTextField name = (JTextField) ModelFixture.components(ModelFixture.propertyEditor().getCurrentModelTab(), JTextField.class).get(0);
        // postActionEvent commits the text as pressing Enter would, so the rename runs as one
        // undoable command.
        ModelFixture.onEdt(() -> { name.setText("dept"); name.postActionEvent(); });
        // Undo brings back the logical name, and redo brings "dept" back; both steps must pass
        // without error.
        ModelFixture.run(new UndoCommand());
        assertEquals("departmentKey", copy.getNameString());
        ModelFixture.run(new RedoCommand());
        assertEquals("dept", copy.getNameString());
        // the key renamed there is drawn with its new name in the child at once, and back and forth
        ModelFixture.run(new UndoCommand());
        // This time the parent's key is renamed, and its copy in the child is expected to follow.
        ModelFixture.onEdt(() -> JP.co.obnevio.caddies.jomt.jsystem.AppContext.application.getEditSession().setModelElement(copy.getReferencedPrimaryKey()));
        JTextField keyName = (JTextField) ModelFixture.components(ModelFixture.propertyEditor().getCurrentModelTab(), JTextField.class).get(0);
        ModelFixture.onEdt(() -> { keyName.setText("dk"); keyName.postActionEvent(); });
        // The child's drawn texts are recorded three times: after the rename, after undo, and
        // after redo. This gives the three rows of the expected list in that order.
        List<List<String>> drawn = new ArrayList<>(List.of(EditorDriver.texts(emp)));
        ModelFixture.run(new UndoCommand());
        drawn.add(EditorDriver.texts(emp));
        ModelFixture.run(new RedoCommand());
        drawn.add(EditorDriver.texts(emp));
        // Each snapshot is the child's label followed by its one key row, so the copy's drawing
        // follows every step of the parent key's name.
        assertEquals(List.of(List.of(emp.getLabel(), "dk ID (FK)"), List.of(emp.getLabel(), "departmentKey ID (FK)"), List.of(emp.getLabel(), "dk ID (FK)")), drawn);
    }

    @Test
    public void nonIdentifyingRelationshipKeepsTheKeyOutOfThePrimaryKey() throws Exception {
        UERDiagram diagram = newERDiagram();
        EREntityPresentation parent = entity(diagram, 50);
        EREntityPresentation child = entity(diagram, 300);
        attribute(parent, "code", true);
        ERRelationship rel = relationship(diagram, new CreateNonIdentifyingERRelationshipCommand(),
                parent, child);
        assertFalse(rel.isIdentifying());
        EREntity c = (EREntity) child.getModel();
        // The child had no key of its own, and the carried copy does not join its primary key.
        assertTrue(c.getPrimaryKeys().isEmpty());
        // The child's non-key attributes are exactly the carried copies.
        assertEquals(c.getForeignKeys(), c.getNonPrimaryKeys());
        // a key added to the parent later is carried to the child as well
        attribute(parent, "branch", true);
        // The second key reaches the child through the relationship that already exists, making
        // two foreign keys: "code" and "branch".
        assertEquals(2, c.getForeignKeys().size());
    }

    @Test
    public void deletingAParentFromTheModelTakesTheForeignKeysItGaveItsChildren() throws Exception {
        UERDiagram diagram = newERDiagram();
        EREntityPresentation parent = entity(diagram, 50);
        EREntityPresentation child = entity(diagram, 300);
        EREntityPresentation part = entity(diagram, 550);
        EREntityPresentation task = entity(diagram, 800);
        EREntityPresentation sub = entity(diagram, 1050);
        CommandDriver.select(parent);
        // The key is created with the logical name "k"; the name typed next on this physical
        // diagram becomes its physical name "code".
        ERAttribute key = attribute(parent, "k", true);
        EditorDriver.type("code");
        // The relationships form a small tree. The child gets a non-key copy, and "part" gets the
        // key into its own key. "task" then inherits from "part", so the key travels two steps
        // down.
        relationship(diagram, new CreateNonIdentifyingERRelationshipCommand(), parent, child);
        relationship(diagram, new CreateIdentifyingERRelationshipCommand(), parent, part);
        relationship(diagram, new CreateIdentifyingERRelationshipCommand(), part, task);
        CreateERSubtypeRelationshipCommand subtype = new CreateERSubtypeRelationshipCommand();
        subtype.setSuperPresentation(parent);
        subtype.setSubPresentation(sub);
        // The subtype line's presentation is kept, so its model can be asked for the subtype's
        // foreign keys later.
        ERSubtypeRelationshipPresentation line = new ERSubtypeRelationshipPresentation();
        subtype.setNewPresentation(line);
        subtype.setDiagram(diagram);
        CommandDriver.runQuietly(subtype);
        // the subtype's copy of the key is drawn with the key's physical name
        assertEquals("code ID (FK)", sub.getDummyDrawingAttrStr((String[]) sub.getAttributeInfos().get(0)));
        EREntity c = (EREntity) child.getModel();
        EREntity p = (EREntity) part.getModel();
        CommandDriver.select(parent);
        // With the parent selected, deletion from the model removes the entity and, as checked
        // below, every copy of its key.
        CommandDriver.runQuietly(new DeleteFromModelCommand());
        // Neither child nor part had attributes of their own, so zero features means every carried
        // copy was removed.
        assertEquals(List.of(0, 0), List.of(c.getStructuralFeatures().size(), p.getStructuralFeatures().size()));
        // the key passed on down the chain and the subtype's copy go as well
        assertEquals(List.of(0, 0), List.of(((EREntity) task.getModel()).getStructuralFeatures().size(),
                ((EREntity) sub.getModel()).getStructuralFeatures().size()));
        ModelFixture.run(new UndoCommand());
        // Undo brings back one copy in each: a foreign key in the child and a key in part.
        assertEquals(List.of(1, 1), List.of(c.getForeignKeys().size(), p.getPrimaryKeys().size()));
        ModelFixture.run(new RedoCommand());
        assertEquals(List.of(0, 0), List.of(c.getStructuralFeatures().size(), p.getStructuralFeatures().size()));
        // Another undo after the redo leaves the model as it was before the deletion, so the next
        // case starts from all copies in place.
        ModelFixture.run(new UndoCommand());
        // the key row deleted, or dragged out of the key, takes its copies all the way down
        List<UModelElement> children = List.of(c, p, task.getModel(), sub.getModel());
        DeleteFromModelCommand delete = new DeleteFromModelCommand();
        // Only the attribute is deleted this time, not the entity; its copies in all four
        // dependents go with it.
        delete.setElements(new java.util.HashSet(List.of(key)));
        CommandDriver.runQuietly(delete);
        for (UModelElement e : children) {
            assertEquals(0, ((EREntity) e).getStructuralFeatures().size());
        }
        ModelFixture.run(new UndoCommand());
        // After undo the copy at the end of the chain is back, so the move below again has copies
        // to remove.
        assertEquals(1, ((EREntity) task.getModel()).getForeignKeys().size());
        MoveFeaturePatternCommand move = new MoveFeaturePatternCommand();
        move.setFeatures(new ArrayList(List.of(key)));
        move.setPresentation(parent);
        // The parent has only the one key row, so index 1 puts it after that row, that is, out of
        // the primary-key section.
        move.setFeatureIndex(1);
        CommandDriver.runQuietly(move);
        // The attribute itself survives as an ordinary attribute, but it no longer counts as a
        // key, so it no longer has copies anywhere.
        assertFalse(key.isPrimaryKey());
        for (UModelElement e : children) {
            assertEquals(0, ((EREntity) e).getStructuralFeatures().size());
        }
        // The subtype relationship also drops its record of carried keys, not only the subtype's
        // attribute.
        assertEquals(List.of(), ((ERSubtypeRelationship) line.getModel()).getSubTypeFKs());
        // a key row added later reaches the subtype and the chain's end with the name typed for it;
        // the chain's end, reached through the subtype as well, gets one merged copy
        relationship(diagram, new CreateIdentifyingERRelationshipCommand(), sub, task);
        CommandDriver.select(parent);
        // The new key row is created on the selected parent, and the typed "pcode" becomes its
        // physical name.
        ERAttribute key2 = attribute(parent, "k2", true);
        EditorDriver.type("pcode");
        assertEquals(List.of("pcode ID (FK)", "pcode ID (FK)"), List.of(
                sub.getDummyDrawingAttrStr((String[]) sub.getAttributeInfos().get(0)),
                task.getDummyDrawingAttrStr((String[]) task.getAttributeInfos().get(0))));
        EREntity t = (EREntity) task.getModel();
        // one column in the SQL, drawn as one row
        assertEquals(List.of(2, 1, 1), List.of(t.getForeignKeys().size(), ERUtilities.getEntityAttributesWithoutIdentifiedInv(t).size(), task.getAttributeInfos().size()));
        // the key named in the property view's Name field passes the name on to its copies
        ModelFixture.onEdt(() -> JP.co.obnevio.caddies.jomt.jsystem.AppContext.application.getEditSession().setModelElement(key2));
        JTextField name = (JTextField) ModelFixture.components(ModelFixture.propertyEditor().getCurrentModelTab(), JTextField.class).get(0);
        ModelFixture.onEdt(() -> { name.setText("pnum"); name.postActionEvent(); });
        // After the rename both copies are drawn with "pnum", including the one that reached
        // "task" along two paths.
        assertEquals(List.of("pnum ID (FK)", "pnum ID (FK)"), List.of(
                sub.getDummyDrawingAttrStr((String[]) sub.getAttributeInfos().get(0)),
                task.getDummyDrawingAttrStr((String[]) task.getAttributeInfos().get(0))));
    }

    @Test
    public void anEntityDroppedOnAnotherSchemaInTheTreeMovesThere() throws Exception {
        UERDiagram diagram = newERDiagram();
        // Only the entity model is kept; the presentation is not needed to move the entity between
        // namespaces.
        EREntity e = (EREntity) entity(diagram, 50).getModel();
        CreateSchemaFromPrjCommand schema = new CreateSchemaFromPrjCommand();
        // The new schema is created inside the ER model, so the entity moves between two
        // namespaces of the same model.
        schema.setModel(ModelAccess.getERModel());
        CommandDriver.runQuietly(schema);
        // ChangeParentCommand does what a drop in the tree does: it gives the elements a new
        // parent namespace.
        ChangeParentCommand drop = new ChangeParentCommand();
        drop.setNewParent(schema.getCreatedPackage());
        drop.setElements(new UModelElement[] {e});
        CommandDriver.runQuietly(drop);
        // The entity's namespace is the created schema once the command has run.
        assertEquals(schema.getCreatedPackage(), e.getNamespace());
    }

    @Test
    public void attributesOfTwoEntitiesDropIntoAnEntityWithFewerAttributes() throws Exception {
        UERDiagram diagram = newERDiagram();
        EREntityPresentation a = entity(diagram, 50);
        EREntityPresentation b = entity(diagram, 300);
        ERAttribute x = attribute(a, "x", false);
        ERAttribute y = attribute(b, "y", false);
        ERAttribute z = attribute(b, "z", false);
        MoveFeaturePatternCommand move = new MoveFeaturePatternCommand();
        // x already belongs to a, while y and z come from b; all three are dropped at the top of a
        // in one move.
        move.setFeatures(new ArrayList(List.of(x, y, z)));
        move.setPresentation(a);
        move.setFeatureIndex(0);
        CommandDriver.runQuietly(move);
        // a ends with its own x plus y and z, and b is left empty, so attributes taken from
        // another entity are moved, not copied.
        assertEquals(3, ((EREntity) a.getModel()).getStructuralFeatures().size());
        assertEquals(0, ((EREntity) b.getModel()).getStructuralFeatures().size());
    }

    @Test
    public void aKeyGoesRoundACycleOfIdentifyingRelationshipsOnlyOnce() throws Exception {
        UERDiagram diagram = newERDiagram();
        EREntityPresentation a = entity(diagram, 50);
        EREntityPresentation b = entity(diagram, 300);
        // Both relationships exist before any key does, so the key added below has to travel along
        // the cycle.
        relationship(diagram, new CreateIdentifyingERRelationshipCommand(), a, b);
        relationship(diagram, new CreateIdentifyingERRelationshipCommand(), b, a);
        // The key is added to A last, and its copy reaches B through the first relationship.
        ERAttribute key = attribute(a, "k", true);
        EREntity ea = (EREntity) a.getModel();
        EREntity eb = (EREntity) b.getModel();
        assertEquals(1, eb.getForeignKeys().size());
        // B's single foreign key refers to A's key itself.
        assertEquals(key, ((ERAttribute) eb.getForeignKeys().get(0)).getReferencedPrimaryKey());
        // the copy in B is part of B's key, but it is not copied back into A
        assertTrue(ea.getForeignKeys().isEmpty());
        // A's key is still just its own attribute, so the copy stopped after one step instead of
        // looping.
        assertEquals(Collections.singletonList(key), ea.getPrimaryKeys());
    }

    @Test
    public void domainsAreCheckedAgainstTheirDataType() throws Exception {
        newERDiagram();
        CreateERDataTypeCommand type = new CreateERDataTypeCommand();
        type.setName("VARCHAR2");
        // This data type requires a length and takes no precision; a domain's length-and-precision
        // text is checked against these two settings.
        type.setLength(ERUtilities.REQUIRED);
        type.setPrecision(ERUtilities.NONE);
        CommandDriver.runQuietly(type);
        UClassifier varchar = type.getDataType();
        // New data types go into the model's data-type package, not into the ER model.
        assertEquals(ModelAccess.getERDatatypeModel(), varchar.getNamespace());

        ERDomainInfo good = new ERDomainInfo();
        good.setAdd(true);
        good.setLogicalName("Title");
        good.setPhysicalName("TITLE");
        good.setDatatype(varchar);
        // "40" is a length only, which matches this type.
        good.setLengthAndPrecise("40");
        good.setDefaultValue("none");
        good.setNotNull(true);
        ERDomainInfo badLength = new ERDomainInfo();
        badLength.setAdd(true);
        badLength.setLogicalName("Title2");
        badLength.setDatatype(varchar);
        // "40,2" adds a precision, which this type does not take, so the domain is refused.
        badLength.setLengthAndPrecise("40,2");
        ERDomainInfo sameName = new ERDomainInfo();
        sameName.setAdd(true);
        // "Title" repeats the logical name of the first domain, so it is refused even though its
        // length fits.
        sameName.setLogicalName("Title");
        sameName.setDatatype(varchar);
        sameName.setLengthAndPrecise("10");
        CreateERDomainsCommand domains = new CreateERDomainsCommand();
        domains.setDomains(new ArrayList(Arrays.asList(good, badLength, sameName)));
        // The command handles the domains in list order and records one message for each.
        CommandDriver.runQuietly(domains);

        // Messages line up with the list order, and null marks a domain that was added.
        String[] messages = domains.getMessages();
        assertNull(messages[0]);
        assertEquals("tell_add_er_domains_length_and_precise_invalid.message", messages[1]);
        assertEquals("tell_add_er_domains_same_name_exist.message", messages[2]);
        List titles = new ArrayList();
        // The domain model is scanned for names starting with "Title", so a wrongly added "Title2"
        // or second "Title" would also be counted.
        for (Object o : ((JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace) ModelAccess
                .getERDomainModel()).getAllOwnedElements()) {
            if (o instanceof UModelElement && ((UModelElement) o).getNameString().startsWith("Title")) {
                titles.add(o);
            }
        }
        // Only the first domain was added; the other two were refused.
        assertEquals(1, titles.size());
        UClassifier title = (UClassifier) titles.get(0);
        // SimpleClassifier reads the domain's ER properties. getAlias3 returns the physical name
        // that was set as "TITLE".
        SimpleClassifier simple = new SimpleClassifier(TestApp.project().doc, title);
        assertEquals("VARCHAR2", simple.getERDomainType());
        assertEquals("40", simple.getERDomainLengthAndPrecision());
        assertEquals("TITLE", simple.getAlias3());
        // setNotNull(true) becomes a "Not Null" constraint on the domain.
        assertNotNull(title.getConstraint("Not Null"));
    }

    @Test
    public void aDomainNeedsDigitsForARequiredLengthAndPrecision() throws Exception {
        newERDiagram();
        CreateERDataTypeCommand type = new CreateERDataTypeCommand();
        type.setName("NUMBER2");
        type.setLength(ERUtilities.REQUIRED);
        // Both length and precision are required here, so text with no digits for either is
        // invalid.
        type.setPrecision(ERUtilities.REQUIRED);
        CommandDriver.runQuietly(type);
        ERDomainInfo commaOnly = new ERDomainInfo();
        commaOnly.setAdd(true);
        commaOnly.setLogicalName("Weight");
        commaOnly.setDatatype(type.getDataType());
        // A lone comma splits the text into two empty parts, and neither holds the digits
        // required.
        commaOnly.setLengthAndPrecise(",");
        CreateERDomainsCommand domains = new CreateERDomainsCommand();
        domains.setDomains(new ArrayList(Arrays.asList(commaOnly)));
        CommandDriver.runQuietly(domains);

        // With a single domain the only message is at index 0.
        assertEquals("tell_add_er_domains_length_and_precise_invalid.message", domains.getMessages()[0]);
    }

    @Test
    public void entitiesConvertToClassesAndBack() throws Exception {
        UERDiagram diagram = newERDiagram();
        EREntityPresentation p = entity(diagram, 50);
        attribute(p, "id", true);
        EREntity entity = (EREntity) p.getModel();

        ConvertERToUMLCommand toUml = new ConvertERToUMLCommand();
        // The diagram and the entity are converted together; the map returned by the command links
        // each original to its conversion.
        toUml.setElements(new ArrayList(Arrays.asList(diagram, entity)));
        toUml.setNamespace(ModelAccess.getProjectModel());
        CommandDriver.runQuietly(toUml);
        Map converted = toUml.getConvertedMap();
        // the diagram's conversion is found by it (the editor opened for it after the command)
        assertEquals("Class Diagram", ((UDiagram) converted.get(diagram)).getDiagramType());
        UClassifier cls = (UClassifier) converted.get(entity);
        // The conversion is a plain class, not another ER entity.
        assertFalse(cls instanceof EREntity);
        assertEquals(entity.getNameString(), cls.getNameString());
        // The key attribute comes over as the class's first structural feature, under the same
        // name.
        assertEquals("id", ((UModelElement) cls.getStructuralFeatures().get(0)).getNameString());

        ConvertUMLToERCommand toEr = new ConvertUMLToERCommand();
        toEr.setElements(new ArrayList(Collections.singletonList(cls)));
        toEr.setNamespace(ModelAccess.getProjectModel());
        // The class is converted back into the same project model that holds the original entity.
        CommandDriver.runQuietly(toEr);
        // merged (the command's default): the entity of the same name takes the conversion
        assertEquals(entity, toEr.getConvertedMap().get(cls));
        // Merging does not duplicate the attribute: the entity still has only "id".
        assertEquals(1, entity.getStructuralFeatures().size());
    }

    @Test
    public void aClassAttributeWithoutAnErTypeGetsTheDefaultDataTypeInTheSql() throws Exception {
        // This test starts from a class diagram instead of an ER diagram.
        UDiagram classes = ModelFixture.newClassDiagram();
        CreateAttributeCommand attribute = new CreateAttributeCommand();
        attribute.setTargetClassifier((UClassifier) ModelFixture.createClass(classes, "Customer", 100, 100).getModel());
        // No type is set on the attribute, so the conversion has no ER type to take over.
        attribute.setFeatureName("custId");
        CommandDriver.runQuietly(attribute);
        // The class diagram is selected so that the conversion command works on it.
        EditorDriver.select(classes);
        CommandDriver.run(new ConvertClassDgmToERDgmFromPrjCommand());
        final File sql = new File(TestApp.tempDir(), "converted.sql");
        CommandDriver.run(new JudeToSqlCommand(), SqlExportDialog.class, dialog -> {
            CommandDriver.find(dialog.getContentPane(), JTextField.class).setText(sql.getPath());
            CommandDriver.press(dialog.getContentPane(), "OK");
        });
        String text = new String(Files.readAllBytes(sql.toPath()), "UTF-8");
        // The column is written with the name of the model's default ER data type, and its line
        // ends right after that name.
        assertTrue(text.contains(" custId " + ModelAccess.getDefaultERDataType().getNameString() + "\n"), text);
    }

    @Test
    public void aUniqueIndexBecomesAUniqueConstraintOfItsTable() throws Exception {
        UERDiagram diagram = newERDiagram();
        EREntityPresentation p = entity(diagram, 50);
        attribute(p, "id", true);
        ERAttribute code = attribute(p, "code", false);
        // a unique index that is not marked as alternate key (as the API and the index dialog make it)
        CreateERIndexCommand index = new CreateERIndexCommand();
        index.setEntity((EREntity) p.getModel());
        index.setName("UQ_CODE");
        index.setUnique(true);
        // The index covers only "code"; "id" stays the primary key.
        index.setAttributes(new ArrayList(Collections.singletonList(code)));
        CommandDriver.runQuietly(index);

        final File sql = new File(TestApp.tempDir(), "unique.sql");
        CommandDriver.run(new JudeToSqlCommand(), SqlExportDialog.class, dialog -> {
            CommandDriver.find(dialog.getContentPane(), JTextField.class).setText(sql.getPath());
            CommandDriver.press(dialog.getContentPane(), "OK");
        });
        String text = new String(Files.readAllBytes(sql.toPath()), "UTF-8");
        // the column before the constraint ends with a comma, the constraint closes the table
        assertTrue(text.contains(" code INTEGER NOT NULL,\n"), text);
        // The unique index is written inside the table as a named UNIQUE constraint, and the
        // closing parenthesis follows it.
        assertTrue(text.contains(" CONSTRAINT UQ_CODE UNIQUE(code)\n);"), text);
    }

    /** An alternate-key index that is not unique is no UNIQUE constraint: a foreign key to its attribute stays when alternate keys are not exported. */
    @Test
    public void aForeignKeyToANonUniqueKeyIndexStaysWhenAlternateKeysAreNotExported() throws Exception {
        UERDiagram diagram = newERDiagram();
        // parentAndChild gives a parent with key "id" whose child holds a foreign key to it.
        EREntity parent = (EREntity) parentAndChild(diagram)[0].getModel();
        CreateERIndexCommand index = new CreateERIndexCommand();
        index.setEntity(parent);
        index.setName("AK_ID");
        // The index is marked as an alternate key but not as unique.
        index.setAlternateKey(true);
        index.setAttributes(new ArrayList(parent.getPrimaryKeys()));
        CommandDriver.runQuietly(index);
        final File sql = new File(TestApp.tempDir(), "nonunique.sql");
        try {
            CommandDriver.run(new JudeToSqlCommand(), SqlExportDialog.class, dialog -> {
                CommandDriver.find(dialog.getContentPane(), JTextField.class).setText(sql.getPath());
                // The dialog's combo box is set by the setting value "not_export", so alternate
                // keys are left out of the SQL.
                CommandDriver.find(dialog.getContentPane(), javax.swing.JComboBox.class).setSelectedItem("not_export");
                CommandDriver.press(dialog.getContentPane(), "OK");
            });
            String text = new String(Files.readAllBytes(sql.toPath()), "UTF-8");
            // The foreign key is still written, because the non-unique alternate-key index did not
            // stand in for the key it refers to.
            assertTrue(text.contains("FOREIGN KEY (id) REFERENCES " + parent.getNameString() + " (id);"), text);
        } finally {
            // The alternate-key option is stored as a program setting, so it is put back to the
            // value the other tests expect.
            JP.co.obnevio.caddies.jomt.jsystem.AppContext.ConfigSettings.setString("ui.export_sql.alternate_key.selected", "export_unique_constraint_statement");
        }
    }

    @Test
    public void anEntityFitsTheRowsItShows() throws Exception {
        UERDiagram diagram = newERDiagram();
        EREntityPresentation p = entity(diagram, 50);
        // The size of the new, empty box is recorded to compare against after rows are added and
        // after they are hidden.
        double width = p.getWidth();
        double height = p.getHeight();
        attribute(p, "id", true);
        attribute(p, "a_rather_long_attribute_name", false);
        // the box grows with its attribute rows
        assertTrue(p.getWidth() > width && p.getHeight() > height, p.getWidth() + "x" + p.getHeight());
        // The grown width equals what getDefaultWidth reports, so the default width is measured
        // from the rows shown.
        assertEquals(p.getDefaultWidth(), p.getWidth(), 0.001);

        CommandDriver.select(p);
        SetDisplayLevelForEREntityFromDiagramEditorCommand level =
                new SetDisplayLevelForEREntityFromDiagramEditorCommand();
        // The "entity" display level shows the name only, so the attribute rows no longer count
        // toward the size.
        level.setArgumentString("entity");
        CommandDriver.runQuietly(level);
        // only the name is shown: the box is as small as a new one
        assertEquals(width, p.getWidth(), 0.001);
        assertEquals(height, p.getHeight(), 0.001);
    }

    @Test
    public void theOptionsOfTheExportDialogShapeTheSql() throws Exception {
        UERDiagram diagram = newERDiagram();
        EREntityPresentation parent = entity(diagram, 50);
        EREntityPresentation child = entity(diagram, 300);
        attribute(parent, "id", true);
        relationship(diagram, new CreateIdentifyingERRelationshipCommand(), parent, child);
        final File sql = new File(TestApp.tempDir(), "options.sql");
        final List<String> shown = new ArrayList<String>();
        try {
            CommandDriver.run(new JudeToSqlCommand(), SqlExportDialog.class, dialog -> {
                CommandDriver.find(dialog.getContentPane(), JTextField.class).setText(sql.getPath());
                javax.swing.JComboBox choice = CommandDriver.find(dialog.getContentPane(), javax.swing.JComboBox.class);
                // The combo box's renderer is asked for the text it would show for the selected
                // item; a fresh JList serves as the list argument.
                shown.add(((JLabel) choice.getRenderer().getListCellRendererComponent(
                        new javax.swing.JList(), choice.getSelectedItem(), 0, false, false)).getText());
                // The check boxes are found by their visible text, so a renamed label would leave
                // that option unchanged.
                for (javax.swing.JCheckBox box : checkBoxes(dialog.getContentPane(), new ArrayList())) {
                    if ("DROP TABLE statements".equals(box.getText())) {
                        box.setSelected(true);
                    } else if ("Foreign keys".equals(box.getText())) {
                        box.setSelected(false);
                    }
                }
                CommandDriver.press(dialog.getContentPane(), "OK");
            });
            String text = new String(Files.readAllBytes(sql.toPath()), "UTF-8");
            String childName = ((EREntity) child.getModel()).getNameString();
            // With drop statements turned on, the child's table is dropped by name.
            assertTrue(text.contains("DROP TABLE " + childName), text);
            // With foreign keys turned off, no FOREIGN KEY clause appears anywhere, not even for
            // the identifying relationship.
            assertFalse(text.contains("FOREIGN KEY"), text);
            // the choices show in words, not as the setting values they stand for
            assertEquals(List.of("UNIQUE constraints"), shown);
        } finally {
            // the options are settings of the program: back to their defaults for the other tests
            JP.co.obnevio.caddies.jomt.jsystem.AppContext.ConfigSettings.setString("ui.export_sql.drop_table", "false");
            JP.co.obnevio.caddies.jomt.jsystem.AppContext.ConfigSettings.setString("ui.export_sql.foreign_key", "true");
        }
    }

    /** A table exported without the table its foreign key refers to ends its last column without a comma. */
    @Test
    public void aForeignKeyToATableLeftOutOfTheExportLeavesNoDanglingComma() throws Exception {
        UERDiagram diagram = newERDiagram();
        // The parent is the table left out; the child keeps its foreign key to it.
        EREntityPresentation parent = parentAndChild(diagram)[0];
        final String parentName = ((EREntity) parent.getModel()).getNameString();
        final File sql = new File(TestApp.tempDir(), "part.sql");
        try {
            // Keys are written inside CREATE TABLE, and the parent's table is not exported.
            exportSqlWithKeysInside(sql, parentName);
            String text = new String(Files.readAllBytes(sql.toPath()), "UTF-8");
            assertFalse(text.contains("CREATE TABLE " + parentName), text);
            // Without the parent's table the foreign-key clause is left out, and the column before
            // it must not keep a trailing comma before the closing parenthesis.
            assertFalse(text.contains(",\n)"), text);
        } finally {
            // exportSqlWithKeysInside turns this option on through the dialog, so each caller
            // turns it off again.
            JP.co.obnevio.caddies.jomt.jsystem.AppContext.ConfigSettings.setString("ui.export_sql.use_only_create_table", "false");
        }
    }

    @Test
    public void anExportThatWritesNothingKeepsTheFileItWouldOverwrite() throws Exception {
        UERDiagram diagram = newERDiagram();
        EREntityPresentation[] ab = parentAndChild(diagram);
        // The second relationship points back from child to parent, so the two entities form a
        // loop.
        relationship(diagram, new CreateNonIdentifyingERRelationshipCommand(), ab[1], ab[0]);
        final File sql = new File(TestApp.tempDir(), "kept.sql");
        // The file already holds "old", so any write by the export would show.
        Files.write(sql.toPath(), "old".getBytes("UTF-8"));
        try {
            // the question about the looping entities is answered no: no SQL is made
            exportSqlWithKeysInside(sql, null);
            // The file still holds "old": a declined export does not overwrite or empty it.
            assertEquals("old", new String(Files.readAllBytes(sql.toPath()), "UTF-8"));
        } finally {
            JP.co.obnevio.caddies.jomt.jsystem.AppContext.ConfigSettings.setString("ui.export_sql.use_only_create_table", "false");
        }
    }

    /** Two entities with a primary key each, the first the parent of the second. */
    private static EREntityPresentation[] parentAndChild(UERDiagram diagram) throws Exception {
        EREntityPresentation parent = entity(diagram, 50);
        EREntityPresentation child = entity(diagram, 300);
        attribute(parent, "id", true);
        attribute(child, "no", true);
        // The relationship is non-identifying, so the child keeps "no" as its only key and its
        // copy of "id" stays outside it.
        relationship(diagram, new CreateNonIdentifyingERRelationshipCommand(), parent, child);
        return new EREntityPresentation[] {parent, child};
    }

    /** Export SQL with keys inside CREATE TABLE to the file, every table but the one named (null: all). */
    private static void exportSqlWithKeysInside(File sql, String leftOut) throws Exception {
        CommandDriver.run(new JudeToSqlCommand(), SqlExportDialog.class, dialog -> {
            CommandDriver.find(dialog.getContentPane(), JTextField.class).setText(sql.getPath());
            for (javax.swing.JCheckBox box : checkBoxes(dialog.getContentPane(), new ArrayList())) {
                // This option is a program setting that the dialog stores; callers reset it
                // afterwards.
                if ("Keys inside CREATE TABLE".equals(box.getText())) {
                    box.setSelected(true);
                } else if (leftOut != null && box.getText().endsWith(leftOut)) {
                    box.setSelected(false);
                }
            }
            CommandDriver.press(dialog.getContentPane(), "OK");
        });
    }

    @Test
    public void theDataTypeDialogOpensOverTheDiagramEditorWithTheDataTypes() throws Exception {
        newERDiagram();
        final List<String> names = new ArrayList<String>();
        // The data-type command opens its dialog; the callback lists the table and closes it.
        List<String> messages = CommandDriver.run(new SetERDataTypeCommand(),
                JP.co.obnevio.caddies.jomt.jview.swing.ERDataTypeDialog.class, dialog -> {
                    javax.swing.JTable table = CommandDriver.find(dialog.getContentPane(), javax.swing.JTable.class);
                    for (int row = 0; row < table.getRowCount(); row++) {
                        // Column 0 holds the data-type names, and String.valueOf also copes with
                        // empty cells.
                        names.add(String.valueOf(table.getValueAt(row, 0)));
                    }
                    CommandDriver.press(dialog.getContentPane(), "Close");
                });
        // No messages means the dialog opened without any error or warning being shown.
        assertEquals(List.of(), messages);
        assertTrue(names.contains("VARCHAR") && names.contains("INTEGER"), names.toString());
    }

    /**
     * Collects check boxes depth first, in component order, into the given list and returns that
     * same list. A JCheckBox is added without looking inside it, and any other container is
     * searched recursively.
     */
    private static List<javax.swing.JCheckBox> checkBoxes(java.awt.Container c, List out) {
        for (java.awt.Component x : c.getComponents()) {
            if (x instanceof javax.swing.JCheckBox) {
                out.add(x);
            } else if (x instanceof java.awt.Container) {
                checkBoxes((java.awt.Container) x, out);
            }
        }
        return out;
    }
}
