package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.UmlDiagramJobsTest;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jview.swing.MindmapStyleTemplateDialog;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

import unnamed.AbstractCommand;

/**
 * Templates. A new project made from a template project file, a mind map imported or
 * created from a template file, and a mind map style template applied to a mind map.
 */
public class TemplateCommandsTest {

    @Test
    void newProjectFromTemplateIsUntitledCopy() throws Exception {
        File template = ProjectFileCommandsTest.savedProjectWithClass("FromTemplate");
        CreateNewPrjByTemplateSeqCommand command = new CreateNewPrjByTemplateSeqCommand();
        command.setArgumentString(template.getAbsolutePath());

        ModelFixture.run(command);

        Project project = TestApp.project();
        assertEquals(List.of("FromTemplate"), ProjectFileCommandsTest.classNames(project));
        assertEquals("no_title", project.doc.getFileName());
        assertEquals("no_title", ModelAccess.getProjectModel(project.doc).getNameString());
        assertFalse(project.doc.isModified());
        assertEquals(template.getAbsolutePath(), AppContext.ProjectHolder.getRecentProjectTemplates().get(0));
    }

    @Test
    void importMindmapTemplate() throws Exception {
        File template = savedMindMap();
        ProjectFileCommandsTest.newProject();

        CommandDriver.run(new ImportTemplateMindmapCommand(), JDialog.class, choose(template));
        ModelFixture.flush();

        List maps = ModelFixture.entities(UMindMapDiagram.class);
        assertEquals(1, maps.size());
        assertEquals(maps.get(0), ModelFixture.view().getDiagram());
    }

    @Test
    void createMindmapFromTemplate() throws Exception {
        File template = savedMindMap();
        ProjectFileCommandsTest.newProject();
        CreateMindmapFromTemplateCommand command = new CreateMindmapFromTemplateCommand();
        command.setArgumentString(template.getAbsolutePath());

        ModelFixture.run(command);

        List maps = ModelFixture.entities(UMindMapDiagram.class);
        assertEquals(1, maps.size());
        assertEquals(maps.get(0), ModelFixture.view().getDiagram());
        assertEquals(template.getAbsolutePath(), AppContext.ProjectHolder.getRecentMmTemplates().get(0));
    }

    /** A template checked before saving (its edge has its name label) imported, then used again: valid. */
    @Test
    void mindmapTemplateUsedTwiceHasNoDuplicatedIds() throws Exception {
        Project project = ProjectFileCommandsTest.newProject();
        CreateMindMapDiagramFromPrjCommand map = new CreateMindMapDiagramFromPrjCommand();
        ModelFixture.run(map);
        CommandDriver.select(((UMindMapDiagram) map.getCreatedDiagram()).getRoot());
        CommandDriver.runQuietly(new CreateMMTopicCommand());
        ModelFixture.run(new ModelValidationCommand());
        File template = new File(TestApp.tempDir(), "checked-tmpl.asta");
        project.doc.saveAs(template.getAbsolutePath());
        ProjectFileCommandsTest.newProject();
        CommandDriver.run(new ImportTemplateMindmapCommand(), JDialog.class, choose(template));
        CreateMindmapFromTemplateCommand command = new CreateMindmapFromTemplateCommand();
        command.setArgumentString(template.getAbsolutePath());
        ModelFixture.run(command);

        ModelValidationCommand validation = new ModelValidationCommand();
        ModelFixture.run(validation);
        assertEquals(2, ModelFixture.entities(UMindMapDiagram.class).size());
        assertTrue(validation.isValid());
    }

    /**
     * Into a project with the template's classes: the mind map comes with the class its topic links
     * to under a free name, and a class diagram can follow.
     */
    @Test
    void mindmapTemplateImportBringsNothingBesideTheMindMap() throws Exception {
        File template = savedWorkspace();
        Project project = ProjectFileCommandsTest.newProject();
        addClass(project, "Customer");
        addClass(project, "MindMap0");
        CommandDriver.run(new ImportTemplateMindmapCommand(), JDialog.class, choose(template));
        CreateClassDiagramFromPrjCommand classDiagram = new CreateClassDiagramFromPrjCommand();
        ModelFixture.run(classDiagram);

        assertEquals(List.of("Customer", "MindMap0", "MindMap1"), ProjectFileCommandsTest.classNames(project));
        assertNotNull(classDiagram.getCreatedDiagram());
    }

