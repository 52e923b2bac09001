/*
 * Drives the hyperlink and external-tool commands end to end against a running application. Each
 * test builds a fresh diagram through ModelFixture and reads the resulting links back with
 * HyperlinkUtil.getHyperlinks on the owning element. Links arrive three ways: a paste of a file
 * list from the system clipboard, the addLink helper running AddHyperlinkCommand, and a
 * DnDFileCommand drop. The diagram-side commands act on what ModelFixture.select chose, while the
 * FromPrj commands act on a model picked first with AppContext.application.selectModel on the
 * event thread. The external-tool tests store a tool, either through answered dialogs or directly
 * in ConfigSettings, and then run ExecuteExternalToolCommand with the tool's name as its argument
 * string.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

import unnamed.HyperlinkTab;

/**
 * A copied file pasted on a class becomes its hyperlink, listed and deleted in the property
 * view; an external tool set up with Tools > Customize External Tools runs with the current
 * diagram in its arguments, and one that cannot run is reported.
 */
class HyperlinkAndExternalToolJobTest {

    /**
     * Pastes a one-file clipboard onto Foo and expects exactly one link, whose display name is the
     * file path; then it selects that row in the tab's list and deletes it with the tab's button.
     */
    @Test
    void aCopiedFilePastedOnAClassBecomesItsLinkAndIsDeletedInItsTab() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ClassifierPresentation foo = ModelFixture.createClass(diagram, "Foo", 50, 50);
        // createNewFile returns false instead of failing when the file is left over from an
        // earlier run, so a repeated run still proceeds.
        File notes = new File(TestApp.tempDir(), "copied.txt");
        notes.createNewFile();
        // a file manager puts the copied file on the system clipboard
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
            // Only javaFileListFlavor is offered, so the paste can see the clipboard only as a
            // file list.
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            // The flavor is ignored and the one-element list is always returned; a caller that
            // checks isDataFlavorSupported first only ever asks for the file-list flavor.
            public Object getTransferData(DataFlavor flavor) {
                return List.of(notes);
            }
        }, null);
        ModelFixture.flush();
        ModelFixture.select(foo);
        // PasteCommand is given no target, so the link's owner comes from the selection made just
        // before it.
        ModelFixture.run(new PasteCommand());
        // The link list is untyped, hence the cast to Hyperlink; comparing with a one-element list
        // also proves that no second link was added.
        assertEquals(List.of(notes.getPath()), HyperlinkUtil.getHyperlinks((IExObservable) foo.getModel()).stream()
                .map(link -> ((Hyperlink) link).getDisplayName()).toList());

        ModelFixture.select(foo);
        // Foo is selected again before the tab is shown so that the tab lists Foo's links.
        HyperlinkTab tab = (HyperlinkTab) ModelFixture.showTab(HyperlinkTab.class);
        // Takes the first JList in the tab as the link list; with one link present, the link is
        // row 0.
        javax.swing.JList links = (javax.swing.JList) ModelFixture.components(tab, javax.swing.JList.class).get(0);
        // the tab shows the link as the hyperlink dialog does: the file with its folder
        assertEquals(notes.getPath(), ((javax.swing.JLabel) links.getCellRenderer()
                .getListCellRendererComponent(links, links.getModel().getElementAt(0), 0, false, false)).getText());
        // The selection is changed on the event thread, as Swing requires, before the delete
        // button reads it.
        ModelFixture.onEdt(() -> links.setSelectedIndex(0));
        ModelFixture.click(tab, "projectview.button.delete.label");
        assertEquals(0, HyperlinkUtil.getHyperlinks((IExObservable) foo.getModel()).size());
    }

    /** Adds a link of the type, name and comment to the class with Add Hyperlink. */
    private static void addLink(ClassifierPresentation owner, String type, String name, String comment) throws Exception {
        Hyperlink link = new Hyperlink();
        // AddHyperlinkCommand receives only the link, so the owner has to be set on the link
        // itself before the command runs.
        link.setOwner((IExObservable) owner.getModel());
        link.setType(type);
        link.setName(name);
        link.setComment(comment);
        AddHyperlinkCommand add = new AddHyperlinkCommand();
        add.setHyperlink(link);
        ModelFixture.run(add);
    }

    /** Delete Hyperlink run on the class selected in the project view removes its link. */
    @Test
    void aLinkOfTheClassSelectedInTheProjectTreeIsDeleted() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ClassifierPresentation foo = ModelFixture.createClass(diagram, "Foo", 50, 50);
        addLink(foo, Hyperlink.TYPE_URL, "http://example.com/", "");
        // The FromPrj commands act on this project-tree selection, which is made on the event
        // thread.
        ModelFixture.onEdt(() -> AppContext.application.selectModel(foo.getModel()));
        ModelFixture.run(unnamed.CommandRegistry.getCommand("DeleteHyperlinkFromPrj%0"));
        assertEquals(0, HyperlinkUtil.getHyperlinks((IExObservable) foo.getModel()).size());
    }

    /**
     * A model link stores the target's id as its name; opening it from the diagram selects Bar in
     * the project view, and Foo then becomes the only owner of an invalid link.
     */
    @Test
    void aModelLinkOpensFromTheClassPopupAndAMissingFileIsFound() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ClassifierPresentation foo = ModelFixture.createClass(diagram, "Foo", 50, 50);
        ClassifierPresentation bar = ModelFixture.createClass(diagram, "Bar", 250, 50);
        addLink(foo, Hyperlink.TYPE_MODEL, bar.getModel().getId(), "");
        ModelFixture.select(foo);
        ModelFixture.run(unnamed.CommandRegistry.getCommand("OpenHyperlinkFromDgm%0"));
        assertEquals(bar.getModel(), ProjectSelection.instance().getSelectedModelElementFromProjectView());

        DnDFileCommand drop = new DnDFileCommand();
        // missing.txt is never created, so what the drop attaches to Foo refers to no file.
        drop.setFile(new File(TestApp.tempDir(), "missing.txt"));
        drop.setLocation(new Pnt2d(60, 60));
        drop.setTarget(foo);
        ModelFixture.run(drop);
        // Foo owns both links yet is listed once: the list holds owning elements, and the model
        // link to Bar still resolves.
        ModelFixture.run(new SearchInvalidHyperlinksCommand());
        javax.swing.JList found = (javax.swing.JList) ModelFixture.components(
                (java.awt.Container) AppContext.application.getProjectView().getSidePane().getContent(),
                javax.swing.JList.class).get(0);
        assertEquals(1, found.getModel().getSize());
        assertEquals(foo.getModel(), found.getModel().getElementAt(0));
    }

    /** A URL link of a class keeps the percent signs of its address and comment. */
    @Test
    void aUrlLinkWithPercentSignsKeepsItsAddress() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ClassifierPresentation foo = ModelFixture.createClass(diagram, "Foo", 50, 50);
        // Both %20 and %2C stay encoded and the comment's lone % survives, so the values read back
        // exactly as they were given.
        addLink(foo, Hyperlink.TYPE_URL, "http://example.com/a%20b?q=1%2C2", "100% sure");
        Hyperlink read = (Hyperlink) HyperlinkUtil.getHyperlinks((IExObservable) foo.getModel()).get(0);
        assertEquals("http://example.com/a%20b?q=1%2C2", read.getDisplayName());
        assertEquals("100% sure", read.getComment());
    }

    /** A class made from a topic (Convert to Model Element) names its link by the topic; the link opens the map on it. */
    @Test
    void aConvertedTopicsClassLinksBackToTheTopic() throws Exception {
        // The new project starts empty, so the class converted from the root topic is the first
        // classifier entity.
        CommandDriver.newProject();
        CreateMindMapDiagramFromPrjCommand map = new CreateMindMapDiagramFromPrjCommand();
        ModelFixture.run(map);
        IMMTopicPresentation topic = ((UMindMapDiagram) map.getCreatedDiagram()).getRoot();
        CommandDriver.select(topic);
        MindMapTest.clickInPopup("diagramview.popupmenu.mm_topic_popup", "ConvertToUMLFromDgm%Class", d -> ModelFixture.clickButton(d, "OK"));
        UModelElement made = (UModelElement) ModelFixture.entities(UClassifier.class).get(0);
        assertEquals("MindMap0", ((Hyperlink) HyperlinkUtil.getHyperlinks(made).get(0)).getDisplayName());
        // Opening a class diagram makes another view current; opening the link then has to bring
        // the map's topic into the current view's selection.
        ModelFixture.run(new CreateClassDiagramFromPrjCommand());
        ModelFixture.onEdt(() -> AppContext.application.selectModel(made));
        ModelFixture.run(unnamed.CommandRegistry.getCommand("OpenHyperlinkFromPrj%0"));
        assertEquals(List.of(topic), List.of(ModelFixture.view().getSelectedPresentations()));
    }

    /**
     * Defines a tool "marker" whose program touch gets a path built with ${current_diagram}, runs
     * it, and waits for a file named by the diagram's id.
     */
    @Test
    void externalToolRunsWithTheCurrentDiagram() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        File dir = TestApp.tempDir();
        // the user's answers: name, program, arguments
        String[] answers = { "marker", "touch", dir.getAbsolutePath() + File.separator + "${current_diagram}" };
        // A one-element array lets the handler lambda advance the counter; each option-pane dialog
        // takes the next answer in order.
        int[] asked = { 0 };
        ModelFixture.answeringDialogs(dialog -> {
            List panes = ModelFixture.components(dialog, JOptionPane.class);
            // Returning false leaves dialogs without a JOptionPane unanswered.
            if (panes.isEmpty()) {
                return false;
            }
            JOptionPane pane = (JOptionPane) panes.get(0);
            String answer = answers[asked[0]++];
            // Input and value are set later on the event thread, so the pane closes with OK after
            // the handler has returned.
            javax.swing.SwingUtilities.invokeLater(() -> {
                pane.setInputValue(answer);
                pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
            });
            return true;
        }, () -> ModelFixture.run(new CustomizeExternalToolCommand()));
        // Exactly three prompts must appear: name, program and arguments. A fourth prompt would
        // overrun the answers array.
        assertEquals(3, asked[0]);

        ExecuteExternalToolCommand execute = new ExecuteExternalToolCommand();
        execute.setArgumentString("marker");
        ModelFixture.run(execute);
        // ${current_diagram} is expected to expand to the diagram's id, so the marker file carries
        // that id as its name.
        File marker = new File(dir, diagram.getId());
        // The tool runs as a separate process, so the test polls up to 100 times at 50 ms
        // intervals, about five seconds, before failing.
        for (int i = 0; i < 100 && !marker.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(marker.exists(), "the tool ran with the diagram's id");
    }

    @Test
    void aToolThatCannotRunIsReported() throws Exception {
        ModelFixture.newClassDiagram();
        // Writes the program path straight into the settings, skipping the dialogs; the key prefix
        // "missing" matches the tool name passed below.
        JP.co.obnevio.caddies.jomt.jsystem.AppContext.ConfigSettings.setString("missing.program",
                new File(TestApp.tempDir(), "no-such-tool").getAbsolutePath());
        ExecuteExternalToolCommand execute = new ExecuteExternalToolCommand();
        execute.setArgumentString("missing");
        assertEquals(List.of(ModelFixture.text("cannot_run_external_tool.message")), CommandDriver.run(execute));
    }
}
