/*
 * Pastes diagram content that arrives as XMI text into the diagram shown in the current view,
 * copying model elements and presentations between projects of the same edition and model version.
 * setArgumentString must run first to split the argument into the copied diagram id, an optional
 * list of referred ids and the XMI body, and setPasteLocation supplies the drop point. execute
 * checks the XMI headers and the target diagram, loads the XMI into a separate JomtEntityStore,
 * then opens one transaction on the target store and calls pasteElements. pasteElements either
 * pastes plain or mind map presentations through PasteCommand, or builds a correspondence map from
 * copied elements to same-named elements already in the target, registers only the unmatched
 * copies, rewires references in applyCopiedState and then tidies names and ownerships. Most
 * helpers share the fields entityStore, targetDiagram, referIds and pasteLocation instead of
 * taking them as parameters.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERIndex;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ContainerPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LifelineUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.RelationPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFinder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttributeLink;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnectorEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtend;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtensionPoint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInclude;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStructuralFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.judebiz.model.FlowChartUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.undo.StateEditable;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import unnamed.AbstractCommand;
import unnamed.DefaultXmiConverter;
import unnamed.XmiConverter;
import unnamed.XmiStreamInfo;
import unnamed.XmiStreamFactory;

/**
 * 同じ種類のエディションで作成した astah モデルからモデル要素と Presentation をコピーします。
 * 
 */
public class CopyAstahToAstahCommand extends AbstractCommand {

    /**
     * XMI body left after setArgumentString strips the DiagramID and ReferIDs prefixes; execute
     * reads the producer and version header values from it, and loadStoreFromXmi parses it into
     * the copied store.
     */
    private String xmiText;

    /**
     * Id of the copied diagram inside the XMI; findDiagramById returns the UDiagram whose getId
     * equals it. It stays null when the argument has no DiagramID prefix, and the paste then stops
     * because no diagram is found.
     */
    private String diagramId;

    /**
     * Ids from the ReferIDs segment: presentations with these ids are left out of the paste, and
     * owner namespaces with these ids are excluded from the copied elements. It starts as an empty
     * list, so without a ReferIDs segment nothing is skipped.
     */
    private List referIds = new ArrayList();

    /**
     * Diagram point for the paste, set through setPasteLocation before execute; it is used to find
     * the presentation under the drop point and as the new top-left corner of the pasted
     * presentations' common bounds in moveToPasteLocation.
     */
    private Pnt2d pasteLocation;

    /**
     * Store that receives the pasted elements; execute fills it from the current project's doc
     * only while it is still null, and every registration, containment check and transaction in
     * this command goes through it.
     */
    private EntityStore entityStore;

    /**
     * Diagram that receives the paste; execute takes it from the current view when it is not
     * already set, and many helpers test its type to choose mind map, ER, state chart or
     * interaction handling.
     */
    private UDiagram targetDiagram;

    private static final Logger logger = LoggerFactory
            .getLogger(CopyAstahToAstahCommand.class);