    /** Mind map and activity diagram from a template bring their diagrams, the activity's graph and nothing beside. */
    @Test
    void diagramsFromATemplateBringNothingBesideTheirDiagram() throws Exception {
        File template = savedWorkspace();
        Project project = ProjectFileCommandsTest.newProject();
        CreateMindmapFromTemplateCommand map = new CreateMindmapFromTemplateCommand();
        map.setArgumentString(template.getAbsolutePath());
        ModelFixture.run(map);
        CreateActivityDiagramFromTemplateCommand activity = new CreateActivityDiagramFromTemplateCommand();
        activity.setArgumentString(template.getAbsolutePath());
        ModelFixture.run(activity);

        assertEquals(List.of("MindMap0"), ProjectFileCommandsTest.classNames(project));
        Hyperlink link = (Hyperlink) ((UMindMapDiagram) map.getCreatedDiagram()).getRoot().getHyperlinks().get(0);
        assertEquals(((UElement) ModelFixture.entities(UClassifier.class).get(0)).getId(), link.getName());
        // and the class links back to the new topic
        assertEquals(((UMindMapDiagram) map.getCreatedDiagram()).getRoot().getId(), ((Hyperlink) HyperlinkUtil.getHyperlinks(
                (UClassifier) ModelFixture.entities(UClassifier.class).get(0)).get(0)).getName());
        assertEquals(1, ModelFixture.entities(UActivityGraph.class).size());
        assertEquals(2, ModelFixture.entities(UDiagram.class).size());
        assertEquals(ModelAccess.getProjectModel(project.doc), ((UActivityDiagram) activity.getCreatedDiagram()).getActivityGraph().getContext());
    }

    /** A topic linked to a class in a package: both commands bring the package (counted up) with the class, the link on it. */
    @Test
    void topicLinkedToAClassInAPackageBringsPackageAndClass() throws Exception {
        Project project = ProjectFileCommandsTest.newProject();
        select(ModelAccess.getProjectModel(project.doc));
        UPackage desk = ModelFixture.packageHolding("Lamp");
        select(ModelAccess.getProjectModel(project.doc));
        CreateMindMapDiagramFromPrjCommand map = new CreateMindMapDiagramFromPrjCommand();
        ModelFixture.run(map);
        Hyperlink toLamp = new Hyperlink();
        toLamp.setOwner(((UMindMapDiagram) map.getCreatedDiagram()).getRoot());
        toLamp.setType(Hyperlink.TYPE_MODEL);
        toLamp.setName(((UElement) desk.getAllOwnedElements().get(0)).getId());
        AddHyperlinkCommand add = new AddHyperlinkCommand();
        add.setHyperlink(toLamp);
        ModelFixture.run(add);
        File template = new File(TestApp.tempDir(), "desk.asta");
        project.doc.saveAs(template.getAbsolutePath());
        project = ProjectFileCommandsTest.newProject();
        select(ModelAccess.getProjectModel(project.doc));
        ModelFixture.packageHolding("Lamp");
        CommandDriver.run(new ImportTemplateMindmapCommand(), JDialog.class, choose(template));
        select(ModelAccess.getProjectModel(project.doc));
        CreateMindmapFromTemplateCommand fromTemplate = new CreateMindmapFromTemplateCommand();
        fromTemplate.setArgumentString(template.getAbsolutePath());
        ModelFixture.run(fromTemplate);

        List<String> packages = new java.util.ArrayList<String>();
        for (Object o : ModelAccess.getProjectModel(project.doc).getAllOwnedElements()) {
            if (o instanceof UPackage) {
                packages.add(((UPackage) o).getNameString());
            }
        }
        assertEquals(3, new java.util.HashSet<String>(packages).size(), packages.toString());
        for (Object m : ModelFixture.entities(UMindMapDiagram.class)) {
            String link = ((Hyperlink) ((UMindMapDiagram) m).getRoot().getHyperlinks().get(0)).getName();
            assertEquals(List.of("Lamp"), ModelFixture.entities(UClassifier.class).stream().filter(c -> ((UElement) c).getId().equals(link))
                    .map(c -> ((UClassifier) c).getNameString()).toList());
        }
    }

