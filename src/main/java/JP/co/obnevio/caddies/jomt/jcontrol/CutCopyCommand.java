/*
 * Turns a selection of diagram presentations into clipboard content in three forms. The first is a
 * filtered set of presentations or model elements stored in a ClipboardTarget. The second is a
 * rendered image of the selected area. The third is a text block made of the diagram id,
 * referenced ids and an XMI export. Callers set the presentations and the diagram first, because
 * copyPresentations, createDiagramImage and buildCopyText all read those fields.
 * filterByDiagramType sends the selection to a per-diagram-kind filter that adds related items
 * (nested elements, ports, transitions, activations) or drops dangling ones. collectCopyTargets
 * builds the closure that the text export uses.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.ImageFooter;
import JP.co.obnevio.caddies.golf.util.ImageTransferable;
import JP.co.obnevio.caddies.jomt.jmodel.ClipboardTarget;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.judebiz.model.FlowChartUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import unnamed.AbstractCommand;
import unnamed.AtlieTags;
import unnamed.CanvasAdapter;
import unnamed.ElementView;
import unnamed.GraphicsCanvas;
import unnamed.XmiExporter;

/**
 * Subclasses must supply selectPresentations. They may also override adjustPresentations,
 * filterByDiagramType and the sub-element collectors to change what a cut or copy takes from the
 * filtered selection.
 */
public abstract class CutCopyCommand extends AbstractCommand {
    private static Logger logger = LoggerFactory.getLogger(CutCopyCommand.class);

    /**
     * Presentations chosen by the user, set through setPresentations; image creation and
     * copyPresentations read this array directly, so it must be set and non-null before either
     * runs.
     */
    protected IUPresentation[] presentations = null;

    /**
     * Diagram being copied from; isCopyRestricted tests its type and buildCopyText writes its id
     * and walks its namespaces, so it must be set before those run.
     */
    protected UDiagram diagram = null;

    /**
     * Shared collector used only by collectParentTopics to find the mind-map topics inside a
     * selection.
     */
    protected PresentationCollector helper = new PresentationCollector();

    public void setPresentations(IUPresentation[] presentations) {
        this.presentations = presentations;
    }

    public void setDiagram(UDiagram model) {
        diagram = model;
    }

    /**
     * Renders the current selection as an RGB image and wraps it for the clipboard, using the same
     * path as createDiagramImage.
     */
    protected Transferable createTransferable() {
        Image image = createDiagramImage(BufferedImage.TYPE_INT_RGB);
        Transferable trans = new ImageTransferable(image);
        return trans;
    }