    /**
     * {@inheritDoc} 文字列は以下の形式を前提とします。<br>
     * DiagramID:&lt;diagram id&gt;#&lt;xmi-doc-text&gt;
     */
    @Override
    public void setArgumentString(String argument) {
        String str;
        String key;

        // Example: "DiagramID:d1#ReferIDs:a,b#<XMI...>" gives diagramId "d1" (the substring from
        // index 10 up to the first '#' at 12), then the remainder "ReferIDs:a,b#<XMI...>" gives
        // referIds [a, b] and leaves xmiText as "<XMI...>". Without the DiagramID prefix,
        // diagramId and xmiText keep their previous values.
        key = "DiagramID:";
        if (argument.startsWith(key)) {
            int hashPos = argument.indexOf("#");
            // indexOf gives -1 when there is no '#', which fails the first test; requiring hashPos
            // to exceed the key length also rejects an empty id such as "DiagramID:#...".
            if (hashPos > key.length() && hashPos < argument.length()) {
                diagramId = argument.substring(key.length(), hashPos);
                xmiText = argument.substring(hashPos + 1);
            }
        }
        key = "ReferIDs:";
        // The ReferIDs segment is optional and is looked for only at the very start of the
        // remaining text. This test uses >=, so "ReferIDs:#" is accepted and split then yields a
        // single empty string as the only id.
        if (xmiText.startsWith(key)) {
            int hashPos = xmiText.indexOf("#");
            if (hashPos >= key.length() && hashPos < xmiText.length()) {
                str = xmiText.substring(key.length(), hashPos);
                // Arrays.asList gives a fixed-size list over the split result; later code only
                // calls contains on it.
                referIds = Arrays.asList(str.split(","));
                xmiText = xmiText.substring(hashPos + 1);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        // A guard property set in the ResourceManager makes the command return at once, with no
        // message.
        if (ResourceManager
                .isGuarded("jude.guard.copy_astah_to_astah")) {
            return;
        }

        // XMIヘッダからエディションを比較
        String producerKey = "<XMI.currentModelProducer>";
        // Takes the text between the first opening and closing producer tags exactly as it stands,
        // with no trimming, so surrounding whitespace inside the tags makes the edition comparison
        // below fail.
        String producerName = xmiText.substring(xmiText.indexOf(producerKey)
                + producerKey.length(), xmiText.indexOf("</XMI.currentModelProducer>"));
        // Only when the running edition is one of these two values must the producer name match
        // it; every other edition accepts XMI from any producer.
        if (JomtEntityStore.edition.equals("A.Y")
                || JomtEntityStore.edition.equals("A.G")) {
            if (!producerName.equals(JomtEntityStore.edition)) {
                MessageDialogs.showMessage("app",
                        "tell_can_not_paste_to_different_edition.message");
                return;
            }
        }

        // XMIヘッダからバージョンを比較
        String versionKey = "<XMI.currentModelVersion>";
        // The text between the version tags must parse as a decimal int, since Integer.valueOf
        // throws NumberFormatException otherwise, and must equal the running model version
        // exactly; an older or newer version is refused with a message.
        int version = Integer.valueOf(xmiText.substring(xmiText.indexOf(versionKey)
                + versionKey.length(), xmiText.indexOf("</XMI.currentModelVersion>")))
                .intValue();
        if (version != JomtEntityStore.modelVersion) {
            MessageDialogs.showMessage("app", "tell_can_not_paste_to_different_version.message");
            return;
        }

        Project project = AppContext.ProjectHolder.getCurrentProject();
        if (project == null) {
            return;
        }
        // A store already assigned is kept; otherwise the project's doc becomes the target store.
        if (entityStore == null) {
            entityStore = project.doc;
        }
        if (entityStore == null) {
            return;
        }

        DiagramView view = AppContext.application.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        // Keeps a diagram that is already assigned and otherwise uses the one shown in the current
        // view.
        if (targetDiagram == null) {
            targetDiagram = view.getDiagram();
        }
        // canPasteInto rejects a null diagram, matrix and table diagrams, traceability maps and
        // diagram kinds the running edition does not allow, all without a message.
        if (!canPasteInto(targetDiagram)) {
            return;
        }

        // The presentation under the drop point decides later, in addPresentations, whether pasted
        // shapes are nested into it; a package shape there cancels the whole paste with a message.
        IJomtPresentation targetPresentation = PresentationFinder
                .findPresentationAt(targetDiagram, null, pasteLocation, false);
        if (targetPresentation instanceof IPackagePresentation) {
            MessageDialogs.showMessage("app", "tell_no_paste_into_package.message");
            return;
        }

        try {
            // The wait cursor is ended in the outer finally, so every return inside this try,
            // including the early ones below, restores it.
            AppContext.application.startWaitCursor();
            // The XMI goes into a fresh JomtEntityStore kept apart from the project. Load errors
            // are only logged inside loadStoreFromXmi, so the null checks below are what stop a
            // paste whose diagram or project model cannot be found in the loaded store.
            JomtEntityStore store = loadStoreFromXmi();
            UDiagram copiedDiagram = findDiagramById(store);
            UModel copiedModel = ModelAccess.getProjectModel(store);
            if (copiedDiagram == null || copiedModel == null) {
                return;
            }
            // Presentation-only content may go into any diagram except notes into a mind map;
            // anything else needs both diagrams to have the same diagramTypeOf string, and a
            // mismatch ends the paste without a message.
            if (!isCompatibleDiagram(copiedDiagram, targetDiagram)) {
                return;
            }
            // Both collections are taken before correctModel runs on the copied store, so their
            // referIds comparisons see the ids exactly as read from the XMI.
            IUPresentation[] newPresentations = collectNewPresentations(store);
            Collection referredOwners = collectReferredOwners(copiedDiagram);
            // Runs the command class named by a resource property on the copied store only; the
            // target store is not touched until the transaction below.
            correctModel(store);

            DiagramViewElement diagramViewElement = view.getDiagramPane().getViewElement();
            // The redraw flag, kept under the name lastFontSizing, is restored in the inner
            // finally, so the view redraws again whether the paste succeeds or aborts.
            boolean lastFontSizing = diagramViewElement.isRedrawEnabled();
            // Snapshot of the target store's root entities taken before anything is added;
            // clearUnusedEdgeStyles and listElementsForPaste compare against it to tell pasted
            // entities from those that were already there.
            Set targetElements = new HashSet(this.entityStore.getRoot());

            try {
                // SimpleUmlUtil is pointed at the target store before the transaction begins and
                // before pasteElements uses any Simple wrapper.
                SimpleUmlUtil.setEntityStore(this.entityStore);
                diagramViewElement.setRedrawEnabled(false);
                // Every change made by pasteElements happens in this one transaction; any
                // exception, checked or unchecked, aborts the transaction, shows the exception in
                // a dialog and returns.
                this.entityStore.beginTransaction();
                pasteElements(view, targetPresentation, store, copiedDiagram,
                        newPresentations, referredOwners, targetElements);
                this.entityStore.endTransaction();
            } catch (IllegalModelTypeException e) {
                this.entityStore.abortTransaction();
                MessageDialogs.showException(e);
                return;
            } catch (Exception e) {
                this.entityStore.abortTransaction();
                MessageDialogs.showException(e);
                return;
            } finally {
                diagramViewElement.setRedrawEnabled(lastFontSizing);
            }
        } finally {
            AppContext.application.endWaitCursor();
        }
    }

    /**
     * Performs the paste inside the caller's transaction. Mind map to mind map pastes go through
     * PasteCommand with optional root replacement; presentation-only content goes through
     * PasteCommand alone; everything else is matched against existing model elements, registered
     * and rewired, then either pasted through PasteCommand for state chart and interaction targets
     * or added directly and moved to pasteLocation. oldTargetElements is the snapshot of root
     * entities taken before the transaction.
     */
    protected void pasteElements(DiagramView view,
            IJomtPresentation targetPresentation, JomtEntityStore store,
            UDiagram copiedDiagram, IUPresentation[] newPresentations,
            Collection referredOwners, Collection oldTargetElements)
            throws IllegalModelTypeException {

        // The mind map path needs both the copied and the target diagram to be mind maps; content
        // copied from any other kind of diagram takes the general path below.
        if (copiedDiagram instanceof UMindMapDiagram
                && this.targetDiagram instanceof UMindMapDiagram) {
            // The copied root comes from the copied store, and the target root below from the
            // target diagram; both are read through getRoot.
            IMMTopicPresentation root = ((UMindMapDiagram) copiedDiagram)
                    .getRoot();
            List newPresentationList = new ArrayList();
            newPresentationList.addAll(Arrays.asList(newPresentations));

            // When replacement is allowed, the copied root is taken out of the list and its
            // content is copied onto the target's existing root, so the target keeps its single
            // root topic instead of gaining a second one.
            if (isRootReplaceable(newPresentations, root, view)) {
                newPresentationList.remove(root);
                IMMTopicPresentation targetRoot = ((UMindMapDiagram) this.targetDiagram)
                        .getRoot();

                targetRoot.setLabel(root.getLabel());
                targetRoot.setStyles(root.getStyleMap());
                // Icons are cleared first so the target root ends with exactly the copied root's
                // icons, added in the same order; a null icon list leaves it with none.
                targetRoot.removeAllIcons();
                if (root.getIcons() != null) {
                    for (String key : (List<String>) root.getIcons()) {
                        targetRoot.addIcon(key);
                    }
                }
                // The image is mirrored too: the copied root's image presentation is set on the
                // target root, or the target's image is removed when the copied root has none.
                if (root.getImagePresentation() != null) {
                    targetRoot.setImagePresentation(root.getImagePresentation());
                } else {
                    targetRoot.removeImagePresentation();
                }
                view.refreshTopic(targetRoot);
            }
            // The remaining topics, edges and other presentations are pasted in a single
            // PasteCommand run.
            IUPresentation[] presentations = (IUPresentation[]) newPresentationList
                    .toArray(new IUPresentation[0]);
            pasteDiagramPresentations(copiedDiagram, presentations);

            // paste する MindMap に存在しないEdgeのStyle情報をリセットする
            clearUnusedEdgeStyles(oldTargetElements);

            // ペースト後に一度再レイアウト
            ((UMindMapDiagram) this.targetDiagram).startLayout();
        } else {
            // When every new presentation is a note, note anchor, plain text, plain rectangle,
            // line or image, no model element needs matching: they go through PasteCommand and the
            // method returns without the ownership and naming pass at the end.
            if (containsOnlyPlainPresentations(Arrays
                    .asList((Object[]) newPresentations))) {
                pasteDiagramPresentations(copiedDiagram, newPresentations);
                return;
            }
            // The steps are ordered: collect the copied elements to paste, match them to existing
            // elements, register only the unmatched ones, then rewire references.
            // collectEditablesToPaste needs the finished map to skip matched elements, and
            // applyCopiedState reads the same map to redirect links from copies to their existing
            // counterparts.
            Collection newModelElements = collectPasteTargets(store,
                    copiedDiagram, referredOwners);
            Map correspondenceMap = buildCorrespondenceMap(newModelElements);
            List editablesToPaste = collectEditablesToPaste(newModelElements,
                    correspondenceMap);
            // applyCopiedState runs after registration, so its containsEntity checks on the target
            // store can tell which copies were actually added.
            applyCopiedState(copiedDiagram, newModelElements,
                    correspondenceMap);
            // For state chart and interaction targets the presentations go through PasteCommand,
            // and fixReferences then reattaches classifier states, roles and messages to existing
            // elements; all other targets take the branch that adds presentations directly.
            if (this.targetDiagram instanceof UStateChartDiagram
                    || this.targetDiagram instanceof UInteractionDiagram) {
                pasteDiagramPresentations(copiedDiagram, newPresentations);
                // fixReferences runs after PasteCommand, so listElementsForPaste sees every entity
                // added so far, including any added by PasteCommand.
                fixReferences(oldTargetElements, correspondenceMap);

                // 追加した要素から注釈を外し、ストアにないステートマシンも外す
                for (Object obj : editablesToPaste.toArray()) {
                    // Only the model elements registered by collectEditablesToPaste are cleaned
                    // here; the list is iterated as an array copy.
                    if (obj instanceof UModelElement) {
                        UModelElement element = (UModelElement) obj;
                        element.removeAllAnnotatedElementInv();
                        // getBehavior is copied to an array before removeBehavior, so the loop
                        // never walks the list it shrinks; state machines already in the target
                        // store stay attached.
                        for (Object stm : element.getBehavior().toArray()) {
                            UStateMachine stateMachine = (UStateMachine) stm;
                            if (!entityStore.containsEntity(stateMachine)) {
                                element.removeBehavior(stateMachine);
                            }
                        }
                    }
                }
            } else {
                // Adds every presentation of the copied diagram to the target with its model's
                // counterpart, then shifts them so their common bounds start at pasteLocation and
                // recomputes relation paths for them.
                addPresentations(targetPresentation, copiedDiagram,
                        newModelElements, correspondenceMap);
                moveToPasteLocation(copiedDiagram.getPresentations());
                // Runs after the move, so paths are recomputed from the shifted positions.
                RelationPresentationUtil.adjustPaths(this.targetDiagram,
                        (IUPresentation[]) copiedDiagram.getPresentations()
                                .toArray(new IUPresentation[0]));
            }
            // Runs for both general sub-branches: removes ownerships left outside the store,
            // renames duplicates, adjusts foreign keys and removes association class shapes whose
            // path no longer fits.
            removeStaleOwnerships(editablesToPaste);
        }
    }

    /**
     * paste するMindMapに存在しないEdgeのStyle情報をリセットします。
     */
    private void clearUnusedEdgeStyles(Collection oldTargetElements) {
        // Walks every entity of the target store; those absent from the pre-paste snapshot are the
        // pasted ones. The custom colour test depends only on the target diagram, so when
        // use_custom_color is on, no edge style is cleared at all.
        for (Iterator it = entityStore.entityIterator(); it
                .hasNext();) {
            Object obj = it.next();
            if (!oldTargetElements.contains(obj)
                    && !ContainmentUtil.getBooleanStyle(targetDiagram,
                            "use_custom_color")) {
                if (obj instanceof IMMEdgePresentation) {
                    ((IMMEdgePresentation) obj).clearStyleMap();
                }
            }
        }
    }

    /**
     * root Topicの置き換えの可否を判定します。
     * 
     * @param newPresentations
     *            新しいプレゼンテーションの配列
     * @param root
     *            ルートノード
     * @param view
     *            ダイアグラムビュー
     * @return ペーストされたデータ要素に含まれているTopic編集可能な場合true 以外はfalse
     */
    private boolean isRootReplaceable(IUPresentation[] newPresentations,
            IMMTopicPresentation root, DiagramView view) {
        // contains compares with equals, so replacement is only considered when the copied root
        // itself is among the pasted presentations.
        boolean hasRoot = Arrays.asList(newPresentations).contains(root);
        if (hasRoot) {
            // Any selected topic in the view blocks replacement; an empty selection, or one
            // holding only presentations that are not topics, allows it.
            UPresentation[] presentations = view.getSelectedPresentations();
            for (UPresentation presentation : presentations) {
                if (presentation instanceof IMMTopicPresentation) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * コピー元ダイアグラムの所有者とその名前空間のうち、参照IDに含まれる要素を集めます。
     * 
     * @param copiedDiagram
     *            コピー元ダイアグラム
     * @return 参照される所有者要素
     */
    private Collection collectReferredOwners(UDiagram copiedDiagram) {
        // A HashSet, so an element found twice is kept once.
        Collection candidates = new HashSet();

        // The copied diagram's owner is read through its SimpleDiagram wrapper and is checked
        // before its enclosing namespaces.
        UModelElement owner = ((SimpleDiagram) SimpleUmlUtil
                .getSimpleUml(copiedDiagram)).getParent();
        if (referIds.contains(owner.getId())) {
            candidates.add(owner);
        }
        // Climbs the owner's namespaces until null or the project model of the current project.
        // Example: owner P2 inside P1, with referIds holding only P1's id, gives {P1};
        // collectPasteTargets then leaves P1 out of the copy.
        UModel model = ModelAccess.getProjectModel();
        for (UNamespace namespace = owner.getNamespace(); namespace != null
                && namespace != model; namespace = namespace.getNamespace()) {
            if (referIds.contains(namespace.getId())) {
                candidates.add(namespace);
            }
        }
        return candidates;
    }

    private void pasteDiagramPresentations(UDiagram copiedDiagram,
            IUPresentation[] newPresentations) {
        // PasteCommand runs with its own transaction turned off because it is called inside the
        // transaction execute has already opened on the target store.
        PasteCommand command = new PasteCommand();
        command.setUseTransaction(false);
        // The paste target type is the copied diagram's type, with flow charts and data flow
        // diagrams given their own names by diagramTypeOf.
        command.setPasteTargetType(diagramTypeOf(copiedDiagram));
        command.setSelectedPresentations(newPresentations);
        callCommand(command);
    }

    /**
     * Flow charts and data flow diagrams get their own type strings in place of getDiagramType, so
     * isCompatibleDiagram and PasteCommand treat them as kinds of their own.
     */
    private String diagramTypeOf(UDiagram diagram) {
        String type = diagram.getDiagramType();
        if (FlowChartUtil.isFlowChart(diagram)) {
            type = "FlowChart Diagram";
        } else if (ObjectFlowStateUtil.isDataFlowDiagram(diagram)) {
            type = "DataFlow Diagram";
        }
        return type;
    }

    private boolean isCompatibleDiagram(UDiagram copiedDiagram,
            UDiagram targetDiagram) {
        // Tests every presentation of the copied diagram, not only the ones being pasted; an empty
        // diagram counts as presentation-only and is therefore compatible with every target.
        if (containsOnlyPlainPresentations(copiedDiagram.getPresentations())) {
            if (targetDiagram instanceof UMindMapDiagram) {
                for (Object presentation : copiedDiagram.getPresentations()) {
                    if (presentation instanceof INotePresentation) {
                        return false;
                    }
                }
            }
            return true;
        }
        // Otherwise the type strings from diagramTypeOf must be equal.
        return diagramTypeOf(copiedDiagram).equals(diagramTypeOf(targetDiagram));
    }

    /**
     * Decides from the target diagram's type and the running edition whether pasting is allowed at
     * all; every refusal returns false and shows no message.
     */
    private boolean canPasteInto(UDiagram targetDiagram) {
        if (targetDiagram == null) {
            return false;
        }
        // Mind maps are allowed unless they are traceability maps, while matrix and table diagrams
        // are always refused.
        if (targetDiagram instanceof UMindMapDiagram) {
            if (ClassifierTypes.isTraceabilityMap(targetDiagram)) {
                return false;
            }
        } else if (targetDiagram instanceof UMatrixDiagram) {
            return false;
        } else if (targetDiagram instanceof UModelElementTable) {
            return false;
        }
        // Edition "J" also refuses mind maps, and editions "J" and "U" refuse flow charts, data
        // flow diagrams, ER diagrams and diagrams whose type string is "Requirement Diagram".
        String edition = ResourceManager.getEdition();
        if (edition.equals("J") && targetDiagram instanceof UMindMapDiagram) {
            return false;
        }
        if ((edition.equals("J") || edition.equals("U"))
                && (FlowChartUtil.isFlowChart(targetDiagram)
                        || ObjectFlowStateUtil.isDataFlowDiagram(targetDiagram)
                        || targetDiagram instanceof UERDiagram || "Requirement Diagram"
                            .equals(targetDiagram.getDiagramType()))) {
            return false;
        }
        return true;
    }

    /**
     * Returns true for an empty collection and false at the first presentation that is not plain.
     * Each element is cast to IUPresentation before testing.
     */
    private boolean containsOnlyPlainPresentations(Collection presentations) {
        for (Object obj : presentations) {
            IUPresentation presentation = (IUPresentation) obj;
            // TextPresentation and RectPresentation are compared by exact class, so their
            // subclasses count as not plain, while notes, note anchors, lines and images are
            // accepted by instanceof, subtypes included.
            if (presentation instanceof INotePresentation
                    || presentation instanceof INoteAnchorPresentation
                    || presentation.getClass().equals(TextPresentation.class)
                    || presentation.getClass().equals(RectPresentation.class)
                    || presentation instanceof ILinePresentation
                    || presentation instanceof IImagePresentation) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Gathers the presentations of the copied store in store iteration order.
     */
    private IUPresentation[] collectNewPresentations(JomtEntityStore store) {
        List presentations = new ArrayList();
        for (Iterator it = store.entityIterator(); it
                .hasNext();) {
            Object obj = it.next();
            if (obj instanceof IUPresentation) {
                IUPresentation presentation = (IUPresentation) obj;
                // A presentation whose id is in referIds is neither pasted nor has its edge added.
                if (referIds.contains(presentation.getId())) {
                    continue;
                }
                presentations.add(presentation);
                // A topic's edge is appended right after the topic, so a mind map paste carries
                // each topic's connector along with it.
                if (presentation instanceof IMMTopicPresentation
                        && ((IMMTopicPresentation) presentation).getEdge() != null) {
                    presentations.add(((IMMTopicPresentation) presentation)
                            .getEdge());
                }
            }
        }
        IUPresentation[] presentationArray = (IUPresentation[]) presentations
                .toArray(new IUPresentation[0]);
        // Only for mind map targets is the array passed through DiagramFilter before it is
        // returned.
        if (targetDiagram instanceof UMindMapDiagram) {
            return DiagramFilter.filter(presentationArray);
        }
        return presentationArray;
    }

    /**
     * Reattaches pasted state chart and interaction elements to existing model elements through
     * correspondenceMap, strips links that point outside the target store, then renumbers the
     * target's messages.
     */
    private void fixReferences(Collection oldTargetElements,
            Map correspondenceMap) {
        // Messages come last in this list, so a role in the list has its base redirected before
        // isMessageOperationValid reads role.getBase for a message received by that role.
        List pasteTargetElements = listElementsForPaste(oldTargetElements);
        for (Object object : pasteTargetElements) {
            UModelElement element = (UModelElement) object;
            // The order of the instanceof tests matters: an element matching an earlier branch
            // never reaches a later one, so classifier states and roles get their own handling
            // instead of the general classifier branch.
            if (element instanceof UClassifierInState) {
                UClassifierInState role = (UClassifierInState) element;
                UClassifier type = role.getType();
                if (correspondenceMap.containsKey(type)) {
                    ((SimpleClassifierInState) SimpleUmlUtil
                            .getSimpleUml(role))
                            .setType((UClassifier) correspondenceMap.get(type));
                }
            } else if (element instanceof UClassifierRole) {
                // The existing base is marked modified and gets the role added to its inverse list
                // before the role's base is set to it.
                UClassifierRole role = (UClassifierRole) element;
                UClassifier base = role.getBase();
                if (correspondenceMap.containsKey(base)) {
                    UClassifier correspondingBase = (UClassifier) correspondenceMap
                            .get(base);
                    EntityStore.markModified(correspondingBase);
                    correspondingBase.addBaseInv(role);
                    role.setBase(correspondingBase);
                }
            } else if (element instanceof UMessage) {
                // The message's operation is redirected to the existing counterpart when there is
                // one.
                UMessage message = (UMessage) element;
                SimpleMessage simpleMessage = (SimpleMessage) SimpleUmlUtil
                        .getSimpleUml(message);
                UOperation operation = message.getAction().getOperation();
                if (correspondenceMap.containsKey(operation)) {
                    simpleMessage.setOperation((UOperation) correspondenceMap
                            .get(operation));
                }
                // Checked after the redirect, so the test uses the counterpart operation's owner;
                // an operation the receiver cannot have is cleared.
                if (!isMessageOperationValid(message)) {
                    simpleMessage.setOperation(null);
                }
            } else if (element instanceof UClassifier) {
                UClassifier classifier = (UClassifier) element;

                // Each list is copied with toArray before removing from it, so the loop never
                // walks a list it changes.
                for (Object obj : classifier.getBehavioralFeatures().toArray()) {
                    if (!entityStore.containsEntity((UBehavioralFeature) obj)) {
                        classifier.removeBehavioralFeature((UBehavioralFeature) obj);
                    }
                }
                for (Object obj : classifier.getTypeInv().toArray()) {
                    if (!entityStore.containsEntity((UModelElement) obj)) {
                        classifier.removeTypeInv((UModelElement) obj);
                    }
                }
                for (Object obj : classifier.getBaseInv().toArray()) {
                    if (!entityStore.containsEntity((UClassifierRole) obj)) {
                        classifier.removeBaseInv((UClassifierRole) obj);
                    }
                }
                SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil
                        .getSimpleUml(classifier);
                for (Object obj : classifier.getBehavior().toArray()) {
                    simpleClassifier.removeBehavior((UStateMachine) obj);
                }
                for (Object obj : classifier.getRepresentedClassifierInv()
                        .toArray()) {
                    simpleClassifier
                            .removeRepresentedClassifierInv((UCollaboration) obj);
                }
            } else if (element instanceof UOperation) {
                // A pasted operation loses all of its operation inverse links and every
                // collaboration that represented it.
                UOperation operation = (UOperation) element;
                operation.removeAllOperationInv();
                for (Object obj : operation.getRepresentedOperationInv()
                        .toArray()) {
                    SimpleOperation simpleOperation = (SimpleOperation) SimpleUmlUtil
                            .getSimpleUml(operation);
                    simpleOperation
                            .removeRepresentedOperationInv((UCollaboration) obj);
                }
            }
        }
        // Message numbering for the whole target diagram is recomputed after the rewiring, with
        // the sequence or collaboration variant chosen by diagram type.
        if (targetDiagram instanceof USequenceDiagram) {
            LifelineUtil
                    .setAllMessageIndex((USequenceDiagram) targetDiagram);
        } else if (targetDiagram instanceof UCollaborationDiagram) {
            ((SimpleCollaborationDiagram) SimpleUmlUtil
                    .getSimpleUml(targetDiagram)).setAllMessageIndex();
        }
    }

    /**
     * Returns true when there is no operation or the receiver is not a classifier role. Example:
     * operation owned by A and role base B where B specializes A; collectSupertypes on B yields A,
     * so the result is true.
     */
    private boolean isMessageOperationValid(UMessage message) {
        UOperation operation = message.getAction().getOperation();
        if (operation != null
                && message.getReceiver() instanceof UClassifierRole) {
            UClassifierRole role = (UClassifierRole) message.getReceiver();
            UClassifier operationOwner = operation.getOwner();
            UClassifier roleBase = role.getBase();
            List baseOwnerContainer = new ArrayList();
            baseOwnerContainer = ClassifierUtil
                    .collectSupertypes(roleBase,
                            baseOwnerContainer);
            // Owner and base are compared by identity; an operation of an unrelated classifier
            // gives false and fixReferences clears it.
            return operationOwner == roleBase
                    || baseOwnerContainer.contains(operationOwner);
        }
        return true;
    }

    /**
     * Lists model elements of the target store that are not in the pre-paste snapshot. Messages
     * are appended at the end while every other element is inserted at index 0, so non-message
     * elements come out in reverse iteration order, ahead of all messages.
     */
    private List listElementsForPaste(Collection oldTargetElements) {
        List list = new ArrayList();
        for (Iterator it = entityStore.entityIterator(); it
                .hasNext();) {
            Object object = it.next();
            if (object instanceof UModelElement
                    && !oldTargetElements.contains(object)) {
                UModelElement element = (UModelElement) object;
                if (element instanceof UMessage) {
                    list.add(element);
                } else {
                    list.add(0, element);
                }
            }
        }
        return list;
    }

    /**
     * 不整合な状態になっている UElementOwnership を取り除き、ペーストされた要素を整えます。
     */
    private void removeStaleOwnerships(List pasteTargetList) {

        // First pass: for each pasted namespace, ownership links whose UElementOwnership entity is
        // not in the target store are removed, so the namespace lists only ownerships that were
        // actually registered.
        for (Object object : pasteTargetList.toArray()) {
            if (!(object instanceof UNamespace)) {
                continue;
            }
            UNamespace namespace = (UNamespace) object;
            for (Object obj : namespace.getOwnedElementOwnerships()
                    .toArray()) {
                UElementOwnership ownership = (UElementOwnership) obj;
                if (!entityStore.containsEntity(ownership)) {
                    namespace.removeOwnedElementOwnership(ownership);
                }
            }
        }

        // ペーストされるモデル要素に対する付加的な処理
        for (Object object : entityStore.getRoot()
                .toArray()) {
            // This pass walks every root entity of the target store, not only the pasted ones, and
            // iterates an array copy so removals made inside cannot disturb the loop.
            if (object instanceof UModelElement) {
                UModelElement element = (UModelElement) object;
                SimpleModelElement simpleElement = (SimpleModelElement) SimpleUmlUtil
                        .getSimpleUml(element);

                // ER entities, ER attributes and domain classifiers, subsystems excluded, have the
                // alias check run on their wrapper.
                if (needsAliasCheck(element)) {
                    simpleElement.checkToForbidSameAlias3();
                }

                if (element instanceof ERAttribute) {
                    ERAttribute attribute = (ERAttribute) element;
                    List features = attribute.getOwner().getStructuralFeatures();
                    // Renames an ER attribute that clashes with another attribute of its owner,
                    // trying at most 100 times. The suffix is appended to the current name, so
                    // suffixes stack: "id" becomes "id_0", and if "id_0" also clashes it becomes
                    // "id_0_1". After the hundredth try the loop ends with whatever name it has
                    // reached.
                    for (int i = 0; i < 100; i++) {
                        if (!hasDuplicateName(attribute, features)) {
                            break;
                        }
                        simpleElement.setName(element.getNameString() + "_" + i);
                    }
                } else if (object instanceof UInstance) {
                    UInstance instance = (UInstance) object;
                    ((SimpleInstance) SimpleUmlUtil.getSimpleUml(instance))
                            .updateAllSlots();
                }
            } else if (object instanceof IAssociationClassAnchorPresentation) {
                IAssociationClassAnchorPresentation anchor = (IAssociationClassAnchorPresentation) object;
                // An association class anchor whose path is missing or no longer links the right
                // classifiers is removed together with its class shape and its path shape.
                if (!isAssociationPathValid(anchor)) {
                    IUPresentation classPresentation = anchor
                            .getAssociationClassPresentation();
                    IUPresentation pathPresentation = anchor
                            .getAssociationPathPresentation();
                    if (classPresentation != null) {
                        classPresentation.remove();
                    }
                    if (pathPresentation != null) {
                        pathPresentation.remove();
                    }
                    anchor.remove();
                }
            }
        }
        // Foreign keys are adjusted in a separate pass, after every attribute rename above has
        // been done.
        for (Object object : entityStore.getRoot()
                .toArray()) {
            if (object instanceof ERAttribute) {
                SimpleERAttribute attribute = (SimpleERAttribute) SimpleUmlUtil
                        .getSimpleUml((ERAttribute) object);
                attribute.adjustFKs();
            }
        }

        // ER図以外では、パッケージとクラスの名前の重複を解消する
        if (!(this.targetDiagram instanceof UERDiagram)) {
            // Only pasted packages and classifiers are renamed; elements already in the target
            // keep their names.
            for (Object object : pasteTargetList) {
                if (object instanceof UPackage
                        || object instanceof UClassifier) {
                    UModelElement element = (UModelElement) object;
                    ensureUniqueNames(element);
                }
            }
        }
    }

    /**
     * ペーストされた要素の名前が重複するとき、名前を自動的に修正します。
     * 
     * @param newElement
     *            ペーストされた要素
     */
    private void ensureUniqueNames(UModelElement newElement) {
        // Checks the pasted element against each sibling package or classifier in its namespace;
        // when ensureName throws UMLSemanticsException the element is renamed with makeUniqueName,
        // and the loop goes on checking the remaining siblings against the new name.
        List children = newElement.getNamespace().getAllOwnedElements();
        for (Object child : children) {
            if (child == newElement) {
                continue;
            }
            if (!(child instanceof UPackage) && !(child instanceof UClassifier)) {
                continue;
            }

            UModelElement anotherElement = (UModelElement) child;
            try {
                newElement.ensureName(anotherElement);
            } catch (UMLSemanticsException e) {
                ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(newElement))
                        .setName(makeUniqueName(newElement));
            }
        }
    }

    /**
     * Collects every sibling name, then tries the element's name with _0, _1 and so on until one
     * is free. Example: "Foo" with siblings named "Foo" and "Foo_0" gives "Foo_1". The loop has no
     * upper bound but ends, since the set of sibling names is finite.
     */
    private String makeUniqueName(UModelElement element) {
        Set names = new HashSet();
        List children = element.getNamespace().getAllOwnedElements();
        for (Object obj : children) {
            UModelElement child = (UModelElement) obj;
            names.add(child.getNameString());
        }
        for (int i = 0;; i++) {
            String name = element.getNameString() + "_" + i;
            if (names.contains(name)) {
                continue;
            }
            return name;
        }
    }

    private boolean isAssociationPathValid(
            IAssociationClassAnchorPresentation anchor) {
        // No path presentation means the anchor is invalid.
        IUPresentation association = anchor.getAssociationPathPresentation();
        if (association == null) {
            return false;
        }
        // Collects the types of every end of the path's association, then requires each server
        // presentation's model to be one of them; servers with a null model are ignored. Example:
        // an association between A and B whose path ends on shapes of A and C gives false.
        List nextPresentations = new ArrayList();
        if (association.getModel() instanceof UAssociation) {
            UAssociation model = (UAssociation) association.getModel();
            for (int i = 0; i < model.getConnections().size(); i++) {
                nextPresentations.add(model.getConnection(i).getType());
            }
        }
        for (int i = 0; i < association.getServerNum(); i++) {
            UModelElement next = association.getServer(i).getModel();
            if (next != null && !nextPresentations.contains(next)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares by name with every other feature of the owner; each feature is cast to ERAttribute,
     * so the list is expected to hold only ER attributes.
     */
    private boolean hasDuplicateName(ERAttribute attribute, List features) {
        for (Object obj : features) {
            if (obj != attribute
                    && ((ERAttribute) obj).getNameString().equals(
                            attribute.getNameString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * ER entities and ER attributes always need the check; other classifiers need it only when
     * their wrapper reports a domain, and subsystems never do.
     */
    private boolean needsAliasCheck(UModelElement element) {
        if (element instanceof EREntity || element instanceof ERAttribute) {
            return true;
        }
        if (element instanceof UClassifier
                && !(element instanceof USubsystem)) {
            SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil
                    .getSimpleUml(element);
            if (simpleClassifier.isDomain()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 実際に追加する要素を収集し、ストアに登録します。
     * 
     * @param candidates
     *            追加するクローン要素のコレクション
     * @param correspondenceMap
     *            クローン要素とオリジナル要素との対応マップ
     * @return 追加するクローン要素
     */
    private List collectEditablesToPaste(Collection candidates,
            Map correspondenceMap) {

        // Filters candidates down to copies with no counterpart in the target, registers them in
        // depth order and returns them. A copy whose own counterpart, or whose owner's
        // counterpart, exists is skipped, because the existing element is kept and
        // applyCopiedState and copyElementProperties carry the copied data over to it.
        List addTargets = new ArrayList();
        for (Object obj : candidates) {
            StateEditable edit = (StateEditable) obj;
            if (correspondenceMap.containsKey(edit)) {
                continue;
            }
            // An association end is skipped when its association matches an existing relationship,
            // since the existing association keeps its own ends.
            if (edit instanceof UAssociationEnd) {
                UAssociationEnd ae = (UAssociationEnd) edit;
                UAssociation association = ae.getAssociation();
                URelationship correspondedAssociation = findMatchingRelationship(
                        association, correspondenceMap);
                if (correspondedAssociation != null) {
                    continue;
                }
            } else if (edit instanceof UElementOwnership) {
                UElementOwnership ownership = (UElementOwnership) edit;
                if (correspondenceMap.containsKey(ownership.getOwnedElement())) {
                    continue;
                }
            } else if (edit instanceof UTaggedValue) {
                UTaggedValue taggedValue = (UTaggedValue) edit;
                if (correspondenceMap.containsKey(taggedValue
                        .getInvTaggedValue())) {
                    continue;
                }
            } else if (edit instanceof UStereotype) {
                UStereotype stereotype = (UStereotype) edit;
                if (correspondenceMap.containsKey(stereotype
                        .getExtendedElements().get(0))) {
                    continue;
                }
            } else if (edit instanceof UConstraint) {
                UConstraint constraint = (UConstraint) edit;
                if (correspondenceMap.containsKey(constraint
                        .getConstrainedElements().get(0))) {
                    continue;
                }
            }
            addTargets.add(edit);
        }

        // Registered shallowest first, so a namespace enters the store before the elements nested
        // in it; entities that are not correspondable come last.
        addTargets = sortByNestingDepth(addTargets);
        for (Object obj : addTargets) {
            StateEditable edit = (StateEditable) obj;
            // registerEditable adds only entities not yet in the store, so an entity reachable
            // twice is stored once.
            registerEditable(edit);
        }
        return addTargets;
    }

    private List sortByNestingDepth(List list) {

        // Buckets entities by nesting depth, then concatenates the buckets in ascending depth,
        // keeping input order inside a bucket. Example: a package at depth 1, a class at depth 2
        // and an ownership at Integer.MAX_VALUE come out as package, class, ownership.
        Map depthMap = new HashMap();
        for (Object obj : list) {
            StateEditable target = (StateEditable) obj;
            int depth = nestingDepth(target);
            List genList = (List) depthMap.get(depth);
            if (genList == null) {
                genList = new ArrayList();
            }
            genList.add(target);
            depthMap.put(depth, genList);
        }
        List depthList = new ArrayList();
        depthList.addAll(depthMap.keySet());
        Collections.sort(depthList);
        List sortedList = new ArrayList();
        for (Object obj : depthList) {
            Integer depth = (Integer) obj;
            sortedList.addAll((Collection) depthMap.get(depth.intValue()));
        }
        return sortedList;
    }

    /**
     * Counts the namespaces above a correspondable model element until null: an element whose
     * namespace is a model with no namespace gives 1. Other entities get Integer.MAX_VALUE, so
     * they sort after all named elements.
     */
    private int nestingDepth(StateEditable edit) {
        if (edit instanceof UModelElement && isCorrespondable(edit)) {
            UModelElement element = (UModelElement) edit;
            UNamespace namespace = element.getNamespace();
            int depth = 0;
            for (; namespace != null; namespace = namespace.getNamespace()) {
                depth++;
            }
            return depth;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Looks in the target for the relationship that corresponds to a copied one, using the
     * counterparts of its endpoints from correspondenceMap; returns null when an endpoint has no
     * counterpart or no existing relationship fits. Most branches also test containsValue so an
     * existing relationship is not claimed by two copies.
     */
    private URelationship findMatchingRelationship(URelationship relation,
            Map correspondenceMap) {

        // A generalization needs counterparts for both supertype and subtype; the existing one is
        // found among the counterpart supertype's specializations by its subtype.
        if (relation instanceof UGeneralization) {
            UGeneralization generalization = (UGeneralization) relation;
            UModelElement correspondedSuperType = (UModelElement) correspondenceMap
                    .get(generalization.getSupertype());
            UModelElement correspondedSubType = (UModelElement) correspondenceMap
                    .get(generalization.getSubtype());
            if (correspondedSuperType instanceof UGeneralizableElement
                    && correspondedSubType instanceof UGeneralizableElement) {
                UGeneralizableElement correspondedSuperType2 = (UGeneralizableElement) correspondedSuperType;
                UGeneralizableElement correspondedSubType2 = (UGeneralizableElement) correspondedSubType;
                // A template parameter classifier that already has generalizations returns its
                // first one directly, without looking at the supertype.
                if (correspondedSubType2 instanceof UClassifier
                        && ((UClassifier) correspondedSubType2)
                                .getOwningParameter() != null
                        && !correspondedSubType2.getGeneralizations()
                                .isEmpty()) {
                    return (UGeneralization) correspondedSubType2
                            .getGeneralizations().get(0);
                }
                List list = correspondedSuperType2.getSpecializations();
                for (Object obj : list) {
                    UGeneralization generalization2 = (UGeneralization) obj;
                    if (generalization2.getSubtype() == correspondedSubType2) {
                        return generalization2;
                    }
                }
            }
        } else if (relation instanceof UDependency) {
            // Only the first supplier and first client are used. A match must not be mapped yet,
            // must have the same name and must list the client counterpart among its clients, so
            // two equal copied dependencies claim two different existing ones.
            UDependency dependency = (UDependency) relation;
            UModelElement correspondedSupplier = (UModelElement) correspondenceMap
                    .get(dependency.getSupplier().get(0));
            UModelElement correspondedClient = (UModelElement) correspondenceMap
                    .get(dependency.getClient().get(0));
            if (correspondedSupplier != null && correspondedClient != null) {
                List supplierDependencies = correspondedSupplier
                        .getSupplierDependencys();
                Iterator it = supplierDependencies.iterator();
                while (it.hasNext()) {
                    Object obj = it.next();
                    UDependency dependency2 = (UDependency) obj;
                    if (correspondenceMap.containsValue(dependency2)
                            || !dependency2.getNameString().equals(
                                    dependency.getNameString())
                            || !dependency2.getClient().contains(
                                    correspondedClient)) {
                        continue;
                    }
                    return dependency2;
                }
            }
        } else if (relation instanceof UConnector) {
            // Connector ends 0 and 1 give the two roles; the match is an unmapped connector on
            // role 1's counterpart with the same name whose opposite end has role 2's counterpart.
            UConnector connector = (UConnector) relation;
            UConnectableElement role1 = ((UConnectorEnd) connector
                    .getConnection(0)).getRole();
            UConnectableElement role2 = ((UConnectorEnd) connector
                    .getConnection(1)).getRole();
            UModelElement correspondedRole1 = (UModelElement) correspondenceMap
                    .get(role1);
            UModelElement correspondedRole2 = (UModelElement) correspondenceMap
                    .get(role2);
            if (correspondedRole1 instanceof UConnectableElement
                    && correspondedRole2 instanceof UConnectableElement) {
                UConnectableElement correspondedRole1_2 = (UConnectableElement) correspondedRole1;
                UConnectableElement correspondedRole2_2 = (UConnectableElement) correspondedRole2;
                List targetConnectorEnds = correspondedRole1_2
                        .getConnectorEnds();
                for (Object obj : targetConnectorEnds) {
                    UConnectorEnd targetConnectorEnd = (UConnectorEnd) obj;
                    UConnector targetConnector = (UConnector) targetConnectorEnd
                            .getAssociation();
                    UConnectorEnd targetConnectorEndOppositeSide = (UConnectorEnd) SimpleAssociationEnd
                            .getOppositeAssociationEnd(targetConnectorEnd);
                    if (!correspondenceMap.containsValue(targetConnector)
                            && targetConnector.getNameString()
                                    .equals(connector.getNameString())
                            && targetConnectorEndOppositeSide.getRole() == correspondedRole2_2) {
                        return targetConnector;
                    }
                }
            }
        } else if (relation instanceof UAssociation) {
            // Uses the types of ends 0 and 1 only. The match is an unmapped association attached
            // to end 0's type counterpart, with the same name, whose opposite end has end 1's type
            // counterpart.
            UAssociation association = (UAssociation) relation;
            UAssociationEnd end0 = association.getConnection(0);
            UAssociationEnd end1 = association.getConnection(1);
            UModelElement correspondedEnd0 = (UModelElement) correspondenceMap
                    .get(end0.getType());
            UModelElement correspondedEnd1 = (UModelElement) correspondenceMap
                    .get(end1.getType());
            if (correspondedEnd0 instanceof UClassifier
                    && correspondedEnd1 instanceof UClassifier) {
                UClassifier correspondedEnd0_2 = (UClassifier) correspondedEnd0;
                UClassifier correspondedEnd1_2 = (UClassifier) correspondedEnd1;
                List associationEnds = correspondedEnd0_2.getAssociationEnds();
                for (Object obj : associationEnds) {
                    UAssociationEnd targetAssociationEnd = (UAssociationEnd) obj;
                    UAssociation targetAssociation = targetAssociationEnd
                            .getAssociation();
                    if (!correspondenceMap.containsValue(targetAssociation)
                            && targetAssociation.getNameString().equals(
                                    association.getNameString())
                            && SimpleAssociationEnd
                                    .getOppositeAssociationEnd(
                                            targetAssociationEnd).getType() == correspondedEnd1_2) {
                        // Between two identifying ER relationships the parents must also
                        // correspond, otherwise the search goes on to the next association end;
                        // non-identifying or non-ER pairs match without this test.
                        if (association instanceof ERRelationship
                                && targetAssociation instanceof ERRelationship) {
                            ERRelationship erRelation = (ERRelationship) association;
                            ERRelationship correspondingERRelation = (ERRelationship) targetAssociation;
                            if (erRelation.isIdentifying()
                                    && correspondingERRelation.isIdentifying()
                                    && correspondenceMap
                                            .get(erRelation.getParent()) != correspondingERRelation
                                            .getParent()) {
                                continue;
                            }
                        }
                        return targetAssociation;
                    }
                }
            }
        } else if (relation instanceof UExtend) {
            // An extend matches when it is unmapped, has the same name and links the base
            // counterpart to the extension counterpart.
            UExtend extend = (UExtend) relation;
            UModelElement correspondedBase = (UModelElement) correspondenceMap
                    .get(extend.getBase());
            UModelElement correspondedExtension = (UModelElement) correspondenceMap
                    .get(extend.getExtension());
            if (correspondedBase instanceof UUseCase
                    && correspondedExtension instanceof UUseCase) {
                UUseCase correspondedBase2 = (UUseCase) correspondedBase;
                UUseCase correspondedExtension2 = (UUseCase) correspondedExtension;
                List extendBaseInvs = correspondedBase2.getExtendBaseInv();
                for (Object obj : extendBaseInvs) {
                    UExtend targetExtend = (UExtend) obj;
                    if (correspondenceMap.containsValue(targetExtend)
                            || !targetExtend.getNameString().equals(
                                    extend.getNameString())
                            || targetExtend.getExtension() != correspondedExtension2) {
                        continue;
                    }
                    return targetExtend;
                }
            }
        } else if (relation instanceof UInclude) {
            // An include matches on its addition alone, with no name or containsValue test, so the
            // first include from the base counterpart to the addition counterpart is taken.
            UInclude include = (UInclude) relation;
            UModelElement correspondedBase = (UModelElement) correspondenceMap
                    .get(include.getBase());
            UModelElement correspondedAddition = (UModelElement) correspondenceMap
                    .get(include.getAddition());
            if (correspondedBase instanceof UUseCase
                    && correspondedAddition instanceof UUseCase) {
                UUseCase correspondedBase2 = (UUseCase) correspondedBase;
                UUseCase correspondedAddition2 = (UUseCase) correspondedAddition;
                List includes = correspondedBase2.getInclude();
                for (Object object : includes) {
                    UInclude targetInclude = (UInclude) object;
                    if (targetInclude.getAddition() != correspondedAddition2) {
                        continue;
                    }
                    return targetInclude;
                }
            }
        } else if (relation instanceof UTemplateBinding) {
            // A template binding matches an unmapped binding of the signature counterpart whose
            // bound element is the bound element's counterpart.
            UTemplateBinding binding = (UTemplateBinding) relation;
            UModelElement correspondedSignature = (UModelElement) correspondenceMap
                    .get(binding.getSignature());
            UModelElement correspondedBoundElement = (UModelElement) correspondenceMap
                    .get(binding.getBoundElement());
            if (correspondedSignature instanceof UTemplateSignature
                    && correspondedBoundElement instanceof UClassifier) {
                UTemplateSignature correspondedSignature2 = (UTemplateSignature) correspondedSignature;
                UClassifier correspondedBoundElement2 = (UClassifier) correspondedBoundElement;
                List bindings = correspondedSignature2.getTemplateBindings();
                for (Object obj : bindings) {
                    UTemplateBinding targetBinding = (UTemplateBinding) obj;
                    if (!correspondenceMap.containsValue(targetBinding)
                            && targetBinding.getBoundElement() == correspondedBoundElement2) {
                        return targetBinding;
                    }
                }
            }
        }
        return null;
    }

    /**
     * クローン要素の状態をオリジナル要素の状態に合わせます。
     * 
     * @param copyModel
     *            コピー元ダイアグラム
     * @param candidates
     *            追加する要素
     * @param correspondenceMap
     *            クローン要素とオリジナル要素との対応マップ
     */
    private void applyCopiedState(UDiagram copyModel, Collection candidates,
            Map correspondenceMap) {

        // Relationships still in the store after rewiring are gathered here for the
        // well-formedness check at the end.
        Collection addTargets = new ArrayList();
        for (Object obj : candidates) {
            StateEditable edit = (StateEditable) obj;

            // Every candidate is marked modified before any of its links change.
            EntityStore.markModified(edit);

            // A matched use case gains each copied extension point whose name it lacks; an
            // unmatched one has its extension points and their ownerships registered, since
            // collectPasteTargets leaves extension points out.
            if (edit instanceof UUseCase) {
                UUseCase useCase = (UUseCase) edit;
                if (correspondenceMap.containsKey(edit)) {
                    UUseCase correspondingUseCase = (UUseCase) correspondenceMap
                            .get(useCase);
                    Object[] extPoints = useCase.getExtensionPoints().toArray();
                    for (int i = 0; i < extPoints.length; i++) {
                        UExtensionPoint extPoint = (UExtensionPoint) extPoints[i];
                        if (findByName(correspondingUseCase.getExtensionPoints(),
                                extPoint.getNameString()) == null) {
                            new SimpleExtensionPoint(entityStore)
                                    .createExtensionPoint(correspondingUseCase,
                                            extPoint.getNameString());
                        }
                    }
                } else {
                    Object[] extPoints = useCase.getExtensionPoints().toArray();
                    for (int i = 0; i < extPoints.length; i++) {
                        UExtensionPoint extensionPoint = (UExtensionPoint) extPoints[i];
                        registerEditable((StateEditable) extensionPoint);
                        registerEditable(extensionPoint.getNamespaceOwnership());
                    }
                }
            } else if (edit instanceof UTemplateSignature) {
                // A matched signature has its parameter list rebuilt from the copy: existing
                // parameters that are some copy's counterpart are only detached, other existing
                // ones are removed, then copied parameters are added as their counterparts or
                // moved over as they are.
                UTemplateSignature signature = (UTemplateSignature) edit;
                if (correspondenceMap.containsKey(edit)) {
                    UTemplateSignature correspondingSignature = (UTemplateSignature) correspondenceMap
                            .get(edit);
                    for (Object obj2 : correspondingSignature
                            .getOwnedParameters().toArray()) {
                        if (correspondenceMap.containsValue(obj2)) {
                            correspondingSignature
                                    .removeOwnedParameter((UTemplateParameter) obj2);
                        } else {
                            UTemplateParameter param = (UTemplateParameter) obj2;
                            SimpleUmlUtil.getSimpleUml(param).remove();
                        }
                    }
                    for (Object obj2 : signature.getOwnedParameters()
                            .toArray()) {
                        if (correspondenceMap.containsKey(obj2)) {
                            UTemplateParameter correspondingParam = (UTemplateParameter) correspondenceMap
                                    .get(obj2);
                            correspondingSignature
                                    .addOwnedParameter(correspondingParam);
                        } else {
                            correspondingSignature
                                    .addOwnedParameter((UTemplateParameter) obj2);
                            ((UTemplateParameter) obj2)
                                    .setSignature(correspondingSignature);
                        }
                    }
                } else if (correspondenceMap.containsKey(signature
                        .getTemplate())) {
                    ((SimpleClassifier) SimpleUmlUtil
                            .getSimpleUml((UElement) correspondenceMap
                                    .get(signature.getTemplate())))
                            .setOwnedTemplateSignature(signature);
                }
            } else if (edit instanceof UTemplateParameter) {
                // A matched parameter gives its counterpart the counterpart of the copied default,
                // or the copied default itself after that default drops its inverse link to the
                // copy. An unmatched parameter only has its default redirected when the default is
                // matched.
                UTemplateParameter param = (UTemplateParameter) edit;
                if (correspondenceMap.containsKey(param)) {
                    SimpleTemplateParameter simpleTmpParam = (SimpleTemplateParameter) SimpleUmlUtil
                            .getSimpleUml((UElement) correspondenceMap
                                    .get(param));
                    if (correspondenceMap.containsKey(param.getDefault())) {
                        simpleTmpParam
                                .setDefaultSimple((UParameterableElement) correspondenceMap
                                        .get(param.getDefault()));
                    } else {
                        if (param.getDefault() != null) {
                            param.getDefault().removeDefaultInv(param);
                        }
                        simpleTmpParam.setDefaultSimple(param.getDefault());
                    }
                } else if (correspondenceMap.containsKey(param.getDefault())) {
                    ((SimpleTemplateParameter) SimpleUmlUtil
                            .getSimpleUml(param))
                            .setDefaultSimple((UParameterableElement) correspondenceMap
                                    .get(param.getDefault()));
                }
            } else if (edit instanceof UTemplateParameterSubstition) {
                // The formal and the first actual are redirected to their counterparts when those
                // exist; other actuals are left as they are.
                UTemplateParameterSubstition substitution = (UTemplateParameterSubstition) edit;
                SimpleTemplateParameterSubstition simpleSub = (SimpleTemplateParameterSubstition) SimpleUmlUtil
                        .getSimpleUml(substitution);
                if (correspondenceMap.containsKey(substitution.getFormal())) {
                    simpleSub
                            .setFormal((UTemplateParameter) correspondenceMap
                                    .get(substitution.getFormal()));
                }
                if (!substitution.getActual().isEmpty()) {
                    Object actual = substitution.getActual().get(0);
                    if (correspondenceMap.containsKey(actual)) {
                        simpleSub
                                .setActual((UParameterableElement) correspondenceMap
                                        .get(actual));
                    }
                }
            } else if (edit instanceof UOperation) {
                // For a matched operation, the counterpart's parameters are replaced by the copied
                // ones, each rebound to the counterpart with both marked modified.
                UOperation operation = (UOperation) edit;
                if (correspondenceMap.containsKey(operation)) {
                    UOperation correspondingOperation = (UOperation) correspondenceMap
                            .get(operation);

                    List addParams = operation.getParameters();
                    ((SimpleOperation) SimpleUmlUtil
                            .getSimpleUml(correspondingOperation))
                            .removeAllParameters();
                    Iterator itAddParams = addParams.iterator();
                    while (itAddParams.hasNext()) {
                        UParameter parameter = (UParameter) itAddParams.next();
                        EntityStore.markModified(parameter);
                        parameter.setBehavioralFeature(correspondingOperation);
                        EntityStore.markModified(correspondingOperation);
                        correspondingOperation.addParameter(parameter);
                    }
                }
            } else if (edit instanceof UParameter) {
                // A parameter's type is redirected to the counterpart when the type is matched.
                UParameter parameter = (UParameter) edit;
                SimpleParameter simpleParam = (SimpleParameter) SimpleUmlUtil
                        .getSimpleUml(parameter);
                UClassifier paramType = parameter.getType();
                if (correspondenceMap.containsKey(paramType)) {
                    simpleParam.setType((UClassifier) correspondenceMap
                            .get(paramType));
                }
            } else if (edit instanceof UConnectorEnd) {
                // Only unmatched connector ends are redirected, for their role and their part with
                // port.
                UConnectorEnd end = (UConnectorEnd) edit;
                if (!correspondenceMap.containsKey(end)) {
                    SimpleConnectorEnd simpleConnectorEnd = (SimpleConnectorEnd) SimpleUmlUtil
                            .getSimpleUml(end);
                    if (correspondenceMap.containsKey(end.getRole())) {
                        simpleConnectorEnd
                                .setRole((UConnectableElement) correspondenceMap
                                        .get(end.getRole()));
                    }
                    if (correspondenceMap.containsKey(end.getPartWithPort())) {
                        simpleConnectorEnd
                                .setPartWithPort((UProperty) correspondenceMap
                                        .get(end.getPartWithPort()));
                    }
                }
            } else if (edit instanceof UStructuralFeature) {
                // For a typed feature that is matched and whose counterpart is in the store, the
                // counterpart takes the type's counterpart, or the copied type itself after that
                // type drops the copy from its association ends or typed elements. An unmatched
                // feature only has a matched type redirected; untyped features skip this.
                UStructuralFeature feature = (UStructuralFeature) edit;
                SimpleStructuralFeature simpleFeature = (SimpleStructuralFeature) SimpleUmlUtil
                        .getSimpleUml(feature);
                UClassifier attrType = feature.getType();
                if (attrType != null) {
                    if (correspondenceMap.containsKey(feature)) {
                        if (entityStore
                                .containsEntity((StateEditable) correspondenceMap
                                        .get(feature))) {
                            SimpleStructuralFeature correspondingFeature = (SimpleStructuralFeature) SimpleUmlUtil
                                    .getSimpleUml((UElement) correspondenceMap
                                            .get(feature));

                            if (correspondenceMap
                                    .containsKey(attrType)) {
                                correspondingFeature
                                        .setType((UClassifier) correspondenceMap
                                                .get(attrType));
                            } else {
                                correspondingFeature.setType(attrType);
                                EntityStore.markModified(attrType);
                                if (feature instanceof UAssociationEnd) {
                                    attrType.removeAssociationEnd((UAssociationEnd) feature);
                                } else {
                                    attrType.removeTypeInv(feature);
                                }
                            }
                        }
                    } else {
                        if (correspondenceMap.containsKey(attrType)) {
                            simpleFeature
                                    .setType((UClassifier) correspondenceMap
                                            .get(attrType));
                        }
                    }
                }
                // ER attributes do the same for their referenced primary key and the subtype
                // relationship they are a foreign key of; for a matched attribute, an unmatched
                // value is set on the counterpart as it is.
                if (feature instanceof ERAttribute) {
                    ERAttribute attr = (ERAttribute) feature;
                    ERAttribute pk = attr.getReferencedPrimaryKey();
                    ERSubtypeRelationship str = attr
                            .getSubTypeForeignKeyInv();
                    if (correspondenceMap.containsKey(attr)) {
                        SimpleERAttribute correspondingAttribute = (SimpleERAttribute) SimpleUmlUtil
                                .getSimpleUml((UElement) correspondenceMap
                                        .get(attr));
                        if (correspondenceMap.containsKey(pk)) {
                            correspondingAttribute
                                    .setReferencedPrimaryKey((ERAttribute) correspondenceMap
                                            .get(pk));
                        } else {
                            correspondingAttribute.setReferencedPrimaryKey(pk);
                        }
                        if (correspondenceMap.containsKey(str)) {
                            correspondingAttribute
                                    .setSubTypeForeignKeyInv((ERSubtypeRelationship) correspondenceMap
                                            .get(str));
                        } else {
                            correspondingAttribute
                                    .setSubTypeForeignKeyInv(str);
                        }
                    } else {
                        SimpleERAttribute simpleAttribute = (SimpleERAttribute) simpleFeature;
                        if (correspondenceMap.containsKey(pk)) {
                            simpleAttribute
                                    .setReferencedPrimaryKey((ERAttribute) correspondenceMap
                                            .get(pk));
                        }
                        if (correspondenceMap.containsKey(str)) {
                            simpleAttribute
                                    .setSubTypeForeignKeyInv((ERSubtypeRelationship) correspondenceMap
                                            .get(str));
                        }
                    }
                }
            } else if (edit instanceof URelationship) {
                URelationship relation = (URelationship) edit;
                // For subtype relationships the discriminator attribute is redirected; when the
                // relationship is matched and the attribute is not, the attribute's inverse link
                // to the copy is removed before the counterpart takes it.
                if (relation instanceof ERSubtypeRelationship) {
                    ERSubtypeRelationship subtypeRelation = (ERSubtypeRelationship) relation;
                    ERAttribute attr = subtypeRelation
                            .getDiscriminatorAttribute();
                    if (correspondenceMap.containsKey(subtypeRelation)) {
                        SimpleERSubtypeRelationship simpleRelation = (SimpleERSubtypeRelationship) SimpleUmlUtil
                                .getSimpleUml((UElement) correspondenceMap
                                        .get(subtypeRelation));
                        if (correspondenceMap.containsKey(attr)) {
                            simpleRelation
                                    .setDiscriminatorAttribute((ERAttribute) correspondenceMap
                                            .get(attr));
                        } else {
                            if (attr != null) {
                                attr
                                        .removeReferencedSubtypeRelationship(subtypeRelation);
                            }
                            simpleRelation.setDiscriminatorAttribute(attr);
                        }
                    } else {
                        if (correspondenceMap.containsKey(attr)) {
                            SimpleERSubtypeRelationship simpleRelation = (SimpleERSubtypeRelationship) SimpleUmlUtil
                                    .getSimpleUml(subtypeRelation);
                            simpleRelation
                                    .setDiscriminatorAttribute((ERAttribute) correspondenceMap
                                            .get(attr));
                        }
                    }
                } else if (relation instanceof ERRelationship) {
                    // ER relationships redirect their index the same way; correspondingIndex is
                    // null for an unmatched index and is used only in the branches where the index
                    // is matched.
                    ERRelationship coreRelation = (ERRelationship) relation;
                    ERIndex index = coreRelation.getERIndex();
                    ERIndex correspondingIndex = (ERIndex) correspondenceMap
                            .get(index);
                    if (correspondenceMap.containsKey(coreRelation)) {
                        SimpleERRelationship simpleRelation = (SimpleERRelationship) SimpleUmlUtil
                                .getSimpleUml((ERRelationship) correspondenceMap
                                        .get(coreRelation));
                        if (correspondenceMap.containsKey(index)) {
                            simpleRelation.setERIndex(correspondingIndex);
                        } else {
                            simpleRelation.setERIndex(index);
                            if (index != null) {
                                index.removeERRelationship(coreRelation);
                            }
                        }
                    } else {
                        if (correspondenceMap.containsKey(index)) {
                            SimpleERRelationship simpleRelation = (SimpleERRelationship) SimpleUmlUtil
                                    .getSimpleUml(coreRelation);
                            simpleRelation.setERIndex(correspondingIndex);
                        }
                    }
                } else if (relation instanceof UTemplateBinding) {
                    // A matched binding loses its substitutions and takes over every substitution
                    // of the copy.
                    UTemplateBinding binding = (UTemplateBinding) relation;
                    if (correspondenceMap.containsKey(binding)) {
                        UTemplateBinding correspondingBinding = (UTemplateBinding) correspondenceMap
                                .get(binding);
                        SimpleTemplateBinding simpleTmpBinding = (SimpleTemplateBinding) SimpleUmlUtil
                                .getSimpleUml(correspondingBinding);
                        simpleTmpBinding.removeAllParameterSubstition();
                        Object params[] = binding.getParameterSubstition()
                                .toArray();
                        for (int i = 0; i < params.length; i++) {
                            SimpleTemplateParameterSubstition subst = (SimpleTemplateParameterSubstition) SimpleUmlUtil
                                    .getSimpleUml((UTemplateParameterSubstition) params[i]);
                            subst.setTemplateBinding(correspondingBinding);
                        }
                    }
                } else if (relation instanceof UConnector) {
                    // Connectors redirect their base association, and unmatched ones also their
                    // owner classifier.
                    UConnector connector = (UConnector) relation;
                    UAssociation base = connector.getBase();
                    if (correspondenceMap.containsKey(connector)) {
                        SimpleConnector simpleConnector = (SimpleConnector) SimpleUmlUtil
                                .getSimpleUml((UElement) correspondenceMap
                                        .get(connector));
                        if (correspondenceMap.containsKey(base)) {
                            simpleConnector
                                    .setBase((UAssociation) correspondenceMap
                                            .get(base));
                        } else {
                            simpleConnector.setBase(base);
                            if (base != null) {
                                base.removeConnectorInv(connector);
                            }
                        }
                    } else {
                        SimpleConnector simpleConnector = (SimpleConnector) SimpleUmlUtil
                                .getSimpleUml(connector);
                        if (correspondenceMap.containsKey(base)) {
                            simpleConnector
                                    .setBase((UAssociation) correspondenceMap
                                            .get(base));
                        }
                        UClassifier owner = connector.getOwner();
                        if (correspondenceMap.containsKey(owner)) {
                            simpleConnector
                                    .setOwner((UClassifier) correspondenceMap
                                            .get(owner));
                        }
                    }
                }
                // ストアに登録されていない関係は、ここから先の付け替えをしない
                if (!this.entityStore.containsEntity(relation)) {
                    continue;
                }

                // Only relationships registered in the store get here: their ends are pointed at
                // counterparts when those exist, and each is queued for the well-formedness check.
                if (relation instanceof UTemplateBinding) {
                    UTemplateBinding binding = (UTemplateBinding) relation;
                    SimpleTemplateBinding simpleBinding = (SimpleTemplateBinding) SimpleUmlUtil
                            .getSimpleUml(binding);
                    if (correspondenceMap.containsKey(binding.getSignature())) {
                        simpleBinding
                                .setSignature((UTemplateSignature) correspondenceMap
                                        .get(binding.getSignature()));
                    }
                    if (correspondenceMap
                            .containsKey(binding.getBoundElement())) {
                        simpleBinding
                                .setBoundElement((UTemplateableElement) correspondenceMap
                                        .get(binding.getBoundElement()));
                    }
                } else if (relation instanceof UGeneralization) {
                    UGeneralization generalization = (UGeneralization) relation;
                    SimpleGeneralization simpleGeneralization = (SimpleGeneralization) SimpleUmlUtil
                            .getSimpleUml(generalization);
                    if (correspondenceMap.containsKey(generalization
                            .getSupertype())) {
                        simpleGeneralization
                                .setParent((UGeneralizableElement) correspondenceMap
                                        .get(generalization.getSupertype()));
                    }
                    if (correspondenceMap.containsKey(generalization
                            .getSubtype())) {
                        simpleGeneralization
                                .setChild((UGeneralizableElement) correspondenceMap
                                        .get(generalization.getSubtype()));
                    }
                } else if (relation instanceof UDependency) {
                    UDependency dependency = (UDependency) relation;
                    SimpleDependency simpleDependency = (SimpleDependency) SimpleUmlUtil
                            .getSimpleUml(dependency);
                    if (correspondenceMap.containsKey(dependency.getSupplier()
                            .get(0))) {
                        simpleDependency
                                .setSupplier((UModelElement) correspondenceMap
                                        .get(dependency.getSupplier().get(0)));
                    }
                    if (correspondenceMap.containsKey(dependency.getClient()
                            .get(0))) {
                        simpleDependency
                                .setClient((UModelElement) correspondenceMap
                                        .get(dependency.getClient().get(0)));
                    }
                } else if (relation instanceof UExtend) {
                    // Extend and include ends are set only when the counterpart is a use case.
                    UExtend extend = (UExtend) relation;
                    SimpleExtend simpleExtend = (SimpleExtend) SimpleUmlUtil
                            .getSimpleUml(extend);
                    UModelElement correspondingBase = (UModelElement) correspondenceMap
                            .get(extend.getBase());
                    if (correspondingBase instanceof UUseCase) {
                        simpleExtend
                                .setBase((UUseCase) correspondingBase);
                    }
                    UModelElement correspondingExtension = (UModelElement) correspondenceMap
                            .get(extend.getExtension());
                    if (correspondingExtension instanceof UUseCase) {
                        simpleExtend
                                .setExtension((UUseCase) correspondingExtension);
                    }
                } else if (relation instanceof UInclude) {
                    UInclude include = (UInclude) relation;
                    SimpleInclude simpleInclude = (SimpleInclude) SimpleUmlUtil
                            .getSimpleUml(include);
                    UModelElement correspondingBase = (UModelElement) correspondenceMap
                            .get(include.getBase());
                    if (correspondingBase instanceof UUseCase) {
                        simpleInclude
                                .setBase((UUseCase) correspondingBase);
                    }
                    UModelElement correspondingAddition = (UModelElement) correspondenceMap
                            .get(include.getAddition());
                    if (correspondingAddition instanceof UUseCase) {
                        simpleInclude
                                .setAddition((UUseCase) correspondingAddition);
                    }
                }
                addTargets.add(relation);
            } else if (edit instanceof UComment) {
                // A comment is detached from the copied diagram's owner and attached to the owner
                // of the target diagram.
                UComment comment = (UComment) edit;

                SimpleComment simpleComment = (SimpleComment) SimpleUmlUtil
                        .getSimpleUml(comment);
                ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(copyModel))
                        .getParent().removeAnnotatedElementInv(comment);
                simpleComment
                        .addAnnotatedElement(((SimpleDiagram) SimpleUmlUtil
                                .getSimpleUml(targetDiagram)).getParent());
            } else if (edit instanceof UInstance) {
                // An instance's first classifier is replaced by its counterpart, with the inverse
                // link added on the counterpart; instances with no classifier are left alone.
                UInstance instance = (UInstance) edit;
                if (!instance.getAllClassifiers().isEmpty()) {
                    UClassifier type = (UClassifier) instance
                            .getAllClassifiers().get(0);
                    if (correspondenceMap.containsKey(type)) {
                        UClassifier correspondingClassifier = (UClassifier) correspondenceMap
                                .get(type);
                        instance.removeAllClassifier();
                        instance.addClassifier(correspondingClassifier);
                        EntityStore.markModified(correspondingClassifier);
                        correspondingClassifier.addClassifierInv(instance);
                    }
                }
            } else if (edit instanceof UAttributeLink) {
                // An attribute link is redirected to its attribute's counterpart.
                UAttributeLink link = (UAttributeLink) edit;
                if (correspondenceMap.containsKey(link.getAttribute())) {
                    ((SimpleAttributeLink) SimpleUmlUtil
                            .getSimpleUml(link))
                            .setAttribute((UAttribute) correspondenceMap
                                    .get(link.getAttribute()));
                }
            } else if (edit instanceof ERIndex) {
                // A matched index has its attribute list rebuilt from the copy, using counterparts
                // where they exist and moving unmatched attributes over after removing the copied
                // index from them; an unmatched index redirects its parent entity and each matched
                // attribute.
                ERIndex index = (ERIndex) edit;
                if (correspondenceMap.containsKey(index)) {
                    SimpleERIndex simpleIndex = (SimpleERIndex) SimpleUmlUtil
                            .getSimpleUml((UElement) correspondenceMap
                                    .get(index));
                    simpleIndex.removeAllAttributes();
                    Object[] attrs = index.getERAttributes().toArray();
                    for (int i = 0; i < attrs.length; i++) {
                        ERAttribute attr = (ERAttribute) attrs[i];
                        if (correspondenceMap.containsKey(attr)) {
                            simpleIndex
                                    .addAttribute((ERAttribute) correspondenceMap
                                            .get(attr));
                        } else {
                            simpleIndex.addAttribute(attr);
                            attr.removeERIndex(index);
                        }
                    }
                } else {
                    SimpleERIndex simpleIndex = (SimpleERIndex) SimpleUmlUtil
                            .getSimpleUml(index);
                    if (correspondenceMap
                            .containsKey(index.getParentEntity())) {
                        simpleIndex
                                .setParentEntity((EREntity) correspondenceMap
                                        .get(index.getParentEntity()));
                    }
                    Object[] attrs = index.getERAttributes().toArray();
                    for (int i = 0; i < attrs.length; i++) {
                        ERAttribute attr = (ERAttribute) attrs[i];
                        if (correspondenceMap.containsKey(attr)) {
                            simpleIndex.removeAttribute(attr);
                            simpleIndex
                                    .addAttribute((ERAttribute) correspondenceMap
                                            .get(attr));
                        }
                    }
                }
            }
        }

        // Properties are copied in a second pass, after every link above has been redirected.
        for (Object obj : candidates) {
            StateEditable edit = (StateEditable) obj;
            if (edit instanceof UModelElement) {
                UModelElement element = (UModelElement) edit;
                copyElementProperties(correspondenceMap, element);
            }
        }

        // 整合しない関係は取り除く
        UModelElement[] elements = (UModelElement[]) addTargets
                .toArray(new UModelElement[0]);
        // Each queued relationship must pass ensureWellFormed, and a generalization's supertype
        // must pass too; any exception removes that relationship instead of aborting the paste.
        for (int i = 0; i < elements.length; i++) {
            UModelElement element = elements[i];
            try {
                element.ensureWellFormed();
                if (element instanceof UGeneralization) {
                    ((UGeneralization) element).getSupertype()
                            .ensureWellFormed();
                }
            } catch (Exception e) {
                SimpleUmlUtil.getSimpleUml(element).remove();
            }
        }
    }

    private void copyElementProperties(Map correspondenceMap,
            UModelElement element) {
        // null means the copy has no counterpart and is being added itself; otherwise data is
        // copied onto the existing counterpart.
        UModelElement correspondingElement = (UModelElement) correspondenceMap
                .get(element);

        // A new element has its tagged values, stereotypes, constraints and constraint ownerships
        // registered, since collectPasteTargets leaves them out, and is reparented when its
        // namespace is not in the target store.
        if (correspondingElement == null) {
            for (Object obj : element.getTaggedValue()) {
                UTaggedValue taggedValue = (UTaggedValue) obj;
                registerEditable(taggedValue);
            }
            for (Object obj : element.getStereotypes()) {
                UStereotype stereotype = (UStereotype) obj;
                registerEditable((StateEditable) stereotype);
            }
            for (Object obj : element.getConstraints()) {
                UConstraint constraint = (UConstraint) obj;
                registerEditable(constraint.getNamespaceOwnership());
                registerEditable((StateEditable) constraint);
            }
            // The new namespace is the old one's counterpart, or the project model when the old
            // namespace has none; a port under a classifier is reattached with setOwner instead of
            // setNamespace.
            if (element.getNamespace() != null
                    && !entityStore.containsEntity(element.getNamespace())) {
                UModelElement namespace = (UModelElement) correspondenceMap
                        .get(element.getNamespace());
                UNamespace correspondingNamespace = null;
                if (namespace instanceof UNamespace) {
                    correspondingNamespace = (UNamespace) namespace;
                } else {
                    correspondingNamespace = ModelAccess.getProjectModel();
                }
                if (correspondingNamespace instanceof UClassifier
                        && element instanceof UPort) {
                    ((SimplePort) SimpleUmlUtil.getSimpleUml(element))
                            .setOwner((UClassifier) correspondingNamespace);
                } else {
                    ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(element))
                            .setNamespace(correspondingNamespace, element);
                }
            }
        } else {
            // Counterparts that are not in the target store are left untouched.
            if (entityStore.containsEntity(correspondingElement)) {

                EntityStore.markModified(correspondingElement);

                // 要素個別の属性を引き継がせる
                (correspondingElement).copyAttributes(element);
                SimpleModelElement simpleCorrespondingElement = (SimpleModelElement) SimpleUmlUtil
                        .getSimpleUml(correspondingElement);

                // スキーマや ER モデルの名前は変えない
                if (!isSchemaLike(correspondingElement)) {
                    simpleCorrespondingElement.setName(element.getNameString());
                }

                // For a template parameter classifier the counterpart's tagged values are cleared
                // first, and its generalizations too when the copy has tagged values; template
                // parameters have their tagged values cleared as well. Tagged values are then set
                // from the copy by tag name and body.
                if (correspondingElement instanceof UClassifier
                        && ((UClassifier) correspondingElement)
                                .getOwningParameter() != null) {
                    simpleCorrespondingElement.removeAllTaggedValues();
                    if (!element.getTaggedValue().isEmpty()) {
                        ((SimpleClassifier) simpleCorrespondingElement)
                                .removeAllGeneralizations();
                    }
                } else if (correspondingElement instanceof UTemplateParameter) {
                    simpleCorrespondingElement.removeAllTaggedValues();
                }
                for (Object obj2 : element.getTaggedValue()) {
                    UTaggedValue taggedValue = (UTaggedValue) obj2;
                    simpleCorrespondingElement.setTaggedValue(taggedValue
                            .getTag().getName(), taggedValue.getValue()
                            .getBody());
                }
                for (Object obj2 : element.getStereotypes()) {
                    UStereotype stereotype = (UStereotype) obj2;
                    if (SimpleModelElement.containsSpecifiedStereotype(
                            correspondingElement, stereotype.getNameString())) {
                        // 既に設定されているステレオタイプは追加しない
                        continue;
                    }
                    simpleCorrespondingElement.addStereotype(stereotype
                            .getNameString());
                }
                // A constraint is added by name only when the counterpart has none with that name.
                for (Object obj2 : element.getConstraints()) {
                    UConstraint constraint = (UConstraint) obj2;
                    if (findByName(correspondingElement.getConstraints(),
                            constraint.getNameString()) == null) {
                        simpleCorrespondingElement
                                .addConstraint(constraint.getNameString());
                    }
                }
                // Outside state chart and interaction targets, every comment annotating the copy
                // is moved over to the counterpart.
                if (!(this.targetDiagram instanceof UStateChartDiagram)
                        && !(this.targetDiagram instanceof UInteractionDiagram)) {
                    Object[] sources = element.getAnnotatedElementInv()
                            .toArray();
                    for (int i = 0; i < sources.length; i++) {
                        UComment source = (UComment) sources[i];
                        SimpleComment simpleComment = (SimpleComment) SimpleUmlUtil
                                .getSimpleUml(source);
                        simpleComment.removeAnnotatedElement(element);
                        simpleComment.addAnnotatedElement(correspondingElement);
                    }
                }
            }
        }
    }

    /**
     * 指定された要素がスキーマのパッケージ、または ER モデル・ER データ型モデル・ER ドメインモデルであれば、true を返します。
     * 
     * @param element
     *            対象
     * @return スキーマやERモデルならtrue
     */
    private boolean isSchemaLike(UModelElement element) {
        // Used by copyElementProperties to keep the names of these elements when a copy is matched
        // to them.
        if (element instanceof UPackage
                && ((SimplePackage) SimpleUmlUtil.getSimpleUml(element))
                        .isSchema()) {
            return true;
        }
        if (element instanceof UModel) {
            if (SimpleModel.isERModel((UModel) element)
                    || SimpleModel
                            .isERDataTypeModel((UModel) element)
                    || SimpleModel
                            .isERDomainModel((UModel) element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds each copied presentation to the target diagram with its model's counterpart; get
     * returns null for a presentation whose model has no counterpart.
     */
    private void addPresentations(IJomtPresentation presentationOnTarget,
            UDiagram copiedDiagram, Collection candidates,
            Map correspondenceMap) throws IllegalModelTypeException {
        for (Object obj : copiedDiagram.getPresentations().toArray()) {
            IJomtPresentation ps = (IJomtPresentation) obj;
            ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(targetDiagram))
                    .addPresentation(ps, (UModelElement) correspondenceMap
                            .get(ps.getModel()));
            IRectPresentation container = ps.getContainer();
            // コンテナが一緒にペーストされない場合、ペースト位置の図形に入れられるなら入れる
            if (container == null || !candidates.contains(container)) {
                // presentationOnTarget is the shape under the drop point; a presentation whose own
                // container is not pasted goes into it when canBeContainedBy allows, with the link
                // set on both sides.
                if (canBeContainedBy(ps, presentationOnTarget)) {
                    ps.setContainer((IRectPresentation) presentationOnTarget);
                    ((ContainerPresentation) presentationOnTarget)
                            .addSubElement(ps);
                }
            }
            // ノートのアンカーを対応する要素へ付け替える
            if (ps instanceof INoteAnchorPresentation) {
                // A note anchor is repointed at the counterpart of its annotated element when
                // there is one.
                INoteAnchorPresentation anchor = (INoteAnchorPresentation) ps;
                UModelElement correspondingElement = (UModelElement) correspondenceMap
                        .get(anchor.getAnnotatedElement());
                if (correspondingElement != null) {
                    anchor.setAnnotatedElement(correspondingElement);
                }
            }
        }
    }

    /**
     * Containment rules: components take classifiers other than nodes, component instances and
     * objects; component instances take component instances and objects; nodes and node instances
     * take components, component instances and objects. A null container, or one with the same
     * model as the containee, gives false.
     */
    private boolean canBeContainedBy(
            IJomtPresentation newContainee,
            IJomtPresentation newContainer) {
        if (newContainer == null
                || newContainer.getModel() == newContainee.getModel()) {
            return false;
        }
        if (newContainer instanceof IComponentPresentation) {
            if ((newContainee instanceof IClassifierPresentation && !(newContainee instanceof INodePresentation))
                    || newContainee instanceof IComponentInstancePresentation
                    || newContainee instanceof IObjectClassPresentation) {
                return true;
            }
        } else if (newContainer instanceof IComponentInstancePresentation) {
            if (newContainee instanceof IComponentInstancePresentation
                    || newContainee instanceof IObjectClassPresentation) {
                return true;
            }
        } else if (newContainer instanceof INodePresentation
                || newContainer instanceof INodeInstancePresentation) {
            if (newContainee instanceof IComponentPresentation
                    || newContainee instanceof IComponentInstancePresentation
                    || newContainee instanceof IObjectClassPresentation) {
                return true;
            }
        }
        return false;
    }

    /**
     * コピー要素とオリジナル要素との対応マップを構築します。
     * 
     * @param newTargetElements
     *            追加されようとしているクローン要素
     * @return クローン要素とオリジナル要素との対応マップ
     */
    private Map buildCorrespondenceMap(Collection newTargetElements) {
        // Builds a map from copied elements to existing target elements. ER targets match by name
        // against the project's ER entities, data types and domains; other targets match by full
        // name without root. Relationships are matched afterwards from their endpoint pairs, and
        // ER foreign key pairs that disagree are removed last.
        Map correspondenceMap = new HashMap();
        if (targetDiagram instanceof UERDiagram) {
            // Keys are simple names, except for domains, which use the domain-nested name from
            // fullNameOf.
            Map erModelMap = indexByFullName(ModelAccess.getEREntities());
            Map erDataTypeMap = indexByFullName(ModelAccess.getERDatatypeModel()
                    .getAllOwnedElements());
            Map erDomainMap = indexByFullName(ModelAccess.getERDomains());
            for (Object obj : newTargetElements) {
                StateEditable element = (StateEditable) obj;
                if (!(element instanceof UModelElement)) {
                    continue;
                }
                UModelElement def = (UModelElement) element;
                String defName = def.getNameString();
                // Schema packages and the ER, ER data type and ER domain models map to the package
                // or model ModelAccess returns for that role.
                if (def instanceof UPackage) {
                    if (((SimplePackage) SimpleUmlUtil.getSimpleUml(def))
                            .isSchema()) {
                        correspondenceMap.put(def, ModelAccess
                                .getERSchemaPackage());
                    } else if (def instanceof UModel) {
                        if (SimpleModel.isERModel((UModel) def)) {
                            correspondenceMap.put(def, ModelAccess
                                    .getERModel());
                        } else if (SimpleModel
                                .isERDataTypeModel((UModel) def)) {
                            correspondenceMap.put(def, ModelAccess
                                    .getERDatatypeModel());
                        } else if (SimpleModel
                                .isERDomainModel((UModel) def)) {
                            correspondenceMap.put(def, ModelAccess
                                    .getERDomainModel());
                        }
                    }
                } else if (def instanceof EREntity
                        && erModelMap.containsKey(defName)) {
                    // A matched entity also maps its attributes and its indexes by simple name
                    // within the entity.
                    EREntity entity = (EREntity) def;
                    EREntity entityOnTarget = (EREntity) erModelMap
                            .get(defName);
                    correspondenceMap.put(entity, entityOnTarget);

                    // 属性とインデックスを名前で対応付ける
                    List attributes = entity.getStructuralFeatures();
                    for (Object obj2 : attributes) {
                        ERAttribute attribute = (ERAttribute) obj2;
                        UModelElement correspondingAttribute = findByName(
                                entityOnTarget.getStructuralFeatures(),
                                attribute.getNameString());
                        if (correspondingAttribute != null) {
                            correspondenceMap.put(attribute,
                                    correspondingAttribute);
                        }
                    }
                    List indices = entity.getERIndexes();
                    for (Object obj2 : indices) {
                        ERIndex index = (ERIndex) obj2;
                        UModelElement correspondingIndex = findByName(
                                entityOnTarget.getERIndexes(), index
                                        .getNameString());
                        if (correspondingIndex != null) {
                            correspondenceMap.put(index, correspondingIndex);
                        }
                    }
                } else if (def instanceof UClassifier) {
                    // ER data types match by simple name, domains by nested name, so D2 inside D1
                    // matches the target domain keyed "D1::D2".
                    SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil
                            .getSimpleUml(def);
                    if (simpleClassifier.isERDataType()
                            && erDataTypeMap.containsKey(defName)) {
                        correspondenceMap.put(def, erDataTypeMap.get(defName));
                    } else if (simpleClassifier.isDomain()) {
                        String fullName = fullNameOf(def);
                        if (erDomainMap.containsKey(fullName)) {
                            correspondenceMap.put(def, erDomainMap.get(fullName));
                        }
                    }
                }
            }

        } else {
            // Non-ER targets: each correspondable copy maps to the first target element with the
            // same full name and exact class that no other copy has claimed yet.
            Map newElements = indexModelElementsByName();
            for (Object obj : newTargetElements) {
                StateEditable clonedElement = (StateEditable) obj;
                if (!isCorrespondable(clonedElement)) {
                    continue;
                }
                UModelElement clonedElement2 = (UModelElement) clonedElement;
                String name = clonedElement2.getFullNameWithoutRoot("::");

                if (!newElements.containsKey(name)) {
                    continue;
                }
                List list = (List) newElements.get(name);
                for (Object obj2 : list) {
                    UModelElement currentElement = (UModelElement) obj2;
                    if (isSameKind(clonedElement2, currentElement)
                            && !correspondenceMap.containsValue(currentElement)) {
                        if (currentElement instanceof UClassifier
                                && clonedElement2 instanceof UClassifier) {
                            UClassifier current = (UClassifier) currentElement;
                            UClassifier cloned = (UClassifier) clonedElement2;
                            // Classifiers must agree on being a data store, an external entity, a
                            // requirement and a test case; any mismatch moves on to the next
                            // candidate.
                            if (ClassifierTypes.isDataStore(current) != ClassifierTypes
                                    .isDataStore(cloned)
                                    || ClassifierTypes
                                            .isExternalEntity(current) != ClassifierTypes
                                            .isExternalEntity(cloned)
                                    || ClassifierTypes.isRequirement(current) != ClassifierTypes
                                            .isRequirement(cloned)
                                    || ClassifierTypes.isTestCase(current) != ClassifierTypes
                                            .isTestCase(cloned)) {
                                continue;
                            }
                            UTemplateSignature curSignature = current
                                    .getOwnedTemplateSignature();
                            UTemplateSignature cloSignature = cloned
                                    .getOwnedTemplateSignature();
                            // When both are templates, the signatures map to each other and each
                            // parameter maps to the target parameter whose classifier has the same
                            // name, together with those two classifiers.
                            if (curSignature != null && cloSignature != null) {
                                correspondenceMap.put(cloSignature,
                                        curSignature);
                                List curParams = curSignature.getOwnedParameters();
                                List cloParams = cloSignature.getOwnedParameters();
                                for (Object obj3 : cloParams) {
                                    UTemplateParameter cloPrm = (UTemplateParameter) obj3;
                                    UClassifier cloClsPrm = (UClassifier) cloPrm
                                            .getOwnedParameteredElement();
                                    for (Object obj4 : curParams) {
                                        UTemplateParameter curPrm = (UTemplateParameter) obj4;
                                        UClassifier curClsPrm = (UClassifier) curPrm
                                                .getOwnedParameteredElement();
                                        if (cloClsPrm.getNameString().equals(
                                                curClsPrm.getNameString())) {
                                            correspondenceMap.put(cloPrm,
                                                    curPrm);
                                            correspondenceMap.put(cloClsPrm,
                                                    curClsPrm);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        correspondenceMap.put(clonedElement2, currentElement);
                        break;
                    }
                }
            }
        }

        // Relationships are matched only after every element has its counterpart, since matching
        // looks up endpoint counterparts. Association classes were already matched as classifiers
        // and only need their ends paired.
        List relations = collectRelationships(newTargetElements);
        for (Object obj : relations) {
            URelationship relation = (URelationship) obj;
            if (relation instanceof UAssociationClass) {
                UAssociationClass associationClass = (UAssociationClass) relation;
                if (correspondenceMap.containsKey(associationClass)) {
                    mapAssociationEnds(correspondenceMap, associationClass,
                            (UAssociationClass) correspondenceMap
                                    .get(associationClass));
                }
            } else {
                // A matched association also pairs its ends, so copied ends map to the existing
                // ends.
                URelationship correspondence = findMatchingRelationship(
                        relation, correspondenceMap);
                if (correspondence != null) {
                    correspondenceMap.put(relation, correspondence);
                    if (relation instanceof UAssociation) {
                        mapAssociationEnds(correspondenceMap,
                                (UAssociation) relation,
                                (UAssociation) correspondence);
                    }
                }
            }
        }

        // 外部参照キーと主キーが一致しないものを候補から外す
        for (Object obj : correspondenceMap.keySet().toArray(
                new UModelElement[0])) {
            // Iterates an array copy of the keys so removal is possible; each mapped ER attribute
            // is checked with isForeignKeyMatch, and a pair that disagrees is removed, leaving the
            // copied attribute to be added as a new one.
            if (obj instanceof ERAttribute) {
                ERAttribute fk = (ERAttribute) obj;
                UModelElement correspondingElement = (UModelElement) correspondenceMap
                        .get(fk);
                if (!isForeignKeyMatch(fk, (ERAttribute) correspondingElement,
                        correspondenceMap)) {
                    correspondenceMap.remove(fk);
                }
            }
        }

        return correspondenceMap;
    }

    /**
     * @return 同じ種類の要素の場合true
     */
    protected boolean isSameKind(UModelElement clone, UModelElement target) {
        // Exact runtime class equality, so an instance of a subclass never matches an instance of
        // its superclass.
        return target.getClass().equals(clone.getClass());
    }

    private boolean isForeignKeyMatch(ERAttribute fk, ERAttribute correspondingFk,
            Map correspondenceMap) {
        // Two non-foreign keys match; one foreign key and one non-foreign key never match; two
        // foreign keys match only when the copy's referenced relationship or subtype relationship
        // maps to the target's. Example: copied key referring to R1, target key referring to R2,
        // with R1 mapped to R2, gives true.
        if (!fk.isForeignKey() && !correspondingFk.isForeignKey()) {
            return true;
        }
        if (fk.isForeignKey() != correspondingFk.isForeignKey()) {
            // 一方だけが外部参照キー
            return false;
        }
        ERRelationship original = fk.getReferencedRelationship();
        ERSubtypeRelationship origin = fk.getSubTypeForeignKeyInv();

        ERRelationship copy = correspondingFk.getReferencedRelationship();
        ERSubtypeRelationship copied = correspondingFk.getSubTypeForeignKeyInv();

        // 参照する関係が対応付いている場合だけ一致とみなす
        if ((copy != null && correspondenceMap.get(original) == copy)
                || (copied != null && correspondenceMap.get(origin) == copied)) {
            return true;
        }
        return false;
    }

    /**
     * 要素のリストから指定された名前の要素を検索します。
     * 
     * @param elementList
     *            要素のリスト
     * @param name
     *            名前
     * @return 指定された名前の要素
     */
    private UModelElement findByName(final List elementList, final String name) {
        // Returns the first model element in list order whose name equals name, skipping entries
        // that are not model elements, or null when none fits.
        Iterator elementIterator = elementList.iterator();
        while (elementIterator.hasNext()) {
            Object listElement = elementIterator.next();
            if (listElement instanceof UModelElement) {
                UModelElement edit = (UModelElement) listElement;
                String elementName = edit.getNameString();
                if (elementName.equals(name)) {
                    return edit;
                }
            }
        }
        return null;
    }

    /**
     * A later entry overwrites an earlier one with the same key, so with duplicate names the last
     * one wins.
     */
    private Map indexByFullName(List elements) {
        Map definitionMap = new HashMap();
        for (Object obj : elements) {
            if (obj instanceof UModelElement) {
                UModelElement def = (UModelElement) obj;
                String key = isDomainClassifier(def) ? fullNameOf(def) : def
                        .getNameString();
                definitionMap.put(key, def);
            }
        }
        return definitionMap;
    }

    /**
     * Prefixes the names of enclosing domain classifiers with "::", stopping at the first
     * namespace that is not a domain. Example: domain D2 in domain D1 in a package gives "D1::D2".
     */
    private String fullNameOf(UModelElement element) {
        if (isDomainClassifier(element.getNamespace())) {
            return fullNameOf(element.getNamespace()) + "::"
                    + element.getNameString();
        } else {
            return element.getNameString();
        }
    }

    /**
     * A domain is an element whose wrapper is a SimpleClassifier reporting isDomain.
     */
    private boolean isDomainClassifier(UModelElement element) {
        SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(element);
        if (simpleUml instanceof SimpleClassifier
                && ((SimpleClassifier) simpleUml).isDomain()) {
            return true;
        }
        return false;
    }

    /**
     * Non-connector relationships are inserted at index 0, which reverses their order, and
     * connectors are appended, so every connector is matched after all other relationships.
     */
    private List collectRelationships(Collection newTargetElements) {
        List clonedRelations = new ArrayList();
        for (Object obj : newTargetElements) {
            StateEditable edit = (StateEditable) obj;
            if (edit instanceof UConnector) {
                clonedRelations.add(edit);
            } else if (edit instanceof URelationship) {
                clonedRelations.add(0, edit);
            }

        }
        return clonedRelations;
    }

    /**
     * Pairs the ends of a matched association. For a self association the end names decide: the
     * order is kept when the end 0 names agree or copied end 0 does not name target end 1,
     * otherwise it is swapped; copied "parent","child" against target "child","parent" swaps.
     * Otherwise the order is kept when target end 0's type is the counterpart of copied end 0's
     * type.
     */
    private void mapAssociationEnds(Map correspondenceMap,
            UAssociation clonedAssociation, UAssociation correspondingAssociation) {
        UAssociationEnd cloEnd0 = clonedAssociation.getConnection(0);
        UAssociationEnd cloEnd1 = clonedAssociation.getConnection(1);
        UAssociationEnd curEnd0 = correspondingAssociation.getConnection(0);
        UAssociationEnd curEnd1 = correspondingAssociation.getConnection(1);
        if (cloEnd0.getType() == cloEnd1.getType()) {
            if (cloEnd0.getNameString().equals(curEnd0.getNameString())
                    || !cloEnd0.getNameString().equals(
                            curEnd1.getNameString())) {
                correspondenceMap.put(cloEnd0, curEnd0);
                correspondenceMap.put(cloEnd1, curEnd1);
            } else {
                correspondenceMap.put(cloEnd0, curEnd1);
                correspondenceMap.put(cloEnd1, curEnd0);
            }
        } else {
            if (curEnd0.getType() == correspondenceMap.get(cloEnd0.getType())) {
                correspondenceMap.put(cloEnd0, curEnd0);
                correspondenceMap.put(cloEnd1, curEnd1);
            } else {
                correspondenceMap.put(cloEnd0, curEnd1);
                correspondenceMap.put(cloEnd1, curEnd0);
            }
        }
    }

    /**
     * ペースト先の対応付け可能な要素をフルネームごとに集めます。
     * 
     * @return フルネームをキーとした要素リストのマップ
     */
    private Map indexModelElementsByName() {
        // Every correspondable model element of the target store is listed under its full name
        // without root, joined by "::"; elements sharing a full name are kept together in
        // iteration order.
        Map result = new HashMap();
        for (Iterator it = entityStore.entityIterator(); it
                .hasNext();) {
            Object object = it.next();
            if (!(object instanceof UModelElement)) {
                continue;
            }
            if (!isCorrespondable(object)) {
                continue;
            }
            UModelElement modelElement = (UModelElement) object;
            String fullName = modelElement.getFullNameWithoutRoot("::");
            List list = (List) result.get(fullName);
            if (list == null) {
                list = new ArrayList();
            }
            list.add(modelElement);
            result.put(fullName, list);
        }
        return result;
    }

    /**
     * 名前による対応付けの対象となる要素か否かを判定します。
     * 
     * @param candidate
     *            候補要素
     * @return 対応付けの対象である場合 true
     */
    private boolean isCorrespondable(Object candidate) {
        // Packages, classifiers that are not template parameters, classifier states, roles, data
        // types or signals, structural features other than ports and association ends, and
        // operations are matched by name; anything else is always added as a copy.
        return candidate instanceof UPackage
                || (candidate instanceof UClassifier
                        && ((UClassifier) candidate).getOwningParameter() == null
                        && !(candidate instanceof UClassifierInState)
                        && !(candidate instanceof UClassifierRole)
                        && !(candidate instanceof UDataType) && !(candidate instanceof USignal))
                || (candidate instanceof UStructuralFeature
                        && !(candidate instanceof UPort) && !(candidate instanceof UAssociationEnd))
                || candidate instanceof UOperation;
    }

    /**
     * コピー元ストアからペースト対象の要素を集めます。
     * 
     * @param entityStore
     *            コピー元のストア
     * @param copyDiagram
     *            コピー元ダイアグラム
     * @param cloned
     *            対象から除外する、参照される所有者要素
     * @return ペースト対象の要素
     */
    private Collection collectPasteTargets(
            JomtEntityStore entityStore, UDiagram copyDiagram,
            Collection cloned) {
        // State chart copies bring only the types behind object flow states and their owners;
        // interaction copies bring role bases and message operations with owners, parameters and
        // parameter types; other diagrams bring every entity of the copied store except the model,
        // excluded kinds and ownerships of excluded elements. The HashSet removes duplicates.
        UModel copiedModel = ModelAccess.getProjectModel(entityStore);
        Collection targets = new HashSet();
        if (copyDiagram instanceof UStateChartDiagram) {
            for (Object obj : copyDiagram.getPresentations()) {
                if (obj instanceof IObjectFlowStatePresentation) {
                    IObjectFlowStatePresentation presentation = (IObjectFlowStatePresentation) obj;
                    UClassifierInState clsInState = (UClassifierInState) presentation
                            .getObjectFlowState().getType();
                    targets.addAll(collectDependencies(copiedModel,
                            clsInState.getType()));
                }
            }
        } else if (copyDiagram instanceof UInteractionDiagram) {
            List presentations = copyDiagram.getPresentations();
            Iterator it = presentations.iterator();
            while (it.hasNext()) {
                IUPresentation presentation = (IUPresentation) it.next();
                UModelElement model = presentation.getModel();
                if (model instanceof UClassifierRole) {
                    targets
                            .addAll(collectDependencies(copiedModel,
                                    ((UClassifierRole) model).getBase()));
                } else if (model instanceof UMessage) {
                    UOperation op = ((UMessage) model).getAction()
                            .getOperation();
                    if (op != null) {
                        targets.add(op);
                        targets.add(op.getNamespaceOwnership());
                        targets.addAll(collectDependencies(copiedModel, op
                                .getOwner()));
                        List params = op.getParameters();
                        Iterator itParams = params.iterator();
                        while (itParams.hasNext()) {
                            UParameter param = (UParameter) itParams.next();
                            targets.add(param);
                            targets.add(param.getNamespaceOwnership());
                            targets.addAll(collectDependencies(copiedModel,
                                    param.getType()));
                        }
                    }
                }
            }
        } else {
            for (Iterator it = entityStore.entityIterator(); it
                    .hasNext();) {
                Object object = it.next();
                if (object == copiedModel) {
                    continue;
                }
                if (isExcludedFromCopy(object, cloned)) {
                    continue;
                }
                if (object instanceof UElementOwnership) {
                    UElementOwnership ownership = (UElementOwnership) object;
                    // An ownership is left out when the element it owns is excluded, so no link to
                    // an element that will not be pasted is copied.
                    if (isExcludedFromCopy(ownership.getOwnedElement(), cloned)) {
                        continue;
                    }
                }
                targets.add((StateEditable) object);
            }
        }
        return targets;
    }

    /**
     * Constraints, stereotypes, tagged values and extension points are registered later through
     * their owners in applyCopiedState and copyElementProperties; diagrams and referred owners
     * never are.
     */
    private boolean isExcludedFromCopy(Object element, Collection cloned) {
        // 独立してペースト対象とすべきではない要素
        if (element instanceof UConstraint || element instanceof UStereotype
                || element instanceof UTaggedValue) {
            return true;
        }
        if (element instanceof UExtensionPoint) {
            return true;
        }
        // 図と、参照される所有者要素の除外
        if (element instanceof UDiagram || cloned.contains(element)) {
            return true;
        }
        return false;
    }

    /**
     * 要素とその名前空間、束縛されたテンプレートに関わる要素を集めます。
     * 
     * @param copiedModel
     *            収集を止めるモデル
     * @param element
     *            起点の要素
     * @return 集めた要素
     */
    private Collection collectDependencies(UModel copiedModel, UModelElement element) {

        // Primitives bring nothing. Otherwise the element and each enclosing namespace up to the
        // copied model are added, each with its ownership when it has one.
        Collection collection = new ArrayList();
        if (element instanceof UPrimitive) {
            return collection;
        }
        UModelElement owner = element;
        while (owner != null && owner != copiedModel) {
            collection.add(owner);
            if (owner.getNamespaceOwnership() != null) {
                collection.add(owner.getNamespaceOwnership());
            }
            owner = owner.getNamespace();
        }
        // For a bound classifier, its first binding brings the template's dependencies, the
        // signature, each parameter with its classifier, ownership, first generalization with its
        // supertype and classifier default, then the binding itself and every actual of each
        // substitution, all recursively. The ArrayList may hold repeats; collectPasteTargets
        // collapses them.
        if (element instanceof UClassifier) {
            UClassifier classifier = (UClassifier) element;
            if (ClassifierTypes.isBoundElement(classifier)) {
                UTemplateBinding binding = (UTemplateBinding) classifier
                        .getTemplateBinding().get(0);
                UTemplateSignature signature = binding.getSignature();
                collection.addAll(collectDependencies(copiedModel, signature.getTemplate()));
                collection.add(signature);
                List params = signature.getOwnedParameters();
                Iterator it = params.iterator();
                while (it.hasNext()) {
                    UTemplateParameter param = (UTemplateParameter) it.next();
                    collection.add(param);
                    UClassifier paramCls = (UClassifier) param
                            .getOwnedParameteredElement();
                    collection.add(paramCls);
                    collection.add(paramCls.getNamespaceOwnership());
                    if (!paramCls.getGeneralizations().isEmpty()) {
                        UGeneralization generalization = (UGeneralization) paramCls
                                .getGeneralizations().get(0);
                        collection.add(generalization);
                        collection.addAll(collectDependencies(copiedModel,
                                generalization.getSupertype()));
                    }
                    if (param.getDefault() instanceof UClassifier) {
                        collection.addAll(collectDependencies(copiedModel,
                                param.getDefault()));
                    }
                }
                collection.add(binding);
                List substitutions = binding.getParameterSubstition();
                it = substitutions.iterator();
                while (it.hasNext()) {
                    UTemplateParameterSubstition subst = (UTemplateParameterSubstition) it
                            .next();
                    collection.add(subst);
                    List actual = subst.getActual();
                    Iterator itActual = actual.iterator();
                    while (itActual.hasNext()) {
                        UModelElement current = (UModelElement) itActual.next();
                        collection.addAll(collectDependencies(copiedModel,
                                current));
                    }
                }
            }
        }
        return collection;
    }

    /**
     * モデル再整合コマンドを呼び出します。
     */
    private void correctModel(JomtEntityStore store) {
        // The copied store is wrapped in a new Project, so the command acts on it and not on the
        // open project; it runs with the argument "false".
        Project pj = new Project(store);
        CorrectModelCommand command = createResetIdCommand();
        command.setProject(pj);
        command.setArgumentString("false");
        callCommand(command);
    }

    /**
     * プロパティ jude.reset_id_command に指定されたクラスのコマンドを生成します。
     * @return 成功した場合は対応するCommand、失敗した場合はnull
     */
    protected CorrectModelForResetModelIDCommand createResetIdCommand() {
        // The class name is the property value plus "Command": a value "a.b.Reset" loads
        // "a.b.ResetCommand". The caught failures are logged and null is returned.
        try {
            PropertyCallback pc = ResourceManager.getInstance();
            return (CorrectModelForResetModelIDCommand) Class
                    .forName(pc.getString("jude.reset_id_command") + "Command").newInstance();
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }
        return null;
    }

    private UDiagram findDiagramById(JomtEntityStore store) {
        // Returns the first diagram in the copied store whose id equals diagramId; a null
        // diagramId matches no diagram.
        for (Iterator it = store.entityIterator(); it.hasNext();) {
            Object object = it.next();
            if (object instanceof UDiagram) {
                UDiagram diagram = (UDiagram) object;
                if (diagram.getId().equals(diagramId)) {
                    return diagram;
                }
            }
        }
        return null;
    }

    private JomtEntityStore loadStoreFromXmi() {
        // The converter reads the same XMI text through two separate readers and writes its
        // result, which importXMI then loads into the new store.
        XmiConverter converter = new DefaultXmiConverter();
        StringWriter writer = new StringWriter();
        BufferedReader latestReader = new BufferedReader(new StringReader(xmiText));
        BufferedReader statFileReader = new BufferedReader(new StringReader(xmiText));
        JomtEntityStore store = new JomtEntityStore();
        try {
            converter.convert(latestReader, statFileReader, writer);
            XmiStreamInfo xmiStreamInfo = XmiStreamFactory.create(true);
            // importingXmi is set only for the import and cleared in finally; errors are logged
            // and the store is returned as it stands.
            AppContext.importingXmi = true;
            store.importXMI(writer.toString(), xmiStreamInfo, "");
        } catch (BadTransactionException e) {
            logger.error("error has occurred.", e);
        } catch (SAXException e) {
            logger.error("error has occurred.", e);
        } catch (FactoryConfigurationError e) {
            logger.error("error has occurred.", e);
        } catch (IOException e) {
            logger.error("error has occurred.", e);
        } finally {
            AppContext.importingXmi = false;
        }
        return store;
    }

    private void moveToPasteLocation(final Collection collection) {
        // Shifts all presentations by pasteLocation minus the top-left of their common bounds.
        // Example: bounds at (40, 60) and paste at (100, 100) give v = (60, 40), so a shape at
        // (50, 70) moves to (110, 110).
        Rectangle2d boundsRect = PresentationUtil.getBoundsRect(collection, true);
        Vec2d v = new Vec2d(pasteLocation.x - boundsRect.x, pasteLocation.y
                - boundsRect.y);
        for (Object object : collection) {
            IJomtPresentation p = (IJomtPresentation) object;
            Pnt2d loc = new Pnt2d(p.getLocation());
            loc.add(v);
            // Subsystems move their intersection point as well; containers and parts are placed
            // with setLocation; ER subtype shapes move their rectangle; every other presentation
            // uses move(v).
            if (p instanceof ISubsystemPresentation) {
                ISubsystemPresentation saded = (ISubsystemPresentation) p;
                Pnt2d inte = new Pnt2d(saded.getIntersection());
                inte.add(v);
                p.setLocation(loc);
                saded.setIntersection(inte);
            } else if (p instanceof ContainerPresentation
                    || p instanceof IPartPresentation) {
                p.setLocation(loc);
            } else if (p instanceof IERSubtypeRelationshipPresentation) {
                IERSubtypeRelationshipPresentation erSubtype = (IERSubtypeRelationshipPresentation) p;
                Pnt2d loc2 = new Pnt2d(erSubtype.getRect().getLocation());
                loc2.add(v);
                erSubtype.updateRectLoc(loc2);
            } else {
                p.move(v);
            }
        }
    }

    /**
     * Adds only entities the target store does not already hold, so registering the same entity
     * again has no effect.
     */
    private void registerEditable(StateEditable edit) {
        if (!entityStore.containsEntity(edit)) {
            entityStore.addEntity(edit);
        }
    }

    /**
     * ペースト対象の図形を配置する位置を指定します。
     * 
     * @param pos
     *            ペースト対象の図形を配置する位置
     */
    public void setPasteLocation(Pnt2d pos) {
        // Needs to be set before execute, which uses it to find the shape under the drop point and
        // to position the pasted presentations.
        pasteLocation = pos;
    }
}