    /** A map in a package whose topic links to a class at the template's top: Mind Map from Template brings the class (counted up), the link on it. */
    @Test
    void mindmapFromTemplateBringsTheClassBesideItsPackage() throws Exception {
        Project project = ProjectFileCommandsTest.newProject();
        addClass(project, "Room");
        File template = templateWithMapLinkingTo(project, ModelAccess.getProjectModel(project.doc), (UElement) ModelFixture.entities(UClassifier.class).get(0));
        project = ProjectFileCommandsTest.newProject();
        addClass(project, "Room");

        String link = linkOfMindmapFromTemplate(project, template);
        assertEquals("Room0", ((UClassifier) ModelAccess.findById(project.doc.getRoot(), link)).getNameString());
    }

    /** A map in a package whose topic links to the package holding that: Mind Map from Template brings it with what else it holds, the link on it. */
    @Test
    void mindmapFromTemplateBringsTheLinkedPackageHoldingItsPackage() throws Exception {
        Project project = ProjectFileCommandsTest.newProject();
        select(ModelAccess.getProjectModel(project.doc));
        UPackage hotel = ModelFixture.packageHolding("Lobby");
        File template = templateWithMapLinkingTo(project, hotel, hotel);
        project = ProjectFileCommandsTest.newProject();

        UPackage brought = (UPackage) ModelAccess.findById(project.doc.getRoot(), linkOfMindmapFromTemplate(project, template));
        assertEquals(ModelAccess.getProjectModel(project.doc), brought.getNamespace());
        assertEquals(List.of("Lobby"), brought.getAllOwnedElements().stream().map(e -> ((UClassifier) e).getNameString()).toList());
    }

    /** A class Mind Map from Template brings keeps no view on the template's class diagram: the saved file holds none. */
    @Test
    void mindmapFromTemplateBringsNoViewOnTheTemplatesClassDiagram() throws Exception {
        UDiagram classes = ModelFixture.newClassDiagram();
        Project project = TestApp.project();
        ModelFixture.createClass(classes, "Chair", 200, 50);
        File template = templateWithMapLinkingTo(project, ModelAccess.getProjectModel(project.doc), (UElement) ModelFixture.entities(UClassifier.class).get(0));
        project = ProjectFileCommandsTest.newProject();
        linkOfMindmapFromTemplate(project, template);
        File saved = new File(TestApp.tempDir(), "with-chair.asta");
        project.doc.saveAs(saved.getAbsolutePath());

        for (Object entity : new JomtEntityStore().readRoot(saved.getPath())) {
            if (entity instanceof UClassifier) {
                assertEquals(List.of(), ((UClassifier) entity).getPresentations());
            }
        }
    }

    /**
     * Mind Map from Template and Import Mind Map Template of a map in Inn linked to Room, beside
     * Chair, then Activity Diagram from Template: the saved file holds the project's model and
     * what they bring alone.
     */
    @Test
    void templatesSaveNothingOfTheTemplatesModel() throws Exception {
        File workspace = savedWorkspace();
        UDiagram classes = ModelFixture.newClassDiagram();
        ModelFixture.createClass(classes, "Room", 50, 50);
        ModelFixture.createClass(classes, "Chair", 200, 50);
        File template = templateWithMapLinkingTo(TestApp.project(), ModelAccess.getProjectModel(TestApp.project().doc), (UElement) ModelFixture.entities(UClassifier.class).get(0));
        Project project = ProjectFileCommandsTest.newProject();
        linkOfMindmapFromTemplate(project, template);
        CommandDriver.run(new ImportTemplateMindmapCommand(), JDialog.class, choose(template));
        CreateActivityDiagramFromTemplateCommand activity = new CreateActivityDiagramFromTemplateCommand();
        activity.setArgumentString(workspace.getAbsolutePath());
        ModelFixture.run(activity);

        assertEquals(List.of(1L, 1L, 2L, 3L), UmlDiagramJobsTest.saved(UModel.class, UPackage.class, UClassifier.class, UDiagram.class));
    }

