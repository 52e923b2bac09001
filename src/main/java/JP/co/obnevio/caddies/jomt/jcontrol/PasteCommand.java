/*
 * Pastes clipboard contents into whichever view is active: a table cell, a CRUD matrix, or a
 * diagram. For a diagram, execute checks the project store, diagram view, clipboard and diagram in
 * turn. Transferable data is then dispatched by flavor to other commands: the application's own
 * string flavor, plain text, a file list or an image. When presentations are supplied instead, the
 * diagram must be compatible, and pasteElements computes pasteOffset from pasteLocation, moves the
 * presentations by it and drops those whose partners are not pasted. It then either copies
 * features into the selected classifiers or adds the presentations inside one transaction. Cloned
 * models are stored in copiedModels in both directions so the later relink steps can map each
 * source model to its copy and back. The fields pasteLocation, entityStore and clipboard are
 * shared by all steps and must be set before pasteElements runs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ClipboardTarget;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFilledTransparentRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LifelineUtil;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RelationPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlaneIndependentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jutil.ContainerUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFilter;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.ConvertDialog;
import unnamed.DiagramPanel;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PastableCell;
import JP.co.obnevio.caddies.jomt.jview.TableView;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStructuralFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;
import com.fenralia.judebiz.model.FlowChartUtil;

import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.CanvasAdapter;
import unnamed.CoordinateConverter;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import unnamed.DiagramIcon;
import unnamed.AppWindow;
import unnamed.PopupPositioner;
import unnamed.TreeAccess;
import unnamed.AtlieOperations;
import unnamed.AtlieTags;
import unnamed.ActivityTags;
import unnamed.JointFlowUtil;

/**
 * クリップボードから貼り付けを行うコマンドです。<br>
 *
 */
public class PasteCommand extends AbstractCommand {

    /**
     * 複製しているモデル.<br>
     */
    protected Map copiedModels = new HashMap();

    /** 貼り付け位置 */
    protected Pnt2d pasteLocation = null;

    /** トランザクション制御用のstore.<br> */
    protected EntityStore entityStore = null;

    /** ClipboardTarget. */
    protected ClipboardTarget clipboard = null;

    /** 引数文字列. */
    private String argumentString = null;

    /** 貼り付け位置用Vec2d. */
    private Vec2d pasteOffset = null;

    /** 貼り付けから外す要素がある場合に確認を行うかどうか */
    private boolean showConfirmation = true;

    /** 貼り付け対象のPresentation */
    private IUPresentation[] selectedPresentations;

    /** 貼り付け対象の型 */
    private String pasteTargetType;

    /**
     * Shared by every instance; used for the error paths in execute, pasteIntoMatrix,
     * connectMindMapTopics and pasteWithTransaction, where the exception is logged before or
     * instead of a dialog.
     */
    private static final Logger logger = LoggerFactory.getLogger(PasteCommand.class);

    /**
     * 貼り付け場所を指定します。
     *
     * @param location 貼り付け位置
     */
    public void setPasteLocation(final Pnt2d location) {
        // A location set here is never replaced by the mouse position: computePasteLocation
        // returns it as is, after shifting it in place out of swimlane headers on activity
        // diagrams. The same object is later read by attachToContainers and
        // classifyStatePresentations as the drop point.
        pasteLocation = location;
    }

