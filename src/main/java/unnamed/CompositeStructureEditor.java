/*
 * Implements the composite structure diagram editing API on top of the structure diagram editor it
 * extends, translating API wrappers such as INamedElement and INodePresentation into the
 * underlying UML model and presentation objects. Most public methods follow one path: validate
 * parameters, call checkTargetSet and reject a read-only diagram, build a new presentation object,
 * configure a command with diagram, parent and presentation, execute it, and convert the resulting
 * presentation back through the ModelElementFactory singleton. createCompositeStructureDiagram
 * stores its result with setDiagram, and later calls read that shared current diagram through
 * getDiagram. The protected overrides hook into the superclass's generic relation-creation path to
 * add extend, include and connector handling. Most commands here are set not to open their own
 * transaction, and diagram creation reports a BadTransactionException as badTransaction.
 */
package unnamed;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateCompositeStructureDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateConnectorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateExtendCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateIncludeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInterfaceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePortCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRealizationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateUsageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ShowInterfaceCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPositionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.jude.api.inf.editor.CompositeStructureDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.ICompositeStructureDiagram;
import com.fenralia.jude.api.inf.model.IConnector;
import com.fenralia.jude.api.inf.model.IEREntity;
import com.fenralia.jude.api.inf.model.IERModel;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IExtend;
import com.fenralia.jude.api.inf.model.IInclude;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.IPort;
import com.fenralia.jude.api.inf.model.ISubsystem;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the superclass relation hooks (presentation type, command, source and target ends,
 * presentation creation, end validation). Extend, include and connector relations are handled
 * here; every other kind falls through to the superclass.
 */