    /** A topic linked to the template's class diagram: Mind Map from Template brings the diagram, the link on it. */
    @Test
    void mindmapFromTemplateBringsTheLinkedDiagram() throws Exception {
        UDiagram classes = ModelFixture.newClassDiagram();
        File template = templateWithMapLinkingTo(TestApp.project(), ModelAccess.getProjectModel(TestApp.project().doc), classes);
        Project project = ProjectFileCommandsTest.newProject();

        UDiagram brought = (UDiagram) ModelAccess.findById(project.doc.getRoot(), linkOfMindmapFromTemplate(project, template));
        assertEquals(ModelAccess.getProjectModel(project.doc), brought.getNamespace());
    }

    /**
     * A flowchart whose object node Order Form (Insert Activity Template) is typed "Order Form : Receipt", made
     * from the template twice: each copy's Order Form is typed by a Receipt brought with it, the second counted up.
     */
    @Test
    void flowChartFromTemplateBringsTheClassTypingItsObjectNode() throws Exception {
        Project project = ProjectFileCommandsTest.newProject();
        addClass(project, "Receipt");
        select(ModelAccess.getProjectModel(project.doc));
        ModelFixture.run(new com.fenralia.judebiz.control.CreateFlowChartFromPrjCommand());
        CommandDriver.run(unnamed.CommandRegistry.getCommand("InsertActivityTemplate"),
                com.fenralia.judebiz.view.TemplateSelectDialog.class, d -> CommandDriver.press(d, "OK"));
        CommandDriver.select((IUPresentation) objectNode(ModelFixture.view().getDiagram()).getPresentations().get(0));
        com.fenralia.astah.extension.EditorDriver.type("Order Form : Receipt");
        File template = new File(TestApp.tempDir(), "receipt-flow.jude");
        project.doc.saveAs(template.getAbsolutePath());
        project = ProjectFileCommandsTest.newProject();

        for (String name : List.of("Receipt", "Receipt0")) {
            select(ModelAccess.getProjectModel(project.doc));
            com.fenralia.judebiz.control.CreateFlowChartFromTemplateCommand fromTemplate
                    = new com.fenralia.judebiz.control.CreateFlowChartFromTemplateCommand();
            fromTemplate.setArgumentString(template.getAbsolutePath());
            ModelFixture.run(fromTemplate);
            UClassifier type = ((UClassifierInState) objectNode(fromTemplate.getCreatedDiagram()).getType()).getType();
            assertEquals(name, type.getNameString());
            assertEquals(ModelAccess.getProjectModel(project.doc), type.getNamespace());
        }
    }

    /**
     * A template whose class diagram and activity diagram hold a note each, and a mind map: Activity Diagram and
     * Mind Map from Template save the activity diagram's note alone.
     */
    @Test
    void diagramsFromATemplateBringTheNotesOfTheirDiagramAlone() throws Exception {
        com.fenralia.astah.extension.EditorDriver.node("CreateNoteMode", 300, 100, ModelFixture.newClassDiagram());
        ModelFixture.run(new CreateActivityDiagramFromPrjCommand());
        com.fenralia.astah.extension.EditorDriver.node("CreateNoteMode", 300, 100, ModelFixture.view().getDiagram());
        ModelFixture.run(new CreateMindMapDiagramFromPrjCommand());
        File template = new File(TestApp.tempDir(), "notes.asta");
        TestApp.project().doc.saveAs(template.getAbsolutePath());
        ProjectFileCommandsTest.newProject();
        for (AbstractCommand fromTemplate : List.of(new CreateActivityDiagramFromTemplateCommand(), new CreateMindmapFromTemplateCommand())) {
            fromTemplate.setArgumentString(template.getAbsolutePath());
            ModelFixture.run(fromTemplate);
        }

        assertEquals(List.of(1L), UmlDiagramJobsTest.saved(JP.co.obnevio.caddies.uml.Foundation.Core.UComment.class));
    }

    /** The object node the diagram shows. */
    private static UObjectFlowState objectNode(UDiagram diagram) {
        return (UObjectFlowState) diagram.getPresentations().stream().map(p -> ((IUPresentation) p).getModel())
                .filter(m -> m instanceof UObjectFlowState).findFirst().get();
    }