    /**
     * 引数文字列を設定します。<br>
     * <code>X座標,Y座標</code> の形式であること<br>
     * 例．<code>100.0,20.0</code>
     *
     * @param aArgumentString 引数文字列
     */
    @Override
    public void setArgumentString(final String aArgumentString) {

        // The string is only stored here and parsed at the start of execute. A non-null value also
        // changes later steps: attachToContainers runs, and classifyStatePresentations looks up
        // the target composite state at pasteLocation instead of using the state machine's top.
        argumentString = aArgumentString;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {

        // Every step runs inside this try so that an error or OutOfMemoryError at any point aborts
        // whatever transaction entityStore has open, and the failure is shown to the user.
        try {
            // Parses "x,y" into the paste location. For "100.0,20.0" the comma is at index 5,
            // giving substring(0,5) = "100.0" and substring(6) = "20.0". A string without a comma
            // makes substring(0,-1) throw, and that exception is shown by the Exception handler
            // below.
            if (argumentString != null) {
                final double x =
                        Double.valueOf(
                                argumentString.substring(0,
                                        argumentString.indexOf(','))).doubleValue();
                final double y =
                        Double.valueOf(
                                argumentString.substring(argumentString.indexOf(',') + 1))
                                .doubleValue();
                setPasteLocation(new Pnt2d(x, y));
            }

            // Table and matrix views are handled first and return at once, so they never touch
            // entityStore, the diagram checks or the flavor dispatch below.
            final ActiveView view = AppContext.application.getActiveView();
            if (view instanceof TableView) {
                pasteIntoTable((TableView) view);
                return;
            }
            if (view instanceof MatrixView) {
                pasteIntoMatrix((MatrixView) view);
                return;
            }

            // entityStore is assigned before any diagram check so that the catch blocks can abort
            // a transaction on it. A null store means there is no project document, and nothing is
            // pasted.
            entityStore = AppContext.ProjectHolder.getCurrentProject().doc;
            if (entityStore == null) {
                return;
            }
            final DiagramView diagram = AppContext.application.getDiagramView();
            if (diagram == null) {
                return;
            }
            // The clipboard field is read by the later steps (isCompatibleDiagram, pasteElements,
            // canPasteInitialState), so it must be assigned here before they run.
            clipboard = AppContext.clipboard;
            if (clipboard == null) {
                return;
            }
            final UDiagram umlDiagram = diagram.getDiagram();
            if (umlDiagram == null) {
                return;
            }

            // Read-only diagrams and traceability maps stop the paste before any clipboard data is
            // read.
            if (!isPastable(umlDiagram)) {
                return;
            }

            // The transferable branch is taken only when no presentations were supplied through
            // setSelectedPresentations. A caller that supplies presentations therefore skips the
            // system data and goes straight to the compatibility check and pasteElements.
            if (clipboard.hasTransferable() && selectedPresentations == null) {
                final Transferable transfer = clipboard.getTransferable((Object) null);
                if (transfer != null) {
                    // Flavors are tested in a fixed order: the application's own flavor, then
                    // plain text, then a file list, then an image. The first supported flavor
                    // decides the action, so text that also carries the own flavor is never
                    // converted by the dialog.
                    if (transfer.isDataFlavorSupported(JomtUtilities.ASTAH_FLAVOR)) {
                        // With edition "J", data in the application's own flavor is ignored and
                        // the command ends without pasting anything.
                        if (ResourceManager.getEdition().equals("J")) {
                            return;
                        }
                        final String data =
                                (String) transfer.getTransferData(JomtUtilities.ASTAH_FLAVOR);
                        // A null or empty payload ends the paste before any location is computed
                        // or a command is built.
                        if (data == null || data.equals("")) {
                            return;
                        }
                        // The paste location is computed only if no caller or argument string has
                        // set one. The delegated command receives the same point.
                        if (pasteLocation == null) {
                            pasteLocation = computePasteLocation(diagram);
                        }
                        // The copy command is built through ReflectionUtil and receives the raw
                        // clipboard string as its argument. All parsing and model creation for
                        // this flavor happen inside that command.
                        final CopyAstahToAstahCommand command =
                                ReflectionUtil.createCopyAstahToAstahCommand();
                        command.setArgumentString(data);
                        command.setPasteLocation(pasteLocation);
                        callCommand(command);
                    } else if (transfer.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                        // Text pasting is blocked by edition and diagram kind before the text is
                        // even read; see isPasteAllowed.
                        if (!isPasteAllowed(umlDiagram)) {
                            return;
                        }
                        final String data =
                                (String) transfer.getTransferData(DataFlavor.stringFlavor);
                        // Empty text, or a diagram whose isContentsPastable is false, ends the
                        // paste quietly with no dialog.
                        if ("".equals(data) || !umlDiagram.isContentsPastable()) {
                            return;
                        }
                        if (pasteLocation == null) {
                            pasteLocation = computePasteLocation(diagram);
                        }
                        // On a mind map, each piece of pasted text is handed to
                        // CreateTopicsCommand at the paste location, and the convert dialog is
                        // skipped.
                        if (DiagramFilter.isMindMap(umlDiagram)) {
                            final CreateTopicsCommand command = new CreateTopicsCommand();
                            command.setArgumentString(data);
                            command.setLocation(pasteLocation);
                            callCommand(command);
                            return;
                        }
                        // The dialog lets the user choose which lines to convert and into what. A
                        // null line list from the dialog ends the paste; otherwise convertToUml
                        // builds the elements.
                        final ConvertDialog dialog = showConvertDialog(umlDiagram, data);
                        final List list = dialog.getSelectedLines();
                        if (list == null) {
                            return;
                        }
                        convertToUml(diagram, dialog, list);
                    } else if (transfer.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                        // Only the first file in the dropped list is used; any further files are
                        // ignored.
                        final List list =
                                (List) transfer
                                        .getTransferData(DataFlavor.javaFileListFlavor);
                        final File file = (File) list.get(0);
                        // The first selected rectangle, or null when none is selected, becomes the
                        // target that DnDFileCommand attaches the file to.
                        final IRectPresentation p = findRectPresentation(diagram);

                        final DnDFileCommand command = new DnDFileCommand();
                        command.setTarget(p);
                        // computePasteLocation returns the preset pasteLocation when there is one,
                        // so an argument string still controls where the file lands.
                        command.setLocation(computePasteLocation(diagram));
                        command.setFile(file);
                        command.setImageSource(null);
                        callCommand(command);
                    } else if (transfer.isDataFlavorSupported(DataFlavor.imageFlavor)) {
                        final Object data = transfer.getTransferData(DataFlavor.imageFlavor);
                        final Image image = (Image) data;
                        // A null icon from createIcon is reported with the "too_big_cannot_paste"
                        // warning and nothing is pasted.
                        final DiagramIcon icon =
                                AppContext.ExternalTools.createIcon(image);
                        if (icon == null) {
                            MessageDialogs.showWarning("app",
                                    "too_big_cannot_paste.message");
                            return;
                        }
                        // As with files, the image is attached to the first selected rectangle, if
                        // any, and otherwise placed at the paste location.
                        final IRectPresentation p = findRectPresentation(diagram);

                        final DnDFileCommand command = new DnDFileCommand();
                        command.setTarget(p);
                        command.setLocation(computePasteLocation(diagram));
                        command.setFile(null);
                        command.setImageSource(icon);
                        callCommand(command);
                    }
                }
                // Whenever the clipboard holds a transferable, the command ends here, even when
                // the transfer is null or no flavor matched. In that case nothing is pasted and no
                // dialog appears.
                return;
            }
            // Presentations from another kind of diagram are rejected quietly; see
            // isCompatibleDiagram for which source and target kinds match.
            if (!isCompatibleDiagram(umlDiagram)) {
                return;
            }
            // pasteElements does the actual work. Afterwards the clipboard field is read again and
            // resetPasteState is called, which does nothing.
            pasteElements();
            clipboard = AppContext.clipboard;
            resetPasteState();
        } catch (final OutOfMemoryError e) {
            if (entityStore != null) {
                entityStore.abortTransaction();
            }
            final int choice = MessageDialogs.showConfirm("app", "out_of_memory.message");
            logger.error("OutOfMemoryError has occurred.", e);
            logger.info("choose value: {}", choice);
            return;
        } catch (final Exception e) {
            // Any other exception is logged and the open transaction is aborted before the
            // exception dialog appears, so the dialog never shows a partly applied paste.
            logger.error("error has occurred.", e);

            if (entityStore != null) {
                entityStore.abortTransaction();
            }
            MessageDialogs.showException(e);
        }
    }

    /**
     * クリップボードの中身を貼り付け可能かどうかを返します。<br>
     *
     * @param diagram 対象のダイアグラム
     * @return 貼り付け可能な場合はtrue
     */
    protected boolean isPastable(final UDiagram diagram) {
        // Read-only diagrams and traceability maps accept no paste at all. The method is protected
        // so that subclasses can add their own refusals.
        if (diagram.isReadOnly()) {
            return false;
        }
        if (ClassifierTypes.isTraceabilityMap(diagram)) {
            return false;
        }
        return true;
    }

    /**
     * 現在の製品タイプ・ダイアグラムタイプから貼り付けが許可されているかどうかを返します。<br>
     *
     * @return 貼り付けが許可されている場合はtrue
     */
    private boolean isPasteAllowed(final UDiagram diagram) {
        // Jのときはテキストの貼り付けはできない
        if (ResourceManager.getEdition().equals("J")) {
            return false;
        }

        // Uのときはフローチャート、データフロー、ER図、要求図へのテキストの貼り付けはできない.
        if (ResourceManager.getEdition().equals("U")
                && (FlowChartUtil.isFlowChart(diagram)
                        || ObjectFlowStateUtil.isDataFlowDiagram(diagram) || diagram instanceof UERDiagram
                        || "Requirement Diagram".equals(diagram
                                .getDiagramType()))) {
            return false;
        }

        // Every edition and diagram not matched above accepts pasted text.
        return true;
    }

    /**
     * リンケージ対象を見つけます。<br>
     *
     * @return 該当Presentation
     */
    private IRectPresentation findRectPresentation(final DiagramView diagram) {
        // Scans the current selection in order and returns the first rectangle presentation, or
        // null if none is selected. The result is the link target passed to DnDFileCommand for
        // files and images.
        final UPresentation[] presentationArray = diagram.getSelection();
        for (int i = 0; i < presentationArray.length; ++i) {
            final UPresentation p = presentationArray[i];
            if (p instanceof IRectPresentation) {
                return (IRectPresentation) p;
            }
        }
        return null;
    }

    /**
     * 貼り付け状態をリセットします。何もしません。
     */
    private void resetPasteState() {
    }

    /**
     * クリップボードの中身とダイアグラムの互換性を判定します。<br>
     *
     * @param umlDiagram ダイアグラム
     * @return ダイアグラムとクリップボードの状態が一致する場合はtrue
     */
    private boolean isCompatibleDiagram(final UDiagram umlDiagram) {

        // A type set by setPasteTargetType takes precedence. Otherwise the clipboard's recorded
        // diagram type is used and cached in the field, so later runs of the same instance reuse
        // it.
        if (pasteTargetType == null) {
            pasteTargetType = clipboard.getDiagramType();
        }
        String pastingDiagramName = "";
        // Flowcharts and data flow diagrams are compared under their own names, "FlowChart
        // Diagram" and "DataFlow Diagram", so they match only clips recorded under those names and
        // not the plain diagram type.
        if (FlowChartUtil.isFlowChart(umlDiagram)) {
            pastingDiagramName = "FlowChart Diagram";
        } else if (ObjectFlowStateUtil.isDataFlowDiagram(umlDiagram)) {
            pastingDiagramName = "DataFlow Diagram";
        } else {
            pastingDiagramName = umlDiagram.getDiagramType();
        }
        // Without a recorded source type nothing is compatible, even clips that hold only
        // model-less shapes.
        if (pasteTargetType == null) {
            return false;
        }

        // Clips holding only model-less text, model-less rectangles, lines or images fit any
        // diagram. Mind maps do not accept notes in this shortcut; other diagrams do. An empty
        // clip passes both checks, because the loops find nothing to reject.
        if (DiagramFilter.isMindMap(umlDiagram)) {
            if (allPresentationsCopyable()) {
                return true;
            }
        } else {
            if (isAllCopyableOrNote()) {
                return true;
            }
        }

        // 対象ダイアグラムにサブプロセス置けるかチェック
        if (!isSubProcessPastable()) {
            return false;
        }

        //Jの場合、マインドマップへの貼り付けはできないように処理
        if (ResourceManager.getEdition().equals("J")) {
            // With edition "J", presentations cannot be pasted into a mind map unless they passed
            // the model-less shortcut above.
            if (DiagramFilter.isMindMap(umlDiagram)) {
                return false;
            }
        }

        // Activity class diagrams and process diagrams accept clips only from a diagram of the
        // same kind, and clips from either kind are refused by every other diagram.
        if (AtlieTags.isActivityClassDiagram(umlDiagram)) {
            return pasteTargetType
                    .equals("jude.atlie.activity_class_diagram");
        }
        if (AtlieTags.isProcessDiagram(umlDiagram)) {
            return pasteTargetType.equals("jude.atlie.process_diagram");
        }
        if (pasteTargetType.equals("jude.atlie.process_diagram")
                || pasteTargetType.equals("jude.atlie.activity_class_diagram")) {
            return false;
        }

        // An exact type match passes, and class and use case diagrams also accept each other's
        // clips. For example, a "Class Diagram" clip pasted onto a "UseCase Diagram" passes, while
        // a "Class Diagram" clip on a "StateChart Diagram" does not.
        if (pasteTargetType.equals(pastingDiagramName)
                || (pasteTargetType.equals("Class Diagram") && pastingDiagramName
                        .equals("UseCase Diagram"))
                || (pastingDiagramName.equals("Class Diagram") && pasteTargetType
                        .equals("UseCase Diagram"))) {
            return true;
        }

        return false;
    }

    //プロセス中にプロセス貼り付けチェック
    private boolean isSubProcessPastable() {
        // This always reads the clipboard's own presentations, even when selectedPresentations was
        // set, and filters them the same way as pasteElements.
        final IUPresentation[] clipedPresentation =
                PresentationUtil.getClipedPresentations(clipboard);

        final IUPresentation[] presentations = filterPresentations(clipedPresentation);
        for (int i = 0; i < presentations.length; i++) {

            final IUPresentation presentation = presentations[i];
            // A sub-process whose class lists the current activity graph among its related graphs
            // would be pasted into its own process diagram. The first such case shows an error and
            // rejects the whole paste.
            if (AtlieTags.isSubProcess(presentation.getModel())) {
                final UClassifier clazz =
                        AtlieOperations.getSubProcessClass(presentation.getModel());
                final List parents = AtlieOperations.getRelatedGraphs(clazz);

                final DiagramView diagram = AppContext.application.getDiagramView();
                final UDiagram d = diagram.getDiagram();
                if (d instanceof UActivityDiagram) {
                    if (parents.contains(((UActivityDiagram) d)
                            .getActivityGraph())) {
                        MessageDialogs.showError("Invalid Process", "Can't copy a SubProcess to its relation ProcessDiagram.");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * テーブルに貼り付けます。<br>
     *
     * @param view テーブルビュー
     */
    private void pasteIntoTable(final TableView view) {

        // The table access is cast to TreeAccess. A row or column index of -1 means no cell is
        // selected, and nothing is pasted.
        final TreeAccess treeAccess = (TreeAccess) view.getTableAccess();
        if (treeAccess != null) {
            final int rowIndex = treeAccess.getSelectedRow();
            final int columnIndex = treeAccess.getSelectedColumn();
            if (rowIndex == -1 || columnIndex == -1) {
                return;
            }
            final Object value = treeAccess.getCell(columnIndex, rowIndex);
            // Only cells that implement PastableCell take a paste, and the cell's own editor does
            // the work. Other cell values are left unchanged.
            if (value instanceof PastableCell) {
                ((PastableCell) value).getEditor().paste();
            }
        }
    }

    /**
     * 表行列マトリクスに貼り付けます。<br>
     *
     * @param view マトリクスビュー
     */
    private void pasteIntoMatrix(final MatrixView view) {
        // The clipboard is read fresh here because this path returns from execute before the field
        // is set.
        clipboard = AppContext.clipboard;
        String copiedString = null;
        // A string flavor is read directly. Without a transferable, the clipboard's own contents
        // are joined with tabs into a single row: contents A and B give "A\tB".
        if (clipboard.hasTransferable()) {
            final Transferable transfer = clipboard.getTransferable((Object) null);
            if (transfer != null) {
                if (transfer.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    try {
                        // If reading the text fails, the error is shown, copiedString stays null,
                        // and the method returns at the null check below.
                        copiedString =
                                (String) transfer
                                        .getTransferData(DataFlavor.stringFlavor);
                    } catch (final Exception e) {
                        logger.error("error has occurred.", e);

                        MessageDialogs.showException(e);
                    }
                }
            }
        } else {
            final StringBuilder builder = new StringBuilder();
            final Iterator it = clipboard.getContents();
            while (it.hasNext()) {
                builder.append(it.next().toString());
                if (it.hasNext()) {
                    builder.append("\t");
                }
            }
            if (builder.length() > 0) {
                copiedString = builder.toString();
            }
        }
        if (copiedString == null) {
            return;
        }
        // The text is upper-cased, reduced to C, R, U, D, tabs and newlines, and split into rows
        // of tab-separated cells. For "cr\tx\nd" this gives "CR\tX\nD", then "CR\t\nD", then the
        // rows ["CR", ""] and ["D"].
        final List[] listRows = splitIntoRows(filterCrudLetters(copiedString
                .toUpperCase()));
        // A selection that is not one contiguous block is rejected with the "cannot_paste_crud"
        // warning before any cell changes.
        if (!isMatrixPasteValid(view, listRows)) {
            MessageDialogs.showWarning(
                    "app",
                    "cannot_paste_crud.message");
            return;
        }
        // The target cell coordinates are built first, and the values are then assigned to them in
        // the same order. Both arrays go to one UpdateMatrixValueCommand, run through
        // PopupPositioner, so the whole paste is a single update.
        final List list = buildMatrixIndexes(view, listRows);

        final String[] valueArray = buildCellValues(listRows, list);

        final UpdateMatrixValueCommand command =
                new UpdateMatrixValueCommand();
        command.setCellIndexes((int[][]) list.toArray(new int[0][2]));
        command.setValues(valueArray);
        command.setDiagram(view.getDiagram());
        PopupPositioner.getInstance().execute(command);
    }

    /**
     * マトリクスのセル値を組み立てます。<br>
     *
     * @param listRowArray 行セットの配列
     * @param list インデックスリスト
     * @return マトリクスのセル値配列
     */
    private String[] buildCellValues(final List[] listRowArray, final List list) {

        // The loop below walks the [row, column] pairs in order. i picks a clipboard row and j a
        // cell within it. A change of matrix row in the next pair moves i to the next clipboard
        // row, wrapping to 0 after the last, and resets j. When a clipboard row runs out of cells
        // within one matrix row, j restarts at 0, so the clipboard content repeats across a larger
        // selection.
        int rowSize = 0;
        String[] valueArray = null;
        for (int x = 0; x < listRowArray.length; x++) {
            rowSize = rowSize + listRowArray[x].size();
        }
        // Worked case: one clipboard row ["C","R"] with targets (0,0),(0,1),(0,2),(1,0) gives C
        // and R, then j wraps back to C, and the new matrix row wraps i back to row 0, giving C.
        // The result is C, R, C, C.
        valueArray = new String[list.size()];
        int i = 0, j = 0;
        for (int k = 0; k < valueArray.length; k++) {
            valueArray[k] = (String) listRowArray[i].get(j);
            final int[] indexArrayA = (int[]) list.get(k);
            if (j < listRowArray[i].size() - 1) { // 行が行セットの最大値以内のとき.

                if (k + 1 < valueArray.length) { // 行がvalueArrayの最大値以内のとき.
                    final int[] indexArrayB = (int[]) list.get(k + 1);
                    if (indexArrayA[0] != indexArrayB[0]) { // 次回トライする行が変更されるとき.
                        if (i < listRowArray.length - 1) {
                            i++;
                        } else {
                            i = 0;
                        }
                        j = 0;
                    } else {
                        j++;
                    }
                } else { // 行がvalueArrayの最大値以上のとき.
                    j++;
                }
            } else { // 行が行セットの最大値以上のとき.

                if (k + 1 < valueArray.length) { // 行がvalueArrayの最大値以内のとき.
                    final int[] indexArrayB = (int[]) list.get(k + 1);
                    if (indexArrayA[0] != indexArrayB[0]) {
                        // 次回トライする行が変更されるとき.
                        if (i < listRowArray.length - 1) {
                            i++;
                        } else {
                            i = 0;
                        }
                    }
                }
                j = 0;
            }
        }
        return valueArray;
    }

    /**
     * マトリクスに貼り付ける内容が妥当かどうかを判断します。<br>
     *
     * @param view MatrixView
     * @param listRowArray 行セットの配列
     * @return 妥当な場合は true, 妥当でない場合は false
     */
    private boolean isMatrixPasteValid(final MatrixView view,
            final List[] listRowArray) {

        // A single clipboard cell may be pasted into any selection, contiguous or not.
        if (listRowArray.length == 1 && listRowArray[0].size() == 1) {
            return true;
        }
        final int[] enableRows = view.getSelectedRows();
        final int[] enableColumns = view.getSelectedColumns();
        // Selected rows must ascend by exactly one. For rows {2,3,5}, the step from 3 to 5 fails.
        // Columns are checked the same way below. An empty selection passes.
        for (int i = 0; i < enableRows.length; i++) {
            final int enableRow = enableRows[i];
            if (i + 1 < enableRows.length) {
                if (enableRow + 1 != enableRows[i + 1]) {
                    return false;
                }
            }
        }

        for (int i = 0; i < enableColumns.length; i++) {
            final int enableColumn = enableColumns[i];
            if (i + 1 < enableColumns.length) {
                if (enableColumn + 1 != enableColumns[i + 1]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * MatrixView上の貼り付け位置のインデックス（行・列）群を構築します。<br>
     *
     * @param view MatrixView
     * @param listRowArray 行セットの配列
     * @return MatrixView上の貼り付け位置のインデックスリスト
     */
    private List buildMatrixIndexes(final MatrixView view,
            final List[] listRowArray) {

        final List list = new ArrayList();
        final int rowSize = view.getRowCount();
        final int columnSize = view.getColumnCount();
        final int[] enableRows = view.getSelectedRows();
        final int[] enableColumns = view.getSelectedColumns();
        // itemCountFromField is the number of clipboard rows. itemCountFromClipBoard becomes the
        // width of the widest clipboard row.
        final int itemCountFromField = listRowArray.length;
        int itemCountFromClipBoard = 0;
        // With nothing selected, no target cells are produced. buildCellValues then returns an
        // empty array, and the update command receives no cells.
        if (enableRows.length == 0 && enableColumns.length == 0) {
            return list;
        }
        for (int x = 0; x < listRowArray.length; x++) {
            if (itemCountFromClipBoard < listRowArray[x].size()) {
                itemCountFromClipBoard = listRowArray[x].size();
            }
        }
        // When the selection is taller or wider than the clipboard block, every selected cell
        // becomes a target and buildCellValues repeats the block over them. Otherwise the block is
        // laid down from the selection's first cell and may extend beyond the selection.
        if (enableRows.length > itemCountFromField
                || enableColumns.length > itemCountFromClipBoard) {
            for (int i = 0; i < enableRows.length; i++) {
                final int row = enableRows[i];
                for (int j = 0; j < enableColumns.length; j++) {
                    int column = enableColumns[j];
                    // Negative column indices are skipped, and cells beyond the matrix's row or
                    // column count are dropped, so a block near the edge is clipped rather than
                    // wrapped.
                    if (enableColumns[j] >= 0) {
                        if (row < rowSize && column < columnSize) {
                            final int[] xyArray = new int[2];
                            xyArray[0] = row;
                            xyArray[1] = column;
                            list.add(xyArray);
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < listRowArray.length; i++) {
                int row = 0;
                if (i >= enableRows.length) {
                    // Rows beyond the selection continue from the last selected row. With selected
                    // rows {4} and three clipboard rows, i = 1 gives 4 + 1 = 5 and i = 2 gives 4 +
                    // 2 = 6.
                    final int rowCounter = i - (enableRows.length - 1);
                    row = enableRows[enableRows.length - 1] + rowCounter;
                } else {
                    row = enableRows[i];
                }
                for (int j = 0; j < listRowArray[i].size(); j++) {
                    int column = 0;
                    if (j >= enableColumns.length) {
                        // Columns beyond the selection continue the same way. With selected
                        // columns {7,8}, j = 2 gives 8 + (2 - 1) = 9.
                        final int columnCounter = j
                                - (enableColumns.length - 1);
                        column =
                                enableColumns[enableColumns.length - 1]
                                        + columnCounter;
                        if (row < rowSize && column < columnSize) {
                            final int[] xyArray = new int[2];
                            xyArray[0] = row;
                            xyArray[1] = column;
                            list.add(xyArray);
                        }
                    } else {
                        column = enableColumns[j];
                        if (enableColumns[j] >= 0) {
                            if (row < rowSize && column < columnSize) {
                                final int[] xyArray = new int[2];
                                xyArray[0] = row;
                                xyArray[1] = column;
                                list.add(xyArray);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 文字列に含まれるCRUDの文字（列）を抜き出します。<br>
     *
     * @param data 文字列
     * @return 処理実行結果
     */
    private String filterCrudLetters(final String data) {

        // Every character is kept only if it is C, R, U, D, a newline or a tab. The loop covers
        // all characters but the last, and the block below checks the last one, so the result
        // equals a filter over the whole string. For example, "c x\td" gives "C\tD", and an empty
        // string gives an empty result.
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < data.length() - 1; i++) {
            final String letter = data.substring(i, i + 1);
            if (letter.equalsIgnoreCase("C") || letter.equalsIgnoreCase("R")
                    || letter.equalsIgnoreCase("U")
                    || letter.equalsIgnoreCase("D") || letter.equals("\n")
                    || letter.equals("\t")) {
                builder.append(letter.toUpperCase());
            }
        }
        if (data.length() > 0) {
            final String letter =
                    data.substring(data.length() - 1, data.length());
            if (letter.equalsIgnoreCase("C") || letter.equalsIgnoreCase("R")
                    || letter.equalsIgnoreCase("U")
                    || letter.equalsIgnoreCase("D") || letter.equals("\n")
                    || letter.equals("\t")) {
                builder.append(letter.toUpperCase());
            }
        }
        return builder.toString();
    }

    /**
     * 文字列を行で区切り、リストに格納します。<br>
     *
     * @param data 文字列
     * @return リストの配列
     */
    private List[] splitIntoRows(final String data) {

        List[] listArray = null;
        // Text without a newline becomes a single row, split only by tabs.
        if (data.indexOf("\n") == -1) {
            final String[] rows = splitByTab(data);
            listArray = new ArrayList[1];
            listArray[0] = new ArrayList();
            for (int i = 0; i < rows.length; i++) {
                listArray[0].add(rows[i]);
            }
        } else {
            final List list = new ArrayList();
            String subData = data;
            boolean flag = false;
            // Each pass cuts off the text before the next newline as one row. The flag ensures
            // that the remainder after the last newline is added as the final row, so "C\n" gives
            // the rows "C" and "", and the empty row later becomes one empty cell.
            while (true) {
                if (subData.indexOf("\n") == -1) {
                    break;
                }
                flag = true;
                String splitPart =
                        subData.substring(0, subData.indexOf("\n"));
                if (splitPart.equals("")) {
                    subData = subData.substring(1, subData.length());
                } else {
                    subData =
                            subData.substring(
                                    subData.indexOf("\n") + 1, subData.length());
                }
                list.add(splitPart);
            }
            if (flag) {
                list.add(subData);
            }

            // Each row string is split by tabs into its own list, one list per row, in clipboard
            // order.
            listArray = new ArrayList[list.size()];
            for (int i = 0; i < list.size(); i++) {
                final String str = (String) list.get(i);
                String[] rows;
                rows = splitByTab(str);
                listArray[i] = new ArrayList();
                for (int j = 0; j < rows.length; j++) {
                    final String trimStr = rows[j];
                    listArray[i].add(trimStr);
                }
            }
        }
        return listArray;
    }

    /**
     * 文字列をタブで区切り、文字列の配列にして返します。<br>
     *
     * @param data 文字列
     * @return 処理実行結果
     */
    private String[] splitByTab(final String data) {

        final List list = new ArrayList();
        // Text without a tab is a single cell.
        if (data.indexOf("\t") == -1) {
            list.add(data);
        } else {
            boolean flag = false;
            String restData = data;
            // Each pass cuts off the text before the next tab. Empty cells are kept, so "C\t\tR"
            // gives "C", "" and "R", which keeps the columns aligned for buildMatrixIndexes.
            while (true) {
                if (restData.indexOf("\t") == -1) {
                    break;
                }
                flag = true;
                final String trimStr =
                        restData.substring(0, restData.indexOf("\t"));
                if (trimStr.equals("")) {
                    restData = restData.substring(1, restData.length());
                } else {
                    restData =
                            restData.substring(
                                    restData.indexOf("\t") + 1, restData.length());
                }
                list.add(trimStr);
            }
            if (flag) {
                list.add(restData);
            }
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * 要素を貼り付けます。<br>
     */
    protected void pasteElements() {
        // The view's selection is captured before anything is pasted. It is later used as the
        // feature targets and as the mind map parent candidates.
        final DiagramView diagram = AppContext.application.getDiagramView();
        final UDiagram theDiagram = diagram.getDiagram();

        final UPresentation[] exists = diagram.getSelection();
        final DiagramViewElement diagramViewElement =
                diagram.getViewModel().getDiagramViewElement();
        // The current redraw setting is saved and redraw is switched off while presentations are
        // moved and added one at a time. The saved value is restored at the end.
        final boolean magic = diagramViewElement.isRedrawEnabled();

        diagramViewElement.setRedrawEnabled(false);
        // Presentations supplied through setSelectedPresentations replace the clipboard's, and
        // both pass through the same filter.
        IUPresentation[] clipped =
                PresentationUtil.getClipedPresentations(clipboard);
        if (selectedPresentations != null) {
            clipped = selectedPresentations;
        }
        IUPresentation[] presentations = filterPresentations(clipped);

        // The order matters. The offset must be computed from the positions as clipped before
        // moveForDiagramType applies it, and the dependency filter runs on the moved set, so only
        // the presentations it keeps are added to the diagram.
        computePasteOffset(diagram, theDiagram, presentations);
        moveForDiagramType(theDiagram, presentations);
        presentations = removeDependentPresentations(theDiagram, presentations);

        // The monitor is started before the transaction. pasteWithTransaction finishes it only
        // when the paste succeeds.
        final PasteMonitor checker = new PasteMonitor();
        checker.start();

        // If every clipboard item is a feature, the features are copied into the selected models
        // and no presentation is pasted. A null or empty list, meaning a non-feature item was seen
        // or the clipboard is empty, takes the presentation path.
        final List features = collectFeatures(clipboard);
        if (features != null && features.size() > 0) {
            pasteFeaturesToModels(diagram, exists, features);
        } else {
            pasteWithTransaction(diagram, theDiagram, exists, presentations,
                    checker);
        }

        diagramViewElement.setRedrawEnabled(magic);
    }

    /**
     * 貼り付け対象のプレゼンテーションを絞り込みます。<br>
     *
     * @param clipped クリップボードから取得したプレゼンテーション配列
     *
     * @return 貼り付け絞り込み対象のIUPresentation
     */
    protected IUPresentation[] filterPresentations(
            final IUPresentation[] clipped) {

        // Protected hook. The clipped presentations go through PresentationFilter with the flag
        // false, and subclasses can narrow the set further.
        return PresentationFilter.filter(clipped,
                false);
    }

    /**
     * Returns null as soon as a non-feature item appears, so mixed clipboards never reach
     * pasteFeaturesToModels. An empty clipboard yields an empty list.
     */
    private List collectFeatures(final ClipboardTarget clipboard) {
        final List features = new ArrayList();
        final Iterator i = clipboard.getContents();
        while (i.hasNext()) {
            final Object obj = i.next();
            if (!(obj instanceof UFeature)) {
                return null;
            }
            features.add(obj);
        }
        return features;
    }

    /**
     * 貼り付け時のオフセット位置を計算します。<br>
     */
    private void computePasteOffset(final DiagramView diagramView,
            final UDiagram diagram, final IUPresentation[] presentations) {
        // pasteLocation is recomputed here. A preset location is kept and only adjusted for
        // swimlanes; otherwise the mouse position or the default is used.
        pasteLocation = computePasteLocation(diagramView);
        // The offset moves the top-left corner of the pasted group's bounds onto the paste point.
        // With the point at (300,200) and bounds starting at (100,50), the offset is (200,150). On
        // a mind map that contains a top topic, only top topics count for the bounds.
        final Rectangle2D rect =
                PresentationUtil.getBoundsRect(filterMindMapTopics(diagram,
                        presentations), true);
        pasteOffset =
                new Vec2d(pasteLocation.x - rect.getX(), pasteLocation.y
                        - rect.getY());

        // On a sequence diagram, pasting any classifier role presentation sets the vertical offset
        // to 0, so the pasted group shifts only sideways.
        if (diagram instanceof USequenceDiagram) {
            for (int i = 0; i < presentations.length; i++) {
                if (presentations[i] instanceof ClassifierRolePresentation) {
                    pasteOffset.set(pasteOffset.x, 0.0d);
                    break;
                }
            }
        }
    }

    /**
     * マインドマップトピック Presentationを扱いやすい形式でフィルタ処理します。
     * <p>
     * Presentation配列に Topプレゼンテーションが含まれている場合は、Topプレゼンテーションのみを抽出します。
     * 含まれていない場合は、そのまま Presentation配列を返します。
     * </p>
     *
     * @param diagram フィルタ処理の対象となる UDiagram
     * @param presentations フィルタ処理の対象となるプレゼンテーション配列
     * @return フィルタ処理後のプレゼンテーション配列
     */
    private IUPresentation[] filterMindMapTopics(final UDiagram diagram,
            final IUPresentation[] presentations) {
        // Other diagrams, and mind map selections without a top topic, are returned unchanged.
        if (!(diagram instanceof UMindMapDiagram)) {
            return presentations;
        }
        if (!hasTopTopic(presentations)) {
            return presentations;
        }
        // Only top topics are kept, so their child topics, which hang from them, do not widen the
        // bounds used for the offset.
        final List list = new ArrayList();
        for (final IUPresentation p : presentations) {
            if (p instanceof IMMTopicPresentation) {
                if (((IMMTopicPresentation) p).isTop()) {
                    list.add((IMMTopicPresentation) p);
                }
            }
        }
        return (UPresentation[]) list.toArray(new UPresentation[list.size()]);
    }

    /**
     * True at the first topic presentation marked as top. An empty array gives false.
     */
    private boolean hasTopTopic(final IUPresentation[] presentations) {
        for (final IUPresentation p : presentations) {
            if (p instanceof IMMTopicPresentation) {
                if (((IMMTopicPresentation) p).isTop()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 貼り付け時の場所を計算する。<br>
     */
    private Pnt2d computePasteLocation(final DiagramView diagramView) {
        // A preset location is adjusted in place and returned as the same object, so the caller's
        // Pnt2d is changed too.
        if (pasteLocation != null) {
            adjustForSwimlanes(diagramView, pasteLocation);

            return pasteLocation;
        }
        // The default (50,50) in canvas pixels is used when the mouse pointer is outside the
        // canvas. Either point is then converted to model coordinates.
        double x = 50.0d;
        double y = 50.0d;
        final Point location = getMouseLocationOnCanvas(diagramView);
        if (location != null) {
            x = location.getX();
            y = location.getY();
        }
        final CoordinateConverter converter = diagramView.getCoordinateConverter();
        final Pnt2d pastePoint =
                new Pnt2d(converter.toModelX((int) x), converter
                        .toModelY((int) y));

        // Only activity diagrams get the swimlane adjustment, so a paste point inside a lane
        // header is pushed into the lane body.
        if (diagramView.getDiagram() instanceof UActivityDiagram) {
            adjustForSwimlanes(diagramView, pastePoint);
        }
        return pastePoint;
    }

    private Point getMouseLocationOnCanvas(
            final DiagramView diagramView) {

        // The pointer's screen position is converted to canvas coordinates. The method returns
        // null when the pointer lies outside the canvas bounds.
        final Point location = MouseInfo.getPointerInfo().getLocation();
        final DiagramPanel canvas =
                diagramView
                        .getCanvasAdapter().getCanvas();
        SwingUtilities.convertPointFromScreen(location, canvas);
        if (!canvas.contains((int) location.getX(), (int) location.getY())) {
            return null;
        }
        return location;
    }

    private void adjustForSwimlanes(final DiagramView diagramView,
            final Pnt2d pastePoint) {

        // Applies only to activity diagrams that already contain a partition. Other diagrams keep
        // the point unchanged.
        if (diagramView.getDiagram() instanceof UActivityDiagram) {
            if (hasPartition((UActivityDiagram) diagramView
                    .getDiagram())) {
                final double w =
                        PartitionUtil.getLeftHeaderWidth((UActivityDiagram) diagramView
                                .getDiagram());
                final double h =
                        PartitionUtil.getTopHeaderHeight((UActivityDiagram) diagramView
                                .getDiagram());

                // A point inside the left header is pushed 10 units past it: with a header width
                // of 30 and x = 12, x becomes 40. Without a header, a negative x becomes 10. The y
                // axis is handled the same way with the top header height.
                if (w > 0 && pastePoint.x < w) {
                    pastePoint.x = w + 10;
                } else {
                    if (pastePoint.x < 0) {
                        pastePoint.x = 10;
                    }
                }

                if (h > 0 && pastePoint.y < h) {
                    pastePoint.y = h + 10;
                } else {
                    if (pastePoint.y < 0) {
                        pastePoint.y = 10;
                    }
                }
            }
        }
    }

    private boolean hasPartition(final UActivityDiagram diagram) {
        // True as soon as any presentation on the diagram has a partition as its model.
        final List presentations = diagram.getPresentations();
        for (final Iterator i = presentations.iterator(); i.hasNext();) {
            final IUPresentation p = (IUPresentation) i.next();
            if (p.getModel() instanceof UPartition) {
                return true;
            }
        }
        return false;
    }

    /**
     * プレゼンテーションを貼り付けます。<br>
     *
     * @param presentations
     *            貼り付け対象のプレゼンテーション配列
     * @param allPresentations
     *            ダイアグラム上で選択されているプレゼンテーション配列
     * @throws IllegalModelTypeException
     */
    private void addPresentationsToDiagram(
            final IUPresentation[] presentations,
            IUPresentation[] allPresentations) throws IllegalModelTypeException {

        // copyPresentations copies every model except destroy-message terminations, which it
        // collects in this list. They are wired afterwards because their message's copy must
        // already be in copiedModels.
        final List messagePresentations = new ArrayList();
        copyPresentations(presentations, messagePresentations, allPresentations);
        final DiagramView diagram = AppContext.application.getDiagramView();
        final UDiagram theDiagram = diagram.getDiagram();
        final SimpleDiagram diagramSimple = new SimpleDiagram(entityStore, theDiagram);

        for (int i = 0; i < messagePresentations.size(); ++i) {
            final UPresentation presentation =
                    (UPresentation) messagePresentations.get(i);
            // Each deferred termination is switched to the copy of its message, looked up in
            // copiedModels, before it is registered with the store and added to the diagram.
            if (presentation instanceof TerminationPresentation) {
                final UMessage message = (UMessage) presentation.getModel();
                final UMessage copiedMessage = (UMessage) copiedModels.get(message);
                presentation.setModel(copiedMessage);
                entityStore.addEntity(presentation);
                diagramSimple.addPresentation(presentation, copiedMessage);
            }
        }

        // Model relinking runs only after every presentation has a model, because it reads
        // copiedModels to map each source reference to its copy.
        finalizeDiagram(theDiagram, presentations);

        // 引数または選択プレゼンテーションが指定されている場合は、コンテナに包含させる.
        if (argumentString != null || selectedPresentations != null) {
            attachToContainers(theDiagram, presentations);
        }
        // Runs last, after partitions have been assigned, so the swimlanes are sized around their
        // final contents.
        adjustSwimlanes(theDiagram, presentations);
    }

    /**
     * 貼り付け済みのスイムレーンを再配置。<br>
     *
     * @param theDiagram 対象のダイアグラム
     * @param presentations 貼り付け済みの Presentation配列
     */
    private void adjustSwimlanes(final UDiagram theDiagram,
            final IUPresentation[] presentations) {

        if (theDiagram instanceof UActivityDiagram) {
            final UActivityDiagram diagram = (UActivityDiagram) theDiagram;
            final List partitions = PartitionUtil.getSwimlanes(diagram);
            // The reflow runs only when every swimlane on the diagram is part of this paste, for
            // example when lanes are pasted into a diagram that had none. Pasting into existing
            // lanes skips it.
            if (!Arrays.asList(presentations).containsAll(partitions)) {
                return;
            }

            final List horizontalHierarchicalSwimlanes =
                    PartitionUtil.getSwimlanes((UActivityDiagram) theDiagram, false);
            final List verticalHierarchicalSwimlanes =
                    PartitionUtil.getSwimlanes((UActivityDiagram) theDiagram, true);
            ISwimlanePresentation firstHSwimlane = null;
            ISwimlanePresentation firstVSwimlane = null;
            if (horizontalHierarchicalSwimlanes != null
                    && !horizontalHierarchicalSwimlanes.isEmpty()) {
                firstHSwimlane =
                        (ISwimlanePresentation) horizontalHierarchicalSwimlanes
                                .get(0);
            }
            if (verticalHierarchicalSwimlanes != null
                    && !verticalHierarchicalSwimlanes.isEmpty()) {
                firstVSwimlane =
                        (ISwimlanePresentation) verticalHierarchicalSwimlanes
                                .get(0);
            }

            for (int i = 0; i < presentations.length; i++) {
                final IUPresentation presentation = presentations[i];
                if (presentation instanceof ISwimlanePresentation) {
                    final ISwimlanePresentation p =
                            (ISwimlanePresentation) presentation;
                    // Only the top lane of the first lane hierarchy in each direction is reflowed,
                    // and only if its partition is a top partition. Other pasted lanes keep their
                    // layout.
                    final boolean isRootHierarchy =
                            (firstHSwimlane != null)
                                    && (p == PartitionUtil.getTopLane(firstHSwimlane));
                    final boolean isRootHierarchyForV =
                            (firstVSwimlane != null)
                                    && (p == PartitionUtil.getTopLane(firstVSwimlane));
                    if (PartitionUtil
                            .isTopPartition(((ISwimlanePresentation) presentation)
                                    .getPartition())
                            && (isRootHierarchy || isRootHierarchyForV)) {

                        final SimplePartition partitionModelSimple =
                                new SimplePartition(entityStore, ((ISwimlanePresentation) presentation)
                                        .getPartition());
                        final ISwimlanePresentation swimlane =
                                (ISwimlanePresentation) presentation;
                        final double span = swimlane.getLength();
                        // Every state vertex already in the activity graph's top composite state,
                        // except pasted ones and swimlane-independent ones, is moved into this
                        // lane and recorded for adding to its partition.
                        final List subvertexes =
                                ((UCompositeState) ((UActivityDiagram) theDiagram)
                                        .getActivityGraph().getTop())
                                        .getSubvertexes();
                        double minX = 0.0;
                        double minY = 0.0;
                        double maxX = 0.0;
                        double maxY = 0.0;

                        final List subverteces = new ArrayList();
                        for (int j = 0; j < subvertexes.size(); j++) {
                            final UModelElement modelElement =
                                    (UModelElement) subvertexes.get(j);
                            final IUPresentation p1 =
                                    (IUPresentation) modelElement
                                            .getPresentations().get(0);
                            if (Arrays.asList(presentations).contains(p1)) {
                                continue;
                            }
                            if ((p1.getDiagram() instanceof UActivityDiagram)
                                    && (p1 instanceof SwimlaneIndependentPresentation)
                                    && ((SwimlaneIndependentPresentation) p1)
                                            .isSwimlaneIndependent()) {
                                continue;
                            }
                            subverteces.add(modelElement);
                            final IStateVertexPresentation vertex =
                                    (IStateVertexPresentation) modelElement
                                            .getPresentations().get(0);
                            // For a horizontal lane, each vertex moves right by the lane's x plus
                            // its lane offset, minus the frame's x when there is a frame. With x =
                            // 0, an offset of 40 and a frame at x = 10, the vertex moves by 30.
                            if (swimlane.isHorizontal()) {
                                final double borderWidth =
                                        swimlane.getLocation().x
                                                + PartitionUtil.getLaneOffset(
                                                        (UActivityDiagram) theDiagram,
                                                        swimlane);
                                final IFramePresentation frame =
                                        SimpleDiagram
                                                .getFramePresentation(theDiagram);
                                if (frame == null) {
                                    vertex.move(new Vec2d(borderWidth, 0));
                                } else {
                                    vertex.move(new Vec2d(borderWidth
                                            - frame.getLocation().x, 0));
                                }
                            } else {
                                // For a vertical lane, the same shift is applied on the y axis,
                                // using the lane's y and the frame's y.
                                final double borderLeft =
                                        swimlane.getLocation().y
                                                + PartitionUtil.getLaneOffset(
                                                        (UActivityDiagram) theDiagram,
                                                        swimlane);
                                final IFramePresentation frame =
                                        SimpleDiagram
                                                .getFramePresentation(theDiagram);
                                if (frame == null) {
                                    vertex.move(new Vec2d(0, borderLeft));
                                } else {
                                    vertex.move(new Vec2d(0, borderLeft
                                            - frame.getLocation().y));
                                }
                            }
                            // ステートバーテックス左上の座標
                            final Pnt2d loc = vertex.getLocation();
                            // ステートバーテックス右下の座標
                            final double stateVertexRight =
                                    loc.x + vertex.getWidth();
                            final double stateVertexBottom =
                                    loc.y + vertex.getHeight();
                            // The cross-axis extent is tracked for resizeSwimlane. A vertex that
                            // ends past the lane length is pulled back by the overflow plus the
                            // name block height: with a span of 500, a right edge of 560 and a
                            // name block of 20, it moves by -80.
                            if (swimlane.isHorizontal()) {
                                minY = Math.min(minY, loc.y);
                                maxY = Math.max(maxY, stateVertexBottom);

                                if (stateVertexRight > span) {
                                    vertex.move(new Vec2d(0
                                            - (stateVertexRight - span + swimlane
                                                    .getMyNameBlockHeight()),
                                            0));
                                }
                            } else {
                                minX = Math.min(minX, loc.x);
                                maxX = Math.max(maxX, stateVertexRight);
                                if (stateVertexBottom > span) {
                                    vertex.move(new Vec2d(0, 0
                                            - (stateVertexBottom - span + swimlane
                                                    .getMyNameBlockHeight())));
                                }
                            }
                            // The lane is kept one depth above its deepest vertex so that it is
                            // drawn behind the moved vertices.
                            if (swimlane.getDepth() <= vertex.getDepth()) {
                                swimlane.setDepth(vertex.getDepth() + 1);
                            }
                        }

                        // The extents start at 0, so only coordinates below zero lower the
                        // minimum. The lane is resized before its partition takes the vertices.
                        resizeSwimlane(swimlane, minX, minY, maxX, maxY);

                        // The vertices join the partition only after all have been moved, so each
                        // move reads the lane's geometry as it was before they joined.
                        final Iterator i1 = subverteces.iterator();
                        while (i1.hasNext()) {
                            final UModelElement element =
                                    (UModelElement) i1.next();
                            partitionModelSimple.addContent(element);
                        }
                    }
                }
            }
        }
    }

    /**
     * スイムレーンをリサイズします。
     *
     * @param swimlane
     * @param minX
     * @param minY
     * @param maxX
     * @param maxY
     */
    private void resizeSwimlane(final ISwimlanePresentation swimlane,
            final double minX, final double minY, final double maxX,
            final double maxY) {

        if (swimlane.isHorizontal()) {
            // A lane's span only grows. With minY = -20, maxY = 300 and a span of 250, the new
            // span is 320.
            final double width = Math.max(maxY - minY, swimlane.getSpan());
            swimlane.setSpan(width);

            final ISwimlanePresentation parent =
                    PartitionUtil.getParentLane(swimlane);
            // Only the first lane under a parent repositions that parent. hEdge is (max level - 1)
            // times the name block height, or 0 when the level is -1. With level 2, a block of 20,
            // parent y = 50 and minY = -10, the move is 20 - 50 + 10 = -20.
            if (parent != null) {
                if (parent.getPreviousLane() == null) {
                    final int maxSwimlaneLevel =
                            ((UActivityDiagram) parent
                                    .getDiagram()).getVerticalMaxLevel();
                    double hEdge = 0.0d;
                    if (maxSwimlaneLevel > -1) {
                        hEdge =
                                (maxSwimlaneLevel - 1)
                                        * parent.getMyNameBlockHeight();
                    }
                    parent.move(new Vec2d(0, hEdge - parent.getLocation().y
                            - minY), false, true, false);
                }
            }
        } else {
            // A vertical lane mirrors this, using the x extent, the diagram's horizontal max level
            // and the absolute value of minX.
            final double height = Math.max(maxX - minX, swimlane.getSpan());
            swimlane.setSpan(height);

            final ISwimlanePresentation parent =
                    PartitionUtil.getParentLane(swimlane);
            if (parent != null) {
                if (parent.getPreviousLane() == null) {
                    final int maxSwimlaneLevel =
                            ((UActivityDiagram) parent
                                    .getDiagram()).getHorizontalMaxLevel();
                    double hEdge = 0.0d;
                    if (maxSwimlaneLevel > -1) {
                        hEdge =
                                (maxSwimlaneLevel - 1)
                                        * parent.getMyNameBlockHeight();
                    }
                    parent.move(new Vec2d(hEdge - parent.getLocation().x
                            - Math.abs(minX), 0), false, true, false);
                }
            }
        }
    }

    /**
     * プレゼンテーションをコンテナに包含させます。<br>
     *
     * @param theDiagram
     *            ダイアグラム
     * @param presentations
     *            プレゼンテーション列
     */
    private void attachToContainers(final UDiagram theDiagram,
            final IUPresentation[] presentations) {

        final List allList = Arrays.asList(presentations);
        // Interaction diagrams keep the pasted containment unchanged.
        if (theDiagram instanceof UInteractionDiagram) {
            return;
        }

        // The composite state at the paste point becomes the container for vertices that were
        // pasted at the top level.
        if (theDiagram instanceof UStateChartDiagram) {
            // 貼り付け位置にあるコンポジットステートを包含先とします.
            final UCompositeState state = CompositeStateFactory.findCompositeState((UStateChartDiagram) theDiagram,
                    allList, pasteLocation);
            final List list = allList;
            for (int i = 0; i < list.size(); i++) {
                final JomtPresentation p = (JomtPresentation) list.get(i);
                if (p instanceof StateVertexPresentation) {
                    final UStateVertex vertex = (UStateVertex) p.getModel();
                    final UCompositeState rootComposite =
                            (UCompositeState) (((UStateChartDiagram) theDiagram)
                                    .getStateMachine().getTop());

                    // vertexがトップにある場合、コンポジットステートに移します.
                    if (vertex.getContainer() == rootComposite
                            && state != rootComposite) {
                        ContainmentUtil.moveToComposite(entityStore, state, vertex);
                    }
                    // Activity diagrams are also state chart diagrams here. Their vertices are
                    // additionally assigned to the lanes under the paste point, unless marked
                    // swimlane-independent.
                    if (theDiagram instanceof UActivityDiagram) {
                        if (!(p instanceof SwimlaneIndependentPresentation)
                                || !((SwimlaneIndependentPresentation) p)
                                        .isSwimlaneIndependent()) {
                            // 貼り付け位置にあるスイムレーンに区画を所属させる。
                            final ISwimlanePresentation topSwimlanePart =
                                    PartitionUtil
                                            .getSwimlaneAt((UActivityDiagram) theDiagram,
                                                    pasteLocation, false);
                            // ペースト位置にあるVSwimlaneを取得
                            final ISwimlanePresentation bottomSwimlanePart =
                                    PartitionUtil
                                            .getSwimlaneAt((UActivityDiagram) theDiagram,
                                                    pasteLocation, true);
                            boolean columnDown = false;
                            boolean rowUp = false;
                            final UPartition fromPartition =
                                    PartitionUtil.getPartition(((UActivityDiagram) theDiagram),
                                            vertex, false);
                            // A vertex is reassigned only when it has no partition for the false
                            // direction, or that partition's lane was not pasted with it. Vertices
                            // whose lane travels with them stay in it.
                            if (fromPartition == null
                                    || !allList.contains(fromPartition
                                            .getPresentations().get(0))) {

                                UPartition toPartition = null;
                                if (topSwimlanePart != null) {
                                    final ISwimlanePresentation leanInSwimlane =
                                            PartitionUtil
                                                    .getTopLane(topSwimlanePart);

                                    toPartition = leanInSwimlane.getPartition();
                                    final ISwimlanePresentation firstLane =
                                            (ISwimlanePresentation) PartitionUtil
                                                    .getSwimlanes((UActivityDiagram) theDiagram,
                                                            false).get(0);

                                    final UPartition toSwimlanePartition =
                                            leanInSwimlane.getPartition();
                                    // In the first lane of the false-direction list, a paste point
                                    // inside the name block moves the vertex out of it. For
                                    // example, with minY = 100, a block of 30 and y = 110, the
                                    // vertex moves down by 20. rowUp and columnDown record which
                                    // axes have been adjusted.
                                    if (firstLane == leanInSwimlane) {
                                        if (pasteLocation.x < leanInSwimlane
                                                .getMinX()
                                                + leanInSwimlane
                                                        .getNameBlockHeight()) {
                                            p.move(new Vec2d(
                                                    leanInSwimlane
                                                            .getMinX()
                                                            - pasteLocation.x,
                                                    0.0));
                                            rowUp = true;
                                        }
                                        if (pasteLocation.y < leanInSwimlane
                                                .getMinY()
                                                + leanInSwimlane
                                                        .getNameBlockHeight()) {
                                            p.move(new Vec2d(
                                                    0,
                                                    leanInSwimlane
                                                            .getMinY()
                                                            + leanInSwimlane
                                                                    .getNameBlockHeight()
                                                            - pasteLocation.y));
                                            columnDown = true;
                                        }
                                    }
                                    // The partition change goes through ContainmentUtil on the
                                    // same store, so it belongs to the paste transaction, and the
                                    // lane then resizes to its new contents.
                                    ContainmentUtil.changePartition(entityStore, allList, fromPartition,
                                            null, toSwimlanePartition, null,
                                            vertex, null);
                                    leanInSwimlane.resize();
                                }
                            }
                            final UPartition fromBottomSwimlanePartition =
                                    PartitionUtil.getPartition(((UActivityDiagram) theDiagram),
                                            vertex, true);

                            // The true-direction lane is assigned the same way, with the same rule
                            // about pasted lanes.
                            if (fromBottomSwimlanePartition == null
                                    || !allList.contains(fromBottomSwimlanePartition
                                            .getPresentations().get(0))) {
                                UPartition toPartition = null;
                                if (bottomSwimlanePart != null) {
                                    final ISwimlanePresentation leanInSwimlane =
                                            PartitionUtil
                                                    .getTopLane(bottomSwimlanePart);

                                    toPartition = leanInSwimlane.getPartition();
                                    final List bottomSwimlanes =
                                            PartitionUtil
                                                    .getSwimlanes(
                                                            (UActivityDiagram) theDiagram,
                                                            true);
                                    final ISwimlanePresentation lastLane =
                                            (ISwimlanePresentation) bottomSwimlanes.get(bottomSwimlanes.size() -1);

                                    final UPartition toSwimlanePartition =
                                            toPartition;
                                    // In the last lane of the true-direction list, the mirror
                                    // adjustment is skipped on any axis already adjusted above, so
                                    // a vertex is not shifted twice on one axis.
                                    if (lastLane == leanInSwimlane) {
                                        if (pasteLocation.y < leanInSwimlane
                                                .getMinY()
                                                + leanInSwimlane
                                                        .getNameBlockHeight()
                                                && columnDown == false) {
                                            p.move(new Vec2d(0,
                                                    leanInSwimlane.getMinY()
                                                            - pasteLocation.y));
                                        }
                                        if (pasteLocation.x < leanInSwimlane
                                                .getMinX()
                                                + leanInSwimlane
                                                        .getNameBlockHeight()
                                                && rowUp == false) {
                                            p.move(new Vec2d(
                                                    leanInSwimlane.getMinX()
                                                            + leanInSwimlane
                                                                    .getNameBlockHeight()
                                                            - pasteLocation.x,
                                                    0));
                                        }
                                    }
                                    ContainmentUtil.changePartition(entityStore, allList, null,
                                            fromBottomSwimlanePartition,
                                            null, toSwimlanePartition,
                                            vertex, null);
                                    leanInSwimlane.resize();
                                }
                            }
                            // Lanes are refreshed after each vertex, so the next vertex sees the
                            // lane sizes as they are now.
                            PartitionUtil.updateSwimlanes(theDiagram);
                        }
                    }
                }
            }
        } else if (!(theDiagram instanceof UMindMapDiagram)) {
            final IRectPresentation container =
                    ContainerUtil.findContainer(theDiagram, allList, pasteLocation);
            if (container != null) {
                final List list = allList;
                for (int i = 0; i < list.size(); i++) {
                    final JomtPresentation p = (JomtPresentation) list.get(i);

                    if (p.getContainer() == null
                            && p.isLegalParent(container)) {
                        attachPresentation(entityStore, theDiagram,
                                container, p, pasteLocation);
                    }
                }

                if (container instanceof LabelPresentation) {
                    ((LabelPresentation) container).resize();
                }
            }
        }
    }

    /**
     * プレゼンテーションを付着します。
     *
     * @param store
     *            トランザクション・コントローラ
     * @param diagram
     *            図
     * @param parent
     *            親
     * @param child
     *            子
     * @param point
     *            点
     */
    protected void attachPresentation(final EntityStore store,
            final UDiagram diagram, final IJomtPresentation parent,
            final IJomtPresentation child, final Pnt2d point) {

        // Protected hook so that subclasses can change how a child is attached. The default
        // delegates to ContainerUtil with no extra argument.
        ContainerUtil.attach(store, diagram, null, parent, child, point);
    }

    /**
     * プレゼンテーションをコピーします。
     *
     * @param presentations
     *            プレゼンテーション配列
     * @param messages
     *            後で処理する破棄メッセージのプレゼンテーションを格納するリスト
     * @param allPresentations
     *            ダイアグラム上で選択されているプレゼンテーション配列
     */
    protected void copyPresentations(final IUPresentation[] presentations,
            final List messages, final IUPresentation[] allPresentations)
            throws IllegalModelTypeException {

        final DiagramView diagram = AppContext.application.getDiagramView();
        final UDiagram theDiagram = diagram.getDiagram();
        final SimpleDiagram diagramSimple = new SimpleDiagram(entityStore, theDiagram);

        for (int count = 0; count < presentations.length; ++count) {
            final IUPresentation p = presentations[count];

            // Destroy-message terminations are deferred to addPresentationsToDiagram. Every other
            // presentation gets its model copied, is registered with the store and is added to the
            // diagram with its model, which may now be the copy.
            if ((p instanceof TerminationPresentation)
                    && (((UMessage) p.getModel()).isDestroyMsg())) {
                messages.add(p);
            } else {
                copyPresentationModel(theDiagram, p);
                entityStore.addEntity(p);
                diagramSimple.addPresentation(p, p.getModel());
            }
        }

        // 複製による、アクションのモデル変更に伴う、タグ付けモデルの付けなおし
        relinkActionStates(presentations);

        if (theDiagram instanceof UActivityDiagram) {
            // Flows between pins are copied through the same map and store so that they connect
            // the copied pins.
            PasteModelUtil.getInstance().copyPinFlows(presentations, (UActivityDiagram) theDiagram,
                    copiedModels, entityStore, true);

            // ピンとその親を依存関係でつなぐ
            for (IUPresentation uPresentation : presentations) {
                // Each pasted pin gets a dependency from its server 0 parent's model to the pin's
                // model, tagged "jude.uml.owned_element" true.
                if (uPresentation instanceof IPinPresentation) {
                    final IUPresentation parent =
                            uPresentation.getServer(0);
                    final UModelElement parentModel = parent.getModel();
                    final SimpleDependency dependency =
                            new SimpleDependency(entityStore);
                    dependency.createDependency(parentModel,
                            uPresentation.getModel());
                    dependency.setTaggedValue(
                            "jude.uml.owned_element", String
                                    .valueOf(true));
                }
            }
        }
        // Mind map topics and edges are connected to the selected topic only after all models have
        // been copied.
        if (DiagramFilter.isMindMap(theDiagram)) {
            connectMindMapTopics(presentations, diagram, allPresentations);
        }
    }

    /**
     * 貼り付けたマインドマップのトピックとエッジを貼り付け先に接続します。
     *
     * @param presentations
     *            貼り付けたプレゼンテーション配列
     * @param diagram
     * @param allPresentations 選択されているPresentation配列
     */
    private void connectMindMapTopics(final IUPresentation[] presentations,
            final DiagramView diagram,
            final IUPresentation[] allPresentations) {
        if (!DiagramFilter.isMindMap(diagram.getDiagram())) {
            return;
        }

        final UMindMapDiagram mindmap = (UMindMapDiagram) diagram.getDiagram();
        IMMTopicPresentation selectedTopic = null;
        // When several topics are selected, the last one in selection order becomes the parent for
        // floating pasted topics.
        for (int index = 0; index < allPresentations.length; index++) {
            if ((allPresentations[index] instanceof IMMTopicPresentation)) {
                selectedTopic = (IMMTopicPresentation) allPresentations[index];
            }
        }
        // Pasted edges lose their arrow style, and an edge with no parent topic is removed.
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof IMMEdgePresentation) {
                final IMMEdgePresentation edge =
                        (IMMEdgePresentation) presentations[i];
                edge.removeStyleMap("line.arrow.type");
                if (edge.getParentTopic() == null) {
                    edge.remove();
                }
            }
        }
        for (int i = 0; i < presentations.length; i++) {
            // Each pasted topic loses its "refer.id" style. A topic without a parent becomes a
            // floating topic and is then either centered with no edge, no boundary and a new
            // layout, when no topic is selected, or moved under the selected topic.
            if (presentations[i] instanceof IMMTopicPresentation) {
                final IMMTopicPresentation topic =
                        (IMMTopicPresentation) presentations[i];
                topic.removeStyleMap("refer.id");
                if (topic.getParent() == null) {
                    mindmap.addFloatingTopic(topic);
                    if (selectedTopic == null) {
                        topic.setEdge(null);
                        topic.setPosition("center");
                        if (topic.getBoundary() != null) {
                            topic.getBoundary().remove();
                        }
                        mindmap.startLayout();
                    } else {
                        final MoveMMtopicCommand cmd =
                                new MoveMMtopicCommand();
                        cmd.setPositionLeft(
                                isLeftPosition(selectedTopic, topic));
                        // A failure to move one topic is only logged, so the remaining topics are
                        // still placed.
                        try {
                            cmd.moveTopic(mindmap, topic, selectedTopic);
                        } catch (IllegalModelTypeException e) {
                            logger.error("error has occurred.", e);
                        }
                    }
                }
            }
        }
    }

    private boolean isLeftPosition(
            final IMMTopicPresentation selectedTopic,
            final IMMTopicPresentation topic) {
        // Under a non-top topic, the pasted topic takes the selected topic's side. Under the top
        // topic, it keeps its own side.
        if (!selectedTopic.isTop()) {
            return selectedTopic.isPositionLeft();
        }
        return topic.isPositionLeft();
    }

    /**
     * プレゼンテーション・モデルをコピーします。
     *
     * @param diagram
     *            図
     * @param presentation
     *            プレゼンテーション
     * @throws IllegalModelTypeException
     */
    private void copyPresentationModel(final UDiagram diagram,
            final IUPresentation presentation) throws IllegalModelTypeException {

        // Note anchors and text presentations keep their models, so no clone is made for them.
        if (presentation instanceof NoteAnchorPresentation
                || presentation instanceof TextPresentation) {
            return;
        }

        copyModel(diagram, presentation);
    }

    /**
     * プレゼンテーション配列からモデルリストを返します。
     *
     * @param pressentations
     *            プレゼンテーション。
     * @return モデルリスト。
     */
    public List collectModels(final IUPresentation[] pressentations) {
        // Presentations without a model are skipped. The list keeps presentation order and may
        // contain the same model more than once.
        final List models = new ArrayList();
        for (int i = 0; i < pressentations.length; ++i) {
            final UModelElement model = pressentations[i].getModel();
            if (model != null) {
                models.add(model);
            }
        }
        return models;
    }

    /**
     * 依存関係を持つプレゼンテーションを削除します。
     * <p>
     * 例えば、遷移を持つステートが削除された場合は、その遷移は削除されます。
     *
     * @param diagram
     *            図
     * @param presentations
     *            削除するプレゼンテーション配列
     */
    protected IUPresentation[] removeDependentPresentations(final UDiagram diagram,
            final IUPresentation[] presentations) {

        // State chart diagrams, which include activity diagrams here, drop presentations whose
        // partners are missing. Sequence diagrams drop unused activations. Other diagrams keep
        // everything.
        IUPresentation[] filtered = presentations;

        if (diagram instanceof UStateChartDiagram) {
            filtered = filterDanglingPresentations(diagram, presentations);
        }

        if (diagram instanceof USequenceDiagram) {
            filtered = removeSequenceActivations(diagram, presentations);
        }
        return filtered;
    }

    private IUPresentation[] removeSequenceActivations(UDiagram diagram, IUPresentation[] presentations) {

        // A copy of the array is edited, so the caller's array stays unchanged.
        List allList = new ArrayList(Arrays.asList(presentations));
        List allModels = collectModels(presentations);

        // isolate activations
        List activationList = new ArrayList();
        isolateActivations(allList, allModels, activationList);

        // remove isolate activations
        for (int i = 0; i < activationList.size(); i++) {
            allList.remove(activationList.get(i));
        }

        // The kept presentations are returned as an array of the concrete UPresentation type.
        return (UPresentation[]) allList.toArray(new UPresentation[0]);
    }

    private void isolateActivations(List allList, List allModels, List activationList) {
        for (int i = 0; i < allList.size(); i++) {
            UPresentation activation = (UPresentation) allList.get(i);
            if (activation instanceof ActivationPresentation) {
                ActivationPresentation activationPresentation = (ActivationPresentation) activation;
                // The incoming-message result is passed as the starting value for the outgoing
                // check. An activation is therefore kept when any of its incoming or outgoing
                // messages is pasted, and isolated and removed only when none is.
                final boolean incomeIsSelected = hasIncomeMessageInList(allModels, activationPresentation, false);
                final boolean outIsSelected = hasOutMessageInList(allModels, activationPresentation, incomeIsSelected);
                if (!outIsSelected) {
                    activationList.add(activation);
                    activationPresentation.isolate();
                }
            }
        }
    }

    private boolean hasOutMessageInList(List allModels, ActivationPresentation activation, boolean outIsSelected) {
        // Returns true at the first outgoing message whose model is pasted; otherwise it returns
        // the value passed in.
        List outMessages = activation.getAllOutMessages();
        for (int i = 0; i < outMessages.size(); i++) {
            UMessage message = (UMessage) ((MessagePresentation) outMessages.get(i)).getModel();
            if (allModels.contains(message)) {
                outIsSelected = true;
                break;
            }
        }
        return outIsSelected;
    }

    private boolean hasIncomeMessageInList(List allModels, ActivationPresentation activation, boolean incomeIsSelected) {
        // Returns true at the first incoming message whose model is pasted; otherwise it returns
        // the value passed in.
        List incomeMessages = activation.getAllIncomeMessages();
        for (int i = 0; i < incomeMessages.size(); i++) {
            UMessage incomeMessage = (UMessage) ((MessagePresentation) incomeMessages.get(i)).getModel();
            if (allModels.contains(incomeMessage)) {
                incomeIsSelected = true;
                break;
            }
        }
        return incomeIsSelected;
    }

    /**
     * 依存関係を持つプレゼンテーションを削除します。
     * <p>
     * 例えば、遷移を持つステートが削除された場合は、その遷移は削除されます。
     *
     * @param diagram
     *            図
     * @param presentations
     *            削除するプレゼンテーション配列
     */
    protected UPresentation[] filterDanglingPresentations(
            final UDiagram diagram, final IUPresentation[] presentations) {

        // classifyStatePresentations fills avoidities with presentations excluded by the paste
        // rules, and removeDanglingPresentations removes those and any edge left without both
        // ends.
        final ArrayList avoidities = new ArrayList();
        final List allList = new ArrayList(Arrays.asList(presentations));
        final List allModels = collectModels(presentations);

        // ステートチャート図(アクティビティ図を含む)の場合.
        if (diagram instanceof UStateChartDiagram) {
            classifyStatePresentations(diagram, presentations, avoidities, allModels);
        }
        removeDanglingPresentations(presentations, avoidities, allList, allModels);

        final UPresentation[] filtered =
                new UPresentation[allList.size()];
        for (int i = 0; i < allList.size(); i++) {
            filtered[i] = (UPresentation) allList.get(i);
        }
        return filtered;
    }

    private void removeDanglingPresentations(
            final IUPresentation[] presentations,
            final List avoidities, final List allList,
            final List allModels) {

        // Avoided presentations are removed together with their models first, so edges attached to
        // them are treated as dangling in the loop below.
        for (int i = 0; i < avoidities.size(); i++) {
            final UPresentation p =
                    (UPresentation) avoidities.get(i);
            final UModelElement m = p.getModel();
            allList.remove(p);
            allModels.remove(m);
        }

        for (int i = 0; i < presentations.length; i++) {
            final IUPresentation p = presentations[i];
            // A transition stays only if the models of both its source and target are pasted.
            // Otherwise it is removed, its note anchors are detached, and it is isolated.
            if (p.getModel() instanceof UTransition) {
                final UTransition t = (UTransition) p.getModel();
                final UStateVertex source = t.getSource();
                final UStateVertex target = t.getTarget();
                if (!allModels.contains(source) || !allModels.contains(target)) {
                    allList.remove(p);
                    removeNoteAnchorClients(allList, p);
                    p.isolate();
                }
            } else if ((p.getModel() instanceof UDependency)) {
                // A dependency is checked on its first client and first supplier only, and is
                // removed in the same way when either is missing.
                final UDependency d = (UDependency) p.getModel();
                final UModelElement factor =
                        (UModelElement) d.getClient().get(0);
                final UModelElement derived =
                        (UModelElement) d.getSupplier().get(0);
                if (!allModels.contains(factor)
                        || !allModels.contains(derived)) {
                    allList.remove(p);
                    removeNoteAnchorClients(allList, p);
                    p.isolate();
                }
            } else if ((p instanceof INoteAnchorPresentation)) {
                // A note anchor stays only if the models of both of its ends, servers 0 and 1, are
                // pasted.
                final INoteAnchorPresentation anchor =
                        (INoteAnchorPresentation) p;
                final IUPresentation from = anchor.getServer(0);
                final IUPresentation to = anchor.getServer(1);
                if (!allModels.contains(from.getModel())
                        || !allModels.contains(to.getModel())) {
                    allList.remove(p);
                    p.isolate();
                }
            }
        }
    }

    /**
     * 指定したプレゼンテーションにつながるNoteAnchorを見つけ、
     * ノートとの接続を切断してリストから取り除きます。
     *
     * @param list
     * @param p
     */
    private void removeNoteAnchorClients(final List list,
            final IUPresentation p) {
        // The anchors are gathered first and removed from p after the loop, so p's client list
        // does not change while it is being read.
        final List clients = p.getClients();
        final List noteAnchors = new ArrayList();
        for (int i = 0; i < clients.size(); i++) {
            final IUPresentation p1 =
                    (IUPresentation) clients.get(i);
            if (p1 instanceof INoteAnchorPresentation) {
                final INotePresentation noteNode =
                        (INotePresentation) ((INoteAnchorPresentation) p1)
                                .getNotePresentation();
                if (noteNode != null) {
                    noteNode.removeClient(p1);
                }
                list.remove(p1);
                noteAnchors.add(p1);
            }
        }
        for (int i = 0; i < noteAnchors.size(); i++) {
            p.removeClient((IUPresentation) noteAnchors.get(i));
        }
    }

    private IUPresentation findPresentationById(final UModelElement m,
            final IUPresentation[] presentations) {
        // Matches by model id rather than identity and returns the first presentation with that
        // id, or null. Presentations without a model are skipped.
        for (int i = 0; i < presentations.length; i++) {
            final IUPresentation p = presentations[i];
            final UModelElement _m = p.getModel();
            if (_m != null && _m.getId().equals(m.getId())) {
                return p;
            }
        }
        return null;
    }

    private void classifyStatePresentations(final UDiagram diagram,
            final IUPresentation[] presentations, final List avoidities,
            final List allModels) {
        // 貼り付けから外した要素の種類
        boolean canActivityInitialState = false;
        boolean canInitialState = false;
        boolean canHistory = false;
        boolean canStub = false;
        boolean canSubmachine = false;
        boolean canSubactivity = false;
        ISwimlanePresentation rightSwimlane = null;
        ISwimlanePresentation bottomSwimlane = null;
        // 水平スイムレーンのリスト
        final List horizontalLanes = new ArrayList();
        // 垂直スイムレーンのリスト
        final List verticalLanes = new ArrayList();
        final List subLeftLanes = new ArrayList();
        final List subBottomLanes = new ArrayList();
        boolean canSwimlane = false;
        // すべてのオリジナル
        final List all = Arrays.asList(presentations);

        // Activity parameter nodes are pasted only when the diagram's frame exists and is visible;
        // otherwise they are excluded.
        final IFramePresentation frame =
                SimpleDiagram.getFramePresentation(diagram);
        boolean isFrameVisible = false;
        if (frame != null && frame.getVisibility()) {
            isFrameVisible = true;
        }

        UCompositeState compositeToPaste = null;
        // Without an argument string the target is the state machine's top composite. With one, it
        // is the composite at pasteLocation, which is also where attachToContainers will place the
        // vertices.
        if (argumentString == null) {
            compositeToPaste =
                    (UCompositeState) ((UStateChartDiagram) diagram)
                            .getStateMachine().getTop();
        } else {
            compositeToPaste =
                    CompositeStateFactory.findCompositeState((UStateChartDiagram) diagram,
                            pasteLocation);
        }
        final SimpleCompositeState cState =
                new SimpleCompositeState(entityStore, compositeToPaste);
        int initialCount = 0;
        int historyCount = 0;
        final String diagramType = diagram.getDiagramType();
        // When this setting is on, activity diagrams get the one-initial-state rule that state
        // chart diagrams always get.
        final boolean oneActivityInitialPolicy =
                AppContext.ConfigSettings
                        .getBoolean("basic.there_is_only_one_initalstate_in_an_activitydiagram");

        // 選択部分のPresentationをループさせて、貼り付けから外す要素を判定する.
        for (int i = 0; i < presentations.length; i++) {
            // クリップに格納されているPresentationがPseudostateの場合
            if (presentations[i].getModel() instanceof UPseudostate) {
                final UPseudostate pseudostate =
                        (UPseudostate) presentations[i].getModel();
                final UPseudostateKind stateKind = pseudostate.getKind();

                // If a pseudostate's composite is itself a region of an orthogonal composite, the
                // orthogonal composite is used instead.
                UCompositeState comp = pseudostate.getContainer();
                if (comp.getContainer() != null
                        && comp.getContainer().isOrthogonal()) {
                    comp = comp.getContainer();
                }

                // Pseudostates whose composite is also pasted travel with it and are not counted
                // or excluded.
                if (!allModels.contains(comp)) {
                    if (stateKind.equals(UPseudostateKind.INITIAL)) {
                        // The second and later initial states are excluded on state chart
                        // diagrams, and on activity diagrams when the policy is on, but never on
                        // flowcharts. Pasting three initial states into a state chart excludes two
                        // of them.
                        ++initialCount;
                        // 2つ目以降の初期ステートはポリシーに従って外す.
                        if (initialCount > 1) {
                            if (!avoidities
                                    .contains(presentations[i])
                                    && ((oneActivityInitialPolicy && "Activity Diagram"
                                            .equals(diagramType)) || "StateChart Diagram"
                                            .equals(diagramType))
                                    && !FlowChartUtil.isFlowChart(diagram)) {
                                avoidities.add(presentations[i]);
                            }
                        }
                    }
                    // 履歴ステートが2つ以上 は対象外.
                    if (stateKind.equals(UPseudostateKind.DEEP_HISTORY)
                            || stateKind.equals(UPseudostateKind.SHALLOW_HISTORY) ) {
                        ++historyCount;
                        if (historyCount >1) {
                            if (!avoidities
                                    .contains(presentations[i])) {
                                avoidities.add(presentations[i]);
                            }
                        }
                    }
                    // 初期ステート かつ 初期ステートが存在する場合
                    if (stateKind.equals(UPseudostateKind.INITIAL)
                            && cState.hasInitialState(compositeToPaste)) {
                        final boolean check =
                                canPasteInitialState(cState, pseudostate);
                        // ポリシー"there_is_only_one_initalstate_in_an_activitydiagram"
                        if (check
                                && (oneActivityInitialPolicy
                                        && "Activity Diagram"
                                                .equals(diagramType) || "StateChart Diagram"
                                        .equals(diagramType))
                                && !FlowChartUtil.isFlowChart(diagram)) {
                            if (!avoidities
                                    .contains(presentations[i])) {
                                avoidities
                                        .add(presentations[i]);

                                // プロセス図の場合は、初期ステートにつながる要素も外す.
                                if (AtlieTags.isProcessDiagram(diagram)) {
                                    final IUPresentation stateExitPresentation =
                                            (IUPresentation) presentations[i]
                                                    .getClients().get(
                                                            0);

                                    if (!avoidities
                                            .contains(stateExitPresentation)) {
                                        avoidities
                                                .add(stateExitPresentation);
                                    }
                                    final List servers =
                                            stateExitPresentation
                                                    .getServers();
                                    for (int s = 0; s < servers.size(); s++) {
                                        if (!avoidities
                                                .contains(servers
                                                        .get(s))) {
                                            avoidities
                                                    .add(servers
                                                            .get(s));
                                        }
                                    }
                                }
                            }
                            if ("Activity Diagram"
                                    .equals(diagramType)) {
                                canActivityInitialState = true;
                            } else {
                                canInitialState = true;
                            }
                        }
                    } else if ((stateKind.equals(UPseudostateKind.DEEP_HISTORY) || stateKind
                            .equals(UPseudostateKind.SHALLOW_HISTORY))
                            && cState.hasHistory(compositeToPaste)) {
                        final boolean check =
                                canPasteInitialState(cState, pseudostate);
                        if (check) {
                            if (!avoidities
                                    .contains(presentations[i])) {
                                avoidities
                                        .add(presentations[i]);
                            }
                            canHistory = true;
                        }
                    }
                }
            } else if (presentations[i].getModel() instanceof UStubState) {
                final UStubState simpleStub =
                        (UStubState) presentations[i]
                                .getModel();
                final boolean check =
                        isStubStatePastable(allModels,
                                simpleStub, diagram);
                if (!check) {
                    avoidities.add(presentations[i]);
                    canStub = true;
                }
            } else if (presentations[i].getModel() instanceof USubmachineState) {
                // サブマシンステート
                final USubmachineState simpleSubmachineState =
                        (USubmachineState) presentations[i]
                                .getModel();
                // The model's first presentation decides both the process-presentation exemption
                // and whether the exclusion counts as a subactivity or a submachine.
                final List list = simpleSubmachineState.getPresentations();
                IUPresentation pS = null;
                if (list.size() > 0) {
                    pS = (IUPresentation) list.get(0);
                }
                final UStateMachine smachine =
                        simpleSubmachineState.getSubmachine();

                if (smachine != null) {
                    final UDiagram smd = smachine.getDiagram();
                    if (!ObjectFlowStateUtil.isProcessPresentation(pS)) {
                        // A submachine whose referenced machine is drawn on this diagram is
                        // excluded, except for process presentations.
                        if (smd == diagram) {
                            avoidities.add(presentations[i]);
                            // サブアクティビティの場合.
                            if (pS instanceof ISubactivityStatePresentation) {
                                canSubactivity = true;
                            } else {
                                canSubmachine = true;
                            }
                        }
                    }
                }
            } else if ((presentations[i] instanceof ISwimlanePresentation)) {

                final ISwimlanePresentation swimlane =
                        (ISwimlanePresentation) presentations[i];
                final UPartition partitionModel =
                        (UPartition) swimlane.getModel();
                // Lanes are collected by direction. A top-level lane at the end of its direction
                // is excluded later. Each lane's contents are mapped back to pasted presentations
                // by model id.
                if (swimlane.isHorizontal()) {
                    horizontalLanes.add(swimlane);
                    if (partitionModel.getSuperPartition() == null
                            && partitionModel == PartitionUtil
                                    .getEndPartition((UActivityDiagram) diagram, true)) {
                        rightSwimlane = swimlane;
                    }
                    // 区画内の要素のプレゼンテーションを集める
                    final List vertex = partitionModel.getContents();

                    for (int j = 0; j < vertex.size(); j++) {
                        final IUPresentation presentation =
                                findPresentationById(
                                        (UStateVertex) vertex.get(j), presentations);
                        if (!subBottomLanes.contains(presentation)) {
                            subBottomLanes.add(presentation);
                        }
                    }
                } else {
                    verticalLanes.add(swimlane);
                    if (partitionModel.getSuperPartition() == null
                            && partitionModel == PartitionUtil
                                    .getEndPartition((UActivityDiagram) diagram, false)) {
                        bottomSwimlane = swimlane;
                    }
                    // 区画内の要素のプレゼンテーションを集める
                    final List vertex = partitionModel.getContents();
                    for (int j = 0; j < vertex.size(); j++) {
                        final IUPresentation presentation =
                                findPresentationById(
                                        (UStateVertex) vertex.get(j), presentations);
                        if (!subLeftLanes.contains(presentation)) {
                            subLeftLanes.add(presentation);
                        }
                    }
                }
            } else if ((presentations[i] instanceof IActivityParameterNodePresentaion)
                    && !isFrameVisible) {
                avoidities.add(presentations[i]);
            }
        }

        // If the diagram already has lanes, pasted lanes are excluded. When both directions are
        // pasted, their contents still go in. When only one direction is pasted, the lanes'
        // contents are excluded with them.
        if (horizontalLanes.size() > 0 && verticalLanes.size() > 0) {
            final List hierarchy =
                    PartitionUtil.getSwimlanes(
                            (UActivityDiagram) diagram, false);
            final List vHierarchy =
                    PartitionUtil.getSwimlanes(
                            (UActivityDiagram) diagram, true);
            if (hierarchy.size() > 0 || vHierarchy.size() > 0) {
                avoidities.addAll(horizontalLanes);
                avoidities.addAll(verticalLanes);
                canSwimlane = true;
            }
        } else if (horizontalLanes.size() > 0) {
            final List hierarchy =
                    PartitionUtil.getSwimlanes(
                            (UActivityDiagram) diagram, false);
            if (hierarchy.size() > 0) {
                avoidities.addAll(horizontalLanes);
                avoidities.addAll(subBottomLanes);
                canSwimlane = true;
            }
        } else if (verticalLanes.size() > 0) {
            final List vHierarchy =
                    PartitionUtil.getSwimlanes(
                            (UActivityDiagram) diagram, true);
            if (vHierarchy.size() > 0) {
                avoidities.addAll(verticalLanes);
                avoidities.addAll(subLeftLanes);
                canSwimlane = true;
            }
        }

        // The end lanes found above are excluded in every case, without adding duplicates.
        if (rightSwimlane != null) {
            if (!avoidities.contains(rightSwimlane)) {
                avoidities.add(rightSwimlane);
            }
        }

        if (bottomSwimlane != null) {
            if (!avoidities.contains(bottomSwimlane)) {
                avoidities.add(bottomSwimlane);
            }
        }

        // These flags are set from the counts as well as from the loop, so the confirmation names
        // every kind of element that was excluded.
        if (initialCount > 1 && oneActivityInitialPolicy
                && "Activity Diagram".equals(diagramType)
                && !FlowChartUtil.isFlowChart(diagram)) {
            canActivityInitialState = true;
        }
        if (initialCount > 1 && "StateChart Diagram".equals(diagramType)
                && !FlowChartUtil.isFlowChart(diagram)) {
            canInitialState = true;
        }
        if (historyCount > 1) {
            canHistory = true;
        }

        // If confirmation is on and the user declines, every presentation is excluded and nothing
        // is pasted. With confirmation off, the exclusions apply without asking.
        if (isShowConfirmation()) {
            if (!PasteModelUtil
                    .getInstance().confirmRemoval(canInitialState,
                            canActivityInitialState, canHistory, canStub,
                            canSubmachine, canSubactivity, canSwimlane)) {
                avoidities.clear();
                avoidities.addAll(all);
            }
        }

    }

    private boolean isStubStatePastable(final List allModels,
            final UStubState simpleStub, final UDiagram diagram) {
        // The stub's container is cast to a submachine state, which assumes stubs live only inside
        // submachine states.
        final USubmachineState sState =
                (USubmachineState) simpleStub.getContainer();
        // 親のサブマシンステートが貼り付け対象にない場合は貼り付けない.
        if (!allModels.contains(sState)) {
            return false;
        }
        final UStateMachine refSM = sState.getSubmachine();
        if (refSM != null) {
            final UDiagram refDiagram = refSM.getDiagram();
            // 参照するステートマシンの図が貼り付け先と同じ場合は貼り付けない.
            if (refDiagram == diagram) {
                return false;
            }
        }
        return true;
    }

    /**
     * 初期ステートを貼り付け可能かチェックします。<br>
     *
     * @param s
     *            ステート
     * @param p
     *            疑似ステート
     * @return 初期ステートを貼り付け可能な場合は true
     */
    public boolean canPasteInitialState(final SimpleCompositeState s,
            final UStateVertex p) {
        // Returns false only when the pseudostate is the composite's current initial state and the
        // clipboard's paste count is 1; every other case returns true.
        boolean check = true;
        if (s.getInitialState() == p) {
            if (clipboard.getPasteCount() == 1) {
                // 既存の初期ステートと同じで、貼り付け回数が1の場合は許可しない.
                check = false;
            }
        }
        return check;
    }

    /**
     * ダイアグラムの種類に応じて、貼り付け対象をオフセット分移動します。
     * @param diagram UDiagram
     * @param presentations IUPresentation[]
     */
    protected void moveForDiagramType(final UDiagram diagram,
            final IUPresentation[] presentations) {

        // On activity and sequence diagrams, nothing is moved here when a swimlane is among the
        // pasted presentations on an activity diagram.
        if (diagram instanceof UActivityDiagram
                || diagram instanceof USequenceDiagram) {
            if (isSequenceMovable(diagram, presentations)) {
                for (int j = 0; j < presentations.length; j++) {
                    final IUPresentation p = presentations[j];
                    // Self messages and pins are not moved, and neither are fragments nested in an
                    // operand or activations whose server 0 is pasted. Everything else moves by
                    // pasteOffset.
                    if (p instanceof IMessagePresentation) {
                        final IMessagePresentation msg =
                                (IMessagePresentation) p;
                        if (!msg.isSelfMsgPresentation()) {
                            ((JomtPresentation) presentations[j])
                                    .move(pasteOffset);
                        }
                    } else if (p instanceof ICombinedFragmentPresentation
                            || p instanceof IInteractionUsePresentation) {
                        if (((UInteractionFragment) p.getModel()).getEnclosingOperand() == null) {
                            ((JomtPresentation) presentations[j])
                                    .move(pasteOffset);
                        }
                    } else if (p instanceof IActivationPresentation && Arrays.asList(presentations)
                            .contains(((JomtPresentation) p).getServer(0))) {
                        // moved with its pasted lifeline
                    } else if (!(p instanceof IPinPresentation)) {
                        ((JomtPresentation) presentations[j]).move(pasteOffset);
                    }
                }
            }
        } else if (diagram instanceof UStateChartDiagram) {
            // State charts use setLocation for shapes and move for transitions and anchors; see
            // moveByOffset.
            moveByOffset(presentations);
        } else {
            final String diagtype = diagram.getDiagramType();
            // Classifier-style diagrams go through moveClassifiers, so shapes carried by a pasted
            // partner or server are not moved twice.
            if (diagtype.equals("Class Diagram")
                    || diagtype.equals("UseCase Diagram")
                    || diagtype.equals("Component Diagram")
                    || diagtype.equals("Deployment Diagram")
                    || diagtype.equals("Requirement Diagram")
                    || diagtype.equals("CompositeStructure Diagram")
                    || diagtype.equals("BlockDefinition Diagram")
                    || diagtype.equals("InternalBlock Diagram")
                    || diagtype.equals("Parametric Diagram")) {
                moveClassifiers(presentations);
            } else {
                // Non-path shapes move first and paths second, so each path is moved after the
                // shapes it connects.
                for (int j = 0; j < presentations.length; j++) {
                    final IUPresentation p = presentations[j];
                    if (p instanceof JomtPresentation
                            && !(p instanceof IPathPresentation)) {
                        ((JomtPresentation) presentations[j]).move(pasteOffset);
                    }
                }
                for (int j = 0; j < presentations.length; j++) {
                    final IUPresentation p = presentations[j];
                    if (p instanceof IPathPresentation) {
                        // An ER subtype relationship's rectangle is moved by the same offset
                        // before the path itself.
                        if (p instanceof IERSubtypeRelationshipPresentation) {
                            // サブタイプ関連の矩形も一緒に移動させます。
                            ((IERSubtypeRelationshipPresentation) p).getRect()
                                    .move(pasteOffset);
                        }
                        ((JomtPresentation) presentations[j]).move(pasteOffset);
                    }
                }
            }
        }
    }

    /**
     * シーケンス図・アクティビティ図の要素を移動するかどうかを判定します。
     * @param diagram UDiagram
     * @param presentations IUPresentation[]
     * @return boolean
     */
    private boolean isSequenceMovable(final UDiagram diagram,
            final IUPresentation[] presentations) {
        // Returns false only for an activity diagram that is not a sequence diagram and has a
        // swimlane among the pasted presentations. An empty array returns true.
        for (int j = 0; j < presentations.length; j++) {
            if (!(diagram instanceof USequenceDiagram)
                    && diagram instanceof UActivityDiagram) {
                if (presentations[j] instanceof ISwimlanePresentation) {
                    // スイムレーンの場合は処理しない.
                    return false;
                }
            }
        }
        return true;
    }

    protected void moveClassifiers(final IUPresentation[] allPresentations) {

        boolean hasTarget = true;
        final List list1 = new ArrayList(Arrays.asList(allPresentations));
        final List classifiers = new ArrayList();
        // Classifiers come first, so a classifier is recorded as moved before any other
        // presentation checks it as a partner.
        final IUPresentation[] orderlyPresentations =
                sortClassifiersFirst(allPresentations);
        for (int j = 0; j < orderlyPresentations.length; j++) {
            hasTarget = true;
            if (orderlyPresentations[j] instanceof ClassifierPresentation
                    || orderlyPresentations[j] instanceof PackagePresentation
                    || orderlyPresentations[j] instanceof InstancePresentation
                    || orderlyPresentations[j] instanceof PartPresentation
                    || orderlyPresentations[j] instanceof PortPresentation
                    || orderlyPresentations[j] instanceof IConstraintParameterPresentation
                    || orderlyPresentations[j] instanceof IConnectorPresentation) {
                final JomtPresentation p =
                        (JomtPresentation) orderlyPresentations[j];
                // 接続先も貼り付け対象なら、それと一緒に移動する (a shape in a pasted container
                // moves by itself: the container's move leaves its contents).
                if (list1.contains(p.getServer(0))) {
                    hasTarget = false;
                }
                // A model that can have partners is moved only if none of its partners has already
                // been moved. With partner classes A and B both pasted, A moves and is recorded,
                // and B then sees A and stays where it is.
                if (PresentationCheck.canHavePartner(p.getModel())) {
                    if (hasTarget) {
                        final IClassifierPresentation newClass =
                                (IClassifierPresentation) p;
                        if (!newClass.getPartner().isEmpty()) {
                            for (int i1 = 0; i1 < newClass.getPartner().size(); i1++) {
                                final Object old =
                                        newClass.getPartner()
                                                .get(i1);

                                // パートナーが既に移動済みなら、移動しない.
                                if (classifiers.contains(old)) {
                                    hasTarget = false;
                                    break;
                                }
                            }
                            if (hasTarget) {
                                classifiers.add(newClass);
                            }
                        }
                    }
                }
            }
            // Shapes that can have no partners, or have none, move without being recorded.
            if (hasTarget) {
                ((JomtPresentation) orderlyPresentations[j])
                        .move(pasteOffset);
            }
        }
    }

    private IUPresentation[] sortClassifiersFirst(
            final IUPresentation[] allPresentations) {

        // Splits the array in one pass and keeps the original order within each group, classifier
        // presentations first.
        final List allList = new ArrayList();
        final List classifierList = new ArrayList();
        final List otherList = new ArrayList();
        for (int i = 0; i < allPresentations.length; i++) {
            if (allPresentations[i] instanceof IClassifierPresentation) {
                classifierList.add(allPresentations[i]);
            } else {
                otherList.add(allPresentations[i]);
            }
        }

        allList.addAll(classifierList);
        allList.addAll(otherList);
        return (IUPresentation[]) allList.toArray(new IUPresentation[0]);
    }

    /**
     * プレゼンテーションをオフセット分だけ移動します。
     *
     * @param presentations
     *            移動するプレゼンテーション配列
     */
    private void moveByOffset(final IUPresentation[] presentations) {
        // Non-JomtPresentation entries are skipped. Transitions and note anchors use move, which
        // shifts their points. Other shapes are repositioned, so (10,20) with an offset of (5,5)
        // becomes (15,25).
        for (int j = 0; j < presentations.length; j++) {
            if (!(presentations[j] instanceof JomtPresentation)) {
                continue;
            }
            final IUPresentation p = presentations[j];
            if (p.getModel() instanceof UTransition) {
                ((JomtPresentation) presentations[j]).move(pasteOffset);
                continue;
            }
            if (p instanceof INoteAnchorPresentation) {
                ((JomtPresentation) presentations[j]).move(pasteOffset);
                continue;
            }
            final Pnt2d location = ((JomtPresentation) p).getLocation();
            ((JomtPresentation) presentations[j]).setLocation(new Pnt2d(
                    location.x + pasteOffset.x, location.y + pasteOffset.y));
        }
    }

    /**
     * モデルをコピーします。<br>
     * あるいは、モデルの参照を移します。
     *
     * @param diagram
     *            ダイアグラム
     * @param presentation
     *            プレゼンテーション
     * @throws IllegalModelTypeException
     */
    protected void copyModel(final UDiagram diagram,
            final IUPresentation presentation) throws IllegalModelTypeException {

        try {
            // A presentation without a model, or one that SimpleUmlUtil says must not be copied,
            // keeps its current model, and no clone is made.
            if (presentation.getModel() == null) {
                return;
            }
            if (!SimpleUmlUtil.doCopyModel(diagram, presentation)) {
                return;
            }

            final UModelElement el = presentation.getModel();
            UModelElement myClone = null;
            // Dependencies are cloned through PasteModelUtil; every other model through its own
            // clone method.
            if (el instanceof UDependency) {
                myClone =
                        PasteModelUtil.cloneDependency((UDependency) el);
            } else {
                myClone = (UModelElement) presentation.getModel().clone();
            }

            linkBaseDependency(myClone, presentation.getModel());
            // Each pair is stored in both directions, so copiedModels gives the copy for a source
            // model and the source for a copy.
            copiedModels.put(myClone, presentation.getModel());
            copiedModels.put(presentation.getModel(), myClone);

            // クローンをダイアグラムごとのルールに従って
            // インクリメントします。
            final UModelElement inc =
                    PasteModelUtil.getInstance().incrementName(diagram, myClone);

            // クローンを新しいプレゼンテーションに対して、記録します。
            presentation.setModel(inc);

            // The renamed clone is added to the store only if it is not already there.
            if (!(entityStore.containsEntity(inc))) {
                entityStore.addEntity(inc);
            }

            // コンポジットステートの場合.
            if (presentation instanceof ICompositeStatePresentation) {
                final ICompositeStatePresentation sp =
                        (ICompositeStatePresentation) presentation;
                final UCompositeState oldState = (UCompositeState) el;
                final UCompositeState state = (UCompositeState) inc;

                // A composite drawn with at most one region in each direction is made
                // non-orthogonal. Otherwise, if the source was orthogonal, each of its direct
                // sub-vertices is cloned, renamed, mapped, stored and added to the copy.
                if ((sp.getHorizontalRegionSize() <= 1)
                        && (sp.getVerticalRegionSize() <= 1)) {
                    state.setOrthogonal(false);
                } else if (oldState.isOrthogonal()) {
                    final List subVertexes = oldState.getSubvertexes(false);
                    for (final Iterator iter = subVertexes.iterator(); iter
                            .hasNext();) {
                        final UCompositeState original = (UCompositeState) iter.next();
                        UCompositeState sub = (UCompositeState) original.clone();
                        sub = (UCompositeState) PasteModelUtil.getInstance()
                                .incrementName(diagram, sub);
                        copiedModels.put(original, sub);
                        copiedModels.put(sub, original);
                        entityStore.addEntity(sub);
                        final SimpleCompositeState simpleState =
                                (SimpleCompositeState) SimpleUmlUtil
                                        .getSimpleUml(state);
                        simpleState.addSubvertex(sub);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void relinkActionStates(final IUPresentation[] presentations) {
        for (int i = 0; i < presentations.length; i++) {
            // 依存関係をコピー後、張替え処理.
            final IUPresentation p = presentations[i];
            // Looks up the counterpart of each joint's model in copiedModels. Only joints whose
            // counterpart has a comment attached are reconnected.
            if (AtlieTags.isJoint(p.getModel())) {
                final List servers = p.getServers();
                final UTransition trams = (UTransition) p.getModel();
                final UTransition copied =
                        (UTransition) copiedModels.get(trams);

                // コメントが付着しているものを対象とみなす
                final UComment com = JointFlowUtil.getComment(copied);
                if (com != null) {
                    for (int j = 0; j < servers.size(); j++) {
                        final IUPresentation pres =
                                (IUPresentation) servers.get(j);
                        // The joint is reconnected to each server whose model is an operation
                        // action. It then takes the joint expressions from its counterpart, and
                        // its note is placed at the counterpart's note location plus pasteOffset.
                        if (ActivityTags.isOperationAction(pres.getModel())) {
                            // トランジションを張替える
                            JointFlowUtil.reconnect(trams,
                                    (UActionState) pres.getModel(), true);
                            copyJointProperties(copied, trams);
                            JointFlowUtil.updateLayout(trams, (IActionStatePresentation) pres);

                            final INotePresentation pc =
                                    (INotePresentation) com.getPresentations()
                                            .get(0);
                            final INotePresentation pcn =
                                    (INotePresentation) JointFlowUtil.getComment(trams)
                                            .getPresentations().get(0);
                            pcn.setLocation(pc.getLocation());
                            pcn.move(pasteOffset);
                        }
                    }
                }
            }
        }
    }

    /**
     * 遷移の依存関係の結合プロパティ式を写します。
     * afterの依存関係の値をbeforeの依存関係に設定します。
     *
     * @param after コピー後
     * @param before コピー元
     */
    private void copyJointProperties(final UTransition after,
            final UTransition before) {
        // The two dependency lists are paired by index, so the method relies on before having at
        // least as many client dependencies as after.
        final List A = after.getClientDependencys();
        final List B = before.getClientDependencys();

        for (int i = 0; i < A.size(); i++) {
            final UDependency afterD = (UDependency) A.get(i);
            final UDependency beforeD = (UDependency) B.get(i);
            // Only the expression body of the tagged value is copied, into a dependency wrapped
            // for the current store.
            final String exp =
                    SimpleModelElement.getTaggedValue(
                            afterD,
                            "jude.atlie.joint_property_expression").getValue().getBody();
            final SimpleDependency dep =
                    new SimpleDependency(entityStore, beforeD);
            dep.setTaggedValue("jude.atlie.joint_property_expression",
                    exp);
        }
    }

    /**
     * base依存関係を自動復元.
     *
     * @param newModel コピーしたモデル
     * @param oldModel コピー元のモデル
     */
    private void linkBaseDependency(final UModelElement newModel,
            final UModelElement oldModel) {

        // For a sub-process, the copy gets a new dependency tagged "jude.atlie.base" to the class
        // its source belongs to, and its "jude.atlie.reporter" tag is dropped. Classifier actions
        // are handled the same way with their action class.
        if (AtlieTags.isSubProcess(newModel)) {
            final UActionState newAction = (UActionState) newModel;
            final UClassifier newClassifier =
                    AtlieOperations.getSubProcessClass(oldModel);
            final SimpleDependency sd = new SimpleDependency(entityStore);
            sd.createDependency(newAction, newClassifier);
            sd.setTaggedValue(
                    "jude.atlie.base", "true"); //$NON-NLS-1$
            new SimpleModelElement(entityStore, newModel).removeTaggedValue(
                    "jude.atlie.reporter");
        } else if (ActivityTags.isClassifierAction(newModel)) {
            final UActionState newAction = (UActionState) newModel;
            final UClassifier newClassifier =
                    AtlieOperations.getActionClass(oldModel);
            final SimpleDependency sd = new SimpleDependency(entityStore);
            sd.createDependency(newAction, newClassifier);
            sd.setTaggedValue(
                    "jude.atlie.base", "true"); //$NON-NLS-1$
            new SimpleModelElement(entityStore, newModel).removeTaggedValue(
                    "jude.atlie.reporter");
        } else if (ActivityTags.isOperationAction(newModel)) {
            // For an operation action, the operation is read from the source model, and a base
            // dependency from the copy is created only when that operation exists.
            final UActionState newAction = (UActionState) oldModel;
            final UOperation newOperation =
                    AtlieOperations.getOperation(newAction);
            if (newOperation != null) {
                final SimpleDependency sd = new SimpleDependency(entityStore);
                sd.createDependency(newModel, newOperation);
                sd.setTaggedValue(
                        "jude.atlie.base", "true"); //$NON-NLS-1$
            }
        }
    }

    /**
     * 貼り付け作業を最終化して、組み立てます。コピーしたエレメントの依存関係等を正常化します。<br>
     *
     * @param diagram ダイアグラム
     * @param presentations Presentation
     */
    public void finalizeDiagram(final UDiagram diagram,
            final IUPresentation[] presentations) {

        if (diagram instanceof UStateChartDiagram) {
            if (diagram instanceof UActivityDiagram) {
                // On data flow diagrams, pasted process states lose their submachine reference.
                if (ObjectFlowStateUtil.isDataFlowDiagram(diagram)) {
                    for (int i = 0; i < presentations.length; i++) {
                        if (ObjectFlowStateUtil
                                .isProcessPresentation(presentations[i])) {
                            final USubactivityState subState =
                                    (USubactivityState) ((SubactivityStatePresentation) presentations[i])
                                            .getModel();
                            final SimpleSubactivityState newObjFlowSubObel =
                                    (SimpleSubactivityState) SimpleUmlUtil
                                            .getSimpleUml(subState);
                            if (subState.getSubmachine() != null) {
                                newObjFlowSubObel.setSubmachine(null);
                            }
                        }
                    }
                }
                // Each diagram kind has its own relink step. Every diagram then goes through the
                // common and additional relinks, the latter with a fresh empty map.
                PasteModelUtil.getInstance().relinkActivityModels(diagram, presentations, copiedModels,
                        entityStore);
            } else {
                PasteModelUtil.getInstance().relinkStateModels(diagram, presentations, copiedModels,
                        entityStore);
            }
        } else if (diagram instanceof UCollaborationDiagram) {
            PasteModelUtil.getInstance().relinkCollaborationModels(diagram, presentations, copiedModels, entityStore);
        } else if (diagram instanceof USequenceDiagram) {
            PasteModelUtil.getInstance().relinkSequenceModels(diagram, presentations,
                    copiedModels, entityStore, true);
        } else {
            PasteModelUtil.getInstance().relinkModels(diagram, presentations, copiedModels,
                    entityStore);
        }
        PasteModelUtil.getInstance().relinkCommonModels(presentations, copiedModels, entityStore);

        PasteModelUtil.getInstance().relinkAdditionalModels(diagram, presentations, copiedModels,
                entityStore, new HashMap());

        PasteModelUtil.finishPaste(presentations);

        // Reporter tags are dropped after relinking, from every classifier action and sub-process
        // pasted.
        removeReporterTags(presentations);

        // ノートをダイアグラムの親要素に関連付ける
        for (int i = 0; i < presentations.length; i++) {
            // Pasted notes annotate the parent of the target diagram.
            if (presentations[i] instanceof NotePresentation) {
                ((SimpleComment) SimpleUmlUtil.getSimpleUml((UComment) presentations[i].getModel()))
                        .addAnnotatedElement(((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).getParent());
            }
        }
        // コラボレーション
        if (diagram instanceof UCollaborationDiagram) {
            // Collaboration diagrams renumber their messages, and sequence diagrams update their
            // lifelines, after the pasted elements are in place.
            final SimpleCollaborationDiagram simple =
                    new SimpleCollaborationDiagram(entityStore, diagram);
            simple.setAllMessageIndex();
        } else if (diagram instanceof USequenceDiagram) {
            final USequenceDiagram sd = (USequenceDiagram) diagram;
            LifelineUtil.updateLifelines(sd);
        }
    }

    /**
     * アクションのreporterタグ付き値を削除します。
     *
     * @param presentations IUPresentation[]
     */
    private void removeReporterTags(final IUPresentation[] presentations) {
        for (int i = 0; i < presentations.length; i++) {
            // Presentations without a model are skipped.
            if (presentations[i].getModel() == null) {
                continue;
            }
            if (ActivityTags.isClassifierAction(presentations[i].getModel())
                    || AtlieTags.isSubProcess(presentations[i].getModel())) {
                new SimpleModelElement(entityStore,
                        presentations[i].getModel())
                        .removeTaggedValue("jude.atlie.reporter");
            }
        }
    }

    /**
     * 貼り付けから外す要素がある場合に確認を行うかどうかを設定します。
     *
     * @param show trueは確認を行う
     */
    public void setShowConfirmation(final boolean show) {
        // When false, classifyStatePresentations applies its exclusions without asking the user.
        showConfirmation = show;
    }

    /**
     * 貼り付けから外す要素がある場合に確認を行うかどうか判定します。
     *
     * @return trueなら確認を行う
     */
    public boolean isShowConfirmation() {
        return showConfirmation;
    }

    /**
     * 複写を実行して、新しい属性を返します。<br>
     *
     * @param targetClassifier ターゲットのクラス分類子
     * @param sourceAttribute ソースの属性
     * @return 新しい属性
     */
    protected UAttribute copyAttribute(final UClassifier targetClassifier,
            final UAttribute sourceAttribute) {

        // The name is made unique among the target's structural features. For example, with "name"
        // and "name_0" taken, it becomes "name_1". The new attribute's type is then looked up
        // again in the target project with a fresh map.
        final String baseName = sourceAttribute.getNameString();
        final String newName =
                makeUniqueFeatureName(baseName, targetClassifier
                        .getStructuralFeatures());
        final UAttribute copy =
                CloneMappings.createAttribute(newName, targetClassifier,
                        sourceAttribute);
        // typed in the project pasted into, as a pasted class's features are
        new SimpleStructuralFeature(entityStore, copy).setType(PasteModelUtil.typeHere(new HashMap(), copy.getType()));
        return copy;
    }

    /**
     * 複写を実行して、新しい操作を返します。<br>
     *
     * @param targetClassifier ターゲットのクラス分類子
     * @param sourceOperation ソースの操作
     * @return 新しい操作
     */
    private UModelElement copyOperation(final UClassifier targetClassifier,
            final UOperation sourceOperation) {

        // The operation keeps its source name, even if it matches an existing one. Each
        // parameter's type is looked up again in the target project.
        final UModelElement copy =
                CloneMappings.createOperation(sourceOperation.getNameString(),
                        targetClassifier, sourceOperation);
        for (Object p : ((UOperation) copy).getParameters()) {
            new SimpleParameter(entityStore, (UParameter) p).setType(PasteModelUtil.typeHere(new HashMap(), ((UParameter) p).getType()));
        }
        return copy;
    }

    /**
     * 複写を実行して、新しい ER属性を返します。<br>
     *
     * @param targetEntity ターゲットのERエンティティー
     * @param sourceAttribute ソースのER属性
     * @return 新しいER属性
     */
    private UAttribute copyERAttribute(final EREntity targetEntity,
            final ERAttribute sourceAttribute) {

        // The logical name is made unique among the entity's features. The column name, alias3, is
        // made unique separately among the entity's ER attributes.
        String baseName = sourceAttribute.getNameString();
        baseName = makeUniqueFeatureName(baseName,
                targetEntity.getStructuralFeatures());
        final SimpleModelElement sERAttribute =
                (SimpleERAttribute) SimpleUmlUtil
                        .getSimpleUml(sourceAttribute);
        String columnName = sERAttribute.getAlias3();
        columnName = makeUniqueAttributeName(columnName, targetEntity);
        final UAttribute copy =
                FeatureCopyUtil.copyERAttribute(baseName, columnName,
                        targetEntity, sourceAttribute, false);
        return copy;
    }

    /**
     * (既に存在している特性との比較によって)ユニークな特性(Feature)名を作成します。<br>
     *
     * @param baseName 特性の基本名
     * @param featureArray 特性のリスト
     * @return ユニークな特性名
     */
    private String makeUniqueFeatureName(final String baseName,
            final List featureArray) {
        // The suffix is always added to the base name, never to the previous try. For "id", the
        // tries are "id", then "id_0", then "id_1", and so on.
        int i = 0;
        String newName = baseName;
        while (hasFeatureNamed(newName, featureArray)) {
            newName = baseName + "_" + String.valueOf(i).toString(); //$NON-NLS-1$
            i++;
        }
        return newName;
    }

    /**
     * 指定された名称を持つ特性が存在するかどうか検査します。<br>
     *
     * @param name 名称
     * @param features 特性リスト
     * @return 条件に該当するフラグ
     */
    private boolean hasFeatureNamed(final String name, final List features) {

        // The comparison is exact and case-sensitive. An empty feature list gives false.
        final Iterator iter = features.iterator();
        while (iter.hasNext()) {
            final UFeature feature = (UFeature) iter.next();
            if (name.equals(feature.getNameString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * (既に存在している属性カラムとの比較によって)ユニークな属性カラム名を作成します。<br>
     *
     * @param basename 属性カラム名の基本名
     * @param targetEntity 属性を中に持つERエンティティー
     * @return ユニークな属性カラム名
     */
    private String makeUniqueAttributeName(final String basename,
            final EREntity targetEntity) {

        // The same numbering as makeUniqueFeatureName, applied to column names.
        int i = 0;
        String newColumn = basename;
        while (hasAttributeNamed(newColumn, targetEntity)) {
            newColumn = basename + "_" + String.valueOf(i).toString(); //$NON-NLS-1$
            i++;
        }
        return newColumn;
    }

    /**
     * 指定された名称を持つ属性が存在するかどうか検査します。<br>
     *
     * @param name 属性カラム名
     * @param entity エンティティー
     * @return 条件に該当するならtrue
     */
    private boolean hasAttributeNamed(final String name,
            final EREntity entity) {

        // Every structural feature of the entity is treated as an ER attribute, and its alias3 is
        // compared exactly.
        final Iterator iter = entity.getStructuralFeatures().iterator();
        while (iter.hasNext()) {
            final ERAttribute erAttribute = (ERAttribute) iter.next();
            final SimpleModelElement sERAttribute =
                    (SimpleModelElement) SimpleUmlUtil
                            .getSimpleUml(erAttribute);
            final String attributeName = sERAttribute.getAlias3();
            if (name.equals(attributeName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 既存のモデル要素に、特性を複写します。<br>
     *
     * @param diagram DiagramView
     * @param presentations プレゼンテーション配列
     * @param features 特性リスト
     */
    private void pasteFeaturesToModels(final DiagramView diagram,
            final IUPresentation[] presentations, final List features) {

        // open records whether a transaction was begun, so the generic handler aborts only one
        // that exists.
        boolean open = false;
        try {
            if (useTransaction) {
                entityStore.beginTransaction();
                open = true;
            }
            final StringBuilder builder = new StringBuilder("");
            for (int i = 0; i < presentations.length; ++i) {
                // Each selected model receives every clipboard feature it can hold. When a feature
                // is rejected, the model's non-empty name is added to a comma-separated list, once
                // per rejected feature.
                if (isCopyTarget(presentations[i])) {
                    // 複製するターゲットを取得.
                    final UModelElement model = presentations[i].getModel();
                    if (model == null) {
                        continue;
                    }
                    for (int count = 0; count < features.size(); count++) {
                        final UFeature sourceFeature =
                                (UFeature) features.get(count);
                        if (!canPasteFeature(sourceFeature, model)) {
                            final String modelName = getModelName(model);
                            if (!modelName.equals("")) {
                                builder.append(modelName + ',');
                            }
                            continue;
                        }
                        // ER attributes, plain attributes and, for any other feature, operations
                        // are each copied through their own helper.
                        if (sourceFeature instanceof ERAttribute) {
                            copyERAttribute((EREntity) model,
                                    (ERAttribute) sourceFeature);
                        } else if (sourceFeature instanceof UAttribute) {
                            copyAttribute((UClassifier) model,
                                    (UAttribute) sourceFeature);
                        } else {
                            copyOperation((UClassifier) model,
                                    (UOperation) sourceFeature);
                        }
                    }
                }
            }
            // An empty selection shows an error. Otherwise, the rejected names are shown with the
            // trailing comma cut off, so "A,B," becomes "A,B".
            if (presentations.length == 0) {
                MessageDialogs.showError("app",
                        "cannot.paste.feature.message");
            } else if (!builder.toString().equals("")) {
                final String names =
                        builder.toString().substring(0,
                                builder.toString().length() - 1);
                MessageDialogs
                        .showWarning("app",
                                "cannot.paste.feature_to_model.message",
                                new Object[] { names });
            }
            if (useTransaction) {
                entityStore.endTransaction();
            }
            open = false;
            // Open text editors are finished one after another until none remains, and the view is
            // then redrawn.
            while (true) {
                if (diagram.getTextEditor() == null) {
                    break;
                }
                diagram.getTextEditor().finishEditing(false);
            }
            diagram.updateView();
            diagram.getCanvas().refreshView();
        } catch (final UMLSemanticsException e) {
            if (useTransaction) {
                entityStore.abortTransaction();
            }
            return;
        } catch (final BadTransactionException e) {
            MessageDialogs.showException(e);
            if (useTransaction) {
                entityStore.abortTransaction();
            }
            return;
        } catch (final ERException e) {
            // ERのときだけエラーダイアログを表示しない.
            if (useTransaction) {
                entityStore.abortTransaction();
            }
            return;
        } catch (final Exception e) {
            MessageDialogs.showException(e);
            // Any other exception shows a dialog and aborts only if the transaction is still open.
            if (open) {
                entityStore.abortTransaction();
            }
            return;
        }
    }

    /**
     * 複写対象の分類子かどうかを返します。<br>
     *
     * @param presentation 分類子のプレゼンテーション
     * @return 複写対象の分類子である場合は、true
     */
    protected boolean isCopyTarget(final IUPresentation presentation) {
        // デフォルトでは、常に複写対象とする.
        return true;
    }

    /**
     * モデル要素の名称を返します。<br>
     *
     * @param model モデル要素
     * @return 名称
     */
    protected String getModelName(final UModelElement model) {
        // Protected hook; the name is what appears in the list of models that could not take a
        // feature.
        return model.getNameString();
    }

    /**
     * Test whether model can hold feature (that is, whether it is a valid target
     * for Paste Feature)
     *
     * @param feature
     *            Feature to paste
     * @param model
     *            Model to test
     */
    protected boolean canPasteFeature(final UFeature feature,
            final UModelElement model) {

        // Only classifiers other than use cases, artifacts, nodes, components, classifier roles,
        // requirements and test cases qualify.
        if (!(model instanceof UClassifier)
                || model instanceof UUseCase || model instanceof UArtifact
                || model instanceof UNode || model instanceof UComponent
                || model instanceof UClassifierRole) {
            return false;
        }
        final UClassifier classifier = (UClassifier) model;

        if (ClassifierTypes.isRequirement(classifier)) {
            return false;
        }
        if (ClassifierTypes.isTestCase(classifier)) {
            return false;
        }
        // ER attributes fit only ER entities. Plain attributes fit neither subsystems nor ER
        // entities. Operations fit every classifier that passed the checks above, for example a
        // subsystem.
        if (feature instanceof ERAttribute) {
            if (model instanceof EREntity) {
                return true;
            }
            return false;
        }
        if (feature instanceof UAttribute) {
            if (model instanceof USubsystem || model instanceof EREntity) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * トランザクション内でプレゼンテーションを貼り付けます。
     *
     * @param diagram
     *            図
     * @param theDiagram
     *            ダイアグラム
     * @param diagramObject
     *            選択されているプレゼンテーションの配列
     * @param allPresentations
     *            貼り付けるプレゼンテーションの配列
     * @param checker
     *            貼り付けモニター
     */
    private void pasteWithTransaction(final DiagramView diagram,
            final UDiagram theDiagram, final IUPresentation[] diagramObject,
            final IUPresentation[] allPresentations, final PasteMonitor checker) {

        DiagramCanvas canvas = null;
        boolean finished = false;

        try {
            // prepareUpdate is called before any model change, and the refresh calls at the end
            // run only after a successful commit.
            canvas = (diagram).getCanvas();
            canvas.prepareUpdate();

            if (useTransaction) {
                entityStore.beginTransaction();
            }

            // The presentations are added and the frame is resized within the same transaction.
            addPresentationsToDiagram(allPresentations, diagramObject);

            // 同じトランザクション上でフレームのサイズ更新を行う.
            PresentationUtil.updateFrame(theDiagram);

            // The static flag is held false while the transaction ends and restored afterwards to
            // its earlier value.
            final boolean isNeed = FramePresentation.NEED_UPDATED;
            FramePresentation.NEED_UPDATED = false;

            if (useTransaction) {
                entityStore.endTransaction();
            }
            // Setting finished here stops the finally block from aborting the transaction that was
            // just ended.
            finished = true;

            FramePresentation.NEED_UPDATED = isNeed;

            // マインドマップ以外はパスを調整する.
            if (!DiagramFilter.isMindMap(theDiagram)) {
                // Paths are adjusted after the commit, except on mind maps. The monitor is
                // finished only after a successful paste.
                RelationPresentationUtil.adjustPaths(theDiagram, allPresentations);
            }
            checker.finish();

            canvas.refreshView();
            canvas.refreshBounds();
            canvas.refreshScrollBars();
            canvas.refreshRulers();

        } catch (final IllegalModelTypeException e) {
            // For these two exceptions, finished stays false, so the finally block aborts the
            // transaction after the dialog.
            logger.error("error has occurred.", e);

            MessageDialogs.showException(e);
            return;
        } catch (final BadTransactionException e) {
            logger.error("error has occurred.", e);

            MessageDialogs.showException(e);
            return;
        } catch (final UMLSemanticsException e) {
            // UML and ER errors show their message, abort, and set finished so that the finally
            // block does not abort a second time.
            MessageDialogs.showError("uml", e.getMessage());
            if (useTransaction) {
                entityStore.abortTransaction();
            }
            finished = true;
            return;
        } catch (final ERException e) {
            MessageDialogs.showError("er", e.getMessage());
            if (useTransaction) {
                entityStore.abortTransaction();
            }
            finished = true;
            return;
        } finally {
            // Any other exception propagates after this block aborts the open transaction.
            if (useTransaction && !finished) {
                entityStore.abortTransaction();
            }
        }
    }

    /**
     * 選択したテキストをUML要素に変換します。
     *  @param diagramView DiagramView
     *  @param conv 変換ダイアログ
     *  @param list 変換するテキストのリスト
     */
    private void convertToUml(final DiagramView diagramView, final ConvertDialog conv, final List list) {
        // The command is built for the active view, cast to DiagramView, and run through
        // PopupPositioner. The canvas is redrawn afterwards.
        final AdvancedConvertToUMLCommand cmd =
                createConvertCommand(list, conv.getSelectedTypes(), conv.getSelectedDirections(),
                        (DiagramView) AppContext.application.getActiveView());
        PopupPositioner.getInstance().execute(cmd);
        final DiagramCanvas canvas = diagramView.getCanvas();
        canvas.refreshView();
        canvas.refreshBounds();
        canvas.refreshScrollBars();
        canvas.refreshRulers();
    }

    protected AdvancedConvertToUMLCommand createConvertCommand(final List list, final List selected, final List selectedDirections, final DiagramView view) {
        // Protected hook. The command is initialized with the chosen lines, types and directions
        // and the current pasteLocation.
        final AdvancedConvertToUMLCommand cmd = new AdvancedConvertToUMLCommand();

        cmd.initialize(list, selected, selectedDirections, false, false, false, view.getDiagram(), null, pasteLocation, false);
        return cmd;
    }

    /**
     * 変換ダイアログを表示します。
     * @param diagram UDiagram
     * @param pasteString String
     * @return 入力された情報をセットした変換ダイアログ
     */
    private ConvertDialog showConvertDialog(final UDiagram diagram, final String pasteString) {

        // The pasted text is split into lines for the dialog, which is centered on the main frame.
        // Its selections are read by execute after setVisible returns.
        final AppWindow gr = (AppWindow) AppContext.application.getMainWindow().getComponent();
        final JFrame frame = (JFrame) gr.getFrame();
        final ConvertDialog dialog = createConvertDialog(diagram, frame, Arrays.asList(JomtUtilities2.splitStringByReturnMark(pasteString)));

        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
        return dialog;
    }

    protected ConvertDialog createConvertDialog(final UDiagram diagram, final JFrame frame, final List list) {
        // Protected hook so that subclasses can supply a different dialog for the diagram type.
        return new ConvertDialog(frame, list, diagram.getDiagramType());
    }

    /**
     * クリップボードのPresentationが全てテキスト（モデルなし）、四角（モデルなし）、線／イメージであればtrue
     *
     * @return boolean
     */
    private boolean allPresentationsCopyable() {
        // An empty presentation list returns true, because there is nothing to reject.
        for (final Object presentation : getClipboardPresentations()) {
            if (!isCopyableObject((presentation))) {
                return false;
            }
        }
        return true;
    }

    private boolean isCopyableObject(final Object presentation) {
        // Model-less text, model-less rectangles, lines and images count as copyable; notes do
        // not.
        return isTextWithoutModel(presentation)
                || isRectWithoutModel(presentation) || (presentation instanceof ILinePresentation) || (presentation instanceof IImagePresentation);
    }

    /**
     * クリップボードのPresentationがNote、テキスト、四角、線／イメージであればtrue
     *
     * @return boolean
     */
    private boolean isAllCopyableOrNote() {
        // Like allPresentationsCopyable, but notes are also allowed. An empty list returns true.
        for (final IUPresentation presentation : (List<IUPresentation>) getClipboardPresentations()) {
            if (!isCopyableWithNote((presentation))) {
                return false;
            }
        }
        return true;
    }

    private List getClipboardPresentations() {
        final List presentations = new ArrayList();
        // Supplied presentations take precedence. Otherwise only the IUPresentation items of the
        // clipboard are listed.
        if (selectedPresentations != null) {
            presentations.addAll(Arrays.asList(selectedPresentations));
        } else {
            for (final Iterator i = clipboard.getContents(); i.hasNext();) {
                final Object obj = i.next();
                if (obj instanceof IUPresentation) {
                    presentations.add((IUPresentation) obj);
                }
            }
        }
        return presentations;
    }

    private boolean isCopyableWithNote(final Object presentation) {
        return (presentation instanceof INotePresentation)
                || isTextWithoutModel(presentation)
                || isRectWithoutModel(presentation) || presentation instanceof ILinePresentation || presentation instanceof IImagePresentation;
    }

    private boolean isTextWithoutModel(final Object presentation) {
        // Mind map topics never count as plain text, even without a model.
        if ((presentation instanceof ITextPresentation) && !(presentation instanceof IMMTopicPresentation)) {
            if (((ITextPresentation) presentation).getModel() == null) {
                return true;
            }
        }
        return false;
    }

    private boolean isRectWithoutModel(final Object presentation) {
        // Activations, filled transparent rectangles, labels, mind map boundaries and terminations
        // are not counted as plain rectangles, whatever their model.
        if ((presentation instanceof IRectPresentation) && !(presentation instanceof IActivationPresentation)
                && !(presentation instanceof IFilledTransparentRectPresentation) && !(presentation instanceof ILabelPresentation)
                && !(presentation instanceof IMMBoundaryPresentation)
                && !(presentation instanceof ITerminationPresentation)
                && ((IRectPresentation) presentation).getModel() == null) {
            return true;
        }
        return false;
    }

    public void setSelectedPresentations(final IUPresentation[] selectedPresentations) {
        // A non-null array makes execute skip the system clipboard data and makes pasteElements
        // paste these presentations. It also triggers container placement in
        // addPresentationsToDiagram.
        this.selectedPresentations = selectedPresentations;
    }

    public void setPasteTargetType(final String targetType) {
        // Overrides the clipboard's recorded diagram type in isCompatibleDiagram.
        pasteTargetType = targetType;
    }

    // 検査例外を宣言せずに再送出する
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
