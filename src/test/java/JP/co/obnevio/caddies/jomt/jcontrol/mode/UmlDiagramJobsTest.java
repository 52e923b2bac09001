package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static com.fenralia.astah.extension.EditorDriver.click;
import static com.fenralia.astah.extension.EditorDriver.drag;
import static com.fenralia.astah.extension.EditorDriver.key;
import static com.fenralia.astah.extension.EditorDriver.link;
import static com.fenralia.astah.extension.EditorDriver.node;
import static com.fenralia.astah.extension.EditorDriver.texts;
import static com.fenralia.astah.extension.EditorDriver.tool;
import static com.fenralia.astah.extension.EditorDriver.type;
import static JP.co.obnevio.caddies.jomt.jcontrol.ModelFixture.entities;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jcontrol.ClosePrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CommandDriver;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMethodCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNewPrjSeqCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateStereotypeFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModelValidationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNavigableCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.RedoCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SelectAllCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetFontCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetStereotypeVisibilityCommand;
import JP.co.obnevio.caddies.jomt.jview.StereotypeVisibilityChooser;
import javax.swing.JCheckBox;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jcontrol.UndoCommand;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import unnamed.AbstractCommand;
import com.fenralia.astah.extension.EditorDriver;
import com.fenralia.judebiz.control.CreateFlowChartFromPrjCommand;
import java.awt.Container;
import java.awt.Component;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import JP.co.obnevio.caddies.jomt.jcontrol.AddEntryToStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.AlignTopCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.AlignBottomCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CopyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PasteCommand;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.jomt.jcontrol.AlignLeftCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.AdjustLifelineLengthCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jcontrol.AddInternalTransitionToStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateCollaborationDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateComponentDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateCompositeStructureDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDeploymentDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateExtensionPointCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSequenceDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateStateChartDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateUseCaseDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MainFrame;
import JP.co.obnevio.caddies.jomt.jview.UseCasePrintView;
import JP.co.obnevio.caddies.jomt.jcontrol.ConvertProcessBoxToUseCaseCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateActivityDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDataFlowDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jview.SubactivityConversionDialog;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import unnamed.FrameProvider;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jviewElement.ClassifierViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.jomt.jviewElement.RelationViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import unnamed.InteractionOperandListPanel;

/**
 * Each kind of UML diagram made from the structure tree and drawn with the tools of
 * its editor (palette modes, mouse gestures on the canvas), checked in the model it leaves.
 */
public class UmlDiagramJobsTest {

    /** A new project (closing the last one unsaved) and a diagram made by the command. */
    static void newDiagram(AbstractCommand create) throws Exception {
        TestApp.start();
        if (TestApp.project() != null) {
            ClosePrjCommand close = new ClosePrjCommand();
            close.setProject(TestApp.project());
            CommandDriver.run(close);
        }
        CommandDriver.runQuietly(new CreateNewPrjSeqCommand());
        CommandDriver.runQuietly(create);
        TaskDispatcher.runInEDTAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** A new class diagram with classes at the two points joined by an association: the classes, then the line. */
    static Object[] associatedClasses(int x1, int y1, int x2, int y2) throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation[] ends = {node("CreateClassMode", x1, y1, diagram), node("CreateClassMode", x2, y2, diagram)};
        link("CreateAssociationMode", ends[0], ends[1]);
        return new Object[] {ends[0], ends[1], diagram.getPresentations().get(diagram.getPresentations().size() - 1)};
    }

    /** The models of the presentations on the current diagram that are of the type, in order. */
    static List models(Class type) {
        List result = new ArrayList();
        List ps = AppContext.application.getCurrentDiagramView().getDiagram().getPresentations();
        for (Iterator it = ps.iterator(); it.hasNext();) {
            Object model = ((UPresentation) it.next()).getModel();
            if (type.isInstance(model) && !result.contains(model)) {
                result.add(model);
            }
        }
        return result;
    }

    static UModelElement only(Class type) {
        List l = models(type);
        assertEquals(1, l.size(), type.getSimpleName() + " " + l);
        return (UModelElement) l.get(0);
    }

    /**
     * Right-clicks the canvas at (x, y) and chooses the popup item of the command string; returns
     * how many items of the command the popup offered (the item is chosen when there is one).
     */
    static int popup(int x, int y, String command) throws Exception {
        DiagramEditingRulesTest.rightClick(x, y);
        final List<JMenuItem> items = new ArrayList<JMenuItem>();
        TaskDispatcher.runInEDTAndWait(() -> {
            collectItems(MenuSelectionManager.defaultManager().getSelectedPath()[0], command, items);
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
        if (items.size() == 1) {
            CommandDriver.runQuietly(new AbstractCommand() {
                @Override
                public void execute() {
                    items.get(0).doClick(0);
                }
            });
        }
        return items.size();
    }

    private static void collectItems(MenuElement menu, String command, List<JMenuItem> items) {
        for (MenuElement e : menu.getSubElements()) {
            if (e instanceof JMenuItem && command.equals(((JMenuItem) e).getActionCommand())) {
                items.add((JMenuItem) e);
            }
            collectItems(e, command, items);
        }
    }

    @Test
    void classDiagram() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        tool("CreateClassMode");
        assertEquals(List.of(), click(100, 100));
        tool("CreateClassMode");
        click(100, 400);
        tool("CreateInterfaceMode");
        click(400, 100);
        tool("CreateGeneralizationMode");
        assertEquals(List.of(), drag(105, 410, 105, 110));
        tool("CreateAssociationMode");
        assertEquals(List.of(), drag(140, 410, 140, 110));
        tool("CreateRealizationMode");
        assertEquals(List.of(), drag(120, 105, 410, 105));
        tool("CreateUsageMode");
        assertEquals(List.of(), drag(120, 420, 410, 115));
        tool("CreateDependencyMode");
        assertEquals(List.of(), drag(130, 430, 130, 130));

        List classes = models(UClassifier.class);
        UClassifier general = (UClassifier) classes.get(0);
        UClassifier special = (UClassifier) classes.get(1);
        UInterface anInterface = (UInterface) only(UInterface.class);
        UGeneralization g = (UGeneralization) only(UGeneralization.class);
        assertSame(general, g.getSupertype());
        assertSame(special, g.getSubtype());
        assertEquals(2, ((UAssociation) only(UAssociation.class)).getConnections().size());
        List usages = models(UUsage.class);
        assertEquals(2, usages.size());
        // the class realizes the interface; the other class uses it
        UDependency realization = (UDependency) usages.get(0);
        UDependency usage = (UDependency) usages.get(1);
        assertEquals(List.of(general), realization.getClient());
        assertEquals(List.of(anInterface), realization.getSupplier());
        assertEquals(List.of(special), usage.getClient());
        assertEquals(List.of(anInterface), usage.getSupplier());
        UDependency dependency = (UDependency) models(UDependency.class).get(2);
        assertEquals(List.of(special), dependency.getClient());
        assertEquals(List.of(general), dependency.getSupplier());

        // an attribute and an operation added to the selected class; two objects and their link
        click(102, 150);
        CommandDriver.runQuietly(new CreateAttributeCommand());
        click(102, 150);
        CommandDriver.runQuietly(new CreateMethodCommand());
        assertEquals(1, general.getStructuralFeatures().size());
        assertEquals(1, general.getBehavioralFeatures().size());
        tool("CreateObjectMode");
        click(700, 100);
        tool("CreateObjectMode");
        click(900, 100);
        tool("CreateLinkObjectMode");
        assertEquals(List.of(), drag(710, 110, 910, 110));
        assertEquals(2, ((ULink) only(ULink.class)).getConnections().size());
    }

    /** A class diagram with two classes, an association drawn between them and clicked (selected at 300,110). */
    private static void selectedAssociationBetweenTwoClasses() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        tool("CreateClassMode");
        click(100, 100);
        tool("CreateClassMode");
        click(500, 100);
        tool("CreateAssociationMode");
        assertEquals(List.of(), drag(110, 110, 510, 110));
        tool("DefaultSelectionMode");
        click(300, 110);
    }

    /** The association's popup makes it an association class, drawn at once between the classes. */
    @Test
    void associationBecomesAnAssociationClassFromItsPopup() throws Exception {
        selectedAssociationBetweenTwoClasses();
        // Switch Navigability of This End draws the end's arrow at once
        assertEquals(1, popup(480, 110, "ModifyNavigable"));
        assertEquals(RelationViewElement.END_OPEN_ARROW,
                ((RelationViewElement) EditorDriver.viewOf(only(UAssociation.class).getPresentations().get(0))).getEndStyle(1));
        assertEquals(1, popup(300, 110, "ConvertAssociationToAssociationClass"));
        UAssociationClass associationClass = (UAssociationClass) only(UAssociationClass.class);
        assertEquals(1, models(UAssociation.class).size());
        // the canvas shows the new class box (its border) without another edit
        JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation box = (JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation)
                associationClass.getPresentations().stream()
                .filter(p -> p instanceof JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation).findFirst().get();
        DiagramView view = AppContext.application.getCurrentDiagramView();
        java.awt.Component canvas = view.getCanvas();
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(canvas.getWidth(), canvas.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        TaskDispatcher.runInEDTAndWait(() -> canvas.paint(image.getGraphics()));
        int left = (int) Math.round(view.getCoordinateConverter().toViewX(box.getRect().x));
        int top = (int) Math.round(view.getCoordinateConverter().toViewY(box.getRect().y));
        int dark = 0;
        for (int y = top + 5; y < top + box.getRect().height - 5; y++) {
            dark += (image.getRGB(left, y) & 0xff) < 128 || (image.getRGB(left + 1, y) & 0xff) < 128 ? 1 : 0;
        }
        assertTrue(dark > 10, "border pixels " + dark);
    }

    /** A class and two associations selected together: their popup makes the class an association class. */
    @Test
    void aClassAndTwoAssociationsSelectedBecomeAnAssociationClassFromTheirPopup() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        tool("CreateClassMode");
        click(100, 100);
        tool("CreateClassMode");
        click(500, 100);
        tool("CreateClassMode");
        click(300, 300);
        tool("CreateAssociationMode");
        assertEquals(List.of(), drag(110, 110, 310, 310));
        tool("CreateAssociationMode");
        assertEquals(List.of(), drag(310, 310, 510, 110));
        tool("DefaultSelectionMode");
        // the last class and the associations (a band takes no line it only crosses)
        List ps = AppContext.application.getCurrentDiagramView().getDiagram().getPresentations();
        CommandDriver.select((UPresentation) ps.get(ps.size() - 3), (UPresentation) ps.get(ps.size() - 2),
                (UPresentation) ps.get(ps.size() - 1));
        assertEquals(1, popup(320, 330, "ConvertClass"));
        only(UAssociationClass.class);
    }

    /** The association class's popup makes it a plain class again, with two associations. */
    @Test
    void anAssociationClassBecomesAClassFromItsPopup() throws Exception {
        aClassAndTwoAssociationsSelectedBecomeAnAssociationClassFromTheirPopup();
        assertEquals(1, popup(320, 330, "ConvertAssociationClass%class"));
        assertEquals(List.of(), models(UAssociationClass.class));
        assertEquals(2, models(UAssociation.class).size());
    }

    @Test
    void useCaseDiagramAndDescription() throws Exception {
        newDiagram(new CreateUseCaseDiagramFromPrjCommand());
        tool("CreateActorMode");
        click(100, 100);
        tool("CreateUseCaseMode");
        click(300, 100);
        tool("CreateUseCaseMode");
        click(300, 300);
        tool("CreateUseCaseMode");
        click(600, 100);
        tool("CreateAssociationMode");
        assertEquals(List.of(), drag(110, 110, 320, 110));
        tool("CreateIncludeMode");
        assertEquals(List.of(), drag(320, 115, 320, 310));
        tool("CreateExtendMode");
        assertEquals(List.of(), drag(620, 110, 330, 110));
        List useCases = models(UUseCase.class);
        UUseCase base = (UUseCase) useCases.get(0);
        UInclude include = (UInclude) only(UInclude.class);
        assertSame(base, include.getBase());
        assertSame(useCases.get(1), include.getAddition());
        UExtend extend = (UExtend) only(UExtend.class);
        assertSame(base, extend.getBase());
        assertSame(useCases.get(2), extend.getExtension());
        assertEquals(2, ((UAssociation) only(UAssociation.class)).getConnections().size());

        click(305, 125);
        CommandDriver.runQuietly(new CreateExtensionPointCommand());
        assertEquals(1, base.getExtensionPoints().size());
        // the description of the use case, opened from its popup and edited in its editor
        assertEquals(1, popup(305, 125, "OpenUCDescriptionEditor%diagram"));
        final UseCasePrintView editor = (UseCasePrintView) AppContext.application.getActiveView();
        assertSame(base, editor.getUseCase());
        TaskDispatcher.runInEDTAndWait(new Runnable() {
            public void run() {
                Container c = (Container) ((FrameProvider) editor.getComponent()).getComponent();
                assertEquals("Level", CommandDriver.find(c, JLabel.class).getText());
                CommandDriver.find(c, JTextArea.class).setText("user goal");
                editor.commitEditing();
            }
        });
        assertEquals("user goal", SimpleModelElement.getTaggedValue(base, "uc.description.level")
                .getValue().getBody());
        // the only editor left, closed with its close box: what was typed is kept
        TaskDispatcher.runInEDTAndWait(new Runnable() {
            public void run() {
                MainFrame main = MainFrame.getInstance();
                main.getInternalFrame((ActiveView) main.getViews().get(0)).doDefaultCloseAction();
                CommandDriver.find((Container) ((FrameProvider) editor.getComponent()).getComponent(),
                        JTextArea.class).setText("summary");
                main.getInternalFrame(editor).doDefaultCloseAction();
            }
        });
        assertEquals("summary", SimpleModelElement.getTaggedValue(base, "uc.description.level")
                .getValue().getBody());
    }

    /**
     * A click on the «include» of an include shows the include in the property view; F2 on it
     * opens no editor on the keyword; typing names nothing.
     */
    @Test
    void f2OnTheKeywordOfAnIncludeEditsNothing() throws Exception {
        newDiagram(new CreateUseCaseDiagramFromPrjCommand());
        tool("CreateUseCaseMode");
        click(300, 100);
        tool("CreateUseCaseMode");
        click(300, 300);
        tool("CreateIncludeMode");
        assertEquals(List.of(), drag(320, 115, 320, 310));
        click(600, 500);
        click(363, 229);
        assertSame(only(UInclude.class), AppContext.application.getEditSession().getModelEditor().getModelElement());
        key(KeyEvent.VK_F2, 0);
        assertNull(AppContext.application.getCurrentDiagramView().getEditingElement());
        type("lk");
        assertEquals("", only(UInclude.class).getNameString());
    }