public class CompositeStructureEditor extends CaddiesStructureDiagramEditor
        implements CompositeStructureDiagramEditor {
    /**
     * Validates the parent and the name, then creates the diagram under the parent's UML element
     * in the current project's entity store and names it. The result is wrapped and becomes the
     * editor's current diagram. Example: an IClass parent with name "" fails with parameterError
     * before any command runs.
     */
    @Override
    public ICompositeStructureDiagram createCompositeStructureDiagram(
            final INamedElement parentNamedElement, String newDiagramName)
            throws InvalidEditingException {
        // 必須項目
        if (parentNamedElement == null || newDiagramName == null) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }
        // 空文字
        if (newDiagramName.length() == 0) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }
        // A null parent was already rejected above, so checkModelType's own null early return is
        // never reached from here; only class or package parents pass.
        checkModelType(parentNamedElement);
        // 新規作図
        CreateCompositeStructureDiagramFromPrjCommand command = new CreateCompositeStructureDiagramFromPrjCommand();
        // The store comes from the project currently held by AppContext.ProjectHolder, not from
        // anything reachable through the parent argument.
        JomtEntityStore store = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectHolder.getCurrentProject().doc;
        // This cast sits outside the try block, so a parent that is not a ModelElementWrapper
        // raises ClassCastException rather than an InvalidEditingException.
        UModelElement me = ((ModelElementWrapper) parentNamedElement).getUmlModelElement();
        // Command実行
        UDiagram diagram = null;
        try {
            diagram = command.createDiagram(store, me);
            // The name is set before ensureWellFormed runs on the parent, so any well-formedness
            // check sees the new diagram already named.
            diagram.setNameString(newDiagramName);
            me.ensureWellFormed();
        } catch (UMLSemanticsException e) {
            // Only the exact no-name message maps to noNameError; every other
            // UMLSemanticsException from this block is reported as nameDoubleError.
            if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
                throw new InvalidEditingException("noNameError",
                        "Name of the element should be input.");
            } else {
                throw new InvalidEditingException("nameDoubleError",
                        "An element with the same name already exists.");
            }
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            // The catch-all wraps any remaining exception with its own message, so failures inside
            // the try block reach the caller only as InvalidEditingException.
            throw new InvalidEditingException("hasException", e.getMessage());
        }
        // The new UML diagram is converted to its API wrapper and stored with setDiagram, making
        // it the target for later editing calls on this editor.
        ICompositeStructureDiagram diagramWp = (ICompositeStructureDiagram) ModelElementFactory
                .getInstance().toElement((UElement) diagram);
        this.setDiagram(diagramWp);
        return diagramWp;
    }
    
    /**
     * Accepts only IClass or IPackage, and rejects ER models and ER entities even when they also
     * implement one of those types. A null argument returns without any check.
     */
    private void checkModelType(final INamedElement me) throws InvalidEditingException {
        if (me == null) {
            return;
        }
        // Example: an IERModel that is also an IPackage passes the first test, but the second test
        // rejects it.
        if (!(me instanceof IClass || me instanceof IPackage) || me instanceof IERModel
                || me instanceof IEREntity) {
            throw new InvalidEditingException("illegalModelType", "Please check the model type.");
        }
    }
    
    /**
     * Extend and include get their own presentation classes. Any other element, connectors
     * included, gets whatever the superclass returns.
     */
    @Override
    protected IBinaryRelationPresentation newRelationPresentation(final IElement modelElement) {
        // 拡張
        if (modelElement instanceof IExtend) {
            return new ExtendPresentation();
        }
        // 包含
        if (modelElement instanceof IInclude) {
            return new IncludePresentation();
        }
        return super.newRelationPresentation(modelElement);
    }
    
    /**
     * Pairs with newRelationPresentation: extend and include map to their own create commands, and
     * everything else is delegated.
     */
    @Override
    protected CreateRelationCommand createRelationCommand(final IElement modelElement) {
        CreateRelationCommand command = null;
        // 拡張
        if (modelElement instanceof IExtend) {
            command = new CreateExtendCommand();
        }
        // 包含
        else if (modelElement instanceof IInclude) {
            command = new CreateIncludeCommand();
        } else {
            command = super.createRelationCommand(modelElement);
        }
        return command;
    }
    
    /**
     * Picks the element at the source side. For extend it is the extension, for include the
     * including case. For a connector it is the role of the first connector end (index 0);
     * getTargetEnd reads index 1, so the two together describe both ends.
     */
    @Override
    protected IElement getSourceEnd(final IElement modelElement) {
        // 拡張
        if (modelElement instanceof IExtend) {
            return ((IExtend) modelElement).getExtension();
        }
        // 包含
        else if (modelElement instanceof IInclude) {
            return ((IInclude) modelElement).getIncludingCase();
        } else if (modelElement instanceof IConnector) {
            // The connector must be this API's ConnectorAdapter, and its connections list must
            // hold at least two ends, because index 0 is read here and index 1 in getTargetEnd.
            UConnector connector = (UConnector) ((ConnectorAdapter) modelElement).getUmlModelElement();
            UConnectorEnd end = (UConnectorEnd) connector.getConnections().get(0);
            if (end.getPartWithPort() != null) {
                return ModelElementFactory.getInstance().toElement((UElement) end.getRole());
            }
            return ModelElementFactory.getInstance().toElement((UElement) end.getRole());
        } else {
            return super.getSourceEnd(modelElement);
        }
    }
    
    /**
     * Mirror of getSourceEnd: extended case for extend, addition for include, and the role of the
     * second connector end (index 1) for connectors.
     */
    @Override
    protected IElement getTargetEnd(final IElement me) {
        // 拡張
        if (me instanceof IExtend) {
            return ((IExtend) me).getExtendedCase();
        }
        // 包含
        else if (me instanceof IInclude) {
            return ((IInclude) me).getAddition();
        } else if (me instanceof IConnector) {
            UConnector connector = (UConnector) ((ConnectorAdapter) me).getUmlModelElement();
            UConnectorEnd end = (UConnectorEnd) connector.getConnections().get(1);
            if (end.getPartWithPort() != null) {
                return ModelElementFactory.getInstance().toElement((UElement) end.getRole());
            }
            return ModelElementFactory.getInstance().toElement((UElement) end.getRole());
        } else {
            return super.getTargetEnd(me);
        }
    }
    
    /**
     * For connectors, builds a ConnectorPresentation and runs CreateConnectorCommand with the
     * existing connector as owner element, so the command draws that connector instead of creating
     * a new model element. Other relations go to the superclass.
     */
    @Override
    protected IJomtPresentation createRelationPresentation(final IElement modelElement,
            final INodePresentation source, final INodePresentation target)
            throws InvalidEditingException {
        IJomtPresentation rp = null;
        // コネクタ
        if (modelElement instanceof IConnector) {
            rp = new ConnectorPresentation();
            CreateConnectorCommand cmd = new CreateConnectorCommand();
            IUPresentation pSource = ((PresentationWrapper) source).getUmlPresentation();
            IUPresentation pTarget = ((PresentationWrapper) target).getUmlPresentation();
            IElement endModel = getSourceEnd(modelElement);
            // Orients the command so that its source is the node showing getSourceEnd's element.
            // Example: if the caller passes the node of end 1 as source, the equals test fails and
            // the two presentations are swapped. Any mismatch at all takes the swapping branch.
            if (source.getModel().equals(endModel)) {
                cmd.setSourcePresentation((IJomtPresentation) pSource);
                cmd.setTargetPresentation((IJomtPresentation) pTarget);
            } else {
                cmd.setSourcePresentation((IJomtPresentation) pTarget);
                cmd.setTargetPresentation((IJomtPresentation) pSource);
            }
            // The diagram comes from the editor's current diagram, not from the node presentations
            // passed in.
            cmd.setDiagram(((DiagramWrapper) getDiagram()).getUmlDiagram());
            cmd.setRelationPresentation((ConnectorPresentation) rp);
            cmd.setOwnerElement(((ModelElementWrapper) modelElement)
                    .getUmlModelElement());
            // Runs without its own transaction and executes immediately, so the presentation
            // returned below is already attached when this method returns.
            cmd.setTransactional(false);
            cmd.execute();
        } else {
            rp = super.createRelationPresentation(modelElement, source, target);
        }
        return rp;
    }
    
    /**
     * The two ends are compared by object identity, so the same node passed twice is rejected.
     * Each end's model must be a port or an attribute; any other model type gives
     * invalidRelationKey.
     */
    @Override
    protected void validateRelationEnds(final IElement relation, final INodePresentation srcId,
            final INodePresentation tarId) throws InvalidEditingException {
        if (srcId == tarId) {
            throw new InvalidEditingException("invalidRelationKey",
                    "Target/Source of relationship is invalid.");
        }
        IElement ts = srcId.getModel();
        IElement te = tarId.getModel();
        if (!(ts instanceof IPort) && !(ts instanceof IAttribute)) {
            throw new InvalidEditingException("invalidRelationKey",
                    "Target/Source of relationship is invalid.");
        }
        if (!(te instanceof IPort) && !(te instanceof IAttribute)) {
            throw new InvalidEditingException("invalidRelationKey",
                    "Target/Source of relationship is invalid.");
        }
    }
    
    /**
     * Creates a 14 by 14 port on a part or structured class, placed on the parent's border near
     * the given point. After the command creates the port model, the name and type are applied to
     * it.
     */
    @Override
    public INodePresentation createPortPresentation(final INodePresentation parentNode,
            final String name, final String type, final Point2D location)
            throws InvalidEditingException {
        if (parentNode == null) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }
        // The presentation type string and the model class are checked separately. A node passes
        // only if its type is "Part" or "StructuredClass" and its model is an IAttribute or
        // IClass.
        if (!"Part".equals(parentNode.getType())
                && !("StructuredClass".equals(parentNode.getType()))) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        } else if (!(parentNode.getModel() instanceof IAttribute)
                && !(parentNode.getModel() instanceof IClass)) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }
        // checkTargetSet and isDiagramReadOnly check the editor's current diagram, while the
        // command below uses the parent node's own diagram.
        checkTargetSet();
        if (isDiagramReadOnly()) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }
        UDiagram diagram = ((DiagramWrapper) parentNode.getDiagram()).getUmlDiagram();
        double width = 14;
        double height = 14;
        IPortPresentation portPresentation = new PortPresentation();
        portPresentation.setWidth(width);
        portPresentation.setHeight(height);
        // The parent's UML presentation serves both as the reference shape for border placement
        // and as the command's parent presentation.
        ILabelPresentation labelPresentation =
                (ILabelPresentation) ((LinkPresentationWrapper2) parentNode).getUmlPresentation();
        Double x = 0.0;
        Double y = 0.0;
        // Without a location the parent's own location is used as the reference point. Example: a
        // parent at (50, 80) with location null passes Pnt2d(50, 80) to getPositionOnBorder, which
        // places the port on the parent's border.
        if (location == null) {
            x = parentNode.getLocation().getX();
            y = parentNode.getLocation().getY();
        } else {
            x = location.getX();
            y = location.getY();
        }
        Pnt2d locationold = new Pnt2d(x, y);
        // The two 14.0 arguments match the width and height set on the port presentation above, so
        // placement uses the port's actual size.
        portPresentation.setLocation(LabelPositionUtil.getPositionOnBorder(locationold, labelPresentation,
                14.0, 14.0));
        CreatePortCommand command = new CreatePortCommand();
        command.setPortPresentation(portPresentation);
        command.setDiagram(diagram);
        command.setParentPresentation(labelPresentation);
        command.setRefresh(false);
        // The command creates the port model and binds it to portPresentation; the model is only
        // reachable after this call.
        command.execute();
        // The new port is read back through its presentation wrapper. Name and type are set only
        // when non-null, so null keeps whatever the command assigned.
        IPort newPort = (IPort) ((INodePresentation) ModelElementFactory.getInstance()
                .toPresentation(portPresentation)).getModel();
        if (name != null) newPort.setName(name);
        if (type != null) newPort.setTypeExpression(type);
        return (INodePresentation) ModelElementFactory.getInstance().toPresentation(portPresentation);
    }
    
    /**
     * Same validation and border placement as the overload above, but the command receives the
     * given port's UPort through setPort, so the presentation shows that existing port. Its name
     * and type are not touched.
     */
    @Override
    public INodePresentation createPortPresentation(final INodePresentation parentNode,
            final IPort port, final Point2D location) throws InvalidEditingException {
        if (parentNode == null) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }
        if (!"Part".equals(parentNode.getType())
                && !("StructuredClass".equals(parentNode.getType()))) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        } else if (!(parentNode.getModel() instanceof IAttribute)
                && !(parentNode.getModel() instanceof IClass)) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }
        checkTargetSet();
        if (isDiagramReadOnly()) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }
        UDiagram diagram = ((DiagramWrapper) parentNode.getDiagram()).getUmlDiagram();
        double width = 14;
        double height = 14;
        IPortPresentation portPresentation = new PortPresentation();
        portPresentation.setWidth(width);
        portPresentation.setHeight(height);
        ILabelPresentation labelPresentation =
                (ILabelPresentation) ((LinkPresentationWrapper2) parentNode).getUmlPresentation();
        Double x = 0.0;
        Double y = 0.0;
        if (location == null) {
            x = parentNode.getLocation().getX();
            y = parentNode.getLocation().getY();
        } else {
            x = location.getX();
            y = location.getY();
        }
        Pnt2d locationold = new Pnt2d(x, y);
        portPresentation.setLocation(LabelPositionUtil.getPositionOnBorder(locationold, labelPresentation,
                14.0, 14.0));
        CreatePortCommand command = new CreatePortCommand();
        // The port must be a PortImpl, because its UPort is taken by casting.
        command.setPort(((PortImpl) port).getUPort());
        command.setPortPresentation(portPresentation);
        command.setDiagram(diagram);
        command.setParentPresentation(labelPresentation);
        command.setRefresh(false);
        command.execute();
        return (INodePresentation) ModelElementFactory.getInstance().toPresentation(portPresentation);
    }
    
    /**
     * Shortcut with no name, type or location: a port is created on the border near the parent's
     * own location.
     */
    @Override
    public INodePresentation createPortPresentation(final INodePresentation parentNode)
            throws InvalidEditingException {
        return this.createPortPresentation(parentNode, null, null, null);
    }
    
    /**
     * Delegates with no location, which ends up with no classifier and the default placement.
     */
    @Override
    public INodePresentation createRequiredInterfacePresentation(final INodePresentation srcPort)
            throws InvalidEditingException {
        return createRequiredInterfacePresentation(srcPort, null);
    }
    
    /**
     * Delegates with no classifier, so no existing interface is handed to the create command.
     */
    @Override
    public INodePresentation createRequiredInterfacePresentation(final INodePresentation srcPort,
            final Point2D location) throws InvalidEditingException {
        return createRequiredInterfacePresentation(srcPort, null, location);
    }
    
    /**
     * Draws a required interface for a port or part: an interface classifier presentation in the
     * non-lollipop notation and a usage link between it and srcPort. The interface is placed at
     * location, or 100 units to the right of the port when location is null.
     */
    @Override
    public INodePresentation createRequiredInterfacePresentation(final INodePresentation srcPort,
            final IClass classifier, final Point2D location) throws InvalidEditingException {
        if (srcPort == null) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }
        UElement umlClass = null;
        // A given classifier must wrap a UClassifier and carry the "interface" stereotype;
        // otherwise the call fails before anything is created.
        if (classifier != null) {
            umlClass = ((ClassifierWrapper) classifier).getUmlElement();
            if (!(umlClass instanceof UClassifier)) {
                throw new InvalidEditingException("parameterError",
                        "Parameter should be set correctly.");
            }
            boolean check = false;
            String[] streo = classifier.getStereotypes();
            // The loop does not stop at the first match, but the result is the same. Example:
            // stereotypes {"entity", "interface"} set check to true, while an empty array leaves
            // it false and the call is rejected.
            for (String s: streo) {
                if ("interface".equals(s)) {
                    check = true;
                }
            }
            if (!check) {
                throw new InvalidEditingException("parameterError",
                        "Parameter should be set correctly.");
            }
        }
        // The port model is tested only after the classifier, so an invalid classifier is reported
        // first even when srcPort is also wrong.
        IElement port = srcPort.getModel();
        if (!(port instanceof IPort) && !(port instanceof IAttribute)) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }
        checkTargetSet();
        if (isDiagramReadOnly()) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }
        UDiagram diagram = ((DiagramWrapper) getDiagram()).getUmlDiagram();
        Pnt2d loc = new Pnt2d();
        // Example: a port at (200, 40) with no location puts the interface at (300, 40), on the
        // same horizontal line.
        if (location == null) {
            Point2D srcLocation = srcPort.getLocation();
            loc.set(srcLocation.getX() + 100.0d, srcLocation.getY());
        } else {
            loc.set(location.getX(), location.getY());
        }
        IClassifierPresentation newIF =
                createInterfaceClassifier(loc, (UClassifier) umlClass, diagram, false);
        UsagePresentation newlink = new UsagePresentation();
        // The port's UML presentation must be a RectPresentation to serve as the usage target.
        RectPresentation srcDep = (RectPresentation) ((PresentationWrapper) srcPort).getUmlPresentation();
        int minDepth = PresentationUtil.getMinDepth(diagram);
        // One below the diagram's current minimum depth, so the new link sits behind everything
        // already drawn, in the same way as the interface node itself.
        newlink.setDepth(minDepth - 1);
        CreateUsageCommand ucon = new CreateUsageCommand();
        ucon.setRelationPresentation(newlink);
        ucon.setTargetPresentation(srcDep);
        // The new interface is the usage source and the port is its target.
        ucon.setSourcePresentation(newIF);
        ucon.setDiagram(diagram);
        ucon.setTransactional(false);
        ucon.setCheckOnBind(false);
        ucon.setNotifyOnCommit(true);
        ucon.execute();
        // Called only after the usage command has executed, so the interface presentation already
        // has its link when this runs.
        newIF.changeEndPointForIF();
        return (INodePresentation) ModelElementFactory.getInstance().toPresentation(newIF);
    }
    
    @Override
    public INodePresentation createProvidedInterfacePresentation(final INodePresentation srcPort)
            throws InvalidEditingException {
        return createProvidedInterfacePresentation(srcPort, null);
    }
    
    @Override
    public INodePresentation createProvidedInterfacePresentation(final INodePresentation srcPort,
            final Point2D location) throws InvalidEditingException {
        return createProvidedInterfacePresentation(srcPort, null, location);
    }
    
    /**
     * Displays the interfaces of an existing port through ShowInterfaceCommand, with its dialog
     * hidden and no transaction started by the command. Nothing is returned; the command decides
     * which interfaces are shown.
     */
    @Override
    public void showInterfacePresentations(final INodePresentation srcPort, final Point2D location)
            throws InvalidEditingException {
        if (srcPort == null) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }
        IElement port = srcPort.getModel();
        if (!(port instanceof IPort) && !(port instanceof IAttribute)) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }
        checkTargetSet();
        if (isDiagramReadOnly()) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }
        UDiagram diagram = ((DiagramWrapper) getDiagram()).getUmlDiagram();
        Pnt2d loc = new Pnt2d();
        // The default offset differs from the create methods: 100 right and 100 up. Example: a
        // port at (200, 140) gives (300, 40).
        if (location == null) {
            Point2D srcLocation = srcPort.getLocation();
            loc.set(srcLocation.getX() + 100.0d, srcLocation.getY() - 100.0d);
        } else {
            loc.set(location.getX(), location.getY());
        }
        IUPresentation srcDep = ((PresentationWrapper) srcPort).getUmlPresentation();
        ShowInterfaceCommand showIF = new ShowInterfaceCommand();
        // The cast requires srcPort's UML presentation to be an IPortPresentation.
        showIF.setPortPresentation((IPortPresentation) srcDep);
        showIF.setDiagram(diagram);
        showIF.setDialogVisible(false);
        showIF.setUseTransaction(false);
        showIF.setStartTransaction(false);
        showIF.setLocation(loc);
        showIF.execute();
    }
    
    /**
     * Same steps as createRequiredInterfacePresentation, except that the interface uses the
     * lollipop notation and the link is created by CreateRealizationCommand, still using a
     * UsagePresentation object, from the interface to the port.
     */
    @Override
    public INodePresentation createProvidedInterfacePresentation(final INodePresentation srcPort,
            final IClass classifier, final Point2D location) throws InvalidEditingException {
        if (srcPort == null) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }
        UElement umlClass = null;
        if (classifier != null) {
            umlClass = ((ClassifierWrapper) classifier).getUmlElement();
            if (!(umlClass instanceof UClassifier)) {
                throw new InvalidEditingException("parameterError",
                        "Parameter should be set correctly.");
            }
            boolean check = false;
            String[] streo = classifier.getStereotypes();
            for (String s: streo) {
                if ("interface".equals(s)) {
                    check = true;
                }
            }
            if (!check) {
                throw new InvalidEditingException("parameterError",
                        "Parameter should be set correctly.");
            }
        }
        IElement port = srcPort.getModel();
        if (!(port instanceof IPort) && !(port instanceof IAttribute)) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }
        checkTargetSet();
        if (isDiagramReadOnly()) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }
        UDiagram diagram = ((DiagramWrapper) getDiagram()).getUmlDiagram();
        Pnt2d loc = new Pnt2d();
        // Same default placement as the required interface: 100 units to the right of the port,
        // with the same y.
        if (location == null) {
            Point2D srcLocation = srcPort.getLocation();
            loc.set(srcLocation.getX() + 100.0d, srcLocation.getY());
        } else {
            loc.set(location.getX(), location.getY());
        }
        IClassifierPresentation newIF =
                createInterfaceClassifier(loc, (UClassifier) umlClass, diagram, true);
        UsagePresentation newlink = new UsagePresentation();
        RectPresentation srcDep = (RectPresentation) ((PresentationWrapper) srcPort).getUmlPresentation();
        int minDepth = PresentationUtil.getMinDepth(diagram);
        newlink.setDepth(minDepth - 1);
        CreateRealizationCommand ucon = new CreateRealizationCommand();
        ucon.setRelationPresentation(newlink);
        ucon.setTargetPresentation(srcDep);
        ucon.setSourcePresentation(newIF);
        ucon.setDiagram(diagram);
        ucon.setTransactional(false);
        ucon.setCheckOnBind(false);
        ucon.setNotifyOnCommit(true);
        ucon.execute();
        newIF.changeEndPointForIF();
        return (INodePresentation) ModelElementFactory.getInstance().toPresentation(newIF);
    }
    
    /**
     * Builds and registers an interface classifier presentation. lollipop true sets notation type
     * 1, false sets 3. The body color comes from the "interface" setting in
     * AppContext.ExternalTools. The presentation is placed at startPos with no parent
     * presentation, and the command neither opens its own transaction nor commits on success.
     */
    private IClassifierPresentation createInterfaceClassifier(final Pnt2d startPos,
            final UClassifier classifier, final UDiagram diagram, final boolean lollipop) {
        CreateClassifierCommand command = null;
        command = new CreateInterfaceCommand();
        // プレゼンテーション生成
        ILabelPresentation classifierPresentation = new ClassifierPresentation();
        if (lollipop) {
            classifierPresentation.setNotationType(1);
        } else {
            classifierPresentation.setNotationType(3);
        }
        classifierPresentation.setBodyColor(JP.co.obnevio.caddies.jomt.jsystem.AppContext.ExternalTools
                .getColor("interface"));
        // The presentation is initialized through ClassifierFactory before its location and depth
        // are set.
        ClassifierFactory.initPresentation((IClassifierPresentation) classifierPresentation);
        classifierPresentation.setLocation(startPos);
        // 最背面にする
        int minDepth = PresentationUtil.getMinDepth(diagram);
        classifierPresentation.setDepth(minDepth - 1);
        minDepth = PresentationUtil.getMinDepth(diagram);
        classifierPresentation.setDepth(minDepth - 1);
        // Commandにセット
        command.setParentPresentation((IJomtPresentation) null);
        command.setPresentation((IUPresentation) classifierPresentation);
        command.setDiagram(diagram);
        // Both calls run through the same command settings whether or not an existing classifier
        // is supplied.
        command.setFromPrjTree(true);
        command.setUseOwnTransaction(false);
        command.setCommitOnSuccess(false);
        // With a null classifier nothing is set here, and the command runs without an existing
        // classifier.
        if (classifier != null) {
            command.setClassifier(classifier);
        }
        // 実行
        command.execute();
        return (IClassifierPresentation) classifierPresentation;
    }
    
    /**
     * Delegates with no parent node, so the class is placed directly on the diagram.
     */
    @Override
    public INodePresentation createStructuredClassPresentation(final IElement me, final Point2D loc)
            throws InvalidEditingException {
        return createStructuredClassPresentation(me, null, loc);
    }
    
    /**
     * Checks ownership through prepareNodeCreation and rejects a read-only diagram. It then
     * creates the presentation, moves it behind every existing presentation and returns its
     * wrapper. A null result from creation becomes parameterError.
     */
    @Override
    public INodePresentation createStructuredClassPresentation(final IElement me,
            final INodePresentation parent, final Point2D loc) throws InvalidEditingException {
        // Runs before the diagram is looked up, so an attribute without a StructuredClass parent
        // fails with invalidOwner before anything else happens.
        prepareNodeCreation(me, parent);
        UDiagram diagram = ((DiagramWrapper) getDiagram()).getUmlDiagram();
        // 編集禁止かどうか
        if (isDiagramReadOnly()) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }
        IJomtPresentation result = createClassPresentation(me, parent, loc);
        if (result == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        // 最背面にする
        int minDepth = PresentationUtil.getMinDepth(diagram);
        result.setDepth(minDepth - 1);
        return (INodePresentation) ModelElementFactory.getInstance().toPresentation(result);
    }
    
    /**
     * Plain classes are drawn here through CreateClassCommand, with class type 1 and an optional
     * parent presentation. Subsystems, which are also IClass, and all other elements go to the
     * superclass's createPresentation.
     */
    private IJomtPresentation createClassPresentation(final IElement me,
            final INodePresentation parent, final Point2D loc) throws InvalidEditingException {
        IJomtPresentation result = null;
        // Commandでクラスをプロジェクトツリーに追加
        if (me instanceof IClass && !(me instanceof ISubsystem)) {
            // プレゼンテーション生成
            ILabelPresentation classifierPresentation = new ClassifierPresentation();
            ((IClassifierPresentation) classifierPresentation).setLocation(new Pnt2d(loc.getX(),
                    loc.getY()));
            ((IClassifierPresentation) classifierPresentation)
                    .setClassType(1);
            CreateClassifierCommand command = new CreateClassCommand();
            ClassifierFactory.initPresentation((IClassifierPresentation) classifierPresentation);
            if (parent != null) {
                // With a parent node its UML presentation becomes the command parent; otherwise
                // the class has no parent presentation.
                command.setParentPresentation((IJomtPresentation) ((PresentationWrapper) parent)
                        .getUmlPresentation());
            } else {
                command.setParentPresentation((IJomtPresentation) null);
            }
            command.setPresentation((IUPresentation) classifierPresentation);
            command.setDiagram(((DiagramWrapper) getDiagram()).getUmlDiagram());
            // The classifier is taken from the ClassifierWrapper, so the command draws the
            // existing class instead of a new one.
            command.setClassifier(((ClassifierWrapper) me).getUmlClassifier());
            command.setUseOwnTransaction(false);
            command.execute();
            result = (IJomtPresentation) classifierPresentation;
        } else {
            return super.createPresentation(me, parent, loc);
        }
        return result;
    }
    
    /**
     * An attribute, which is a part, needs a parent node whose type is "StructuredClass"; a null
     * parent or any other type gives invalidOwner. Every other element follows the superclass
     * rules.
     */
    @Override
    protected void prepareNodeCreation(final IElement me, final INodePresentation parent)
            throws InvalidEditingException {
        if (me instanceof IAttribute) {
            if (parent == null
                    || !"StructuredClass".equals(parent.getType())) {
                throw new InvalidEditingException("invalidOwner", "Owner is invalid.");
            }
        } else {
            super.prepareNodeCreation(me, parent);
        }
    }
    
    /**
     * Creates a named connector between two port or part presentations on the same diagram. Each
     * end gets the part it sits on when it is a port on a part, and the command runs without its
     * own transaction or commit notification.
     */
    @Override
    public ILinkPresentation createConnectorPresentation(final INodePresentation source,
            final INodePresentation target, final String name) throws InvalidEditingException {
        // *********************************************************************************
        // パラメータチェック
        // *********************************************************************************
        if (source == null || target == null || name == null) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }
        // Source and target are compared by identity, so passing the same node for both ends is
        // rejected.
        if (source == target) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }
        IJomtPresentation jSource = (IJomtPresentation) ((PresentationWrapper) source).getUmlPresentation();
        if (!(jSource instanceof IPortPresentation) && !(jSource instanceof IPartPresentation)) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }
        IJomtPresentation jTarget = (IJomtPresentation) ((PresentationWrapper) target).getUmlPresentation();
        if (!(jTarget instanceof IPortPresentation) && !(jTarget instanceof IPartPresentation)) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }
        // Both presentations must report the same diagram object; nodes from different diagrams
        // are rejected.
        if (jSource.getDiagram() != jTarget.getDiagram()) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }
        UDiagram diagram = ((DiagramWrapper) getDiagram()).getUmlDiagram();
        if (isDiagramReadOnly() || source.getDiagram().isReadOnly()
                || source.getDiagram().isReadOnly()) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }
        // Holds one entry per end, in source then target order. An entry is null unless that end
        // is a port sitting on a part. Example: a port on a part gives that part's UProperty,
        // while a part end gives null.
        List<UProperty> points = new ArrayList<UProperty>(2);
        points.add(getPortProperty((IRectPresentation) jSource));
        points.add(getPortProperty((IRectPresentation) jTarget));
        // Connectorオブジェクト生成
        ConnectorPresentation connector = new ConnectorPresentation();
        CreateConnectorCommand command = new CreateConnectorCommand();
        command.setSourcePresentation((IJomtPresentation) ((PresentationWrapper) source)
                .getUmlPresentation());
        command.setTargetPresentation((IJomtPresentation) ((PresentationWrapper) target)
                .getUmlPresentation());
        command.setEnds(points);
        command.setRelationPresentation(connector);
        // The name is required; it was checked for null above, so even an empty name reaches the
        // command.
        command.setRelationName(name);
        command.setDiagram(diagram);
        command.setTransactional(false);
        command.setNotifyOnCommit(false);
        command.execute();
        // The new connector is returned wrapped as a link presentation through the factory.
        return (ILinkPresentation) ModelElementFactory.getInstance().toPresentation(connector);
    }
    
    /**
     * Returns the model of the port's first server presentation, which is the part, only when
     * isPortOnPart holds; otherwise it returns null. That model is cast to UProperty.
     */
    private UProperty getPortProperty(final IRectPresentation json) {
        UProperty point = null;
        if (isPortOnPart(json)) {
            point = (UProperty) json.getServer(0).getModel();
        }
        return point;
    }
    
    /**
     * True only for a port presentation whose server at index 0 is a part presentation. Parts,
     * ports on a structured class and other rectangles give false.
     */
    private boolean isPortOnPart(final IRectPresentation json) {
        if (json instanceof IPortPresentation) {
            return json.getServer(0) instanceof IPartPresentation;
        }
        return false;
    }
    
}