    /** Saves the project as a template whose mind map, in a new package Inn in the owner, links its topic to the element. */
    private static File templateWithMapLinkingTo(Project project, UNamespace owner, UElement linked) throws Exception {
        select(owner);
        CreatePackageFromPrjCommand inn = new CreatePackageFromPrjCommand();
        ModelFixture.run(inn);
        select(inn.getCreatedPackage());
        CreateMindMapDiagramFromPrjCommand map = new CreateMindMapDiagramFromPrjCommand();
        ModelFixture.run(map);
        Hyperlink link = new Hyperlink();
        link.setOwner(((UMindMapDiagram) map.getCreatedDiagram()).getRoot());
        link.setType(Hyperlink.TYPE_MODEL);
        link.setName(linked.getId());
        AddHyperlinkCommand add = new AddHyperlinkCommand();
        add.setHyperlink(link);
        ModelFixture.run(add);
        File template = new File(TestApp.tempDir(), "inn-" + ((UModelElement) linked).getNameString() + ".asta");
        project.doc.saveAs(template.getAbsolutePath());
        return template;
    }

    /** Mind Map from Template at the project's top; the link the brought map's topic has. */
    private static String linkOfMindmapFromTemplate(Project project, File template) throws Exception {
        select(ModelAccess.getProjectModel(project.doc));
        CreateMindmapFromTemplateCommand fromTemplate = new CreateMindmapFromTemplateCommand();
        fromTemplate.setArgumentString(template.getAbsolutePath());
        ModelFixture.run(fromTemplate);
        return ((Hyperlink) ((UMindMapDiagram) fromTemplate.getCreatedDiagram()).getRoot().getHyperlinks().get(0)).getName();
    }

    /** Into a project with its package, a template's mind map lying in that package comes alone, and a class diagram can follow. */
    @Test
    void mindmapTemplateInAPackageBringsNoSecondPackage() throws Exception {
        Project project = ProjectFileCommandsTest.newProject();
        select(ModelAccess.getProjectModel(project.doc));
        CreatePackageFromPrjCommand inn = new CreatePackageFromPrjCommand();
        ModelFixture.run(inn);
        select(inn.getCreatedPackage());
        ModelFixture.run(new CreateMindMapDiagramFromPrjCommand());
        File template = new File(TestApp.tempDir(), "inn.asta");
        project.doc.saveAs(template.getAbsolutePath());
        project = ProjectFileCommandsTest.newProject();
        select(ModelAccess.getProjectModel(project.doc));
        ModelFixture.run(new CreatePackageFromPrjCommand());
        CommandDriver.run(new ImportTemplateMindmapCommand(), JDialog.class, choose(template));
        CreateClassDiagramFromPrjCommand classDiagram = new CreateClassDiagramFromPrjCommand();
        ModelFixture.run(classDiagram);

        assertEquals(2, ModelFixture.entities(UPackage.class).size(), "the model and its package");
        assertNotNull(classDiagram.getCreatedDiagram());
    }

    @Test
    void applyStyleTemplateToMindmap() throws Exception {
        TestApp.start();
        AppContext.ConfigSettings.setString("mindmap_style.user.templates", "wide");
        AppContext.ConfigSettings.setString("wide.root.line.width", "4.0");
        AppContext.ConfigSettings.setString("wide.topic.line.width", "3.0");
        ProjectFileCommandsTest.newProject();
        ModelFixture.run(new CreateMindMapDiagramFromPrjCommand());
        UMindMapDiagram map = (UMindMapDiagram) ModelFixture.view().getDiagram();
        assertEquals("2.0", map.getStyleMapFromKey("root.line.width"));
        SetMindmapStyleTemplateCommand choose = new SetMindmapStyleTemplateCommand();
        choose.setArgumentString("Diagram");

        try {
            // the template chosen in the dialog (the user's templates follow the built-in ones)
            CommandDriver.run(choose, MindmapStyleTemplateDialog.class, dialog -> {
                JList list = CommandDriver.find(dialog, JList.class);
                list.setSelectedIndex(list.getModel().getSize() - 1);
                CommandDriver.press(dialog, "OK");
            });

            assertEquals("4.0", map.getStyleMapFromKey("root.line.width"));
            assertEquals("3.0", map.getStyleMapFromKey("topic.line.width"));
            assertTrue(TestApp.project().doc.isModified());
            assertEquals("wide", AppContext.ConfigSettings.getString("mindmap_style.applied"));
        } finally {
            // later mind maps of the shared program take the built-in template again
            AppContext.ConfigSettings.setString("mindmap_style.applied", null);
            AppContext.ConfigSettings.setString("mindmap_style.user.templates", null);
        }
    }