    @Test
    void sequenceAndCommunicationDiagrams() throws Exception {
        lifelines(2);
        tool("CreateClassifierRoleMode");
        click(500, 60);
        // the lifelines run down the middle of their 60-wide heads
        tool("CreateMessageMode");
        assertEquals(List.of(), drag(130, 100, 330, 100));
        tool("CreateAsynMessageMode");
        assertEquals(List.of(), drag(330, 140, 530, 140));
        // a combined fragment around the messages, given a second operand from its popup
        tool("CreateCombinedFragmentMode");
        assertEquals(List.of(), drag(80, 80, 600, 230));
        tool("DefaultSelectionMode");
        click(85, 85);
        assertEquals(1, popup(85, 85, "CreateInteractionOperandFromPrj"));
        assertEquals(2, ((UCombinedFragment) only(UCombinedFragment.class)).getOperands().size());
        tool("CreateInteractionUseMode");
        assertEquals(List.of(), drag(80, 240, 600, 270));
        List lifelines = models(UClassifierRole.class);
        assertEquals(3, lifelines.size());
        // lifelines are not in the structure tree, where they could be picked as a new diagram's owner
        assertEquals(null, AppContext.application.getProjectView().getStructureView().getStructureTree()
                .getStructureModel().getTreeNode((UClassifierRole) lifelines.get(0)));
        // a call, its reply and the asynchronous message
        List messages = models(UMessage.class);
        assertEquals(3, messages.size());
        UMessage call = (UMessage) messages.get(0);
        assertTrue(((UClassifierRole) lifelines.get(0)).getSenderInvs().contains(call));
        assertTrue(((UClassifierRole) lifelines.get(1)).getReceiverInvs().contains(call));
        only(UCombinedFragment.class);
        only(UInteractionUse.class);
        // every lifeline made as long as the longest; each fitted to its messages, then all
        // ended where the shortest can end
        assertEquals(1, lifelineEndsAfter("all_maximum").size());
        assertEquals(3, lifelineEndsAfter("all").size());
        assertEquals(1, lifelineEndsAfter("all_minimum").size());

        UAssociationRole link = twoLifelinesWithAMessage();
        assertSame(link, ((UMessage) only(UMessage.class)).getCommunicationConnection());
        // the message copied with shop and its link but not bank is left out of the paste
        CommandDriver.select((IUPresentation) ((UModelElement) models(UClassifierRole.class).get(0)).getPresentations().get(0),
                (IUPresentation) link.getPresentations().get(0), (IUPresentation) only(UMessage.class).getPresentations().get(0));
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        PasteCommand pasteShop = new PasteCommand();
        pasteShop.setPasteLocation(new Pnt2d(100, 600));
        CommandDriver.runQuietly(pasteShop);
        assertEquals(3, models(UClassifierRole.class).size());
        assertEquals(List.of(only(UMessage.class)), link.getMessages());
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        // a lifeline dragged 100,200 keeps the message's text on its link at the same place along
        // it; Undo, Redo
        IMessageCLPresentation pay = (IMessageCLPresentation) only(UMessage.class).getPresentations().get(0);
        UMessage payModel = (UMessage) only(UMessage.class);
        Pnt2d[] ends = pay.getLinkPresentation().getOuterPoints();
        Pnt2d from = pay.getLocation();
        assertEquals(250.0, from.x, 0.01);
        double along = ends[0].distance(from) / ends[0].distance(ends[1]);
        click(430, 120);
        drag(430, 120, 530, 320);
        ends = pay.getLinkPresentation().getOuterPoints();
        Pnt2d on = new Pnt2d();
        on.interpolate(ends[0], ends[1], along);
        assertEquals(0.0, on.distance(pay.getLocation()), 0.01);
        CommandDriver.runQuietly(new UndoCommand());
        assertEquals(from, pay.getLocation());
        CommandDriver.runQuietly(new RedoCommand());
        assertEquals(0.0, on.distance(pay.getLocation()), 0.01);
        // a message the other way (bank to shop), the second click towards shop: each arrow is
        // drawn along the link (now slanting down to the dragged lifeline) from sender to receiver
        tool("CreateMessageCLMode");
        Pnt2d at = new Pnt2d();
        at.interpolate(ends[0], ends[1], 0.3);
        click((int) at.x, (int) at.y);
        click((int) at.x - 20, (int) at.y + 40);
        UMessage receipt = (UMessage) models(UMessage.class).get(1);
        assertTrue(models(UClassifierRole.class).stream().anyMatch(r -> ((UClassifierRole) r)
                .getReceiverInvs().contains(payModel) && ((UClassifierRole) r).getSenderInvs().contains(receipt)));
        assertArrowAlong(pay, ends[0], ends[1]);
        assertArrowAlong((IMessageCLPresentation) receipt.getPresentations().get(0), ends[1], ends[0]);
        // the Message tool makes a message on a pasted link
        tool("DefaultSelectionMode");
        drag(20, 20, 700, 500);
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        PasteCommand paste = new PasteCommand();
        paste.setPasteLocation(new Pnt2d(100, 600));
        CommandDriver.runQuietly(paste);
        UAssociationRole pasted = (UAssociationRole) models(UAssociationRole.class).get(1);
        ends = ((ILinkPresentation) pasted.getPresentations().get(0)).getOuterPoints();
        at.interpolate(ends[0], ends[1], 0.5);
        tool("CreateMessageCLMode");
        assertEquals(List.of(), click((int) at.x, (int) at.y));
        assertEquals(List.of(), click((int) at.x - 20, (int) at.y + 40));
        assertEquals(3, pasted.getMessages().size());
        // Delete of the pasted bank takes the pasted link with all its messages, as of the original
        CommandDriver.select((IUPresentation) ((UModelElement) models(UClassifierRole.class).get(3)).getPresentations().get(0));
        key(KeyEvent.VK_DELETE, 0);
        assertEquals(List.of(payModel, receipt), models(UMessage.class));
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(5, models(UMessage.class).size());
        key(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of(payModel, receipt), models(UMessage.class));
    }