    /**
     * Paints the selected area of the current diagram view into a new image with a white
     * background and a footer. To do this it briefly changes the view's icon and grid visibility
     * and then sets them back from the configuration. The painted area comes from the bounds of
     * the selection after topic expansion, scaled by getCopyScale and padded by a margin.
     */
    protected Image createDiagramImage(int imageType) {
        final DiagramView view = AppContext.application
                .getCurrentDiagramView();
        double scale = getCopyScale(view);
        BufferedImage image = null;
        boolean hyperlinkIconVisible = AppContext.ConfigSettings
                .getBoolean("hyperlink.diagram_icon_image_visibility");
        boolean miniIconVisible = AppContext.ConfigSettings
                .getBoolean("mini_icon.diagram_icon_image_visibility");
        final Rectangle2D bounds;
        // Each of the four combinations of the hyperlink-icon and mini-icon image settings picks a
        // bounds helper, so the measured area includes exactly the icons that will be painted.
        if (hyperlinkIconVisible && miniIconVisible) {
            bounds = PresentationUtil
                    .getBoundsRectWithHyperIconAndMiniIcon(expandTopicPresentations(
                            presentations, view));
        } else if (hyperlinkIconVisible && !miniIconVisible) {
            bounds = PresentationUtil
                    .getBoundsRectWithHyperIcon(expandTopicPresentations(
                            presentations, view));
        } else if (!hyperlinkIconVisible && miniIconVisible) {
            bounds = PresentationUtil
                    .getBoundsRectWithMiniIcon(expandTopicPresentations(
                            presentations, view));
        } else {
            bounds = PresentationUtil.getBoundsRect(expandTopicPresentations(
                    presentations, view), true);
        }
        // Only the size is scaled here, not the origin. For example, bounds of 300 by 200 at scale
        // 2 become 600 by 400, while x and y stay in diagram units.
        bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth() * scale,
                bounds.getHeight() * scale);
        final double margin = 10;
        double x = bounds.getX() - margin;
        double y = bounds.getY() - margin;
        // With the example above, the width is max(600 + 10*2*2, footer minimum) = max(640,
        // minimum), and the height is 400 + 40 + footer height, so the footer always gets its own
        // strip below the drawing.
        double width = Math.max(bounds.getWidth()
                + (margin * scale * 2), ImageFooter.getMinimumWidth());
        double height = bounds.getHeight() + (margin * scale * 2)
                + ImageFooter.getHeight();
        try {
            // If the requested image type cannot be created, the image is built again as
            // TYPE_INT_RGB with the same size, so a caller asking for another type still gets an
            // image.
            image = new BufferedImage((int) width, (int) height, imageType);
        } catch (Exception ex) {
            logger.debug("BufferedImage.TYPE_INT_RGB");
            image = new BufferedImage((int) width, (int) height,
                    BufferedImage.TYPE_INT_RGB);
        }
        Graphics2D g2 = image.createGraphics();
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, (int) width, (int) height);

        if (!hyperlinkIconVisible) {
            setHyperlinkIconVisible((ActiveView) view, false);
        }
        if (!miniIconVisible) {
            setMiniIconVisible(view, false);
        }
        boolean showGrid = AppContext.ConfigSettings.getBoolean("grid.diagram_visibility");
        boolean gridExportVisible = AppContext.ConfigSettings
                .getBoolean("grid.export.image_visibility");
        if (!showGrid || !gridExportVisible) {
            applyGridMode(view, false);
        }

        // The canvas paints into the image's Graphics2D through a viewport built from the padded
        // origin, the image size and the scale, clipped to the same rectangle.
        DiagramCanvas canvas = (DiagramCanvas) view.getCanvasAdapter().getCanvas();
        Rectangle2d rect = new Rectangle2d(x, y, width, height);
        canvas.paintTo(new GraphicsCanvas(g2),
                DiagramCanvas.createViewport(x, y, width, height, scale), rect);

        ImageFooter.draw(g2, (int) width, (int) height);
        g2.dispose();
        setHyperlinkIconVisible((ActiveView) view,
                AppContext.ConfigSettings.getBoolean("hyperlink.diagram_icon_visibility"));
        setMiniIconVisible(view,
                AppContext.ConfigSettings.getBoolean("mini_icon.diagram_icon_visibility"));
        applyGridMode(view, showGrid);
        return image;
    }

    /**
     * Works out the copy scale as a fraction. It starts from the view zoom in percent, or from the
     * configured percentage when copy-by-zoom is off, clamps that to the default minimum and
     * maximum, and divides by 100. Example: zoom 1.5 gives 150, which stays 150 if it lies within
     * the limits and is returned as 1.5.
     */
    private double getCopyScale(DiagramView view) {
        double scale = view.getZoomer().getScale() * 100;
        // Boolean.valueOf on a String is true only for "true" in any letter case, so a missing or
        // other value means the configured percentage is used instead of the zoom.
        if (!Boolean.valueOf(AppContext.ConfigSettings
                .getString("basic.image_copy_scale_by_zoom"))
                .booleanValue()) {
            String scaleStr = AppContext.ConfigSettings
                    .getString("basic.image_copy_scale");
            try {
                // A percentage that cannot be parsed falls back to the configuration's default
                // value for the same key, so a bad user entry does not stop the copy.
                scale = Double.valueOf(scaleStr).doubleValue();
            } catch (NumberFormatException e) {
                scale = Double
                        .valueOf(
                                AppContext.ConfigSettings
                                        .getDefaultValue("basic.image_copy_scale"))
                        .doubleValue();
            }
        }
        // The limits come from the defaults of the minimum and maximum keys, not from
        // user-editable values.
        double minScale = Double
                .valueOf(
                        AppContext.ConfigSettings
                                .getDefaultValue("basic.image_copy_scale_minimum"))
                .doubleValue();
        if (scale < minScale) {
            // The warning shows the requested and allowed percentages rounded to the nearest whole
            // number, for example 24.6 becomes 25, and the scale is then clamped so the image is
            // still produced.
            MessageDialogs.showWarning("app",
                    "warning_too_small_copy_scale.message",
                    new String[] { String.valueOf((int) (scale + 0.5)),
                            String.valueOf((int) (minScale + 0.5)) });
            scale = minScale;
        }
        double maxScale = Double
                .valueOf(
                        AppContext.ConfigSettings
                                .getDefaultValue("basic.image_copy_scale_maximum"))
                .doubleValue();
        if (scale > maxScale) {
            MessageDialogs.showWarning("app",
                    "warning_too_large_copy_scale.message",
                    new String[] { String.valueOf((int) (scale + 0.5)),
                            String.valueOf((int) (maxScale + 0.5)) });
            scale = maxScale;
        }
        scale = scale / 100;
        return scale;
    }

    /**
     * The grid is set in two places, the editor's grid mode and the visibility of the grid element
     * in the view, and both are set to the same value.
     */
    private void applyGridMode(DiagramView view, boolean isGrid) {
        view.getDiagramEditor().setGridMode(isGrid);
        view.getDiagramViewElement().getGridElement().setVisible(isGrid);
    }

    /**
     * Shows or hides every element view in a DiagramView whose type code equals 512; other
     * ActiveView types are left unchanged.
     */
    protected void setHyperlinkIconVisible(ActiveView view, boolean visible) {
        if (view instanceof DiagramView) {
            for (ElementView child : (List<ElementView>) ((DiagramView) view).getViewer().getElementViews()) {
                if (child.getType() == 512) {
                    child.setVisible(visible);
                }
            }
        }
    }

    /**
     * Same as setHyperlinkIconVisible, but for element views whose type code equals 4096.
     */
    protected void setMiniIconVisible(ActiveView view, boolean visible) {
        if (view instanceof DiagramView) {
            for (ElementView child : (List<ElementView>) ((DiagramView) view).getViewer().getElementViews()) {
                if (child.getType() == 4096) {
                    child.setVisible(visible);
                }
            }
        }
    }

    /**
     * Returns the input presentations plus, for each selected mind-map topic, the topics and
     * boundaries from collectTopicLeaves. The HashSet removes duplicates but does not keep order,
     * which is fine here because the result is only used for bounds.
     */
    private IUPresentation[] expandTopicPresentations(IUPresentation[] presentations, DiagramView view) {
        Set presentationSet = new HashSet();
        presentationSet.addAll(Arrays.asList(presentations));
        for (int i = 0; i < presentations.length; i++) {

            if (!(presentations[i] instanceof IMMTopicPresentation)) {
                continue;
            }
            IMMTopicPresentation topic = (IMMTopicPresentation) presentations[i];
            List<IMMTopicPresentation> chlidrenAndMyself = collectTopicLeaves(topic);

            presentationSet.addAll(chlidrenAndMyself);
        }
        return (IUPresentation[]) presentationSet.toArray(new IUPresentation[0]);
    }

    /**
     * Walks a topic subtree. When a topic's boundary is visible, only that boundary is returned
     * and the walk stops there, because the boundary encloses the subtree. Otherwise the topic
     * itself is returned and each child is walked the same way.
     */
    private List collectTopicLeaves(IMMTopicPresentation topic) {
        List topics = new ArrayList();
        if (MindMapUtilities.isBoundaryVisible(topic)) {
            topics.add(topic.getBoundary());
        } else {
            topics.add(topic);
            for (IMMTopicPresentation child : (List<IMMTopicPresentation>) topic.getChildren()) {
                topics.addAll(collectTopicLeaves(child));
            }
        }
        return topics;
    }

    /**
     * Puts the text for a message key from the "app" resources on the target as plain text.
     */
    protected void copyLocalizedString(ClipboardTarget target, String key) {
        String text = MessageDialogs.getMessage("app", key);
        target.setContents(new StringSelection(text));
    }

    /**
     * 選択されたプレゼンテーション情報群をコピー対象に格納する
     * @param target コピー先
     * @param content コピー元の図
     * 
     * @return 指定したPresentationで最終的にコピーの対象となったPresentation群 
     */
    public IUPresentation[] copyPresentations(ClipboardTarget target,
            UDiagram content) {
        // The checks run in order and the first match wins, so a diagram that is both a flow chart
        // and a data-flow diagram is labelled as a flow chart. Only diagrams matching none of the
        // checks use their own type string.
        if (AtlieTags.isActivityClassDiagram(content)) {
            target.setDiagramType("jude.atlie.activity_class_diagram");
        } else if (AtlieTags.isProcessDiagram(content)) {
            target.setDiagramType("jude.atlie.process_diagram");
        } else if (FlowChartUtil.isFlowChart(content)) {
            target.setDiagramType("FlowChart Diagram");
        } else if (ObjectFlowStateUtil.isDataFlowDiagram(content)) {
            target.setDiagramType("DataFlow Diagram");
        } else {
            target.setDiagramType(content.getDiagramType());
        }
        target.setDiagramId(content.getId());
        // Selection pipeline: keep valid association classes, add their parts, add groups, then
        // apply the per-diagram-kind filter. The result of this step is what the method returns,
        // while the subclass-chosen subset further down is what goes into the target.
        IUPresentation[] filtered = filterByDiagramType(content, PresentationUtil.addGroup(PresentationUtil.addAssociationClassParts(PresentationUtil
                .getValidAssociationClass(presentations))));

        // On an invalid mixed-swimlane selection the method returns null after an error dialog. By
        // then the target already holds the new diagram type and id, but it is neither cleared nor
        // filled.
        if (isInvalidSwimlaneSelection(content, filtered)) {
            MessageDialogs.showError("uml",
                    "invalid_copy.message");
            return null;
        }
        // adjustPresentations is a hook that returns its input by default, and selectPresentations
        // is supplied by each subclass.
        IUPresentation[] selected = selectPresentations(adjustPresentations(content,
                filtered));
        target.clear();
        
        // When the selection is only attributes or operations of one classifier, the model
        // elements from the view's model selection are stored instead of presentations.
        if(allSelectedAreMembers(selected)) {
            Object[] models = AppContext.application.getCurrentDiagramView().getModelSelection().getSelectedModels();
            // The model selection is walked from last to first, so members reach the target in
            // reverse selection order. Editability is set for each added item from the diagram's
            // read-only flag.
            for(int j = models.length-1; j >= 0; j--) {
                PresentationHolder holder = (PresentationHolder)models[j];
                target.setEditable(!content.isReadOnly());
                target.add(holder.getElement());
            }
        } else {
    	    // Normal case: each chosen presentation is added in array order. An empty selection
    	    // adds nothing and never sets editability.
    	    for (int i = 0; i < selected.length; i++) {
    	       IUPresentation value = selected[i];
    	       target.setEditable(!content.isReadOnly());
    	       target.add(value);
    	    }
        }
        return filtered;
    }
    
    /**
     * True only when the selection is one classifier or subsystem presentation, or the original
     * field holds one association-class presentation, and every model selected in the current view
     * is a UAttribute or UOperation. An empty model selection passes the loop and gives true.
     */
    private boolean allSelectedAreMembers(IUPresentation[] presentations) {
        if(!(presentations.length == 1 && (presentations[0] instanceof IClassifierPresentation || presentations[0] instanceof ISubsystemPresentation))) {
            if(!(this.presentations.length == 1 && this.presentations[0] instanceof IAssociationClassPresentation)) return false;
        }

        Object[] models = AppContext.application.getCurrentDiagramView().getModelSelection().getSelectedModels();
        for(int j = 0; j < models.length; j++) {
            PresentationHolder holder = (PresentationHolder)models[j];
            if(!(holder.getElement() instanceof UAttribute || holder.getElement() instanceof UOperation)) return false;
        }
        return true;
    }

    /**
     * Only activity diagrams that have both vertical and horizontal lanes in the selection are
     * checked. Such a selection is valid only when it holds exactly one fewer of each direction
     * than the diagram. Example: a diagram with 3 vertical and 2 horizontal lanes needs exactly 2
     * vertical and 1 horizontal lane selected; any other count returns true.
     */
    private boolean isInvalidSwimlaneSelection(UDiagram content,
            IUPresentation[] presentations) {
        if (content instanceof UActivityDiagram) {
            final UActivityDiagram ad = (UActivityDiagram) content;
            final int verticalSwimlaneCount = PartitionUtil.countSwimlanes(ad, false);
            final int horizontalSwimlaneCount = PartitionUtil.countSwimlanes(ad, true);
            if (hasMixedSwimlanes(presentations)) {
                int verticalCount = countVerticalSwimlanes(presentations);
                int horizontalCount = countHorizontalSwimlanes(presentations);
                if (verticalSwimlaneCount - 1 != verticalCount
                        || horizontalSwimlaneCount - 1 != horizontalCount) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stops scanning as soon as both directions have been seen; presentations that are not
     * swimlanes are ignored.
     */
    private boolean hasMixedSwimlanes(IUPresentation[] presentations) {
        boolean verticalExists = false;
        boolean horizontalExists = false;
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation presentation = presentations[i];
            if (!(presentation instanceof ISwimlanePresentation)) {
                continue;
            }
            if (((ISwimlanePresentation) presentation).isHorizontal()) {
                horizontalExists = true;
            } else {
                verticalExists = true;
            }
            if (verticalExists && horizontalExists) {
                return true;
            }
        }
        return verticalExists && horizontalExists;
    }

    /**
     * Counts selected swimlanes whose isHorizontal is true; other presentation types are skipped.
     */
    private int countHorizontalSwimlanes(IUPresentation[] presentations) {
        int count = 0;
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation presentation = presentations[i];
            if (!(presentation instanceof ISwimlanePresentation)) {
                continue;
            }
            if (((ISwimlanePresentation) presentation).isHorizontal()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts selected swimlanes whose isHorizontal is false, the complement of
     * countHorizontalSwimlanes among swimlanes.
     */
    private int countVerticalSwimlanes(IUPresentation[] presentations) {
        int count = 0;
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation presentation = presentations[i];
            if (!(presentation instanceof ISwimlanePresentation)) {
                continue;
            }
            if (!((ISwimlanePresentation) presentation).isHorizontal()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Hook for subclasses to change the filtered presentations before selectPresentations; the
     * default returns the same array.
     */
    protected IUPresentation[] adjustPresentations(UDiagram content,
            IUPresentation[] presentations) {
        return presentations;
    }

    /**
     * Each subclass chooses which of the adjusted presentations are placed on the clipboard
     * target.
     */
    protected abstract IUPresentation[] selectPresentations(
            IUPresentation[] presentations);

    /**
     * Child and frame presentations are removed first, so each per-kind filter below starts from
     * top-level, non-frame items. The branch order matters: activity diagrams are tested inside
     * the state-chart branch, so they are reached only through it. Diagrams that are not
     * state-chart, collaboration or sequence diagrams go to expandSelection.
     */
    protected IUPresentation[] filterByDiagramType(UDiagram diagram, IUPresentation[] presentations) {
        IUPresentation[] filtered = null;
        presentations = PresentationUtil.removeChildPresentations(presentations);
        presentations = PresentationUtil.removeFramePresentations(presentations);
        if (diagram instanceof UStateChartDiagram) {
            if (diagram instanceof UActivityDiagram) {
                UActivityDiagram activityDiagram = (UActivityDiagram) diagram;
                presentations = PresentationUtil.removeTopSwimlanes(presentations, activityDiagram);
                filtered = filterActivityPresentations(presentations);
            } else {
                filtered = filterStatePresentations(presentations);
            }
        } else if (diagram instanceof UCollaborationDiagram) {
            filtered = filterCollaborationPresentations(presentations);
        } else if (diagram instanceof USequenceDiagram) {
            filtered = filterSequencePresentations(presentations);
        } else {
            // Only diagrams whose type string equals "CompositeStructure Diagram" get interface
            // partners removed before expansion.
            if (diagram.getDiagramType().equals("CompositeStructure Diagram")) {
                presentations = removeDuplicateClassifierPartners(presentations);
            }
            filtered = expandSelection(presentations);
        }
        return filtered;
    }

    /**
     * Builds three lists: the unique selected presentations, the unique models, and the vertex
     * set. Each is then grown with sub-partition lanes, partition contents, ports and pins, and
     * the transitions between vertices. A final unique pass removes repeats. Presentations with no
     * model stay in the result but add nothing to the model lists.
     */
    private IUPresentation[] filterActivityPresentations(
            IUPresentation[] presentations) {
        List modelList = new ArrayList();
        List vertexModelList = new ArrayList();
        List filteredList = new ArrayList();

        for (int i = 0; i < presentations.length; i++) {
            if (!filteredList.contains(presentations[i])) {
                filteredList.add(presentations[i]);
            }
            UModelElement model = presentations[i].getModel();
            if (model == null) {
                continue;
            }
            if (!modelList.contains(model)) {
                modelList.add(model);
            }
            if (!vertexModelList.contains(model)) {
                vertexModelList.add(model);
            }
        }
        // Order matters: sub-partitions are added before contents are gathered, so their contents
        // are included as well, and all vertices are known before transitions are chosen.
        addPartitionSwimlanes(modelList, vertexModelList, filteredList);
        addPartitionContents(modelList, vertexModelList, filteredList);
        addAllMissing(filteredList, collectPortsAndPins(filteredList));
        // Only vertices that are UStateVertex instances contribute transitions; partitions and
        // other models in the vertex set are skipped.
        for (int i = 0; i < vertexModelList.size(); i++) {
            UModelElement vertexModel = (UModelElement) vertexModelList
                    .get(i);
            if (vertexModel == null
                    || !(vertexModel instanceof UStateVertex)) {
                continue;
            }
            addVertexTransitions(vertexModelList, filteredList, vertexModel);
        }
        return PresentationUtil
                .toPresentationArray(JomtUtilities
                        .getUniqueContentList(filteredList));
    }

    /**
     * The indexed loop reads modelList.size() on every pass, so sub-partitions appended by
     * addSubPartitions are visited as well. Each one adds its own sub-groups again, and repeats
     * are blocked by the contains checks.
     */
    private void addPartitionSwimlanes(List modelList,
            List vertexModelList, List filteredList) {
        for (int i = 0; i < modelList.size(); i++) {
            UModelElement model = (UModelElement) modelList.get(i);
            if (model != null && model instanceof UPartition) {
                UPartition partition = (UPartition) model;
                addSubPartitions(modelList, vertexModelList,
                        filteredList, partition);
            }
        }
    }

    /**
     * Depth-first over the partition tree: each sub-partition is added to the vertex and model
     * lists and its first presentation to the filtered list, and then its own sub-groups are
     * processed. Every sub-partition is expected to have at least one presentation.
     */
    private void addSubPartitions(List modelList,
            List vertexModelList, List filteredList,
            UPartition partition) {
        List children = partition.getSubGroup();
        for (int i = 0; i < children.size(); i++) {
            UPartition subPartition = (UPartition) children.get(i);
            if (!vertexModelList.contains(subPartition)) {
                vertexModelList.add(subPartition);
            }
            SwimlanePresentation subPresentation = (SwimlanePresentation) subPartition
                    .getPresentations().get(0);
            if (!filteredList.contains(subPresentation)) {
                filteredList.add(subPresentation);
            }
            if (!modelList.contains(subPartition)) {
                modelList.add(subPartition);
            }
            addSubPartitions(modelList, vertexModelList,
                    filteredList, subPartition);
        }
    }

    /**
     * Adds each element contained in a selected or nested partition. Its first presentation is
     * added only when the element is not yet a known vertex, so an element that was selected
     * directly is not added twice.
     */
    private void addPartitionContents(List modelList,
            List vertexModelList, List filteredList) {
        for (int i = 0; i < modelList.size(); i++) {
            UModelElement model = (UModelElement) modelList.get(i);
            if (model != null && model instanceof UPartition) {
                List contents = ((UPartition) model).getContents();
                for (int j = 0; j < contents.size(); j++) {
                    UModelElement element = (UModelElement) contents
                            .get(j);
                    if (!vertexModelList.contains(element)) {
                        vertexModelList.add(element);
                        filteredList.add(element.getPresentations().get(0));
                    }
                }
            }
        }
    }

    /**
     * Adds the first presentation of each outgoing transition whose target is also in the vertex
     * set, so only transitions with both ends copied are kept.
     */
    private void addVertexTransitions(List vertexModelList,
            List filteredList, UModelElement vertexModel) {

        List outgoings = ((UStateVertex) vertexModel).getOutgoings();
        for (int i = 0; i < outgoings.size(); i++) {
            UTransition transition = (UTransition) outgoings.get(i);

            // 内部遷移は対象外
            if (transition.getInternalTransitionInv() != null) {
                continue;
            }
            // 遷移先が選択に含まれる場合のみ追加する
            if (!vertexModelList.contains(transition.getTarget())) {
                continue;
            }

            // A transition whose model is already in the vertex set was selected directly, so its
            // presentation is not added a second time.
            if (!vertexModelList.contains(transition)) {
                filteredList.add(transition.getPresentations().get(0));
            }
        }
    }

    /**
     * For state diagrams it starts from the full selection, adds every nested subvertex of
     * selected composite states, then adds transitions whose source and target are both in that
     * vertex set. There is no final uniqueness pass here; duplicates are avoided only by the
     * contains checks.
     */
    private IUPresentation[] filterStatePresentations(
            IUPresentation[] presentations) {
        List modelList = new ArrayList();
        List vertexModelList = new ArrayList();
        List vertexList = new ArrayList(Arrays.asList(presentations));
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = presentations[i].getModel();
            if (model == null) {
                continue;
            }
            modelList.add(model);
            vertexModelList.add(model);
        }
        addCompositeStateVertices(modelList, vertexModelList, vertexList);
        for (int i = 0; i < vertexModelList.size(); i++) {
            UModelElement vertexModel = (UModelElement) vertexModelList
                    .get(i);
            if (vertexModel == null
                    || !(vertexModel instanceof UStateVertex)) {
                continue;
            }
            addVertexTransitions(vertexModelList, vertexList, vertexModel);
        }
        return PresentationUtil.toPresentationArray(vertexList);
    }

    private void addCompositeStateVertices(List modelList,
            List vertexModelList, List vertexList) {
        for (int i = 0; i < modelList.size(); i++) {
            UModelElement model = (UModelElement) modelList.get(i);
            if (model == null || !(model instanceof UCompositeState)) {
                continue;
            }
            // getAllSubSubvertexes fills the supplied empty list with all nested vertices. Each
            // vertex not yet known adds its first presentation to the result.
            List subVertices = ((UCompositeState) model)
                    .getAllSubSubvertexes(new ArrayList());
            for (int j = 0; j < subVertices.size(); j++) {
                UStateVertex sub = (UStateVertex) subVertices.get(j);
                if (!vertexModelList.contains(sub)) {
                    vertexModelList.add(sub);
                    vertexList.add(sub.getPresentations().get(0));
                }
            }
        }
    }

    /**
     * Drops links that would be cut off from their ends, and message presentations whose link is
     * not copied, from a collaboration-diagram selection.
     */
    private IUPresentation[] filterCollaborationPresentations(
            IUPresentation[] presentations) {
        List filter = new ArrayList(Arrays.asList(presentations));
        List danglingLinks = collectDanglingPresentations(presentations);
        filter.removeAll(danglingLinks);
        return PresentationUtil.toPresentationArray(filter);
    }

    private List collectDanglingPresentations(IUPresentation[] presentations) {
        List danglingPresentations = new ArrayList();
        danglingPresentations.addAll(collectDanglingLinks(presentations));
        danglingPresentations.addAll(collectOrphanMessageCLs(presentations));
        return danglingPresentations;
    }

    /**
     * A message presentation is marked when its link presentation is not in the selection, or when
     * that link already appears among the marked entries.
     */
    private List collectOrphanMessageCLs(IUPresentation[] presentations) {
        List messageLinks = new ArrayList();
        List list = new ArrayList();
        list.addAll(Arrays.asList(presentations));
        for (int i = 0; i < list.size(); i++) {
            IUPresentation p = (IUPresentation) list.get(i);
            if (!(p instanceof IMessageCLPresentation)) {
                continue;
            }
            ILinkPresentation link = ((IMessageCLPresentation) p)
                    .getLinkPresentation();
            if (!list.contains(link) || messageLinks.contains(link)) {
                messageLinks.add(p);
            }
        }
        return messageLinks;
    }

    /**
     * A link is dangling when either its source or its target presentation is missing from the
     * selection. Both ends must be present for the link to stay.
     */
    private List collectDanglingLinks(IUPresentation[] presentations) {
        List danglingLinks = new ArrayList();
        List list = new ArrayList();
        list.addAll(Arrays.asList(presentations));
        for (int i = 0; i < list.size(); i++) {
            IUPresentation p = (IUPresentation) list.get(i);
            if (!(p instanceof ILinkPresentation)) {
                continue;
            }
            ILinkPresentation link = (ILinkPresentation) p;
            IUPresentation source = link.getSourcePresentation();
            IUPresentation target = link.getTargetPresentation();
            if (!list.contains(source) || !list.contains(target)) {
                danglingLinks.add(p);
            }
        }
        return danglingLinks;
    }

    /**
     * Sequence filtering runs in three phases. First, activations and items tied to unselected
     * lifelines, frames, fragments or containers are collected and removed. Second, return
     * messages whose activator is not selected are removed. Third, the endpoints, terminations and
     * time constraints of the remaining messages are added back. A final unique pass removes
     * repeats.
     */
    private IUPresentation[] filterSequencePresentations(
            IUPresentation[] presentations) {
        List filteredList = new ArrayList(Arrays.asList(presentations));
        List removeList = new ArrayList();
        List durationRemoveList = new ArrayList();
        List models = collectModels(presentations);
        // All checks in this phase read the unreduced filteredList, so an item marked for removal
        // still counts as present for later checks. The exception is the duration check, which
        // also consults removeList.
        addActivations(filteredList, removeList);
        addMessagesWithUnattachedRoles(filteredList, removeList, models);
        addMessagesToFrames(filteredList, removeList, models);
        addFragmentsWithUncoveredLifelines(filteredList, removeList, models);
        addDanglingDurationConstraints(filteredList, removeList);
        addOrphanedFragments(filteredList, removeList, models);
        for (int i = 0; i < removeList.size(); i++) {
            Object removeValue = removeList.get(i);
            filteredList.remove(removeValue);
        }
        // Models are taken again from the original input, not from the reduced list, so a return
        // message stays whenever its activator was in the original selection.
        models = collectModels(presentations);
        removeList.clear();
        addReturnMessages(filteredList, removeList, models);
        for (int i = 0; i < removeList.size(); i++) {
            Object removeValue = removeList.get(i);
            filteredList.remove(removeValue);
        }
        // The list filled here holds items to add, not remove: the source and target activations
        // of kept messages, destroy-related terminations and messages, and time constraints. It
        // puts back activations dropped in the first phase.
        addDestroyRelatedMessages(filteredList, durationRemoveList);
        for (int i = 0; i < durationRemoveList.size(); i++) {
            Object removeValue = durationRemoveList.get(i);
            filteredList.add(removeValue);
        }
        return PresentationUtil.toPresentationArray(JomtUtilities
                .getUniqueContentList(filteredList));
    }

    /**
     * A duration constraint is marked once for each of its servers that is missing from
     * filteredList or already marked for removal. It can therefore be added several times, which
     * List.remove handles one entry at a time.
     */
    private void addDanglingDurationConstraints(List filteredList,
            List durationRemoveList) {
        for (Object object : filteredList) {
            if (!(object instanceof IDurationConstraintPresentation)) {
                continue;
            }
            IDurationConstraintPresentation duration = (IDurationConstraintPresentation) object;
            List servers = duration.getServers();
            for (Object server : servers) {
                if (filteredList.contains(server)
                        && !durationRemoveList.contains(server)) {
                    continue;
                }
                durationRemoveList.add(duration);
            }
        }
    }

    private IUPresentation[] removeDuplicateClassifierPartners(
            IUPresentation[] presentations) {

        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] == null) {
                continue;
            }
            // An interface classifier whose interface type is not 0 is never used as the i side,
            // so it cannot cause a partner to be dropped.
            if (presentations[i] instanceof IClassifierPresentation) {
                if (PresentationCheck.isInterface(presentations[i].getModel())) {
                    IClassifierPresentation cp = (IClassifierPresentation) presentations[i];
                    if (cp.getInterfaceType() != 0) {
                        continue;
                    }
                }
            }

            // Only interface classifier presentations on the j side are tested and cleared; nulls
            // from earlier passes are skipped.
            for (int j = 0; j < presentations.length; j++) {
                if (presentations[j] == null) {
                    continue;
                }
                if (presentations[j] instanceof IClassifierPresentation) {
                    if (PresentationCheck.isInterface(presentations[j].getModel())) {
                        IClassifierPresentation cp = (IClassifierPresentation) presentations[j];
                        if (cp.getPartner().contains(presentations[i])) {
                            presentations[j] = null;
                        }
                    }
                }
            }
        }
        List<IUPresentation> list = new ArrayList<IUPresentation>();
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] != null) {
                list.add(presentations[i]);
            }
        }

        return PresentationUtil.toPresentationArray(list);
    }

    /**
     * Returns the model of each presentation in input order, skipping presentations with no model.
     */
    private List collectModels(IUPresentation[] presentations) {
        List models = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = presentations[i].getModel();
            if (model != null) {
                models.add(model);
            }
        }
        return models;
    }

    /**
     * Marks every activation presentation for removal; activations that kept messages need are
     * added back later by addDestroyRelatedMessages.
     */
    private void addActivations(List presentations, List removeList) {
        for (int i = 0; i < presentations.size(); i++) {
            IUPresentation presentation = (IUPresentation) presentations
                    .get(i);
            if (presentation instanceof IActivationPresentation) {
                removeList.add(presentation);
            }
        }
    }

    /**
     * A return message is removed when its activator is not among the selected models. The model
     * of each IMessagePresentation is cast to UMessage.
     */
    private void addReturnMessages(List presentations, List removeList,
            List models) {
        for (int i = 0; i < presentations.size(); i++) {
            IUPresentation presentation = (IUPresentation) presentations
                    .get(i);
            if (presentation instanceof IMessagePresentation) {
                UMessage message = (UMessage) presentation.getModel();
                if (message.isReturnMsg()
                        && !models.contains(message.getActivator())) {
                    removeList.add(presentation);
                }
            }
        }
    }

    /**
     * Messages and interaction fragments that sit inside a container are removed when that
     * container is not in the list; items with no container are kept.
     */
    private void addOrphanedFragments(List presentations, List removeList,
            List modelList) {
        for (int i = 0; i < presentations.size(); i++) {
            IJomtPresentation presentation = (IJomtPresentation) presentations
                    .get(i);
            if (!(presentation instanceof IMessagePresentation)
                    && !(presentation.getModel() instanceof UInteractionFragment)) {
                continue;
            }
            if (presentation.getContainer() != null
                    && !presentations.contains(presentation.getContainer())) {
                removeList.add(presentation);
            }
        }
    }

    /**
     * A message or termination is removed when its sender or receiver is a UClassifierRole that is
     * not selected. Ends of other types, such as gates, do not cause removal.
     */
    private void addMessagesWithUnattachedRoles(List presentations,
            List removeList, List modelList) {
        for (int i = 0; i < presentations.size(); i++) {
            IUPresentation presentation = (IUPresentation) presentations
                    .get(i);
            if (!(presentation instanceof IMessagePresentation)
                    && !(presentation instanceof ITerminationPresentation)) {
                continue;
            }
            UMessage message = (UMessage) presentation.getModel();
            UMessageEnd sender = message.getSender();
            UMessageEnd receiver = message.getReceiver();
            if ((sender instanceof UClassifierRole && !modelList
                    .contains(sender))
                    || (receiver instanceof UClassifierRole && !modelList
                            .contains(receiver))) {
                removeList.add(presentation);
            }
        }
    }

    /**
     * A message attached to any activation whose father is a frame is marked once for each such
     * activation.
     */
    private void addMessagesToFrames(List filteredList, List removeList,
            List models) {
        for (int i = 0; i < filteredList.size(); i++) {
            IUPresentation presentation = (IUPresentation) filteredList
                    .get(i);
            if (!(presentation instanceof IMessagePresentation)) {
                continue;
            }
            for (int j = 0; j < presentation.getServerNum(); j++) {
                if (presentation.getServer(j) instanceof IActivationPresentation) {
                    IActivationPresentation activation = (IActivationPresentation) presentation
                            .getServer(j);
                    if (activation.getFather() instanceof IFramePresentation) {
                        removeList.add(presentation);
                    }
                }
            }
        }
    }

    /**
     * An interaction fragment is kept only when every lifeline it covers is among the selected
     * models.
     */
    private void addFragmentsWithUncoveredLifelines(List filteredList,
            List removeList, List models) {
        for (int i = 0; i < filteredList.size(); i++) {
            IUPresentation presentation = (IUPresentation) filteredList
                    .get(i);
            if (!(presentation.getModel() instanceof UInteractionFragment)) {
                continue;
            }

            if (!models
                    .containsAll(((UInteractionFragment) presentation.getModel())
                            .getCovereds())) {
                removeList.add(presentation);
            }
        }
    }

    /**
     * Collects what must come back for each kept message (its endpoints) and each termination (its
     * destroy message and that message's endpoints).
     */
    private void addDestroyRelatedMessages(List filteredList, List removeList) {
        for (int i = 0; i < filteredList.size(); i++) {
            IUPresentation presentation = (IUPresentation) filteredList
                    .get(i);
            if (presentation instanceof IMessagePresentation) {
                addMessageEndpoints(filteredList, removeList, presentation);
            } else if (presentation instanceof ITerminationPresentation) {
                addDestroyIncomeMessage(filteredList, removeList, presentation);
            }
        }
    }

    /**
     * Adds the destroy message that ends the termination's activation. Its source and target are
     * added only when neither list has them yet. It returns early when there is no related
     * activation or no destroy message.
     */
    private void addDestroyIncomeMessage(List filteredList, List removeList,
            IUPresentation presentation) {
        ITerminationPresentation tp = (ITerminationPresentation) presentation;
        IActivationPresentation ap = tp.getRelatedAp();
        if (ap == null) {
            return;
        }
        IMessagePresentation message = ap.getDestroyIncomeMessage();
        if (message == null) {
            return;
        }
        removeList.add(message);
        IUPresentation server = message.getSourcePresentation();
        if (!removeList.contains(server) && !filteredList.contains(server)) {
            removeList.add(server);
        }
        IUPresentation client = message.getTargetPresentation();
        if (!removeList.contains(client) && !filteredList.contains(client)) {
            removeList.add(client);
        }
    }

    /**
     * The source presentation and the target, which is cast to IActivationPresentation, are always
     * added. Duplicates across messages are removed by the final unique pass.
     */
    private void addMessageEndpoints(List filteredList, List removeList,
            IUPresentation presentation) {
        IMessagePresentation message = (IMessagePresentation) presentation;
        removeList.add(message.getSourcePresentation());
        IActivationPresentation targetAp = (IActivationPresentation) message.getTargetPresentation();
        removeList.add(targetAp);

        // For a destroy message, the target activation's termination is added unless it is already
        // in the list.
        if (message.isDestroyMsgPresentation()
                && !filteredList.contains(targetAp.getRelatedTp())) {
            removeList.add(targetAp.getRelatedTp());
        }

        // Time constraints attached to the message as clients are carried along with it.
        List clients = presentation.getClients();
        for (Object object : clients) {
            if (!(object instanceof ITimeConstraintPresentation)) {
                continue;
            }
            removeList.add((ITimeConstraintPresentation) object);
        }
    }

    /**
     * Order matters. Sub-elements come first, so ports are then gathered from nested classifiers
     * too. Connectors come after ports because they are found through them. Interface partners
     * come last. addAllMissing keeps the original order and appends only new items.
     */
    private IUPresentation[] expandSelection(IUPresentation[] presentations) {
        List presentationList = new ArrayList(Arrays.asList(presentations));
        addAllMissing(presentationList, collectSubElements(presentationList));
        addAllMissing(presentationList, collectPortsAndPins(presentationList));
        addAllMissing(presentationList, collectConnectors(presentationList));
        addAllMissing(presentationList, collectClassifierPartners(presentationList));
        presentations = PresentationUtil
                .toPresentationArray(presentationList);
        return presentations;
    }

    /**
     * Collects the partner presentations of each selected interface classifier that are not yet in
     * the list, without repeats.
     */
    private List collectClassifierPartners(List presentationList) {
        List missingPartners = new ArrayList();
        for (IUPresentation presentation : (List<IUPresentation>) presentationList) {
            if (!(presentation instanceof IClassifierPresentation)) {
                continue;
            }
            UModelElement model = presentation.getModel();
            if (!PresentationCheck.isInterface(model)) {
                continue;
            }
            IClassifierPresentation sourceCp = (IClassifierPresentation) presentation;
            List partners = sourceCp.getPartner();
            for (Object object : partners) {
                if (presentationList.contains(object)) {
                    continue;
                }
                if (missingPartners.contains(object)) {
                    continue;
                }
                missingPartners.add(object);
            }
        }
        return missingPartners;
    }

    /**
     * Gathers the nested elements of each presentation through addSubElements, which subclasses
     * can override. The result can contain repeats, which the caller removes.
     */
    protected List collectSubElements(List presentations) {
        List subElements = new ArrayList();
        for (IUPresentation presentation : (List<IUPresentation>) presentations) {
            addSubElements(subElements, presentation);
        }
        return subElements;
    }

	/**
	 * Classifiers and instances fill a supplied empty list with all nested elements; packages
	 * return theirs directly; any other presentation adds nothing.
	 */
	protected void addSubElements(List subElements, IUPresentation presentation) {
		if (presentation instanceof IClassifierPresentation) {
			subElements
				.addAll(((IClassifierPresentation) presentation)
						.getAllSubSubElements(new ArrayList()));
		} else if (presentation instanceof IInstancePresentation) {
			subElements
				.addAll(((IInstancePresentation) presentation)
						.getAllSubSubElements(new ArrayList()));
		} else if (presentation instanceof IPackagePresentation) {
			subElements
				.addAll(((IPackagePresentation) presentation)
						.getAllSubSubElements());
		}
	}

    /**
     * Classifiers add their ports, including ports on their parts, and states add the pins
     * attached to them as clients. A classifier presentation does not reach the state check
     * because of the continue.
     */
    private List collectPortsAndPins(List presentationList) {
        List portsAndPins = new ArrayList();
        for (IUPresentation presentation : (List<IUPresentation>) presentationList) {
            if (presentation instanceof IClassifierPresentation) {
                portsAndPins.addAll(collectPortsOfClassifier((IClassifierPresentation) presentation));
                continue;
            }
            if (!(presentation instanceof IStatePresentation)) {
                continue;
            }
            List clients = presentation.getClients();
            for (Object object : clients) {
                if (object instanceof IPinPresentation) {
                    portsAndPins.add(object);
                }
            }
        }
        return portsAndPins;
    }

    /**
     * Returns each connector attached as a client to a port in the list, without repeats.
     */
    private List collectConnectors(List presentationList) {
        List connectors = new ArrayList();
        for (IUPresentation presentation : (List<IUPresentation>) presentationList) {
            if (!(presentation instanceof IPortPresentation)) {
                continue;
            }
            IPortPresentation portPresentation = (IPortPresentation) presentation;
            for (int i = 0; i < portPresentation.getClients().size(); i++) {
                Object connector = portPresentation.getClients()
                        .get(i);
                if (!(connector instanceof IConnectorPresentation)) {
                    continue;
                }
                if (connectors.contains(connector)) {
                    continue;
                }
                connectors.add(connector);
            }
        }
        return connectors;
    }

    /**
     * Returns the ports attached directly to the classifier, followed by ports attached to part
     * presentations among its sub-elements. Ports from parts are deduplicated against everything
     * gathered so far, but the direct ports are not checked against each other.
     */
    private List collectPortsOfClassifier(
            IClassifierPresentation classifierPresentation) {
        List portsViaParts = new ArrayList(0);
        List clients = classifierPresentation.getClients();
        for (Object object : clients) {
            if (object instanceof IPortPresentation) {
                portsViaParts.add(object);
            }

        }
        List subElements = classifierPresentation.getAllSubElements();
        for (Object object : subElements) {
            if (!(object instanceof IPartPresentation)) {
                continue;
            }
            IPartPresentation partPresentation = (IPartPresentation) object;
            List _clients = partPresentation.getClients();
            for (Object object2 : _clients) {
                if (object2 instanceof IPortPresentation
                        && !portsViaParts.contains(object2)) {
                    portsViaParts.add(object2);
                }
            }
        }
        return portsViaParts;
    }

    /**
     * Appends each item of the second list that the first does not yet contain, keeping order.
     * Because the first list grows as it goes, repeats inside the second list are added only once.
     */
    private void addAllMissing(List dist, List missing) {
        for (IUPresentation element : (List<IUPresentation>) missing) {
            if (!dist.contains(element)) {
                dist.add(element);
            }
        }
    }

    /**
     * Returns false when the guard setting read here is on. Otherwise it returns true for every
     * diagram except matrix diagrams and model element tables.
     */
    protected boolean isCopyRestricted() {
        if (AppContext.ConfigSettings
                .getBoolean("jude.guard.copy_astah_to_astah")) {
            return false;
        }
        if (!(diagram instanceof UMatrixDiagram)
                && !(diagram instanceof UModelElementTable)) {
            return true;
        }
        return false;
    }

    /**
     * Builds the text form of a copy in the form "DiagramID:<id>#ReferIDs:<ids separated by
     * commas>#<XMI>". It returns an empty string when copying is not restricted, when nothing
     * qualifies, or when the XMI export fails.
     */
    protected String buildCopyText(IUPresentation[] presentations) {
        if (!isCopyRestricted()) {
            return "";
        }
        Collection presentationList = collectCopyTargets(presentations);
        if (presentationList.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("DiagramID:");
        builder.append(diagram.getId());
        builder.append("#");

        builder.append("ReferIDs:");

        // Ancestor partitions and parent topics are computed from the raw selection, not from the
        // copy targets, so enclosing lanes and topics that were not selected are still referenced.
        List superPartitionPresentations = collectSuperPartitions(presentations);
        Collection copyParent = collectParentTopics(presentations);
        XmiExporter xmiExporter = new XmiExporter();
        List elements = new ArrayList(presentationList);
        // elements starts as the copy targets and gains companion presentations: the rectangle of
        // an ER subtype relationship, the bound-info box of a template binding, and the image and
        // boundary of each topic that is not a parent of a selected topic.
        for (IUPresentation presentation : (Collection<IUPresentation>) presentationList) {
            if (presentation instanceof IERSubtypeRelationshipPresentation) {
                elements.add(((IERSubtypeRelationshipPresentation) presentation).getRect());
                continue;
            }
            if (presentation instanceof ITemplateBindingPresentation) {
                elements.add(((ITemplateBindingPresentation) presentation).getBoundInfoPresentation());
                continue;
            }
            if (!(presentation instanceof IMMTopicPresentation) || copyParent.contains(presentation)) {
                continue;
            }
            IImagePresentation image = ((IMMTopicPresentation) presentation).getImagePresentation();
            if (image != null) {
                elements.add(image);
            }
            IMMBoundaryPresentation boundary = ((IMMTopicPresentation) presentation).getBoundary();
            if (boundary == null) {
                continue;
            }
            elements.add(boundary);
        }
        // Super-partition presentations are both exported and listed by id, so the pasted lanes
        // can be nested under them.
        elements.addAll(superPartitionPresentations);
        List resultList = new ArrayList();
        resultList.addAll(superPartitionPresentations);
        // The diagram elements are computed before unlinked notes are removed, so the note check
        // compares against the full export set.
        List diagramElementList = xmiExporter.collectDiagramElements(elements);
        removeUnlinkedNotes(elements, diagramElementList);

        // The reference list holds ancestor partitions, then namespaces the export does not
        // include, then parent topics and their edges.
        resultList.addAll(collectMissingNamespaces(diagram, diagramElementList));
        resultList.addAll(copyParent);
        // Topics and edges always write their id. Other presentations write theirs only when they
        // are not copy targets, and model elements always do. A comma follows every entry except
        // the last, including entries that write no id.
        for (int i = 0; i < resultList.size(); i++) {
            Object object = resultList.get(i);
            if (object instanceof IMMTopicPresentation
                    || object instanceof IMMEdgePresentation) {
                builder.append(((IUPresentation) object).getId());
            } else if (object instanceof IUPresentation) {
                if (!presentationList.contains(object)) {
                    builder.append(((IUPresentation) object).getId());
                }
            } else if (object instanceof UElement) {
                builder.append(((UElement) object).getId());
            }
            if (i != resultList.size() - 1) {
                builder.append(",");
            }
        }
        builder.append("#");
        Project project = AppContext.ProjectHolder.getCurrentProject();
        StringWriter stringWriter = new StringWriter();
        try {
            AppContext.application.startWaitCursor();
            // The XMI is appended only when the exporter reports success; an IOException or
            // SAXException discards the whole text. The wait cursor is always ended in finally.
            if (xmiExporter.exportDiagramElements(project, stringWriter, elements)) {
                builder.append(stringWriter.getBuffer());
            }
        } catch (IOException io) {
            return "";
        } catch (SAXException io) {
            return "";
        } finally {
            AppContext.application.endWaitCursor();
        }

        return builder.toString();
    }

    /**
     * Iterates over an array snapshot because notes are removed from the same list during the
     * loop. A note anchor is dropped when the element it annotates is not among the exported
     * diagram elements.
     */
    private void removeUnlinkedNotes(List elements, List diagramElementList) {
        for (Object object : elements.toArray()) {
            if (!(object instanceof INoteAnchorPresentation)) {
                continue;
            }
            INoteAnchorPresentation note = (INoteAnchorPresentation) object;
            if (diagramElementList.contains(note.getAnnotatedElement())) {
                continue;
            }
            elements.remove(note);
        }
    }

    /**
     * For every topic the helper finds in the selection, each ancestor topic and its edge, when
     * there is one, is collected; the HashSet keeps each only once.
     */
    private Collection collectParentTopics(IUPresentation[] presentations) {
        Collection copyParent = new HashSet();
        Collection topicList = helper.collectTopics(presentations);
        for (Iterator i = topicList.iterator(); i.hasNext();) {
            IMMTopicPresentation topic = (IMMTopicPresentation) i.next();
            List parnets = topic.getAllParents();
            for (IMMTopicPresentation presentation : (List<IMMTopicPresentation>) parnets) {
                copyParent.add(presentation);
                if (presentation.getEdge() != null) {
                    copyParent.add(presentation.getEdge());
                }

            }
        }
        return copyParent;
    }

    /**
     * Lists the namespaces containing the diagram that the export does not include. It starts with
     * the diagram's parent and walks outward, stopping at null or at the project model, which is
     * never listed. Example: a diagram in package P inside Q inside the model yields P, then Q,
     * when neither is exported.
     */
    private List collectMissingNamespaces(UDiagram diagram,
            List diagramElementList) {
        List missingNamespaces = new ArrayList();
        SimpleDiagram simplerDiagram = (SimpleDiagram) SimpleUmlUtil
                .getSimpleUml(diagram);
        UModelElement parent = simplerDiagram.getParent();
        if (!diagramElementList.contains(parent)) {
            missingNamespaces.add(parent);
        }
        UModel model = ModelAccess.getProjectModel();
        for (UNamespace namespace = parent.getNamespace(); namespace != null
                && namespace != model; namespace = namespace.getNamespace()) {
            if (diagramElementList.contains(namespace)) {
                continue;
            }
            missingNamespaces.add(namespace);
        }
        return missingNamespaces;
    }

    /**
     * For each selected swimlane, adds the first presentation of every enclosing partition,
     * nearest first. Lanes that share a parent add it more than once, since this is a List.
     */
    private List collectSuperPartitions(IUPresentation[] presentations) {
        List superPartitionPresentations = new ArrayList();
        for (IUPresentation presentation : presentations) {
            if (!(presentation instanceof ISwimlanePresentation)) {
                continue;
            }
            UPartition part = (UPartition) presentation.getModel();
            for (UPartition superPartition = part.getSuperPartition(); superPartition != null; superPartition = superPartition
                    .getSuperPartition()) {
                IUPresentation superPartitionPresentation = (IUPresentation) superPartition
                        .getPresentations().get(0);
                superPartitionPresentations.add(superPartitionPresentation);
            }
        }
        return superPartitionPresentations;
    }

    /**
     * Builds the set of presentations the text export covers. The first pass expands or skips each
     * selected item by its kind, and a later pass handles relations. Relations are checked only
     * after every element is known, so their ends can be found. Frames and presentations with no
     * diagram are skipped.
     */
    private Collection collectCopyTargets(IUPresentation[] presentations) {
        List presentationList = Arrays.asList(presentations);
        Collection classifierRoles = collectClassifierRoles(presentations);
        Collection presentationList2 = new HashSet();
        for (IUPresentation presentation : presentations) {
            if (presentation.getDiagram() == null
                    || presentation instanceof IFramePresentation) {
                continue;
            }
            // An association class is taken only when the servers of its first anchor's path are
            // all selected. All its anchors and their paths are then added, and the class itself
            // is added at the end of the loop body.
            if (presentation instanceof IAssociationClassPresentation) {
                IAssociationClassPresentation associationClass = (IAssociationClassPresentation) presentation;
                List associationClassAnchors = associationClass
                        .getAssociationClassAnchorPresentations();
                if (associationClassAnchors.isEmpty()) {
                    continue;
                }
                IAssociationClassAnchorPresentation anchor = (IAssociationClassAnchorPresentation) associationClassAnchors
                        .get(0);
                IAssociationPathPresentation path = anchor
                        .getAssociationPathPresentation();
                if (!presentationList.containsAll(path.getServers())) {
                    continue;
                }
                for (IAssociationClassAnchorPresentation anchorPresentation : (List<IAssociationClassAnchorPresentation>) associationClassAnchors) {
                    presentationList2.add(anchorPresentation);
                    presentationList2.add(anchorPresentation
                            .getAssociationPathPresentation());
                }
            } else if (presentation instanceof IMessagePresentation) {
                // Time constraints on the message are added before the checks below, so they are
                // kept even when the message's activations are skipped.
                IMessagePresentation messagePresentation = (IMessagePresentation) presentation;
                List clients = messagePresentation.getClients();
                for (Object object : clients) {
                    if (object instanceof ITimeConstraintPresentation) {
                        presentationList2
                                .add((ITimeConstraintPresentation) object);
                    }
                }
                IActivationPresentation source = (IActivationPresentation) messagePresentation
                        .getSourcePresentation();
                IActivationPresentation target = (IActivationPresentation) messagePresentation
                        .getTargetPresentation();
                // A message is skipped when either end is a gate that belongs to no interaction
                // use, or an activation whose father exists but is not selected.
                if ((source.getModel() instanceof UGate && ((UGate) source
                        .getModel()).getInteractionUse() == null)
                        || (target.getModel() instanceof UGate && ((UGate) target
                                .getModel()).getInteractionUse() == null)) {
                    continue;
                }
                if ((source.getFather() != null && !presentationList
                        .contains(source.getFather()))
                        || (target.getFather() != null && !presentationList
                                .contains(target.getFather()))) {
                    continue;
                }
                presentationList2.add(source);
                presentationList2.add(target);
                // Only the two activations are added for a message; the continue means the message
                // presentation itself is not added by this loop.
                continue;
            } else if (presentation instanceof IActivationPresentation) {
                // Activations are never taken on their own; they come in only as the ends of a
                // message.
                continue;
            } else if (presentation instanceof IPackagePresentation) {
                // A package brings in all its nested elements and the paths whose servers are all
                // among them.
                IPackagePresentation packagePresentation = (IPackagePresentation) presentation;
                List subElements = packagePresentation.getAllSubSubElements();
                presentationList2.addAll(subElements);
                Collection paths = collectPathClients(subElements);
                presentationList2.addAll(paths);
            } else if (presentation instanceof IStatePresentation) {
                List clients = presentation.getClients();
                for (Object object : clients) {
                    if (object instanceof IPinPresentation) {
                        presentationList2.add((IPinPresentation) object);
                    }
                }
                if (presentation instanceof ICompositeStatePresentation) {
                    ICompositeStatePresentation compositeStatePresentation = (ICompositeStatePresentation) presentation;
                    UCompositeState compositeState = (UCompositeState) compositeStatePresentation
                            .getModel();
                    List subVertexes = compositeState
                            .getAllSubSubvertexes(new ArrayList());
                    Set subVertexPresentations = collectElementPresentations(subVertexes);
                    presentationList2.addAll(subVertexPresentations);
                    Collection paths = collectPathClients(subVertexPresentations);
                    presentationList2.addAll(paths);
                }
            } else if (presentation instanceof ISwimlanePresentation) {
                UPartition partition = (UPartition) presentation.getModel();
                List contents = collectPartitionContents(partition);
                Set contentPresentations = collectElementPresentations(contents);
                presentationList2.addAll(contentPresentations);
                Collection paths = collectPathClients(contentPresentations);
                presentationList2.addAll(paths);
            } else if (presentation instanceof IClassifierPresentation) {
                // A classifier brings itself, its nested elements and the ports on any of them.
                // The loop runs over an array snapshot because ports are appended to the same list
                // during the loop.
                IClassifierPresentation classifierPresentation = (IClassifierPresentation) presentation;
                List elements = new ArrayList();
                elements.add(presentation);
                elements.addAll(classifierPresentation
                        .getAllSubSubElements(new ArrayList()));
                IUPresentation[] elementArray = (IUPresentation[]) elements
                        .toArray(new IUPresentation[0]);
                for (IUPresentation element : elementArray) {
                    List clients = element.getClients();
                    for (Object object : clients) {
                        if (object instanceof IPortPresentation) {
                            elements.add((IPortPresentation) object);
                        }
                    }
                }
                presentationList2.addAll(elements);
                Collection paths = collectPathClients(elements);
                presentationList2.addAll(paths);
            } else if (presentation instanceof IBinaryRelationPresentation) {
                // Relations are handled in the second pass, after every element target is known.
                continue;
            } else if (presentation instanceof IMMTopicPresentation) {
                // A topic brings its edge, every descendant with its edge, and every ancestor with
                // its edge. A copied mind-map branch therefore keeps its path to the root.
                IMMTopicPresentation selectedTopic = (IMMTopicPresentation) presentation;
                if (selectedTopic.getEdge() != null) {
                    presentationList2.add(selectedTopic.getEdge());
                }
                List chidren = selectedTopic.getAllChildren();
                for (IMMTopicPresentation child : (List<IMMTopicPresentation>) chidren) {
                    presentationList2.add(child);
                    if (child.getEdge() != null) {
                        presentationList2.add(child.getEdge());
                    }
                }
                IMMTopicPresentation parent = selectedTopic.getParent();
                while (parent != null) {
                    presentationList2.add(parent);
                    if (parent.getEdge() != null) {
                        presentationList2.add(parent.getEdge());
                    }
                    parent = parent.getParent();
                }
            } else if (presentation.getModel() instanceof UInteractionFragment) {
                if (!classifierRoles.containsAll(((UInteractionFragment) presentation
                        .getModel()).getCovereds())) {
                    continue;
                }
            }
            presentationList2.add(presentation);
        }

        // A relation other than an association-class anchor or path is taken when all its servers
        // are targets, or when every missing server is null or a generalization or containment
        // group. A shared generalization or containment also brings its shared group.
        for (IUPresentation presentation : presentations) {
            if (!(presentation instanceof IBinaryRelationPresentation)) {
                continue;
            }
            IBinaryRelationPresentation binaryRelationPresentation = (IBinaryRelationPresentation) presentation;
            if (!(binaryRelationPresentation instanceof IAssociationClassAnchorPresentation)
                    && !(binaryRelationPresentation instanceof IAssociationPathPresentation)) {
                if (!presentationList2.containsAll(binaryRelationPresentation
                        .getServers())) {
                    boolean isAllExportable = true;
                    List _presentations = binaryRelationPresentation
                            .getServers();
                    for (Object object : _presentations) {
                        if ((presentationList2.contains(object)
                                || object == null
                                || object instanceof IGeneralizationGroupPresentation || object instanceof IContainmentGroupPresentation)) {
                            continue;
                        }
                        isAllExportable = false;
                        break;
                    }
                    if (!isAllExportable) {
                        continue;
                    }
                }
                presentationList2.add(binaryRelationPresentation);
                if (binaryRelationPresentation instanceof IGeneralizationPresentation) {
                    IGeneralizationPresentation g = (IGeneralizationPresentation) binaryRelationPresentation;
                    if (g.isShared()) {
                        presentationList2.add(g.getSharedGroup());
                    }
                } else if (binaryRelationPresentation instanceof IContainmentPresentation) {
                    IContainmentPresentation c = (IContainmentPresentation) binaryRelationPresentation;
                    if (c.isShared()) {
                        presentationList2.add(c.getSharedGroup());
                    }
                }
            }
        }
        // A duration constraint is taken only when all its servers are already targets, so this
        // runs after messages and relations.
        for (IUPresentation presentation : presentations) {
            if (!(presentation instanceof IDurationConstraintPresentation)
                    || !presentationList2.containsAll(presentation
                            .getServers())) {
                continue;
            }
            presentationList2.add(presentation);
        }
        // In mind maps, every link on the diagram whose servers are all targets is added, even
        // when the link itself was not selected.
        if (diagram instanceof UMindMapDiagram) {
            List presentationDiagram = diagram.getPresentations();
            for (Object object : presentationDiagram) {
                if (!(object instanceof IMMLinkPresentation)) {
                    continue;
                }
                IMMLinkPresentation mmLink = (IMMLinkPresentation) object;
                if (!presentationList2.containsAll(mmLink.getServers())) {
                    continue;
                }
                presentationList2.add(mmLink);
            }
        }
        return presentationList2;
    }

    /**
     * Returns the models of selected presentations that are UClassifierRole, used to test which
     * lifelines are covered by fragments.
     */
    private Collection collectClassifierRoles(IUPresentation[] presentations) {
        Collection classifierRoles = new HashSet();
        for (IUPresentation presentation : presentations) {
            if (!(presentation.getModel() instanceof UClassifierRole)) {
                continue;
            }
            classifierRoles.add((UClassifierRole) presentation.getModel());
        }
        return classifierRoles;
    }

    /**
     * Returns every presentation of the given model elements. Cell presentations and objects that
     * are not IUPresentation are skipped.
     */
    private Set collectElementPresentations(List elements) {
        Set elementPresentations = new HashSet();
        for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
            UModelElement element = (UModelElement) iterator.next();
            List presentations = element.getPresentations();
            for (Object object : presentations) {
                if (!(object instanceof IUPresentation)) {
                    continue;
                }
                if (object instanceof ICellPresentation) {
                    continue;
                }
                IUPresentation presentation = (IUPresentation) object;
                elementPresentations.add(presentation);
            }
        }
        return elementPresentations;
    }

    /**
     * Returns the path presentations attached as clients to items in the collection whose servers
     * all lie in that same collection, so only paths fully inside a copied group are included.
     */
    private Collection collectPathClients(Collection presentations) {
        Collection paths = new HashSet();
        for (Iterator iter = presentations.iterator(); iter.hasNext();) {
            IUPresentation elementPresentation = (IUPresentation) iter.next();
            List clients = elementPresentation.getClients();
            for (Object object : clients) {
                if (object instanceof IPathPresentation) {
                    IPathPresentation path = (IPathPresentation) object;
                    if (presentations.containsAll(path.getServers())) {
                        paths.add(path);
                    }
                }
            }
        }
        return paths;
    }

    /**
     * Depth-first: the partition's direct contents come first, then each sub-partition followed by
     * everything inside it.
     */
    private List collectPartitionContents(UPartition partition) {
        List contents = new ArrayList();
        contents.addAll(partition.getContents());
        for (Object object : partition.getSubGroup()) {
            contents.add(object);
            contents.addAll(collectPartitionContents((UPartition) object));
        }
        return contents;
    }
}