    /**
     * A template file without the kind of diagram wanted is refused with a warning and adds
     * nothing: a flowchart is no activity diagram template, and no mind map template.
     */
    @Test
    void templateWithoutThatKindOfDiagramIsRefused() throws Exception {
        File flowchart = saved(new com.fenralia.judebiz.control.CreateFlowChartFromPrjCommand(), "flowchart.asta");
        ProjectFileCommandsTest.newProject();
        CreateActivityDiagramFromTemplateCommand activity = new CreateActivityDiagramFromTemplateCommand();
        activity.setArgumentString(flowchart.getAbsolutePath());

        assertEquals(List.of(ModelFixture.text("not_contain_activity_in_template.message")), CommandDriver.run(activity));
        assertEquals(List.of(ModelFixture.text("not_contain_mindmap_in_template.message")),
                CommandDriver.run(new ImportTemplateMindmapCommand(), JDialog.class, choose(flowchart)));

        assertEquals(0, ModelFixture.entities(UDiagram.class).size());
        assertFalse(TestApp.project().doc.isModified());
    }

    /** A project file with a mind map, an activity diagram and a class Customer. */
    private static File savedWorkspace() throws Exception {
        Project project = ProjectFileCommandsTest.newProject();
        CreateMindMapDiagramFromPrjCommand map = new CreateMindMapDiagramFromPrjCommand();
        ModelFixture.run(map);
        // the root topic converted to a class MindMap0: the topic links to it
        CommandDriver.select(((UMindMapDiagram) map.getCreatedDiagram()).getRoot());
        ConvertToUMLFromDgmCommand convert = new ConvertToUMLFromDgmCommand();
        convert.setArgumentString("Class");
        CommandDriver.run(convert, JDialog.class, d -> CommandDriver.press(d, "OK"));
        ModelFixture.run(new CreateActivityDiagramFromPrjCommand());
        addClass(project, "Customer");
        File file = new File(TestApp.tempDir(), "workspace.asta");
        project.doc.saveAs(file.getAbsolutePath());
        return file;
    }

    /** Selects the element in the structure tree. */
    private static void select(JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement element) throws Exception {
        ModelFixture.onEdt(() -> AppContext.application.getProjectView().getStructureView().select(element));
    }

    /** Adds a class of the name to the project. */
    private static void addClass(Project project, String name) throws Exception {
        CreateClassFromPrjCommand create = new CreateClassFromPrjCommand();
        create.setName(name);
        create.setNamespace(ModelAccess.getProjectModel(project.doc));
        ModelFixture.run(create);
    }

    /** A project file with one mind map; no project is open afterwards. */
    private static File savedMindMap() throws Exception {
        return saved(new CreateMindMapDiagramFromPrjCommand(), "mindmap.asta");
    }

    /** A project file with the diagram the command makes; no project is open afterwards. */
    private static File saved(AbstractCommand createDiagram, String name) throws Exception {
        Project project = ProjectFileCommandsTest.newProject();
        ModelFixture.run(createDiagram);
        File file = new File(TestApp.tempDir(), name);
        project.doc.saveAs(file.getAbsolutePath());
        ModelFixture.run(new ClosePrjSeqCommand());
        assertNotSame(project, TestApp.project());
        return file;
    }

    /** Picks the file in the file chooser the command opens. */
    private static Consumer<JDialog> choose(final File file) {
        return new Consumer<JDialog>() {
            public void accept(JDialog dialog) {
                JFileChooser chooser = CommandDriver.find(dialog, JFileChooser.class);
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        };
    }
}