    /**
     * Communication diagram: Delete From Model of the message pay, then of its receiver bank,
     * deletes with no alert; Ctrl+Z brings back bank, then pay on its link; Ctrl+Y.
     */
    @Test
    void lifelineDeletedFromTheModelAfterItsMessage() throws Exception {
        UAssociationRole link = twoLifelinesWithAMessage();
        UMessage pay = (UMessage) only(UMessage.class);
        CommandDriver.select((IUPresentation) pay.getPresentations().get(0));
        CommandDriver.runQuietly(new DeleteFromModelCommand());
        CommandDriver.select((IUPresentation) ((UModelElement) models(UClassifierRole.class).get(1)).getPresentations().get(0));
        CommandDriver.runQuietly(new DeleteFromModelCommand());
        assertEquals(1, models(UClassifierRole.class).size());
        assertEquals(List.of(), models(UAssociationRole.class));
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of(link), models(UAssociationRole.class));
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of(pay), link.getMessages());
        key(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        assertEquals(1, models(UClassifierRole.class).size());
        CommandDriver.runQuietly(new ModelValidationCommand());
    }

    /**
     * Two lifelines copied with a call and its reply paste with the call between the pasted
     * lifelines and the reply still a reply; F2 renames the pasted call, Ctrl+Z, Ctrl+Y.
     */
    @Test
    void pastedLifelinesKeepTheirCallAndReplyBetweenThem() throws Exception {
        threeLifelines();
        tool("CreateMessageMode");
        assertEquals(List.of(), drag(130, 100, 330, 100));
        tool("DefaultSelectionMode");
        rename((UModelElement) models(UClassifierRole.class).get(0), "reader");
        drag(60, 20, 400, 400);
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        PasteCommand paste = new PasteCommand();
        paste.setPasteLocation(new Pnt2d(700, 50));
        CommandDriver.runQuietly(paste);
        List messages = models(UMessage.class);
        IMessagePresentation call = (IMessagePresentation) ((UMessage) messages.get(2)).getPresentations().get(0);
        assertEquals(List.of(735.0, 925.0), List.of(call.getAllPoints()[0].x, call.getAllPoints()[1].x));
        assertTrue(((IMessagePresentation) ((UMessage) messages.get(3)).getPresentations().get(0)).isReturnMsgPresentation());
        CommandDriver.select(call);
        key(KeyEvent.VK_F2, 0);
        type("s");
        assertEquals("message0s", call.getModel().getNameString());
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals("message0", call.getModel().getNameString());
        key(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        assertEquals("message0s", call.getModel().getNameString());
        // Delete on the pasted call takes its reply and activations with it, as on the original
        List ps = AppContext.application.getCurrentDiagramView().getDiagram().getPresentations();
        long activations = ps.stream().filter(IActivationPresentation.class::isInstance).count();
        CommandDriver.select(call);
        key(KeyEvent.VK_DELETE, 0);
        assertEquals(2, models(UMessage.class).size());
        assertEquals(activations - 2, ps.stream().filter(IActivationPresentation.class::isInstance).count());
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(4, models(UMessage.class).size());
        key(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        assertEquals(2, models(UMessage.class).size());
        // three pastes count the name up; a pasted lifeline cannot take a name another one has
        CommandDriver.runQuietly(paste);
        CommandDriver.runQuietly(paste);
        List<String> names = new ArrayList<>();
        models(UClassifierRole.class).forEach(r -> names.add(((UModelElement) r).getNameString()));
        assertTrue(names.containsAll(List.of("reader0", "reader1", "reader2")), names.toString());
        // reader copied with its pasted copies pastes twice with names counted up, all distinct
        List lifelines = models(UClassifierRole.class);
        CommandDriver.select(names.stream().filter(n -> n.startsWith("reader")).map(n -> (IUPresentation)
                ((UModelElement) lifelines.get(names.indexOf(n))).getPresentations().get(0)).toArray(IUPresentation[]::new));
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        CommandDriver.runQuietly(paste);
        CommandDriver.runQuietly(paste);
        names.clear();
        models(UClassifierRole.class).forEach(r -> names.add(((UModelElement) r).getNameString()));
        assertEquals(12, names.stream().filter(n -> n.matches("reader\\d*")).distinct().count(), names.toString());
        UModelElement pasted = (UModelElement) models(UClassifierRole.class).get(names.lastIndexOf(""));
        rename(pasted, "reader");
        assertEquals("", pasted.getNameString());
        rename(pasted, "clerk");
        assertEquals("clerk", pasted.getNameString());
    }

    /**
     * A copy that leaves a nested message, or a call's reply, behind pastes bars without them: a
     * drag of the pasted call and Delete of the pasted lifeline or call change only the copies.
     */
    @Test
    void pasteLeavingMessagesBehindChangesOnlyTheCopies() throws Exception {
        threeLifelinesWithTwoCalls();
        tool("DefaultSelectionMode");
        drag(60, 20, 400, 400);
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        PasteCommand paste = new PasteCommand();
        paste.setPasteLocation(new Pnt2d(700, 50));
        CommandDriver.runQuietly(paste);
        List ps = AppContext.application.getCurrentDiagramView().getDiagram().getPresentations();
        List<String> originals = new ArrayList<>();
        ps.subList(1, 11).forEach(p -> originals.add(p + " " + ((IJomtPresentation) p).getLocation()));
        drag(830, 100, 830, 140);
        assertEquals(140.0, ((IMessagePresentation) ps.get(13)).getAllPoints()[1].y, 0.01);
        CommandDriver.select((IUPresentation) ps.get(12));
        key(KeyEvent.VK_DELETE, 0);
        assertEquals(4, models(UMessage.class).size());
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(6, models(UMessage.class).size());
        key(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        ps = AppContext.application.getCurrentDiagramView().getDiagram().getPresentations();
        List<String> now = new ArrayList<>();
        ps.subList(1, 11).forEach(p -> now.add(p + " " + ((IJomtPresentation) p).getLocation()));
        assertEquals(originals, now);
        // the call copied without its reply: Delete of the pasted call takes its bars, not the reply's
        IMessagePresentation call = (IMessagePresentation) ps.get(4);
        CommandDriver.select(call, (IUPresentation) ps.get(1), (IUPresentation) ps.get(2),
                (IUPresentation) ps.get(5), (IUPresentation) ps.get(6));
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        paste.setPasteLocation(new Pnt2d(1100, 50));
        CommandDriver.runQuietly(paste);
        CommandDriver.select((IUPresentation) ps.get(ps.size() - 3));
        key(KeyEvent.VK_DELETE, 0);
        assertEquals(14, ps.size());
        assertSame(call.getModel(), ((UMessage) models(UMessage.class).get(1)).getActivator());
    }

    /**
     * Select All, Ctrl+C, Delete From Model of the middle lifeline, Ctrl+V, twice: each pasted call
     * and reply is drawn between its lifelines' bars, and Model Validation reports nothing.
     */
    @Test
    void messagesPastedBackAfterTheirLifelineIsDeletedFromTheModelKeepTheirEnds() throws Exception {
        threeLifelinesWithTwoCalls();
        List ps = AppContext.application.getCurrentDiagramView().getDiagram().getPresentations();
        CommandDriver.runQuietly(new SelectAllCommand());
        CommandDriver.runQuietly(new CopyCommand());
        CommandDriver.select((IUPresentation) ((UModelElement) models(UClassifierRole.class).get(1)).getPresentations().get(0));
        CommandDriver.runQuietly(new DeleteFromModelCommand());
        CommandDriver.runQuietly(new PasteCommand());
        CommandDriver.runQuietly(new PasteCommand());
        List<Integer> ends = new ArrayList<>();
        ps.stream().filter(IMessagePresentation.class::isInstance).forEach(m -> ends.add(((IMessagePresentation) m)
                .getServers().size() + ((IMessagePresentation) m).getAllPoints().length));
        assertEquals(List.of(4, 4, 4, 4, 4, 4, 4, 4), ends);
        CommandDriver.runQuietly(new ModelValidationCommand());
    }

    /**
     * Communication diagram: Select All, Ctrl+C, Delete From Model of the message's receiver, Ctrl+V:
     * the message comes back on the pasted link.
     */
    @Test
    void aCommunicationMessagePastedBackAfterItsLifelineIsDeletedFromTheModelIsOnThePastedLink() throws Exception {
        twoLifelinesWithAMessage();
        CommandDriver.runQuietly(new SelectAllCommand());
        CommandDriver.runQuietly(new CopyCommand());
        CommandDriver.select((IUPresentation) ((UModelElement) models(UClassifierRole.class).get(1)).getPresentations().get(0));
        CommandDriver.runQuietly(new DeleteFromModelCommand());
        CommandDriver.runQuietly(new PasteCommand());
        UAssociationRole link = (UAssociationRole) only(UAssociationRole.class);
        assertEquals(List.of(only(UMessage.class)), link.getMessages());
        assertSame(link.getPresentations().get(0), ((IMessageCLPresentation) only(UMessage.class).getPresentations().get(0)).getLinkPresentation());
    }

    /** A new communication diagram: lifelines at x 100 and 400 and a link between them with a message; returns the link. */
    private static UAssociationRole twoLifelinesWithAMessage() throws Exception {
        newDiagram(new CreateCollaborationDiagramFromPrjCommand());
        tool("CreateClassifierRoleMode");
        click(100, 100);
        tool("CreateClassifierRoleMode");
        click(400, 100);
        tool("CreateLinkMode");
        assertEquals(List.of(), drag(105, 105, 405, 105));
        tool("CreateMessageCLMode");
        click(250, 105);
        click(300, 90);
        return (UAssociationRole) only(UAssociationRole.class);
    }

    /** Ctrl+C of the shapes, Delete From Model of the one, Ctrl+V. */
    private static void copyDeleteFromModelAndPaste(IUPresentation deleted, IUPresentation... copied) throws Exception {
        CommandDriver.select(copied);
        CommandDriver.runQuietly(new CopyCommand());
        CommandDriver.select(deleted);
        CommandDriver.runQuietly(new DeleteFromModelCommand());
        CommandDriver.runQuietly(new PasteCommand());
    }

    private static void threeLifelines() throws Exception {
        lifelines(3);
    }

    /** A new sequence diagram with that many lifelines, 200 px apart from x 100. */
    private static void lifelines(int count) throws Exception {
        newDiagram(new CreateSequenceDiagramFromPrjCommand());
        for (int x = 100; x < 100 + 200 * count; x += 200) {
            tool("CreateClassifierRoleMode");
            click(x, 60);
        }
    }

    /** Three lifelines, a call from the first to the second and one from the second to the third. */
    private static void threeLifelinesWithTwoCalls() throws Exception {
        threeLifelines();
        tool("CreateMessageMode");
        assertEquals(List.of(), drag(130, 100, 330, 100));
        tool("CreateMessageMode");
        assertEquals(List.of(), drag(332, 115, 530, 115));
    }

    private static void rename(UModelElement model, String name) throws Exception {
        CommandDriver.select((IUPresentation) model.getPresentations().get(0));
        key(KeyEvent.VK_F2, 0);
        type(name);
    }

    /** The arrow drawn in the message's box points the 10 px of its shaft from one end of its link to the other. */
    private static void assertArrowAlong(IMessageCLPresentation message, Pnt2d from, Pnt2d to) throws Exception {
        List<java.awt.geom.Line2D> lines = new ArrayList<>();
        DiagramView view = AppContext.application.getCurrentDiagramView();
        TaskDispatcher.runInEDTAndWait(() -> view.getCanvas().drawDiagram(new unnamed.GraphicsCanvas(
                new unnamed.EmfGraphics2D(new java.awt.Rectangle(0, 0, 800, 600), "Dialog") {
                    @Override
                    public void draw(java.awt.Shape shape) {
                        if (shape instanceof java.awt.geom.Line2D) {
                            lines.add((java.awt.geom.Line2D) shape);
                        }
                    }
                }), view.getCoordinateConverter(), null));
        java.awt.geom.Rectangle2D box = new java.awt.geom.Rectangle2D.Double(message.getLocation().x,
                message.getLocation().y, 14, 14);
        java.awt.geom.Line2D shaft = lines.stream()
                .filter(l -> box.contains(l.getP1()) && box.contains(l.getP2())).findFirst().get();
        double length = from.distance(to);
        assertEquals((to.x - from.x) / length * 10, shaft.getX2() - shaft.getX1(), 0.01);
        assertEquals((to.y - from.y) / length * 10, shaft.getY2() - shaft.getY1(), 0.01);
    }

    /** A new sequence diagram with a lifeline and a frame drawn from (80, 80) to the corner. */
    private static void lifelineAndFrame(int x2, int y2) throws Exception {
        newDiagram(new CreateSequenceDiagramFromPrjCommand());
        tool("CreateClassifierRoleMode");
        click(100, 60);
        tool("CreateCombinedFragmentMode");
        assertEquals(List.of(), drag(80, 80, x2, y2));
    }

    /** {@link #lifelineAndFrame} with a second operand added from the frame's popup. */
    private static ICombinedFragmentPresentation frameWithTwoOperands(int x2, int y2) throws Exception {
        lifelineAndFrame(x2, y2);
        tool("DefaultSelectionMode");
        click(85, 85);
        assertEquals(1, popup(85, 85, "CreateInteractionOperandFromPrj"));
        return (ICombinedFragmentPresentation) ((UCombinedFragment) only(UCombinedFragment.class)).getPresentations().get(0);
    }

    @Test
    void secondOperandOfAFragmentDeletedFromItsPopupAndItsPropertyView() throws Exception {
        ICombinedFragmentPresentation fragment = frameWithTwoOperands(400, 280);
        // the popup opened on the frame beside the lower operand deletes it, and its separator goes
        assertEquals(1, popup(81, 260, "DeleteInteractionOperand"));
        assertEquals(1, fragment.getOperands().size());
        assertEquals(1, fragment.getOperandOffsets().size());
        assertEquals(1, popup(85, 85, "CreateInteractionOperandFromPrj"));
        final InteractionOperandListPanel tab = CommandDriver.find(
                AppContext.application.getPropertyView().getModelEditor(), InteractionOperandListPanel.class);
        TaskDispatcher.runInEDTAndWait(() -> {
            AppContext.application.getPropertyView().getModelEditor().setSelectedComponent(tab);
            tab.getTable().setRowSelectionInterval(1, 1);
        });
        CommandDriver.runQuietly(new AbstractCommand() {
            @Override
            public void execute() {
                CommandDriver.press(tab, "Delete");
            }
        });
        assertEquals(1, fragment.getOperands().size());
        assertEquals(1, fragment.getOperandOffsets().size());
    }

    /**
     * An interaction use drawn low in the upper of two operands (0-100 and 100-200) ends 30 below
     * the separator: the separator and the frame's bottom go down by that and 10 more.
     */
    @Test
    void anInteractionUseOverflowingTheUpperOperandPushesItsSeparatorDown() throws Exception {
        ICombinedFragmentPresentation fragment = frameWithTwoOperands(400, 280);
        assertEquals(List.of(0.0, 100.0), fragment.getOperandOffsets());
        tool("CreateInteractionUseMode");
        assertEquals(List.of(), drag(90, 150, 300, 170));
        assertEquals(List.of(0.0, 140.0), fragment.getOperandOffsets());
        assertEquals(240.0, fragment.getHeight());
    }

    /** A frame that grows past its enclosing frame's separator pushes down what lies in the enclosing frame's lower operand. */
    @Test
    void aNestedFrameGrowingPastTheOuterSeparatorPushesTheOuterLowerOperandDown() throws Exception {
        ICombinedFragmentPresentation outer = frameWithTwoOperands(450, 380);
        tool("CreateInteractionUseMode");
        assertEquals(List.of(), drag(100, 300, 300, 320));
        IRectPresentation lower = (IRectPresentation) ((UInteractionUse) only(UInteractionUse.class)).getPresentations().get(0);
        tool("CreateCombinedFragmentMode");
        assertEquals(List.of(), drag(90, 100, 420, 210));
        tool("CreateInteractionUseMode");
        assertEquals(List.of(), drag(100, 170, 300, 190));
        assertEquals(List.of(0.0, 170.0), outer.getOperandOffsets());
        assertEquals(320.0, lower.getMinY());
    }

    /** An interaction use drawn in a frame and widened by its corner stays in the frame's operand. */
    @Test
    void anInteractionUseResizedInsideAFrameStaysInItsOperand() throws Exception {
        lifelineAndFrame(400, 280);
        tool("CreateInteractionUseMode");
        assertEquals(List.of(), drag(90, 150, 300, 170));
        UInteractionUse use = (UInteractionUse) only(UInteractionUse.class);
        UInteractionOperand operand = (UInteractionOperand) ((UCombinedFragment) only(UCombinedFragment.class)).getOperands().get(0);
        assertSame(operand, use.getEnclosingOperand());
        IRectPresentation p = (IRectPresentation) use.getPresentations().get(0);
        tool("DefaultSelectionMode");
        click((int) p.getMinX() + 20, (int) p.getMinY() + 10);
        double width = p.getWidth();
        assertEquals(List.of(), drag((int) p.getMaxX(), (int) p.getMaxY(), (int) p.getMaxX() + 40, (int) p.getMaxY()));
        assertEquals(width + 40, p.getWidth());
        assertSame(operand, use.getEnclosingOperand());
    }

    @Test
    void messagesDrawnAndPickedInsideAFragment() throws Exception {
        lifelines(2);
        tool("CreateCombinedFragmentMode");
        assertEquals(List.of(), drag(80, 150, 400, 350));
        // drawn between the lifelines inside the fragment, both messages go into its operand
        tool("CreateMessageMode");
        assertEquals(List.of(), drag(130, 200, 330, 200));
        tool("CreateAsynMessageMode");
        assertEquals(List.of(), drag(130, 280, 330, 280));
        UCombinedFragment fragment = (UCombinedFragment) only(UCombinedFragment.class);
        assertEquals(2, ((UInteractionOperand) fragment.getOperands().get(0)).getMessages().size());
        // a right click on a message's line opens its popup, one on the frame the fragment's
        tool("DefaultSelectionMode");
        assertEquals(1, popup(230, 280, "SetLineType%dash1"));
        List messages = models(UMessage.class);
        UMessage async = (UMessage) messages.get(messages.size() - 1);
        assertEquals("dash1", ContainmentUtil.getLineType((UPresentation) async.getPresentations().get(0)));
        assertEquals(1, popup(81, 300, "CreateInteractionOperandFromPrj"));
        assertEquals(2, fragment.getOperands().size());
    }

    /**
     * A fragment dragged up and to the left over a drawn message takes the message into its operand,
     * and the message, picked by a band, moves down with the arrow key.
     */
    @Test
    void fragmentDraggedUpLeftEnclosesTheMessagesItCovers() throws Exception {
        lifelines(2);
        tool("CreateMessageMode");
        assertEquals(List.of(), drag(130, 200, 330, 200));
        tool("CreateCombinedFragmentMode");
        assertEquals(List.of(), drag(400, 350, 80, 150));
        UCombinedFragment fragment = (UCombinedFragment) only(UCombinedFragment.class);
        assertEquals(2, ((UInteractionOperand) fragment.getOperands().get(0)).getMessages().size());
        IMessagePresentation message = (IMessagePresentation) ((UMessage) models(UMessage.class).get(0)).getPresentations().get(0);
        tool("DefaultSelectionMode");
        drag(110, 185, 350, 215);
        assertEquals(List.of(message), List.of(AppContext.application.getCurrentDiagramView().getSelectedPresentations()));
        key(KeyEvent.VK_DOWN, 0);
        assertTrue(message.getAllPoints()[0].y > 200, String.valueOf(message.getAllPoints()[0].y));
    }

    /**
     * A lifeline's head dragged 40 px right, staying inside a fragment over all three, moves there,
     * and its activation (of a message in the fragment) moves the same 40 px, once.
     */
    @Test
    void lifelineDraggedSidewaysInsideAFragmentMoves() throws Exception {
        threeLifelines();
        tool("CreateCombinedFragmentMode");
        assertEquals(List.of(), drag(80, 150, 600, 300));
        tool("CreateMessageMode");
        assertEquals(List.of(), drag(330, 200, 530, 200));
        tool("DefaultSelectionMode");
        click(330, 45);
        assertEquals(List.of(), drag(330, 45, 370, 45));
        UClassifierRole library = (UClassifierRole) models(UClassifierRole.class).get(1);
        IClassifierRolePresentation head = (IClassifierRolePresentation) library.getPresentations().get(0);
        assertEquals(340.0, head.getLocation().x);
        assertEquals(370.0, ((IActivationPresentation) head.getActivations().get(0)).getCenterX());
        assertTrue(((UCombinedFragment) only(UCombinedFragment.class)).getCovereds().contains(library));
    }

    /** A caller's lifeline dragged sideways twice leaves the reply to its call at the same height. */
    @Test
    void aLifelineDraggedSidewaysLeavesTheReplyToItsCallInPlace() throws Exception {
        lifelines(2);
        tool("CreateMessageMode");
        assertEquals(List.of(), drag(130, 100, 330, 100));
        UMessage reply = (UMessage) models(UMessage.class).get(1);
        IMessagePresentation replyLine = (IMessagePresentation) reply.getPresentations().get(0);
        double y = replyLine.getTargetEndPnt().y;
        tool("DefaultSelectionMode");
        click(130, 45);
        assertEquals(List.of(), drag(130, 45, 110, 45));
        click(110, 45);
        assertEquals(List.of(), drag(110, 45, 90, 45));
        assertEquals(y, replyLine.getTargetEndPnt().y);
    }

    /** An activation dragged sideways on its own stays on its lifeline's dashed line. */
    @Test
    void anActivationDraggedSidewaysStaysOnItsLifeline() throws Exception {
        lifelines(2);
        tool("CreateMessageMode");
        assertEquals(List.of(), drag(130, 100, 330, 100));
        tool("DefaultSelectionMode");
        click(330, 110);
        assertEquals(List.of(), drag(330, 110, 380, 110));
        UClassifierRole callee = (UClassifierRole) models(UClassifierRole.class).get(1);
        IClassifierRolePresentation head = (IClassifierRolePresentation) callee.getPresentations().get(0);
        assertEquals(head.getLifelineLocX(), ((IActivationPresentation) head.getActivations().get(0)).getCenterX());
    }

    /** The ends of the lifelines after the diagram's popup item "AdjustLifelineLength%argument". */
    static java.util.Set lifelineEndsAfter(String argument) throws Exception {
        AdjustLifelineLengthCommand adjust = new AdjustLifelineLengthCommand();
        adjust.setArgumentString(argument);
        CommandDriver.runQuietly(adjust);
        java.util.Set ends = new java.util.HashSet();
        for (Object p : AppContext.application.getCurrentDiagramView().getDiagram().getPresentations()) {
            if (p instanceof IClassifierRolePresentation) {
                ends.add(((IClassifierRolePresentation) p).getLifelineMaxY());
            }
        }
        return ends;
    }

    @Test
    void stateMachineDiagram() throws Exception {
        newDiagram(new CreateStateChartDiagramFromPrjCommand());
        tool("CreateInitialStateMode");
        click(50, 50);
        tool("CreateSimpleStateMode");
        click(150, 50);
        tool("CreateCompositeStateMode");
        click(400, 50);
        tool("CreateFinalStateMode");
        click(150, 300);
        tool("CreateTransitionMode");
        assertEquals(List.of(), drag(55, 55, 160, 60));
        tool("CreateTransitionMode");
        assertEquals(List.of(), drag(160, 70, 160, 305));
        UPseudostate initial = (UPseudostate) only(UPseudostate.class);
        List states = models(USimpleState.class);
        UState state = (UState) states.get(0);
        List transitions = models(UTransition.class);
        assertEquals(2, transitions.size());
        assertSame(initial, ((UTransition) transitions.get(0)).getSource());
        assertSame(state, ((UTransition) transitions.get(0)).getTarget());
        assertSame(only(UFinalState.class), ((UTransition) transitions.get(1)).getTarget());
        // no transition leaves the final state
        tool("CreateTransitionMode");
        drag(155, 305, 160, 60);
        assertEquals(2, models(UTransition.class).size());
        tool("DefaultSelectionMode");

        click(160, 60);
        // the entry action takes the text given in the dialog the popup's Add Entry To State asks
        assertEquals(List.of(), CommandDriver.run(new AddEntryToStateCommand(), JDialog.class, d -> {
            CommandDriver.find(d, JTextField.class).setText("open");
            CommandDriver.press(d, "OK");
        }));
        click(160, 60);
        CommandDriver.runQuietly(new AddInternalTransitionToStateCommand());
        assertEquals("open", state.getEntry().getNameString());
        assertEquals(1, state.getInternalTransition().size());
        // the state has grown to hold its entry line
        ILabelPresentation shape = (ILabelPresentation) state.getPresentations().get(0);
        assertTrue(shape.getWidth() > LabelPresentation.getStringWidth(shape.getFont(), "entry / open"));
        // regions are offered on the composite state, not on the simple one
        assertEquals(0, popup(160, 60, "AddHorizontalRegion"));
        click(405, 55);
        assertEquals(1, popup(405, 55, "AddHorizontalRegion"));
        UCompositeState composite = (UCompositeState) models(UCompositeState.class).get(0);
        assertEquals(2, composite.getSubvertexes().size());
    }

    /** A transition copied and pasted with its states shows a copy of its trigger. */
    @Test
    void aPastedTransitionKeepsACopyOfItsTrigger() throws Exception {
        newDiagram(new CreateStateChartDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation knead = node("CreateSimpleStateMode", 100, 100, diagram);
        IRectPresentation bake = node("CreateSimpleStateMode", 400, 100, diagram);
        link("CreateTransitionMode", knead, bake);
        IPathPresentation go = (IPathPresentation) diagram.getPresentations().get(diagram.getPresentations().size() - 1);
        tool("DefaultSelectionMode");
        CommandDriver.select(go);
        key(KeyEvent.VK_F2, 0);
        type("go");
        CommandDriver.select(knead, bake, go);
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        List transitions = models(UTransition.class);
        UTransition original = (UTransition) go.getModel();
        UTransition copy = (UTransition) transitions.get(1);
        assertEquals(List.of("go", "go"), List.of(original.getTrigger().getNameString(), copy.getTrigger().getNameString()));
        assertTrue(copy.getTrigger() != original.getTrigger());
        // the pasted states have names of their own, again on a second paste
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        java.util.Set names = new java.util.HashSet();
        for (Object state : models(USimpleState.class)) {
            names.add(((UModelElement) state).getNameString());
        }
        assertEquals(6, names.size());
        // "stop" typed over "go": Ctrl+Z draws "go" at once and Ctrl+Y "stop"; the same for an effect
        CommandDriver.select(go);
        type("stop");
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of("go"), EditorDriver.texts(go));
        key(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of("stop"), EditorDriver.texts(go));
        type("/beep");
        CommandDriver.select(go);
        type("/ring");
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of("/beep"), EditorDriver.texts(go));
    }

    @Test
    void componentDeploymentAndCompositeStructureDiagrams() throws Exception {
        newDiagram(new CreateComponentDiagramFromPrjCommand());
        tool("CreateComponentMode");
        click(100, 100);
        tool("CreateComponentMode");
        click(400, 100);
        tool("CreatePortMode");
        assertEquals(List.of(), click(101, 130));
        // a provided interface: the place of the new interface, then the component
        tool("CreateProvidedInterfaceMode");
        click(300, 300);
        assertEquals(List.of(), click(150, 140));
        // the gesture's transaction (interface + usage) is committed
        assertFalse(TestApp.project().doc.isInTransaction());
        tool("CreateRequiredInterfaceMode");
        click(600, 300);
        assertEquals(List.of(), click(450, 140));
        assertFalse(TestApp.project().doc.isInTransaction());
        // a provided interface drawn from the component to an interface already there
        tool("CreateInterfaceMode");
        click(800, 300);
        tool("CreateProvidedInterfaceMode");
        assertEquals(List.of(), drag(450, 150, 805, 305));
        List components = models(UComponent.class);
        List interfaces = models(UInterface.class);
        List usages = models(UUsage.class);
        assertEquals(3, interfaces.size());
        assertEquals(List.of(components.get(0)), ((UDependency) usages.get(0)).getClient());
        assertEquals(List.of(interfaces.get(0)), ((UDependency) usages.get(0)).getSupplier());
        assertEquals(List.of(components.get(1)), ((UDependency) usages.get(1)).getClient());
        assertEquals(List.of(interfaces.get(1)), ((UDependency) usages.get(1)).getSupplier());
        assertEquals(List.of(components.get(1)), ((UDependency) usages.get(2)).getClient());
        assertEquals(List.of(interfaces.get(2)), ((UDependency) usages.get(2)).getSupplier());
        // the provided ones are realizations, the required one a plain usage
        assertEquals(java.util.Arrays.asList("realize", null, "realize"), java.util.Arrays.asList(((UDependency) usages.get(0)).getStereotypeString(),
                ((UDependency) usages.get(1)).getStereotypeString(), ((UDependency) usages.get(2)).getStereotypeString()));
        assertSame(components.get(0), ((UPort) only(UPort.class)).getOwner());

        newDiagram(new CreateDeploymentDiagramFromPrjCommand());
        tool("CreateNodeMode");
        click(100, 100);
        tool("CreateNodeMode");
        click(300, 300);
        tool("CreateComponentMode");
        assertEquals(List.of(), click(110, 140));
        tool("CreateAssociationMode");
        assertEquals(List.of(), drag(105, 105, 305, 305));
        // the component placed on the node is deployed on it
        List deployments = entities(UDependency.class);
        assertEquals(1, deployments.size());
        UDependency deploy = (UDependency) deployments.get(0);
        assertEquals(List.of(only(UComponent.class)), deploy.getClient());
        assertEquals(List.of(models(UNode.class).get(0)), deploy.getSupplier());
        only(UAssociation.class);

        newDiagram(new CreateCompositeStructureDiagramFromPrjCommand());
        tool("CreateStructureClassMode");
        click(100, 100);
        tool("CreatePartMode");
        click(105, 130);
        tool("CreatePartMode");
        click(120, 162);
        tool("CreateConnectorMode");
        assertEquals(List.of(), drag(110, 140, 125, 175));
        UConnector connector = (UConnector) only(UConnector.class);
        assertEquals(2, connector.getConnections().size());
        // a port on the class's border that requires a new interface
        tool("CreatePortMode");
        click(101, 150);
        tool("CreateRequiredInterfaceMode");
        click(30, 250);
        assertEquals(List.of(), click(100, 150));
        UPort port = (UPort) only(UPort.class);
        assertEquals(List.of(only(UInterface.class)), port.getRequiredInterfaces());
        // the attribute of a class shown as its part (popup "Convert To Part")
        tool("CreateClassMode");
        click(500, 100);
        click(510, 150);
        CommandDriver.runQuietly(new CreateAttributeCommand());
        List classes = models(UClassifier.class);
        Object attribute = ((UClassifier) classes.get(classes.size() - 1)).getStructuralFeatures().get(0);
        click(510, 105);
        assertEquals(1, popup(510, 105, "ConvertToPart"));
        assertTrue(models(UAttribute.class).contains(attribute));
        // a part dragged alone into a structured class made after it goes into it where dropped, in front, and follows its drag
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation wheel = (IRectPresentation) diagram.getPresentations().stream()
                .filter(p -> p instanceof IPartPresentation).findFirst().get();
        IRectPresentation car = (IRectPresentation) wheel.getContainer();
        // dragged alone onto the other part, then onto empty canvas, it keeps its class and its connector
        tool("DefaultSelectionMode");
        click(135, 145);
        drag(135, 145, 170, 185);
        click(188, 178);
        drag(188, 178, 350, 250);
        assertTrue(wheel.getRect().contains(350, 250), wheel.getRect().toString());
        assertSame(car, wheel.getContainer());
        assertEquals(List.of(connector), entities(UConnector.class));
        IRectPresentation truck = node("CreateStructureClassMode", 700, 300, diagram);
        tool("DefaultSelectionMode");
        click((int) wheel.getRect().getCenterX(), (int) wheel.getRect().getCenterY());
        drag((int) wheel.getRect().getCenterX(), (int) wheel.getRect().getCenterY(), 740, 345);
        assertSame(truck, wheel.getContainer());
        assertTrue(wheel.getRect().contains(740, 345), wheel.getRect().toString());
        click(1200, 700);
        click((int) wheel.getRect().getCenterX(), (int) wheel.getRect().getCenterY());
        assertEquals(List.of(wheel), List.of(AppContext.application.getCurrentDiagramView().getSelectedPresentations()));
        double y = wheel.getLocation().y;
        click(705, 305);
        drag(705, 305, 705, 405);
        assertEquals(y + 100, wheel.getLocation().y, 0.001);
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertSame(car, wheel.getContainer());
        key(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        assertSame(truck, wheel.getContainer());
    }

    /**
     * A structured class with a port and a part, selected all, copied, deleted from the model and
     * pasted back, owns its port and its part again; Model Validation passes, also after Undo and
     * Redo of the paste.
     */
    @Test
    void aStructuredClassDeletedFromTheModelIsPastedBackWithItsPortAndPart() throws Exception {
        newDiagram(new CreateCompositeStructureDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation car = node("CreateStructureClassMode", 100, 100, diagram);
        node("CreatePartMode", 105, 130, diagram);
        type("engine");
        tool("CreatePortMode");
        click(101, 150);
        CommandDriver.runQuietly(new SelectAllCommand());
        CommandDriver.runQuietly(new CopyCommand());
        CommandDriver.select(car);
        CommandDriver.runQuietly(new DeleteFromModelCommand());
        CommandDriver.runQuietly(new PasteCommand());
        CommandDriver.runQuietly(new UndoCommand());
        CommandDriver.runQuietly(new RedoCommand());
        UClassifier back = (UClassifier) only(UClassifier.class);
        assertEquals(List.of(only(UPort.class), "engine"), List.of(back.getOwnedPorts().get(0), back.getParts().get(0).toString()));
        CommandDriver.runQuietly(new ModelValidationCommand());
    }

    /** A composition selected all, copied, its whole deleted from the model and pasted back, keeps its diamond. */
    @Test
    void aCompositionPastedBackKeepsItsAggregation() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation whole = node("CreateClassMode", 100, 100, diagram);
        link("CreateCompositeToUndefineMode", whole, node("CreateClassMode", 400, 100, diagram));
        CommandDriver.runQuietly(new SelectAllCommand());
        CommandDriver.runQuietly(new CopyCommand());
        CommandDriver.select(whole);
        CommandDriver.runQuietly(new DeleteFromModelCommand());
        CommandDriver.runQuietly(new PasteCommand());
        List ends = ((UAssociation) only(UAssociation.class)).getConnections();
        assertEquals("[composite, none]", List.of(((UAssociationEnd) ends.get(0)).getAggregation(), ((UAssociationEnd) ends.get(1)).getAggregation()).toString());
    }

    /** A subsystem selected all with a class beside it, copied and pasted, pastes with it. */
    @Test
    void aSubsystemPastesWithTheClassBesideIt() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        node("CreateSubsystemMode", 100, 100, diagram);
        node("CreateClassMode", 400, 100, diagram);
        CommandDriver.runQuietly(new SelectAllCommand());
        CommandDriver.runQuietly(new CopyCommand());
        CommandDriver.runQuietly(new PasteCommand());
        assertEquals(List.of(2, 2), List.of(only(USubsystem.class).getPresentations().size(),
                ((UModelElement) models(UClassifier.class).get(1)).getPresentations().size()));
    }

    /**
     * A structured class's connector between its two parts, copied with it, the class deleted from
     * the model and pasted back, is a connector of the pasted class between the pasted parts again,
     * which Delete From Model of a part takes.
     */
    @Test
    void aConnectorPastedBackJoinsThePastedParts() throws Exception {
        newDiagram(new CreateCompositeStructureDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation car = node("CreateStructureClassMode", 100, 100, diagram);
        node("CreatePartMode", 105, 130, diagram);
        node("CreatePartMode", 120, 162, diagram);
        tool("CreateConnectorMode");
        drag(110, 140, 125, 175);
        CommandDriver.runQuietly(new SelectAllCommand());
        copyDeleteFromModelAndPaste(car, AppContext.application.getCurrentDiagramView().getSelectedPresentations());
        UConnector connector = (UConnector) only(UConnector.class);
        UClassifier back = (UClassifier) only(UClassifier.class);
        assertSame(back, connector.getOwner());
        assertEquals(new java.util.HashSet(back.getParts()), java.util.Set.of(((UConnectorEnd) connector.getConnection(0)).getRole(),
                ((UConnectorEnd) connector.getConnection(1)).getRole()));
        CommandDriver.select((IUPresentation) ((UModelElement) back.getParts().get(1)).getPresentations().get(0));
        CommandDriver.runQuietly(new DeleteFromModelCommand());
        assertEquals(List.of(), models(UAssociation.class));
    }

    /** Convert Part To Attribute is on the structured class's popup, not its parts': Car gets attributes and is a plain class. */
    @Test
    void aStructuredClassPopupConvertsItsPartsToAttributes() throws Exception {
        newDiagram(new CreateCompositeStructureDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        node("CreateClassMode", 600, 100, diagram);
        type("Engine");
        node("CreateClassMode", 600, 300, diagram);
        type("Wheel");
        IClassifierPresentation car = (IClassifierPresentation) node("CreateStructureClassMode", 100, 100, diagram);
        node("CreatePartMode", 105, 130, diagram);
        type("engine : Engine");
        IRectPresentation wheel = node("CreatePartMode", 120, 162, diagram);
        type("wheel : Wheel");
        tool("DefaultSelectionMode");
        click((int) wheel.getRect().getCenterX(), (int) wheel.getRect().getCenterY());
        assertEquals(0, popup((int) wheel.getRect().getCenterX(), (int) wheel.getRect().getCenterY(), "ConvertPartToAttribute"));
        click(102, 102);
        assertEquals(1, popup(102, 102, "ConvertPartToAttribute"));
        assertEquals("[wheel, engine]", ((UClassifier) car.getModel()).getStructuralFeatures().toString());
        assertEquals(0, car.getClassType());
    }

    @Test
    void aStructuredClassMadeAPlainClassFromItsPopupKeepsItsAssociation() throws Exception {
        newDiagram(new CreateCompositeStructureDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation engine = node("CreateClassMode", 600, 100, diagram);
        IClassifierPresentation car = (IClassifierPresentation) node("CreateStructureClassMode", 100, 100, diagram);
        assertEquals(List.of(), link("CreateAssociationMode", car, engine));
        Object line = only(UAssociation.class).getPresentations().get(0);
        tool("DefaultSelectionMode");
        click(102, 102);
        assertEquals(1, popup(102, 102, "ChangeClassType"));
        assertEquals(0, car.getClassType());
        assertTrue(diagram.getPresentations().contains(line));
    }

    /**
     * A component dragged on its own takes its port along; selected with another component and
     * dragged, aligned left or given a larger font, it is refitted and keeps its port on its
     * border. Undo puts them back, Redo moves them again.
     */
    @Test
    void aDraggedComponentTakesItsPortAlong() throws Exception {
        newDiagram(new CreateComponentDiagramFromPrjCommand());
        tool("CreateComponentMode");
        click(100, 100);
        type("Web");
        tool("CreateComponentMode");
        click(400, 100);
        type("Db");
        tool("CreatePortMode");
        click(221, 121);
        IRectPresentation web = (IRectPresentation) ((UComponent) models(UComponent.class).get(0)).getPresentations().get(0);
        IRectPresentation port = (IRectPresentation) only(UPort.class).getPresentations().get(0);
        tool("DefaultSelectionMode");
        assertDragTakesAlong(web, port, 130, 140, 200, 100);
        CommandDriver.runQuietly(new UndoCommand());
        Pnt2d at = port.getLocation();
        click(130, 140);
        DiagramEditingRulesTest.clickWith(430, 140, InputEvent.SHIFT_DOWN_MASK);
        drag(130, 140, 230, 200);
        assertEquals(web.getRect().getMaxX(), port.getRect().getCenterX(), 0.001);
        CommandDriver.runQuietly(new UndoCommand());
        assertEquals(at, port.getLocation());
        CommandDriver.runQuietly(new RedoCommand());
        assertEquals(web.getRect().getMaxX(), port.getRect().getCenterX(), 0.001);
        // Align Left refits them the same way
        CommandDriver.runQuietly(new UndoCommand());
        CommandDriver.runQuietly(new AlignLeftCommand());
        assertEquals(web.getRect().getMaxX(), port.getRect().getCenterX(), 0.001);
        // and so does Set Font, which grows it to the larger text
        double width = web.getWidth();
        at = port.getLocation();
        CommandDriver.select(web);
        SetFontCommand font = new SetFontCommand();
        font.setFont(new JFont("Dialog", "BOLDITALIC", 20));
        CommandDriver.runQuietly(font);
        assertTrue(web.getWidth() > width);
        assertEquals(web.getRect().getMaxX(), port.getRect().getCenterX(), 0.001);
        CommandDriver.runQuietly(new UndoCommand());
        assertEquals(at, port.getLocation());
        CommandDriver.runQuietly(new RedoCommand());
        assertEquals(web.getRect().getMaxX(), port.getRect().getCenterX(), 0.001);
    }

    /** An action dragged on its own takes its pin along; Undo puts both back, Redo moves both again. */
    @Test
    void aDraggedActionTakesItsPinAlong() throws Exception {
        newDiagram(new CreateActivityDiagramFromPrjCommand());
        tool("CreateActionStateMode");
        click(100, 100);
        tool("CreateInputPinMode");
        click(100, 115);
        IRectPresentation action = (IRectPresentation) only(UActionState.class).getPresentations().get(0);
        IRectPresentation pin = (IRectPresentation) only(UObjectFlowState.class).getPresentations().get(0);
        assertDragTakesAlong(action, pin, 140, 110, 200, 50);
    }

    /**
     * A node dragged takes the component inside it along, on its own and selected with another
     * node, and so does Align Bottom of the two; Undo puts both back, Redo moves both again.
     * Released over that component, alone or with the other node, the node stays its container (it
     * became the component's child) and can be dragged again.
     */
    @Test
    void aDraggedNodeTakesTheComponentInsideItAlong() throws Exception {
        newDiagram(new CreateDeploymentDiagramFromPrjCommand());
        tool("CreateNodeMode");
        click(100, 100);
        IRectPresentation server = (IRectPresentation) only(UNode.class).getPresentations().get(0);
        drag((int) server.getRect().getMaxX(), (int) server.getRect().getMaxY(), 430, 330);
        tool("CreateComponentMode");
        click(150, 180);
        IRectPresentation svc = (IRectPresentation) only(UComponent.class).getPresentations().get(0);
        assertSame(server, svc.getContainer());
        assertDragTakesAlong(server, svc, 110, 110, 200, 100);
        tool("CreateNodeMode");
        click(700, 450);
        IRectPresentation spare = (IRectPresentation) ((UNode) models(UNode.class).get(1)).getPresentations().get(0);
        CommandDriver.select(server, spare);
        drag(310, 240, 410, 290);
        assertEquals(new Pnt2d(450, 330), svc.getLocation());
        assertNull(server.getContainer());
        click(600, 450);
        drag(600, 450, 500, 350);
        assertNull(server.getContainer());
        assertSame(server, svc.getContainer());
        drag(500, 350, 550, 350);
        assertEquals(new Pnt2d(350, 150), server.getLocation());
        // Align Bottom of the two takes it along too
        Pnt2d at = svc.getLocation();
        CommandDriver.select(server, spare);
        CommandDriver.runQuietly(new AlignBottomCommand());
        double dy = spare.getRect().getMaxY() - 380;
        assertEquals(new Pnt2d(at.x, at.y + dy), svc.getLocation());
        CommandDriver.runQuietly(new UndoCommand());
        assertEquals(at, svc.getLocation());
        CommandDriver.runQuietly(new RedoCommand());
        assertEquals(new Pnt2d(at.x, at.y + dy), svc.getLocation());
    }

    /** Drags the shape from x, y by dx, dy: the element on its border moves as far; Undo puts both back, Redo moves both again. */
    private static void assertDragTakesAlong(IRectPresentation shape, IRectPresentation border, int x, int y, int dx, int dy)
            throws Exception {
        Pnt2d from = shape.getLocation();
        Pnt2d at = border.getLocation();
        click(x, y);
        drag(x, y, x + dx, y + dy);
        assertEquals(new Pnt2d(from.x + dx, from.y + dy), shape.getLocation());
        assertEquals(new Pnt2d(at.x + dx, at.y + dy), border.getLocation());
        CommandDriver.runQuietly(new UndoCommand());
        assertEquals(from, shape.getLocation());
        assertEquals(at, border.getLocation());
        CommandDriver.runQuietly(new RedoCommand());
        assertEquals(new Pnt2d(at.x + dx, at.y + dy), border.getLocation());
    }

    /** F2 on the «stereotype» row of a deployment node edits its name; Enter keeps it. */
    @Test
    void f2OnTheStereotypeRowOfANodeEditsTheName() throws Exception {
        newDiagram(new CreateDeploymentDiagramFromPrjCommand());
        tool("CreateNodeMode");
        click(100, 100);
        click(150, 150);
        CommandDriver.runQuietly(new CreateStereotypeFromPropViewCommand());
        UModelElement node = only(UNode.class);
        String name = node.getNameString();
        click(150, 120);
        key(KeyEvent.VK_F2, 0);
        assertEquals(name, AppContext.application.getCurrentDiagramView().getEditingElement()
                .getTextEditor().getText());
        type("");
        assertEquals(name, node.getNameString());
    }

    /**
     * Esc in the editor that F2 opened on an attribute row cancels: it closes the editor and keeps
     * the name (the diagram's Esc binding took the key, renamed the attribute to the text typed
     * and took the focus off the editor); a plain click on the operation row after the attribute
     * row selects the operation alone, so F2 edits it (the attribute stayed selected and F2 edited it).
     */
    @Test
    void escInTheEditorOfAnAttributeRowCancelsAndF2AfterAClickOnAnotherRowEditsThatRow() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        tool("CreateClassMode");
        click(100, 100);
        click(110, 150);
        CommandDriver.runQuietly(new CreateAttributeCommand());
        click(110, 150);
        CommandDriver.runQuietly(new CreateMethodCommand());
        UClassifier type = (UClassifier) only(UClassifier.class);
        UModelElement attribute = (UModelElement) type.getStructuralFeatures().get(0);
        UModelElement operation = (UModelElement) type.getBehavioralFeatures().get(0);
        String name = attribute.getNameString();
        click(110, 130);
        key(KeyEvent.VK_F2, 0);
        DiagramView view = AppContext.application.getCurrentDiagramView();
        javax.swing.text.JTextComponent editor = view.getEditingElement().getTextEditor();
        TaskDispatcher.runInEDTAndWait(() -> {
            editor.setText("Zed");
            editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, (char) 27));
            editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ESCAPE, (char) 27));
        });
        assertEquals(null, view.getEditingElement());
        assertEquals(name, attribute.getNameString());

        click(110, 130);
        click(110, 150);
        assertEquals(1, view.getCanvas().getSelection().size());
        key(KeyEvent.VK_F2, 0);
        assertTrue(view.getEditingElement().getFullText().startsWith("+" + operation.getNameString()));
    }

    /**
     * A name typed on a selected association and undone: the line shows the old name again, and F2
     * opens the editor with it (the relation's presentation passed no change on during the undo).
     */
    @Test
    void ctrlZAfterANameTypedOnAnAssociationShowsTheOldName() throws Exception {
        selectedAssociationBetweenTwoClasses();
        type("owns");
        UAssociation association = (UAssociation) only(UAssociation.class);
        assertEquals("owns", association.getNameString());
        key(KeyEvent.VK_Z, java.awt.event.InputEvent.CTRL_DOWN_MASK);
        assertEquals("", association.getNameString());
        click(300, 110);
        key(KeyEvent.VK_F2, 0);
        assertEquals("", AppContext.application.getCurrentDiagramView().getEditingElement()
                .getTextEditor().getText());
    }

    /**
     * A name typed at once after a click with the Class tool keeps its first key: the key is
     * handled before any event queued by the click (the new class was selected only later).
     */
    @Test
    void aNameTypedAtOnceAfterAClickWithTheClassToolKeepsItsFirstKey() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        tool("CreateClassMode");
        java.awt.Component c = AppContext.application.getCurrentDiagramView().getCanvas();
        TaskDispatcher.runInEDTAndWait(() -> {
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 100, 100, 1,
                    false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 100, 100, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_O, 'O'));
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'O'));
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_O, 'O'));
        });
        type("rder");
        assertEquals("Order", only(UClassifier.class).getNameString());
    }

    /**
     * Send Backward and Send to Back on the class at the back, Bring Forward and Bring to Front on the class at
     * the front leave no undo step: Ctrl+Z then takes back the last class made.
     */
    @Test
    void arrangingDepthThatMovesNothingLeavesNoUndoStep() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        tool("CreateClassMode");
        click(100, 100);
        tool("CreateClassMode");
        click(300, 100);
        for (String action : new String[] {"backward", "back", "forward", "front"}) {
            click(action.startsWith("b") ? 110 : 310, 110);
            TaskDispatcher.runInEDTAndWait(() -> AppContext.application.getMainWindow().getAction("ArrangeDepth%" + action)
                    .actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ArrangeDepth%" + action)));
        }
        key(KeyEvent.VK_Z, java.awt.event.InputEvent.CTRL_DOWN_MASK);
        assertEquals(1, models(UClassifier.class).size());
    }

    /**
     * Two classes dragged together and released over a third stay out of it and out of the
     * diagram's frame, as one dragged alone does, so Align Top of one of them and the third class
     * then aligns them (the class or the frame took them in and Align left them alone).
     */
    @Test
    void classesDraggedTogetherAreAlignedAfterwards() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation apple = node("CreateClassMode", 100, 100, diagram);
        IRectPresentation berry = node("CreateClassMode", 400, 200, diagram);
        node("CreateClassMode", 100, 400, diagram);
        tool("DefaultSelectionMode");
        drag(80, 80, 300, 560);
        assertEquals(List.of(), drag(110, 110, 420, 215));
        assertNull(apple.getContainer());
        drag(380, 180, 650, 330);
        CommandDriver.runQuietly(new AlignTopCommand());
        assertEquals(List.of(200.0, 200.0), List.of(apple.getLocation().y, berry.getLocation().y));
    }

    /** A new class diagram with a big package. */
    private static IRectPresentation newDiagramWithBigPackage() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        return bigPackage(AppContext.application.getCurrentDiagramView().getDiagram());
    }

    /** A package at 60, 60 enlarged by its corner handle to 500, 450. */
    private static IRectPresentation bigPackage(UDiagram diagram) throws Exception {
        IRectPresentation shop = node("CreatePackageMode", 60, 60, diagram);
        tool("DefaultSelectionMode");
        click(70, 70);
        drag((int) shop.getRect().getMaxX(), (int) shop.getRect().getMaxY(), 500, 450);
        return shop;
    }

    /**
     * Classes dragged into a package, alone and together, become its members, and one dragged out
     * goes back to the diagram's package, each in one undo step (the drag changed the drawing alone).
     */
    @Test
    void classesDraggedIntoAndOutOfAPackageChangeTheirNamespace() throws Exception {
        IRectPresentation shop = newDiagramWithBigPackage();
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation cart = node("CreateClassMode", 700, 60, diagram);
        IRectPresentation item = node("CreateClassMode", 700, 260, diagram);
        IRectPresentation solo = node("CreateClassMode", 950, 60, diagram);
        tool("DefaultSelectionMode");
        drag(960, 80, 300, 300);
        CommandDriver.select(cart, item);
        drag(710, 80, 110, 120);
        Object project = shop.getModel().getNamespace();
        assertEquals(List.of(shop.getModel(), shop.getModel(), shop.getModel()), List.of(cart.getModel().getNamespace(),
                item.getModel().getNamespace(), solo.getModel().getNamespace()));
        click(310, 310);
        drag(310, 310, 900, 600);
        assertSame(project, solo.getModel().getNamespace());
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertSame(shop.getModel(), solo.getModel().getNamespace());
        key(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        assertSame(project, solo.getModel().getNamespace());
    }

    /**
     * An object dragged alone to an empty place stays in the project, one dragged alone or with
     * another over a plain class or another object stays out of it; into a package it goes.
     */
    @Test
    void anObjectDraggedGoesIntoAPackageOnly() throws Exception {
        IRectPresentation shop = newDiagramWithBigPackage();
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        node("CreateClassMode", 700, 60, diagram);
        IRectPresentation o5 = node("CreateObjectMode", 700, 300, diagram);
        IRectPresentation o6 = node("CreateObjectMode", 950, 300, diagram);
        Object project = shop.getModel().getNamespace();
        tool("DefaultSelectionMode");
        click(705, 305);
        drag(705, 305, 805, 305);
        assertNull(o5.getContainer());
        click(955, 305);
        drag(955, 305, 810, 310);
        CommandDriver.select(o5, o6);
        drag(810, 310, 710, 70);
        assertEquals(java.util.Arrays.asList(null, null, project, project), java.util.Arrays.asList(o5.getContainer(),
                o6.getContainer(), o5.getModel().getNamespace(), o6.getModel().getNamespace()));
        drag(710, 70, 110, 120);
        assertEquals(List.of(shop, shop), List.of(o5.getContainer(), o6.getContainer()));
    }

    /**
     * A class dragged into a package holding a class of its name, alone and together with another,
     * is refused as a whole with one alert: both stay where they were, in no undo step.
     */
    @Test
    void aClassDraggedIntoAPackageHoldingItsNameIsRefused() throws Exception {
        IRectPresentation shop = newDiagramWithBigPackage();
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        node("CreateClassMode", 110, 120, diagram);
        type("Cart");
        IRectPresentation cart = node("CreateClassMode", 700, 60, diagram);
        type("Cart");
        IRectPresentation pen = node("CreateClassMode", 700, 260, diagram);
        tool("DefaultSelectionMode");
        Object project = shop.getModel().getNamespace();
        click(710, 80);
        assertEquals(1, drag(710, 80, 300, 300).size());
        CommandDriver.select(cart, pen);
        assertEquals(1, drag(710, 80, 300, 300).size());
        assertEquals(List.of(project, project, 700.0), List.of(cart.getModel().getNamespace(),
                pen.getModel().getNamespace(), cart.getLocation().x));
        assertNull(pen.getContainer());
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertFalse(diagram.getPresentations().contains(pen));
    }

    /**
     * A class dropped into a package made after it is drawn in front of the package: a click on it
     * selects it; so is the association to a class dropped along with it.
     */
    @Test
    void aClassDroppedIntoALaterPackageIsDrawnInFrontOfIt() throws Exception {
        Object[] drawn = associatedClasses(700, 60, 700, 260);
        IRectPresentation pen = (IRectPresentation) drawn[0];
        IRectPresentation ink = (IRectPresentation) drawn[1];
        IPathPresentation association = (IPathPresentation) drawn[2];
        IRectPresentation box = bigPackage(AppContext.application.getCurrentDiagramView().getDiagram());
        CommandDriver.select(pen, ink);
        drag(710, 80, 110, 120);
        assertSame(box, pen.getContainer());
        click(1200, 700);
        click((int) pen.getRect().getCenterX(), (int) pen.getRect().getCenterY());
        assertEquals(List.of(pen), List.of(AppContext.application.getCurrentDiagramView().getSelectedPresentations()));
        Pnt2d[] ends = association.getAllPoints();
        click((int) (ends[0].x + ends[ends.length - 1].x) / 2, (int) (ends[0].y + ends[ends.length - 1].y) / 2);
        assertEquals(List.of(association), List.of(AppContext.application.getCurrentDiagramView().getSelectedPresentations()));
    }

    /**
     * A class copied out of its package and pasted outside it lies in no container, so Align Top
     * of the copy and another class aligns them (the copy named the package as its container);
     * the package copied with the class holds the pasted class, which follows its drag.
     */
    @Test
    void aClassCopiedOutOfItsPackageAndPastedOutsideItAligns() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation box = node("CreatePackageMode", 100, 100, diagram);
        tool("DefaultSelectionMode");
        drag((int) box.getRect().getMaxX(), (int) box.getRect().getMaxY(), 300, 250);
        IRectPresentation apple = node("CreateClassMode", 120, 150, diagram);
        assertSame(box, apple.getContainer());
        IRectPresentation berry = node("CreateClassMode", 600, 100, diagram);
        CommandDriver.select(apple);
        CommandDriver.runQuietly(new CopyCommand());
        PasteCommand paste = new PasteCommand();
        paste.setPasteLocation(new Pnt2d(400, 300));
        CommandDriver.runQuietly(paste);
        List ps = diagram.getPresentations();
        IRectPresentation copy = (IRectPresentation) ps.get(ps.size() - 1);
        CommandDriver.select(copy, berry);
        CommandDriver.runQuietly(new AlignTopCommand());
        assertEquals(100.0, copy.getLocation().y);
        // the package copied with its class holds the pasted class, which follows its drag
        CommandDriver.select(box);
        CommandDriver.runQuietly(new CopyCommand());
        paste = new PasteCommand();
        paste.setPasteLocation(new Pnt2d(250, 620));
        CommandDriver.runQuietly(paste);
        IRectPresentation boxCopy = (IRectPresentation) ps.get(ps.size() - 2);
        IRectPresentation appleCopy = (IRectPresentation) ps.get(ps.size() - 1);
        assertSame(boxCopy, appleCopy.getContainer());
        assertEquals(new Pnt2d(270, 670), appleCopy.getLocation());
        assertSame(boxCopy.getModel(), appleCopy.getModel().getNamespace());
        assertDragTakesAlong(boxCopy, appleCopy, (int) boxCopy.getMinX() + 5, (int) boxCopy.getMinY() + 5, 100, 30);
        // pasted twice into another project with berry, named as apple: apple, drawn twice, is one
        // class in each package's copy, under its own name; berry keeps its name, then counts up,
        // also when apple's view outside the package is pasted with them
        CommandDriver.select(copy, box, apple, boxCopy, appleCopy, berry);
        CommandDriver.runQuietly(new CopyCommand());
        newDiagram(new CreateClassDiagramFromPrjCommand());
        CommandDriver.runQuietly(paste);
        CommandDriver.runQuietly(paste);
        List<String> classes = new ArrayList<>();
        models(UClassifier.class).forEach(c -> classes.add(((UModelElement) c).getNamespace().getNameString()
                + "::" + ((UModelElement) c).getNameString() + " x" + ((UModelElement) c).getPresentations().size()));
        assertEquals(List.of("Package0::Class0 x3", "no_title::Class0 x1", "Package1::Class0 x3", "no_title::Class1 x1"), classes);
        // the second copy of the package, copied with its class, deleted from the model and pasted
        // back, holds the class under its name
        List now = AppContext.application.getCurrentDiagramView().getDiagram().getPresentations();
        CommandDriver.select(((IRectPresentation) now.get(now.size() - 1)).getContainer());
        CommandDriver.runQuietly(new CopyCommand());
        CommandDriver.runQuietly(new DeleteFromModelCommand());
        CommandDriver.runQuietly(new PasteCommand());
        UModelElement pasted = ((IRectPresentation) now.get(now.size() - 1)).getModel();
        assertEquals("Package1::Class0", pasted.getNamespace().getNameString() + "::" + pasted.getNameString());
        // a class with a stereotype and an attribute, copied with its association, deleted from the
        // model and pasted back, keeps them, the association drawn between its ends
        Object[] held = associatedClasses(100, 400, 400, 400);
        click(110, 410);
        CommandDriver.runQuietly(new CreateStereotypeFromPropViewCommand());
        click(110, 410);
        CommandDriver.runQuietly(new CreateAttributeCommand());
        copyDeleteFromModelAndPaste((IUPresentation) held[0], (IUPresentation) held[0], (IUPresentation) held[1], (IUPresentation) held[2]);
        UAssociation holds = (UAssociation) only(UAssociation.class);
        UClassifier back = ((UAssociationEnd) holds.getConnections().get(0)).getType();
        assertEquals(List.of(1, 1, 2), List.of(back.getStereotypes().size(), back.getStructuralFeatures().size(),
                ((IUPresentation) holds.getPresentations().get(0)).getServers().size()));
        // a class copied with its package and deleted from the model alone is pasted back into the
        // package its pasted view is drawn in
        UDiagram last = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation lib = node("CreatePackageMode", 600, 100, last);
        tool("DefaultSelectionMode");
        drag((int) lib.getRect().getMaxX(), (int) lib.getRect().getMaxY(), 800, 250);
        IRectPresentation bolt = node("CreateClassMode", 620, 150, last);
        copyDeleteFromModelAndPaste(bolt, lib, bolt);
        IRectPresentation boltBack = (IRectPresentation) last.getPresentations().get(last.getPresentations().size() - 1);
        assertSame(lib.getModel(), boltBack.getContainer().getModel());
        assertSame(lib.getModel(), boltBack.getModel().getNamespace());
        // but a component drawn on a node, so pasted back, is the diagram's package's
        newDiagram(new CreateDeploymentDiagramFromPrjCommand());
        UDiagram deployment = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation server = node("CreateNodeMode", 100, 100, deployment);
        IRectPresentation app = node("CreateComponentMode", 110, 140, deployment);
        copyDeleteFromModelAndPaste(app, server, app);
        assertSame(deployment.getNamespace(), ((UModelElement) only(UComponent.class)).getNamespace());
    }

    /**
     * Dependencies App→Db and Web→App, copied with their components, App deleted from the model and
     * pasted back, join App's copy and Db, Web and App's copy; Delete From Model of App's copy takes
     * them.
     */
    @Test
    void dependenciesPastedBackKeepBothEnds() throws Exception {
        newDiagram(new CreateDeploymentDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation app = node("CreateComponentMode", 100, 100, diagram);
        IRectPresentation db = node("CreateComponentMode", 400, 100, diagram);
        IRectPresentation web = node("CreateComponentMode", 100, 400, diagram);
        link("CreateDependencyMode", app, db);
        link("CreateDependencyMode", web, app);
        CommandDriver.runQuietly(new SelectAllCommand());
        copyDeleteFromModelAndPaste(app, AppContext.application.getCurrentDiagramView().getSelectedPresentations());
        List components = models(UComponent.class);
        components.removeAll(List.of(db.getModel(), web.getModel()));
        UModelElement back = (UModelElement) components.get(0);
        List<List> ends = new ArrayList<>();
        models(UDependency.class).forEach(d -> ends.add(List.of(((UDependency) d).getClient(), ((UDependency) d).getSupplier())));
        assertEquals(List.of(List.of(List.of(back), List.of(db.getModel())), List.of(List.of(web.getModel()), List.of(back))), ends);
        CommandDriver.select((IUPresentation) back.getPresentations().get(0));
        CommandDriver.runQuietly(new DeleteFromModelCommand());
        assertEquals(List.of(), entities(UDependency.class));
    }

    /** A dependency and a usage pasted into a new project are owned by its model. */
    @Test
    void dependenciesPastedIntoANewProjectAreItsModels() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation alpha = node("CreateClassMode", 100, 100, diagram);
        IRectPresentation beta = node("CreateInterfaceMode", 400, 100, diagram);
        link("CreateDependencyMode", alpha, beta);
        link("CreateUsageMode", node("CreateClassMode", 100, 400, diagram), beta);
        CommandDriver.runQuietly(new SelectAllCommand());
        CommandDriver.runQuietly(new CopyCommand());
        newDiagram(new CreateClassDiagramFromPrjCommand());
        CommandDriver.runQuietly(new PasteCommand());
        UModelElement model = AppContext.application.getCurrentDiagramView().getDiagram().getNamespace();
        List owners = new ArrayList();
        models(UDependency.class).forEach(d -> owners.add(((UModelElement) d).getNamespace()));
        assertEquals(List.of(model, model), owners);
    }

    /**
     * Two of three classes pasted back after Delete From Model of one, then into a new project,
     * bring no deleted class, nor the first project, its classes or diagram into the saved file.
     */
    @Test
    void classesPastedBackOrIntoANewProjectSaveNothingElse() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation alpha = node("CreateClassMode", 100, 100, diagram);
        IRectPresentation beta = node("CreateClassMode", 400, 100, diagram);
        node("CreateClassMode", 100, 400, diagram);
        copyDeleteFromModelAndPaste(alpha, alpha, beta);
        assertEquals(List.of(1L, 1L, 3L), saved(UModel.class, UDiagram.class, UClassifier.class));
        newDiagram(new CreateClassDiagramFromPrjCommand());
        CommandDriver.runQuietly(new PasteCommand());
        assertEquals(List.of(1L, 1L, 2L), saved(UModel.class, UDiagram.class, UClassifier.class));
    }

    /** A project saved after another one, both with an int attribute, holds none of the other's. */
    @Test
    void projectSavedAfterAnotherHoldsNoneOfItsIntAttributes() throws Exception {
        for (int i = 0; i < 2; i++) {
            newDiagram(new CreateClassDiagramFromPrjCommand());
            CommandDriver.select(node("CreateClassMode", 100, 100, AppContext.application.getCurrentDiagramView().getDiagram()));
            key(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
            type("no : int");
        }
        assertEquals(List.of(1L, 1L, 1L), saved(UModel.class, UDiagram.class, UAttribute.class));
    }

    /**
     * Saves the current project and reads its file back object by object, also the objects that
     * are no entity of the project (the file holds all that its entities reach); how many of each
     * type it holds.
     */
    public static List saved(Class... types) throws Exception {
        File file = new File(TestApp.tempDir(), "saved.asta");
        TestApp.project().doc.saveAs(file.getAbsolutePath());
        List read = new ArrayList();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            while (!zip.getNextEntry().getName().equals("root")) {
            }
            new ObjectInputStream(zip) {
                {
                    enableResolveObject(true);
                }

                @Override
                protected Object resolveObject(Object o) {
                    read.add(o);
                    return o;
                }
            }.readObject();
        }
        return Stream.of(types).map(t -> read.stream().filter(t::isInstance).count()).toList();
    }

    /** A new class diagram with a class and Receipt, typing its attribute "r : Receipt" and operation "pay(x : Receipt) : Receipt". */
    private static IRectPresentation[] aClassWithFeaturesTypedByReceipt() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation order = node("CreateClassMode", 100, 100, diagram);
        IRectPresentation receipt = node("CreateClassMode", 400, 100, diagram);
        click(700, 500);
        DiagramEditingRulesTest.doubleClick((int) receipt.getRect().getCenterX(), (int) receipt.getRect().y + 8);
        type("Receipt");
        CommandDriver.select(order);
        key(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
        type("r : Receipt");
        CommandDriver.select(order);
        key(KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK);
        type("pay(x : Receipt) : Receipt");
        return new IRectPresentation[] {order, receipt};
    }

    /**
     * Order's features pasted with Receipt into a new project are typed by the pasted Receipt,
     * Order pasted alone into one without a Receipt by a Receipt made there, and so Order and
     * Receipt pasted back after Delete From Model of both.
     */
    @Test
    void featuresPastedIntoANewProjectAreTypedByItsClasses() throws Exception {
        IRectPresentation[] shapes = aClassWithFeaturesTypedByReceipt();
        IUPresentation order = shapes[0];
        IRectPresentation receipt = shapes[1];
        for (int i = 0; i < 3; i++) {
            boolean alone = i == 2;
            CommandDriver.select(alone ? new IUPresentation[] {order} : new IUPresentation[] {order, receipt});
            CommandDriver.runQuietly(new CopyCommand());
            if (i == 0) {
                CommandDriver.runQuietly(new DeleteFromModelCommand());
            } else {
                newDiagram(new CreateClassDiagramFromPrjCommand());
            }
            CommandDriver.runQuietly(new PasteCommand());
            List classes = models(UClassifier.class);
            order = (IUPresentation) ((UModelElement) classes.get(0)).getPresentations().get(0);
            receipt = (IRectPresentation) ((UModelElement) classes.get(classes.size() - 1)).getPresentations().get(0);
            List types = new ArrayList();
            for (Object f : ((UClassifier) classes.get(0)).getFeatures()) {
                types.addAll(f instanceof UOperation ? ((UOperation) f).getParameters() : List.of(f));
            }
            types.replaceAll(f -> f instanceof UParameter ? ((UParameter) f).getType() : ((UAttribute) f).getType());
            Object type = alone ? types.get(0) : classes.get(1);
            assertEquals(Collections.nCopies(3, type), types);
            assertEquals("Receipt", ((UModelElement) type).getNameString());
            assertTrue(TestApp.project().doc.containsEntity(type));
        }
    }

    /**
     * Receipt renamed Bill in its box: the class whose attribute, parameter and return type it is
     * draws its rows with Bill at once, and with Receipt again after Ctrl+Z.
     */
    @Test
    void aRenamedClassIsDrawnUnderItsNewNameInTheRowsOfTheClassItTypes() throws Exception {
        IRectPresentation[] classes = aClassWithFeaturesTypedByReceipt();
        DiagramEditingRulesTest.doubleClick((int) classes[1].getRect().getCenterX(), (int) classes[1].getRect().y + 8);
        type("Bill");
        assertEquals(List.of("-r : Bill", "+pay(x : Bill) : Bill"), rows(classes[0]));
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of("-r : Receipt", "+pay(x : Receipt) : Receipt"), rows(classes[0]));
    }

    /**
     * Order renamed Purchase in its box: its object and its lifeline are drawn "o1 : Purchase" and
     * "o : Purchase" at once, "o : Order" again after Ctrl+Z and "o : Purchase" after Ctrl+Y.
     */
    @Test
    void aRenamedClassIsDrawnUnderItsNewNameInItsObjectsAndLifelines() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        UDiagram classes = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation order = node("CreateClassMode", 100, 100, classes);
        type("Order");
        IRectPresentation object = node("CreateObjectMode", 400, 100, classes);
        type("o1 : Order");
        CommandDriver.runQuietly(new CreateSequenceDiagramFromPrjCommand());
        UDiagram sequence = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation lifeline = node("CreateClassifierRoleMode", 100, 60, sequence);
        type("o : Order");
        OpenDiagramEditorCommand editor = new OpenDiagramEditorCommand();
        editor.openEditor(classes);
        CommandDriver.run(editor);
        DiagramEditingRulesTest.doubleClick((int) order.getRect().getCenterX(), (int) order.getRect().y + 8);
        type("Purchase");
        assertEquals(List.of("o1 : Purchase"), texts(object));
        editor.openEditor(sequence);
        CommandDriver.run(editor);
        assertEquals(List.of("o : Purchase"), texts(lifeline));
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of("o : Order"), texts(lifeline));
        key(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of("o : Purchase"), texts(lifeline));
    }

    /**
     * Engine renamed Motor in its box: the part "eng : Engine" of Car is drawn "eng : Motor" at
     * once, "eng : Engine" again after Ctrl+Z and "eng : Motor" after Ctrl+Y.
     */
    @Test
    void aRenamedClassIsDrawnUnderItsNewNameInThePartsItTypes() throws Exception {
        newDiagram(new CreateCompositeStructureDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        node("CreateStructureClassMode", 100, 100, diagram);
        type("Car");
        IRectPresentation engine = node("CreateStructureClassMode", 400, 100, diagram);
        type("Engine");
        IRectPresentation part = node("CreatePartMode", 105, 130, diagram);
        type("eng : Engine");
        retype(engine, "Motor");
        assertEquals(List.of("eng : Motor"), texts(part));
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of("eng : Engine"), texts(part));
        key(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of("eng : Motor"), texts(part));
    }

    /** The texts the class box of the presentation draws in its attribute and operation rows. */
    private static List rows(IUPresentation p) {
        List texts = new ArrayList();
        for (Object v : AppContext.application.getCurrentDiagramView().getCanvas().getElementViews()) {
            if (v instanceof ClassifierViewElement && ((ClassifierViewElement) v).getPresentation() == p) {
                for (Object f : ((ClassifierViewElement) v).getFigures()) {
                    if (f instanceof PresentationElement && ((PresentationElement) f).getHolder() instanceof PresentationHolder
                            && ((PresentationHolder) ((PresentationElement) f).getHolder()).getElement() instanceof UFeature) {
                        texts.add(((PresentationElement) f).getText());
                    }
                }
            }
        }
        return texts;
    }

    /**
     * An object "o1 : Order" pasted alone into a new project is typed by an Order made there, and
     * a lifeline "o : Order" of that project pasted back after Delete From Model of it by that
     * Order.
     */
    @Test
    void pastedObjectsAndLifelinesKeepTheirClass() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        node("CreateClassMode", 100, 100, diagram);
        type("Order");
        IRectPresentation object = node("CreateObjectMode", 400, 100, diagram);
        rename(object.getModel(), "o1 : Order");
        CommandDriver.select(object);
        CommandDriver.runQuietly(new CopyCommand());
        newDiagram(new CreateClassDiagramFromPrjCommand());
        CommandDriver.runQuietly(new PasteCommand());
        UClassifier order = (UClassifier) ((UObject) only(UObject.class)).getAllClassifiers().get(0);
        assertEquals("Order", order.getNameString());
        assertTrue(TestApp.project().doc.containsEntity(order));
        CommandDriver.runQuietly(new CreateSequenceDiagramFromPrjCommand());
        diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation lifeline = node("CreateClassifierRoleMode", 100, 60, diagram);
        rename(lifeline.getModel(), "o : Order");
        copyDeleteFromModelAndPaste(lifeline, lifeline);
        assertSame(order, ((UClassifierRole) only(UClassifierRole.class)).getBase());
    }

    /**
     * Object node "Invoice : Receipt" copied, Delete From Model of Invoice and of Receipt, Ctrl+V,
     * then Ctrl+V in a new project: each pasted Invoice is typed by a Receipt of its project.
     */
    @Test
    void objectNodePastedAfterItsClassIsDeletedFromTheModelIsTypedByItsClass() throws Exception {
        newDiagram(new CreateActivityDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        EditorDriver.select(diagram.getNamespace());
        CreateClassFromPrjCommand receipt = new CreateClassFromPrjCommand();
        receipt.setName("Receipt");
        CommandDriver.runQuietly(receipt);
        IUPresentation invoice = node("CreateObjectFlowStateMode", 300, 200, diagram);
        rename(invoice.getModel(), "Invoice : Receipt");
        assertSame(receipt.getClassifier(), ((UClassifierInState) ((UObjectFlowState) invoice.getModel()).getType()).getType());
        CommandDriver.runQuietly(new CopyCommand());
        CommandDriver.runQuietly(new DeleteFromModelCommand());
        EditorDriver.select(receipt.getClassifier());
        CommandDriver.runQuietly(new DeleteFromModelCommand());
        for (int i = 0; i < 2; i++) {
            CommandDriver.runQuietly(new PasteCommand());
            UClassifier type = ((UClassifierInState) ((UObjectFlowState) only(UObjectFlowState.class)).getType()).getType();
            assertEquals("Receipt", type.getNameString());
            assertTrue(TestApp.project().doc.containsEntity(type));
            newDiagram(new CreateActivityDiagramFromPrjCommand());
        }
    }

    /**
     * Order's attribute row, then its operation row, copied alone and pasted into a class of a
     * new project: typed by a Receipt made there, the saved file holding nothing of the first
     * project.
     */
    @Test
    void aFeaturePastedAloneIntoANewProjectIsTypedThere() throws Exception {
        for (int row = 0; row < 2; row++) {
            IRectPresentation order = aClassWithFeaturesTypedByReceipt()[0];
            click(130, (int) order.getRect().y + 28 + 19 * row);
            CommandDriver.runQuietly(new CopyCommand());
            newDiagram(new CreateClassDiagramFromPrjCommand());
            CommandDriver.select(node("CreateClassMode", 100, 100, AppContext.application.getCurrentDiagramView().getDiagram()));
            CommandDriver.runQuietly(new PasteCommand());
            Object f = ((UClassifier) models(UClassifier.class).get(0)).getFeatures().get(0);
            for (Object p : f instanceof UOperation ? ((UOperation) f).getParameters() : List.of(f)) {
                assertTrue(TestApp.project().doc.containsEntity(p instanceof UParameter ? ((UParameter) p).getType() : ((UAttribute) p).getType()));
            }
            assertEquals(List.of(1L, 2L), saved(UModel.class, UClassifier.class));
        }
    }

    /** A deployment diagram with node Server, component Web and their instances "s1 : Server", "w1 : Web". */
    private IRectPresentation[] serverAndWeb() throws Exception {
        newDiagram(new CreateDeploymentDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        node("CreateNodeMode", 100, 100, diagram);
        type("Server");
        IRectPresentation s1 = node("CreateNodeInstanceMode", 400, 100, diagram);
        rename(s1.getModel(), "s1 : Server");
        node("CreateComponentMode", 100, 400, diagram);
        type("Web");
        IRectPresentation w1 = node("CreateComponentInstanceMode", 400, 400, diagram);
        rename(w1.getModel(), "w1 : Web");
        return new IRectPresentation[] {s1, w1};
    }

    /**
     * Node instance "s1 : Server" and component instance "w1 : Web", selected all with Server and
     * Web, pasted into the same diagram and into a new project, are typed by Server and Web there.
     */
    @Test
    void pastedNodeAndComponentInstancesKeepTheirType() throws Exception {
        serverAndWeb();
        CommandDriver.runQuietly(new SelectAllCommand());
        CommandDriver.runQuietly(new CopyCommand());
        for (int i = 0; i < 2; i++) {
            CommandDriver.runQuietly(new PasteCommand());
            assertEquals(4 - 2 * i, models(UInstance.class).size());
            for (Object instance : models(UInstance.class)) {
                assertEquals(List.of(only(instance instanceof UNodeInstance ? UNode.class : UComponent.class)),
                        ((UInstance) instance).getAllClassifiers());
            }
            newDiagram(new CreateDeploymentDiagramFromPrjCommand());
        }
    }

    /**
     * F2 "s1 : Web" on node instance "s1 : Server" and "w1 : Server" on component instance
     * "w1 : Web", Web a component and Server a node: asked, as for a name no node (component) has,
     * whether to make one; declined, both keep their type.
     */
    @Test
    void anInstanceRetypedWithTheNameOfAnotherKindIsAskedForANewOne() throws Exception {
        IRectPresentation[] sw = serverAndWeb();
        UInstance s1 = (UInstance) sw[0].getModel();
        UInstance w1 = (UInstance) sw[1].getModel();
        for (Object[] retype : new Object[][] {{s1, "s1 : ", "Web", "Server"}, {w1, "w1 : ", "Server", "Web"}}) {
            CommandDriver.select((IUPresentation) ((UInstance) retype[0]).getPresentations().get(0));
            key(KeyEvent.VK_F2, 0);
            Thread.sleep(600);
            Component c = AppContext.application.getCurrentDiagramView().getCanvas();
            List<String> messages = CommandDriver.run(new AbstractCommand() {
                @Override
                public void execute() {
                    for (char ch : (retype[1] + "" + retype[2] + "\n").toCharArray()) {
                        int code = ch == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(ch);
                        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, ch));
                        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
                        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, code, ch));
                    }
                }
            });
            assertEquals(List.of(MessageDialogs.formatMessage("app", "confirm_create_new_model.message",
                    new Object[] {retype[2]})), messages);
            assertEquals(retype[3], ((UModelElement) ((UInstance) retype[0]).getAllClassifiers().get(0)).getNameString());
        }
    }

    /**
     * "s1 : Server" and "w1 : Web" alone, pasted into a new project beside a class Server and a
     * package Web, are typed by a node Server0 and a component Web0 made there.
     */
    @Test
    void theNodeAndComponentMadeForPastedInstancesAreCountedUpBesideAClassOrPackageOfTheirName() throws Exception {
        IRectPresentation[] sw = serverAndWeb();
        CommandDriver.select(sw[0], sw[1]);
        CommandDriver.runQuietly(new CopyCommand());
        newDiagram(new CreateClassDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        node("CreateClassMode", 100, 100, diagram);
        type("Server");
        node("CreatePackageMode", 400, 100, diagram);
        type("Web");
        CommandDriver.runQuietly(new CreateDeploymentDiagramFromPrjCommand());
        CommandDriver.runQuietly(new PasteCommand());
        List names = new ArrayList();
        models(UInstance.class).forEach(i -> names.add(((UClassifier) ((UInstance) i).getAllClassifiers().get(0)).getNameString()));
        assertEquals(List.of("Server0", "Web0"), names);
    }

    /**
     * Class Pen with "ink : int" and object "p : Pen", selected all and pasted into a new project:
     * p has a slot for the pasted ink.
     */
    @Test
    void anObjectPastedWithItsClassIntoANewProjectHasItsSlots() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation pen = node("CreateClassMode", 100, 100, diagram);
        type("Pen");
        CommandDriver.select(pen);
        key(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
        type("ink : int");
        rename(node("CreateObjectMode", 400, 100, diagram).getModel(), "p : Pen");
        CommandDriver.runQuietly(new SelectAllCommand());
        CommandDriver.runQuietly(new CopyCommand());
        newDiagram(new CreateClassDiagramFromPrjCommand());
        CommandDriver.runQuietly(new PasteCommand());
        List attributes = new ArrayList();
        ((UObject) only(UObject.class)).getAllSlots().forEach(s -> attributes.add(((UAttributeLink) s).getAttribute()));
        assertEquals(((UClassifier) only(UClassifier.class)).getStructuralFeatures(), attributes);
    }

    /**
     * Classes Order ("n : int") and Receipt ("sum : int"): F2 "o1 : Receipt" on object "o1 : Order"
     * leaves o1 typed by Receipt alone with its slot; F2 "o1 :", then "o9" renames it and
     * keeps Receipt and the slot; Ctrl+Z steps back.
     */
    @Test
    void f2RetypesAnObjectInPlaceOfItsClass() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation receipt = null;
        for (String[] c : new String[][] {{"Order", "n : int"}, {"Receipt", "sum : int"}}) {
            receipt = node("CreateClassMode", c[0].length() * 50, 100, diagram);
            type(c[0]);
            CommandDriver.select(receipt);
            key(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
            type(c[1]);
        }
        IRectPresentation object = node("CreateObjectMode", 100, 400, diagram);
        retype(object, "o1 : Order");
        retype(object, "o1 : Receipt");
        UObject o1 = (UObject) object.getModel();
        assertEquals(List.of("o1 : Receipt"), texts(object));
        assertEquals(List.of(receipt.getModel()), o1.getAllClassifiers());
        assertEquals(((UClassifier) receipt.getModel()).getStructuralFeatures(),
                List.of(((UAttributeLink) o1.getAllSlots().get(0)).getAttribute()));
        retype(object, "o1 :");
        retype(object, "o9");
        assertEquals(List.of("o9 : Receipt"), texts(object));
        assertEquals(List.of(receipt.getModel()), o1.getAllClassifiers());
        assertEquals(1, o1.getAllSlots().size());
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of("o1 : Receipt"), texts(object));
    }

    /** An external entity renamed by F2 draws its old name at once on Ctrl+Z and the new one on Ctrl+Y. */
    @Test
    void ctrlZOfAnExternalEntitysRenameDrawsItsOldName() throws Exception {
        newDiagram(new CreateDataFlowDiagramFromPrjCommand());
        IRectPresentation entity = node("CreateExternalEntityMode", 400, 100,
                AppContext.application.getCurrentDiagramView().getDiagram());
        List<String> before = texts(entity);
        retype(entity, "Cook");
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(before, texts(entity));
        key(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of("Cook"), texts(entity));
    }

    /**
     * The names of relations are drawn over their lines: a generalization's typed after F2, a
     * communication link's from the property view; a pin's beside it.
     */
    @Test
    void theNamesOfAGeneralizationALinkAndAPinAreDrawn() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation parent = node("CreateClassMode", 100, 100, diagram);
        link("CreateGeneralizationMode", node("CreateClassMode", 100, 400, diagram), parent);
        IUPresentation generalization = (IUPresentation) only(UGeneralization.class).getPresentations().get(0);
        retype(generalization, "kind");
        assertEquals(List.of("kind"), texts(generalization));
        IUPresentation link = (IUPresentation) twoLifelinesWithAMessage().getPresentations().get(0);
        CommandDriver.select(link);
        JTextField name = CommandDriver.find(AppContext.application.getPropertyView().getModelEditor(), JTextField.class);
        TaskDispatcher.runInEDTAndWait(() -> {
            name.setText("knows");
            name.postActionEvent();
        });
        assertEquals(List.of("knows"), texts(link));
        // a pin's name is drawn beside it and F2 renames the pin, not its action
        newDiagram(new CreateActivityDiagramFromPrjCommand());
        tool("CreateActionStateMode");
        click(100, 100);
        tool("CreateInputPinMode");
        click(100, 115);
        String action = only(UActionState.class).getNameString();
        IUPresentation pin = (IUPresentation) only(UObjectFlowState.class).getPresentations().get(0);
        retype(pin, "egg");
        assertEquals(List.of("egg"), texts(pin));
        assertEquals(action, only(UActionState.class).getNameString());
    }

    /**
     * An object link draws what its popup sets near an end: Role Name of This End opens the
     * end's label, the typed name is drawn; a composite end draws the filled diamond.
     */
    @Test
    void anObjectLinkDrawsTheRoleNameAndTheAggregationOfAnEnd() throws Exception {
        IPathPresentation line = objectLinkClickedNearItsFirstEnd();
        Pnt2d[] ends = line.getAllPoints();
        assertEquals(1, popup((int) ends[0].x + 15, (int) ends[0].y, "SetLinkRoleName"));
        retype("buyer");
        assertEquals(List.of("buyer"), texts(line));
        click((int) ends[1].x - 15, (int) ends[1].y);
        assertEquals(1, popup((int) ends[1].x - 15, (int) ends[1].y, "AggregationComposite"));
        assertEquals(RelationViewElement.END_FILLED_DIAMOND, ((RelationViewElement) EditorDriver.viewOf(line)).getEndStyle(1));
    }

    /**
     * An object link copied with its objects pastes with its ends' role name, navigability and
     * aggregation, and draws them as the copied one does (191.B).
     */
    @Test
    void aPastedObjectLinkKeepsItsEnds() throws Exception {
        IPathPresentation line = objectLinkClickedNearItsFirstEnd();
        Pnt2d[] ends = line.getAllPoints();
        popup((int) ends[0].x + 15, (int) ends[0].y, "SetLinkRoleName");
        retype("payer");
        popup((int) ends[0].x + 15, (int) ends[0].y, "AggregationComposite");
        popup((int) ends[1].x - 15, (int) ends[1].y, "SetNavigableType");
        CommandDriver.runQuietly(new SelectAllCommand());
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        PasteCommand paste = new PasteCommand();
        paste.setPasteLocation(new Pnt2d(100, 500));
        CommandDriver.runQuietly(paste);
        IPathPresentation pasted = (IPathPresentation) ((ULink) models(ULink.class).get(1)).getPresentations().get(0);
        ULinkEnd end = ((ULink) pasted.getModel()).getConnection(0);
        assertEquals(List.of("payer", UAggregationKind.COMPOSITE, SimpleAssociationEnd.NAVIGABLE),
                List.of(end.getNameString(), end.getAggregation(), ((ULink) pasted.getModel()).getConnection(1).getNavigableType()));
        assertEquals(texts(line), texts(pasted));
        assertEquals(RelationViewElement.END_FILLED_DIAMOND, ((RelationViewElement) EditorDriver.viewOf(pasted)).getEndStyle(0));
    }

    /** Switch Navigability of This End run on an object link's end makes it navigable, run again not. */
    @Test
    void switchNavigabilityOfThisEndTogglesTheClickedEndOfAnObjectLink() throws Exception {
        IPathPresentation line = objectLinkClickedNearItsFirstEnd();
        Pnt2d[] ends = line.getAllPoints();
        ULinkEnd end = ((ULink) line.getModel()).getConnection(1);
        DiagramEditingRulesTest.rightClick((int) ends[1].x - 15, (int) ends[1].y);
        TaskDispatcher.runInEDTAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
        CommandDriver.runQuietly(new ModifyNavigableCommand());
        assertEquals(SimpleAssociationEnd.NAVIGABLE, end.getNavigableType());
        CommandDriver.runQuietly(new ModifyNavigableCommand());
        assertEquals(SimpleAssociationEnd.NON_NAVIGABLE, end.getNavigableType());
    }

    /**
     * The stereotypes of lines are drawn over them: the one given from the property view to
     * a new association and to a dependency; Stereotype Visibility, its chooser ticking the one
     * shown, hides it and shows it again.
     */
    @Test
    void theStereotypesOfLinesAreDrawnAndStereotypeVisibilityHidesAndShowsThem() throws Exception {
        Object[] held = associatedClasses(100, 100, 500, 100);
        link("CreateDependencyMode", (IRectPresentation) held[0], (IRectPresentation) held[1]);
        IUPresentation dependency = (IUPresentation) only(UDependency.class).getPresentations().get(0);
        for (IUPresentation line : new IUPresentation[] {(IUPresentation) held[2], dependency}) {
            CommandDriver.select(line);
            CommandDriver.runQuietly(new CreateStereotypeFromPropViewCommand());
            assertTrue(texts(line).contains("<<stereotype>>"), texts(line).toString());
        }
        List<Object> seen = new ArrayList<Object>();
        for (int i = 0; i < 2; i++) {
            CommandDriver.select(dependency);
            CommandDriver.run(new SetStereotypeVisibilityCommand(), StereotypeVisibilityChooser.class, chooser -> {
                JCheckBox box = CommandDriver.find(chooser.getContentPane(), JCheckBox.class);
                seen.add(box.isSelected());
                box.setSelected(!box.isSelected());
                CommandDriver.press(chooser.getContentPane(), "OK");
            });
            seen.add(texts(dependency));
        }
        assertEquals(List.of(true, List.of(), false, List.of("<<stereotype>>")), seen);
    }

    /** Stereotype Visibility cancelled leaves the line selected as it was. */
    @Test
    void stereotypeVisibilityCancelledKeepsTheSelection() throws Exception {
        IUPresentation line = (IUPresentation) associatedClasses(100, 100, 500, 100)[2];
        CommandDriver.select(line);
        CommandDriver.runQuietly(new CreateStereotypeFromPropViewCommand());
        CommandDriver.select(line);
        CommandDriver.run(new SetStereotypeVisibilityCommand(), StereotypeVisibilityChooser.class,
                chooser -> CommandDriver.press(chooser.getContentPane(), "Cancel"));
        assertTrue(List.of(AppContext.application.getCurrentDiagramView().getSelectedPresentations()).contains(line));
    }

    /** A new connector of a composite structure diagram draws the stereotype given from the property view at once (194.C). */
    @Test
    void aNewConnectorDrawsTheStereotypeGivenFromThePropertyView() throws Exception {
        newDiagram(new CreateCompositeStructureDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        node("CreateStructureClassMode", 100, 100, diagram);
        node("CreatePartMode", 105, 130, diagram);
        node("CreatePartMode", 120, 162, diagram);
        tool("CreateConnectorMode");
        drag(110, 140, 125, 175);
        IUPresentation connector = (IUPresentation) only(UConnector.class).getPresentations().get(0);
        CommandDriver.select(connector);
        CommandDriver.runQuietly(new CreateStereotypeFromPropViewCommand());
        assertEquals(List.of("<<stereotype>>"), texts(connector));
    }

    /** A flow's stereotype stands over the trigger drawn over its middle, as over a name. */
    @Test
    void theStereotypeOfAFlowStandsOverItsTrigger() throws Exception {
        newDiagram(new CreateActivityDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        link("CreateTransitionMode", node("CreateActionStateMode", 100, 200, diagram),
                node("CreateActionStateMode", 500, 200, diagram));
        IUPresentation flow = (IUPresentation) only(UTransition.class).getPresentations().get(0);
        retype(flow, "eggs");
        CommandDriver.select(flow);
        CommandDriver.runQuietly(new CreateStereotypeFromPropViewCommand());
        Map<String, PresentationElement> labels = new HashMap<String, PresentationElement>();
        for (Object c : EditorDriver.viewOf(flow).getChildren()) {
            if (c instanceof PresentationElement) {
                labels.put(((PresentationElement) c).getText(), (PresentationElement) c);
            }
        }
        PresentationElement stereotype = labels.get("<<stereotype>>");
        assertTrue(stereotype.y + stereotype.height <= labels.get("eggs").y, texts(flow).toString());
    }

    /**
     * F2 on a line's drawn stereotype edits nothing (194.A), on a dependency given it from the
     * property view as on the pasted copy; F2 on the line itself renames it.
     */
    @Test
    void f2OnTheStereotypeOfALineEditsNothing() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        link("CreateDependencyMode", node("CreateClassMode", 100, 100, diagram), node("CreateClassMode", 500, 100, diagram));
        IUPresentation dependency = (IUPresentation) only(UDependency.class).getPresentations().get(0);
        CommandDriver.select(dependency);
        CommandDriver.runQuietly(new CreateStereotypeFromPropViewCommand());
        assertNull(f2OnTheStereotypeOf(dependency));
        retype(dependency, "needs");
        assertEquals(List.of("needs", "<<stereotype>>"), texts(dependency));
        CommandDriver.runQuietly(new SelectAllCommand());
        CommandDriver.runQuietly(new CopyCommand());
        PasteCommand paste = new PasteCommand();
        paste.setPasteLocation(new Pnt2d(100, 400));
        CommandDriver.runQuietly(paste);
        assertNull(f2OnTheStereotypeOf((IUPresentation) diagram.getPresentations().get(diagram.getPresentations().size() - 1)));
    }

    /** Clicks the drawn stereotype of the line, F2; returns the editor it opens, or null. */
    private static Object f2OnTheStereotypeOf(IUPresentation line) throws Exception {
        for (Object c : EditorDriver.viewOf(line).getChildren()) {
            PresentationElement label = c instanceof PresentationElement ? (PresentationElement) c : null;
            if (label != null && String.valueOf(label.getText()).startsWith("<<")) {
                click((int) (label.x + label.width / 2), (int) (label.y + label.height / 2));
            }
        }
        key(KeyEvent.VK_F2, 0);
        return AppContext.application.getCurrentDiagramView().getEditingElement();
    }

    /** A class diagram with two objects and the Link tool's line between them, clicked near end 0. */
    private static IPathPresentation objectLinkClickedNearItsFirstEnd() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        link("CreateLinkObjectMode", node("CreateObjectMode", 100, 300, diagram), node("CreateObjectMode", 500, 300, diagram));
        IPathPresentation line = (IPathPresentation) diagram.getPresentations().get(diagram.getPresentations().size() - 1);
        Pnt2d[] ends = line.getAllPoints();
        tool("DefaultSelectionMode");
        click((int) ends[0].x + 15, (int) ends[0].y);
        return line;
    }

    /** F2 on the presentation, the text in place of the editor's, Enter. */
    private static void retype(IUPresentation p, String text) throws Exception {
        CommandDriver.select(p);
        key(KeyEvent.VK_F2, 0);
        retype(text);
    }

    /** The text in place of the open editor's, Enter. */
    private static void retype(String text) throws Exception {
        TaskDispatcher.runInEDTAndWait(
                () -> AppContext.application.getCurrentDiagramView().getEditingElement().getTextEditor().setText(text));
        type("");
    }

    @Test
    void activityFlowchartAndDataFlowDiagrams() throws Exception {
        newDiagram(new CreateActivityDiagramFromPrjCommand());
        tool("CreateSwimlaneMode");
        assertEquals(List.of(), click(40, 40));
        // a click on the right half of the head of a lane adds the next lane
        tool("CreateSwimlaneMode");
        assertEquals(List.of(), click(150, 10));
        tool("CreateInitialStateMode");
        click(60, 80);
        tool("CreateActionStateMode");
        click(60, 200);
        tool("CreateActionStateMode");
        click(260, 200);
        tool("CreateTransitionMode");
        assertEquals(List.of(), drag(65, 85, 70, 205));
        tool("CreateTransitionMode");
        assertEquals(List.of(), drag(70, 205, 270, 205));
        List actions = models(UActionState.class);
        UActionState first = (UActionState) actions.get(0);
        UActionState second = (UActionState) actions.get(1);
        List flows = models(UTransition.class);
        assertEquals(2, flows.size());
        assertSame(only(UPseudostate.class), ((UTransition) flows.get(0)).getSource());
        assertSame(first, ((UTransition) flows.get(1)).getSource());
        assertSame(second, ((UTransition) flows.get(1)).getTarget());
        List lanes = models(UPartition.class);
        UPartition lane0 = (UPartition) lanes.get(lanes.size() - 2);
        UPartition lane1 = (UPartition) lanes.get(lanes.size() - 1);
        assertEquals(List.of(only(UPseudostate.class), first), lane0.getContents());
        assertEquals(List.of(second), lane1.getContents());

        // a pasted object node has a type of its own, as a drawn one: its popup adds a state
        newDiagram(new CreateActivityDiagramFromPrjCommand());
        tool("CreateObjectFlowStateMode");
        click(600, 400);
        tool("DefaultSelectionMode");
        click(610, 410);
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        PasteCommand pasteNode = new PasteCommand();
        pasteNode.setPasteLocation(new Pnt2d(600, 500));
        CommandDriver.runQuietly(pasteNode);
        assertEquals(1, popup(610, 510, "AddStateToObjectFlowState"));
        assertEquals(1, ((UClassifierInState) ((UObjectFlowState) models(UObjectFlowState.class).get(1)).getType()).getInStates().size());

        newDiagram(new CreateFlowChartFromPrjCommand());
        tool("CreateProcessMode");
        click(100, 150);
        tool("CreateDecisionMode");
        click(100, 300);
        tool("CreateTransitionMode");
        assertEquals(List.of(), drag(110, 160, 105, 305));
        UActionState step = (UActionState) only(UActionState.class);
        assertEquals("process", step.getStereotypeString());
        assertSame(step, ((UTransition) only(UTransition.class)).getSource());

        newDiagram(new CreateDataFlowDiagramFromPrjCommand());
        // the notation of the DFD chosen in its popup
        assertEquals(1, popup(700, 600, "SetDataFlowDiagramNotationFromDiagramEditor%Gane-Sarson"));
        assertEquals("Gane-Sarson", ((UActivityDiagram) AppContext.application.getCurrentDiagramView()
                .getDiagram()).getDFDNotation());
        tool("CreateDfdProcessBoxMode");
        click(100, 100);
        tool("CreateExternalEntityMode");
        click(400, 100);
        tool("CreateDataStoreMode");
        click(100, 400);
        tool("CreateDataFlowMode");
        assertEquals(List.of(), drag(410, 110, 110, 110));
        tool("CreateDataFlowMode");
        assertEquals(List.of(), drag(110, 110, 110, 410));
        USubactivityState process = (USubactivityState) only(USubactivityState.class);
        assertEquals(2, models(UObjectFlowState.class).size());
        assertEquals(2, process.getIncomings().size() + process.getOutgoings().size());
        // the process converted to a use case
        click(105, 105);
        assertEquals(List.of(), CommandDriver.run(new ConvertProcessBoxToUseCaseCommand(),
                SubactivityConversionDialog.class, d -> CommandDriver.press(d.getContentPane(), "OK")));
        List useCases = entities(UUseCase.class);
        assertEquals(1, useCases.size());
        assertEquals(process.getNameString(), ((UUseCase) useCases.get(0)).getNameString());
        // a pasted external entity and data store get a kind and a counted-up name of their own
        List nodes = models(UObjectFlowState.class);
        CommandDriver.select((IUPresentation) ((UModelElement) nodes.get(0)).getPresentations().get(0),
                (IUPresentation) ((UModelElement) nodes.get(1)).getPresentations().get(0));
        CommandDriver.runQuietly(new CopyCommand());
        PasteCommand paste = new PasteCommand();
        paste.setPasteLocation(new Pnt2d(600, 300));
        CommandDriver.runQuietly(paste);
        List names = new ArrayList();
        for (Iterator it = models(UObjectFlowState.class).iterator(); it.hasNext();) {
            UObjectFlowState node = (UObjectFlowState) it.next();
            names.add((ClassifierTypes.isDataStoreObjectFlowState(node) ? "store "
                    : ClassifierTypes.isExternalEntityObjectFlowState(node) ? "entity " : "none ")
                    + (node.getType() == null ? "" : ((UClassifierInState) node.getType()).getType().getNameString()));
        }
        assertEquals(List.of("entity ExternalEntity0", "store DataStore0", "entity ExternalEntity1",
                "store DataStore1"), names);
    }

    /**
     * A lane holding an action, selected all, copied and pasted into a new project, holds the
     * pasted action there, under a top partition as a drawn lane.
     */
    @Test
    void aCopiedLaneIsPastedWithWhatItHolds() throws Exception {
        newDiagram(new CreateActivityDiagramFromPrjCommand());
        tool("CreateSwimlaneMode");
        click(40, 40);
        tool("CreateActionStateMode");
        click(60, 200);
        CommandDriver.runQuietly(new SelectAllCommand());
        CommandDriver.runQuietly(new CopyCommand());
        newDiagram(new CreateActivityDiagramFromPrjCommand());
        CommandDriver.runQuietly(new PasteCommand());
        List lanes = models(UPartition.class);
        UPartition lane = (UPartition) lanes.get(0);
        assertSame(lanes.get(1), lane.getSuperPartition());
        assertEquals(models(UActionState.class), lane.getContents());
    }

    /** A class given a larger font at its first size grows to its text, so a rename after it is undone and redone. */
    @Test
    void aRenameAfterSetFontOnAClassAtItsFirstSizeCanBeRedone() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        tool("CreateClassMode");
        click(100, 100);
        type("Pen");
        click(110, 110);
        SetFontCommand font = new SetFontCommand();
        font.setFont(new JFont("Dialog", "BOLDITALIC", 20));
        CommandDriver.runQuietly(font);
        key(KeyEvent.VK_F2, 0);
        type("Quill");
        key(KeyEvent.VK_Z, java.awt.event.InputEvent.CTRL_DOWN_MASK);
        assertEquals("Pen", only(UClassifier.class).getNameString());
        key(KeyEvent.VK_Y, java.awt.event.InputEvent.CTRL_DOWN_MASK);
        assertEquals("PenQuill", only(UClassifier.class).getNameString());
    }
}
