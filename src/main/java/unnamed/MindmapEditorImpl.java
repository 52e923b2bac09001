/*
 * Implements the mind map editing API on top of the application's command objects. The editing
 * methods validate their arguments, reject presentations on read-only diagrams, unwrap the API
 * wrappers to the underlying UML presentations, run a command, and wrap any result back through
 * ModelElementFactory. Command failures are translated into InvalidEditingException with a key
 * such as parameterError, readOnly, badTransaction or hasException. Link and floating topic
 * creation work on the diagram set on this editor, which createMindmapDiagram sets to the diagram
 * it creates. Topic creation and moving take the diagram from the topic passed in instead.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.ChangeToFloatingTopicCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateFloatingMMTopicCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMMLinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMMTopicCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMindMapDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.EditMMImageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveMMtopicCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetMMBoundaryVisibleCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.MMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.jude.api.inf.editor.MindmapEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IERModel;
import com.fenralia.jude.api.inf.model.IERSchema;
import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.ITraceabilityMap;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.awt.Image;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MindmapEditorImpl extends DiagramEditorImpl implements MindmapEditor {
	/**
	 * Traceability maps are rejected before delegating to the base setter. createMindmapDiagram
	 * also ends by calling this method, so the diagram it returns passes through the same check.
	 */
	public void setDiagram(IDiagram diagram) throws InvalidEditingException {
		if (diagram instanceof ITraceabilityMap) {
			throw new InvalidEditingException(
					"parameterError", "Parameter should be set correctly.");
		}
		super.setDiagram(diagram);
	}
	
	public IMindMapDiagram createMindmapDiagram(INamedElement target,
			String diagramName) throws InvalidEditingException {
		// Validation runs before any command is built: null arguments give parameterError and an
		// empty name gives noNameError. The target's model type and whether it may own a mind map
		// are checked next, so nothing is created for bad input.
		if(target == null || diagramName == null){
			throw new InvalidEditingException(
					"parameterError", "Parameter should be set correctly.");
		}
		if ("".equals(diagramName)){
			throw new InvalidEditingException(
					"noNameError", "Name of the element should be input.");
		}
		checkModelType(target);
		
		if ( ! canCreateMindmapIn(target)) {
			throw new InvalidEditingException(
					"parameterError", "Parameter should be set correctly.");
		}
		
		JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
		
		CreateMindMapDiagramFromPrjCommand cmd = new CreateMindMapDiagramFromPrjCommand();
		
		try {
			// The command's own transaction handling is turned off and no editor window is opened.
			// A BadTransactionException raised while building is reported as badTransaction.
			cmd.setUseTransaction(false);
			cmd.setOpenEditor(false);
			// The cast requires the target to be a ModelElementWrapper. Newline codes in the name
			// are normalised before it becomes the diagram label.
			cmd.setElement(((ModelElementWrapper)target).getUmlModelElement());
			cmd.setLabel(JomtUtilities.replaceNewLineCodes(diagramName));
			cmd.buildDiagram(doc);
			((ModelElementWrapper)target).getUmlElement().ensureWellFormed();
		} catch(IllegalModelTypeException e) {
			throw new InvalidEditingException("illegalModelType", "Please check the model type.");
		} catch (UMLSemanticsException se) {
			// Only the exact no-name message is mapped to noNameError. Every other semantic error
			// is reported as a duplicate-name error.
			if(UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(se.getMessage())){
				throw new InvalidEditingException(
						"noNameError", "Name of the element should be input.");
			} else {
				throw new InvalidEditingException(
						"nameDoubleError", "An element with the same name already exists.");	
			}
		} catch (BadTransactionException bte){
			throw new InvalidEditingException(
					"badTransaction", "Transaction should be set.");
		} catch (Exception e){
			// Any other exception is wrapped with its own message under the hasException key.
			throw new InvalidEditingException(
					"hasException", e.getMessage());
		}
		
		// The created diagram is converted to its API form and made this editor's current diagram
		// before it is returned. Later calls such as createFloatingTopic and
		// createMMLinkPresentation then work on it.
		UDiagram dgm = cmd.getCreatedDiagram();
		
		IMindMapDiagram mindmap = (IMindMapDiagram) ModelElementFactory.getInstance().toElement((UElement) dgm);
		
		setDiagram(mindmap);
		
		return mindmap;
	}
	
	public INodePresentation createTopic(
			INodePresentation parent,
			String label)
			throws InvalidEditingException {
		return createTopic(parent, label, (String)null);
	}

	/**
	 * Null counts as valid. Besides null, only the exact lowercase strings "right" and "left" are
	 * accepted.
	 */
	private boolean isValidPosition(String position) {
		return position == null || position.equals("right") || position.equals("left");
	}

	public INodePresentation createTopic(
			INodePresentation parent,
			String label,
			String position)
			throws InvalidEditingException {
		// A null parent or label, or a position outside null, "right" and "left", gives
		// parameterError. An empty label gives noNameError.
		if(parent == null || label == null || !isValidPosition(position)){
			throw new InvalidEditingException(
					"parameterError", "Parameter should be set correctly.");
		}
		if ("".equals(label)){
			throw new InvalidEditingException(
					"noNameError", "Name of the element should be input.");
		}
		
		checkModelType(parent);
		
		if (isReadOnly2(parent)) {
			throw new InvalidEditingException(
					"readOnly", "Target is read-only.");
		}
		
		// Newline codes are normalised here, so the label stored on the topic is the converted
		// one.
		label = JomtUtilities.replaceNewLineCodes(label);
		
		CreateMMTopicCommand cmd = new CreateMMTopicCommand();
		
		// The new topic goes into the diagram that owns the parent topic, not into this editor's
		// current diagram. The parent must unwrap to an IMMTopicPresentation.
		cmd.setUseTransaction(false);
		IMMTopicPresentation p = (IMMTopicPresentation) ((PresentationWrapper)parent).getUmlPresentation();
		cmd.setParentTopic(p);
		cmd.setDiagram((UMindMapDiagram) p.getDiagram());
		cmd.setLabel(label);
		cmd.setPosition(position);
		try {
			Project prj = AppContext.ProjectHolder.getCurrentProject();
			// The command builds the topic in the current project's entity store. The returned UML
			// presentation is wrapped back into an API node.
			IMMTopicPresentation o = cmd.createTopic(prj, prj.doc);
			return (INodePresentation) ModelElementFactory.getInstance().toPresentation(o);
		} catch (IllegalModelTypeException e) {
			throw new InvalidEditingException("illegalModelType", "Please check the model type.");
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e){
			throw new InvalidEditingException(
					"hasException", e.getMessage());
		}
	}
	
	public INodePresentation createTopic(
			INodePresentation parent,
			String label,
			int placeNumber) 
			throws InvalidEditingException {
		return createTopic(parent, label, placeNumber, null);
	}
	
	public INodePresentation createTopic(
			INodePresentation parent,
			String label,
			int placeNumber,
			String position) 
			throws InvalidEditingException {
		// The topic is first created normally and then moved back under the same parent at
		// placeNumber, which takes two separate commands. If the move throws, the new topic
		// already exists.
		INodePresentation topic = createTopic(parent, label, position);
		moveTo(topic, parent, placeNumber, position);
		return topic;
	}
	
	public void moveTo(
			INodePresentation fromNode,
			INodePresentation toNode)
			throws InvalidEditingException {
		// Overloads without an index pass -1 as the insert index. Overloads without a position
		// pass null, which gives a non-left placement because only "left" sets the left flag.
		moveTo(fromNode, toNode, (String)null);
	}

	public void moveTo(
			INodePresentation fromNode,
			INodePresentation toNode,
			String position)
			throws InvalidEditingException {
		moveTo(fromNode, toNode, -1, position);
	}
	
	public void moveTo(
			INodePresentation fromNode,
			INodePresentation toNode,
			int positionToMove)
			throws InvalidEditingException {
		moveTo(fromNode, toNode, positionToMove, null);
	}
	
	public void moveTo(
			INodePresentation fromNode,
			INodePresentation toNode,
			int positionToMove,
			String position)
			throws InvalidEditingException {
		// Both nodes must be non-null with a valid position. Both are type-checked, and neither
		// may sit on a read-only diagram.
		if(fromNode == null || toNode == null || !isValidPosition(position)){
			throw new InvalidEditingException(
					"parameterError", "Parameter should be set correctly.");
		}
		checkModelType(toNode);
		checkModelType(fromNode);
		
		if (isReadOnly2(fromNode) || isReadOnly2(toNode)) {
			throw new InvalidEditingException(
					"readOnly", "Target is read-only.");
		}
		
		// A topic may not be moved onto itself or onto one of the direct children returned by
		// getChildren.
		if (fromNode == toNode) {
			throw new InvalidEditingException(
			"invalidMindMapTopicMoveError", "A topic is moved to another topic in a different diagram or to itself.");
		}
		INodePresentation[] children= fromNode.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] == toNode) {
				throw new InvalidEditingException(
				"invalidMindMapTopicMoveError", "A topic is moved to another topic in a different diagram or to itself.");
			}
		}
		
		IMMTopicPresentation from = (IMMTopicPresentation) ((PresentationWrapper)fromNode).getUmlPresentation();
		IMMTopicPresentation to = (IMMTopicPresentation) ((PresentationWrapper)toNode).getUmlPresentation();
		
		// The two topics must belong to the very same diagram object; the comparison uses
		// reference identity, not equals.
		if((UMindMapDiagram) from.getDiagram() != (UMindMapDiagram) to.getDiagram()){
			throw new InvalidEditingException(
					"invalidMindMapTopicMoveError", "A topic is moved to another topic in a different diagram or to itself.");
		}
		
		try{
			MoveMMtopicCommand cmd = new MoveMMtopicCommand();
			cmd.setInsertIndex(positionToMove);
			// Only "left" sets the left flag, so null and "right" both produce a right-side
			// placement.
			cmd.setPositionLeft("left".equals(position));
			cmd.setTargetTopic(to);
			cmd.setTopics(Arrays.asList((IUPresentation) from));
			
			cmd.execute();
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
		
	}
	
	public void deleteChildren(
			INodePresentation node)
			throws InvalidEditingException {
		if(node == null){
			throw new InvalidEditingException(
					"parameterError", "Parameter should be set correctly.");
		}
		if(isReadOnly2(node)){
			throw new InvalidEditingException(
					"readOnly", "Target is read-only.");		
		}
		checkModelType(node);
		
		
		// The children are copied into an array first, so the set of topics to delete is fixed
		// even if deleting changes the topic's child list.
		List childList = ((IMMTopicPresentation)((PresentationWrapper)node).getUmlPresentation()).getChildren();
		
		IMMTopicPresentation[] children = new IMMTopicPresentation[childList.size()];
		for(int i = 0;i < childList.size();i++){
			children[i] = (IMMTopicPresentation) childList.get(i);
		}
		for(int i =0;i < children.length;i++){
			// Each child is wrapped again and passed to deleteTopic, which repeats the null,
			// read-only, type and root checks. An exception stops the loop, and children deleted
			// before it stay deleted.
			deleteTopic((INodePresentation) ModelElementFactory.getInstance().toPresentation(children[i]));
		}
	}
	
	private void deleteTopic(
			INodePresentation topic)
			throws InvalidEditingException {
		if(topic == null){
			throw new InvalidEditingException(
					"parameterError", "Parameter should be set correctly.");
		}
		if(isReadOnly2(topic)){
			throw new InvalidEditingException(
					"readOnly", "Target is read-only.");		}
		
		checkModelType(topic);
		
		IMMTopicPresentation topicPre = (IMMTopicPresentation) ((PresentationWrapper)topic).getUmlPresentation();
		// The root topic can never be removed this way.
		if(topicPre.isRoot()){
			throw new InvalidEditingException("mindmapRootTopicDeleteError", "Root topic in a mindmap cannot be deleted.");
		}
		DeleteFromDgmCommand cmd = new DeleteFromDgmCommand();
		// Deletion runs without a confirmation prompt. The command reports problems through flags
		// rather than exceptions, so both flags are inspected after execute, transaction failure
		// first.
		cmd.setConfirmDeleting(false);
		cmd.setDiagram(topicPre.getDiagram());
		cmd.setPresentations(new IUPresentation[] {topicPre});
		cmd.execute();
		if(cmd.isTransactionFailed()){
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		}
		if(cmd.isExecutionFailed()){
			throw new InvalidEditingException("hasException", "An exception has occurred.");
		}
	}
	
	/**
	 * Classes and packages can own a mind map. The ER model test sits inside the package branch,
	 * so it only excludes targets that are also packages. Every other type, ER schemas included,
	 * is refused.
	 */
	private boolean canCreateMindmapIn(INamedElement target) {
		if (target instanceof IPackage) {
			if (target instanceof IERModel) {
				return false;
			}
			return true;
		} else if (target instanceof IClass) {
			return true;
		} else if (target instanceof IERSchema) {
			return false;
		} else {
			return false;
		}
	}
	
	private void checkModelType(IPresentation presentation)
			throws InvalidEditingException {
		if(presentation != null && !(presentation instanceof LinkPresentationWrapper2)) {
			throw new InvalidEditingException(
					"illegalModelType", "Please check the model type.");
		}
	}
	
	/**
	 * A presentation counts as read-only when its diagram is read-only according to
	 * isElementReadOnly. A presentation with no diagram is treated as writable.
	 */
	private boolean isReadOnly2(IPresentation node) {
		
		IDiagram dgm = node.getDiagram();
		if (dgm != null) {
			if (isElementReadOnly(dgm)) {
				return true;
			}
		}
		return false;
	}
	
	public ILinkPresentation createMMLinkPresentation(INodePresentation source,INodePresentation target)
            				throws InvalidEditingException{
		
		// The checks run in this order: null ends, then equal diagrams on both ends, then a
		// current diagram on the editor, then distinct ends, then topic types. The first failing
		// check decides the error key.
		if (source == null || target == null){
			 throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		
		if(!source.getDiagram().equals(target.getDiagram())){
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
		
		if (getDiagram() == null) {
            throw new InvalidEditingException("noTargetDiagram", "Target Diagram is not set.");
        }
		
		if(source.equals(target)) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
		
		validateLinkEnds(source, target);
		
		IJomtPresentation presentation = createLinkPresentation(source, target);
		if (presentation == null){
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
		
        // The link's depth is set one below the smallest depth found on the current diagram. For
        // example, a minimum of 3 gives the link depth 2.
        UDiagram dgm = ((DiagramWrapper) getDiagram()).getUmlDiagram();
        int minDepth = PresentationUtil.getMinDepth(dgm);
        presentation.setDepth(minDepth - 1);
        
        ILinkPresentation ilinkpre = (ILinkPresentation) ModelElementFactory.getInstance().toPresentation(presentation);
        
        return ilinkpre;
    }
	
	private void validateLinkEnds(INodePresentation source, INodePresentation target)
			throws InvalidEditingException {
		// Both ends must report the type string "Topic"; any other combination gives
		// invalidRelationKey.
		if(source.getType().equals("Topic") && target.getType().equals("Topic")){
			return;
		}
		throw new InvalidEditingException("invalidRelationKey", "Target/Source of relationship is invalid.");
	}
	
	private IJomtPresentation createLinkPresentation(INodePresentation source,INodePresentation target)
			throws InvalidEditingException {
		IJomtPresentation presentation = null;
		MMLinkPresentation newPresentation = new MMLinkPresentation();
		CreateMMLinkCommand cmd = new CreateMMLinkCommand();
		if (newPresentation != null && cmd != null) {
			IMMTopicPresentation source2 = (IMMTopicPresentation) ((PresentationWrapper)source).getUmlPresentation();
			IMMTopicPresentation target2 = (IMMTopicPresentation) ((PresentationWrapper)target).getUmlPresentation();
			// The end points are computed from the two topics and stored on the new link
			// presentation before the command runs. The command places the link in the editor's
			// current diagram, with no owner element and without the bind check.
			setLinkEndPoints(newPresentation, source2, target2);
			setLinkTargetEnd(newPresentation, source2, target2);
			
			cmd.setTargetPresentation(target2);
			cmd.setSourcePresentation(source2);
			cmd.setDiagram(((DiagramWrapper) getDiagram()).getUmlDiagram());
			cmd.setRelationPresentation(newPresentation);
			cmd.setOwnerElement(null);
			cmd.setCheckOnBind(false);
			
			cmd.execute();
			
			presentation = newPresentation;
		}
		return presentation;
		
	}

    
    private void setLinkEndPoints(IMMLinkPresentation presentation, 
            IMMTopicPresentation source, IMMTopicPresentation target) {
        presentation.setSourceEnd(presentation.getNewSourceEndPoint(source, target));
    }
    
    private void setLinkTargetEnd(IMMLinkPresentation presentation, 
            IMMTopicPresentation source, IMMTopicPresentation target) {
        presentation.setTargetEnd(presentation.getNewTargetEndPoint(source, target));
        }
	
	
	/**
	 * This shared guard for the image methods maps a null node to parameterError and a read-only
	 * diagram to readOnly. Anything that does not unwrap to a topic presentation gives
	 * illegalModelType.
	 */
	private IMMTopicPresentation getTopicPresentation(INodePresentation node) throws InvalidEditingException{
		if(node == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		if(isReadOnly2(node)){
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}
		IUPresentation temp = ((PresentationWrapper)node).getUmlPresentation();
		if(!(temp instanceof IMMTopicPresentation)){
			throw new InvalidEditingException("illegalModelType", "Please check the model type.");
		}
		return (IMMTopicPresentation)temp;
	}

	public void setImage(INodePresentation node, Image image) 
			throws InvalidEditingException {
		
		// The image is checked before the node, so a null image is reported as parameterError
		// whatever the node is. The image is converted to an icon through the external tools
		// before it is attached.
		if(image == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		IMMTopicPresentation topic = getTopicPresentation(node);
		EditMMImageCommand cmd = new EditMMImageCommand();
		cmd.attachImage(topic, AppContext.ExternalTools.createIcon(image));
	}

	public void deleteImage(INodePresentation node)
			throws InvalidEditingException {
		IMMTopicPresentation topic = getTopicPresentation(node);
		topic.removeImagePresentation();

	}

	public void setImageSize(INodePresentation node, double width, double height)
			throws InvalidEditingException {
		IMMTopicPresentation topic = getTopicPresentation(node);
		IImagePresentation imagePre = topic.getImagePresentation();
		// A topic without an image, or a zero width or height, is rejected.
		if(imagePre == null || width == 0 || height == 0){
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		double preW = imagePre.getWidth();
		double preH = imagePre.getHeight();
		// A negative value means the dimension is derived from the other one, keeping the aspect
		// ratio; if both are negative the size is left unchanged. Example: a 200x100 image with
		// width -1 and height 50 gives width 200*50/100 = 100.
		if(width < 0 && height < 0){
			return;
		}
		if(width < 0){
			width = preW * height / preH;
		}else if(height < 0){
			height = preH * width / preW;			
		}
		
		// The image is detached from the topic, resized, and then attached again.
		topic.removeImagePresentation();
		imagePre.setSize(width, height);
		topic.setImagePresentation(imagePre);
	}
	
	/**
	 * The floating topic is placed on the editor's current diagram. Unlike createTopic, the label
	 * gets no empty check and no newline normalisation.
	 */
	public INodePresentation createFloatingTopic(String label, Point2D location) throws InvalidEditingException {

		if(label == null || location == null){
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		if(getDiagram().isReadOnly()){
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}

		UDiagram dgm = ((DiagramWrapper) getDiagram()).getUmlDiagram();
		
		CreateFloatingMMTopicCommand command = new CreateFloatingMMTopicCommand();
		command.setUseTransaction(false);
		command.setDiagram((UMindMapDiagram) dgm);

		// The Point2D coordinates are copied into the geometry type the command expects.
		command.setLocation(new Pnt2d(location.getX(), location.getY()));
		command.setText(label);
		try{
			Project prj = AppContext.ProjectHolder.getCurrentProject();
			IMMTopicPresentation o = command.createFloatingTopic(prj, prj.doc);
			return (INodePresentation) ModelElementFactory.getInstance().toPresentation(o);
		}catch (IllegalModelTypeException e) {
			throw new InvalidEditingException("illegalModelType", "Please check the model type.");
		}catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		}catch(Exception e){
			throw new InvalidEditingException(
					"hasException", e.getMessage());
		}
	}
	public void setBoundaryVisibility(INodePresentation target, boolean isVisible)
			throws InvalidEditingException {
		// The checks run null first, then model type, then read-only. The visibility change runs
		// in the project's entity store without the command's own transaction.
		if(target == null){
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		checkModelType(target);
		if(isReadOnly2(target)){
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}
		SetMMBoundaryVisibleCommand cmd = new SetMMBoundaryVisibleCommand();
		IMMTopicPresentation topic = (IMMTopicPresentation) ((PresentationWrapper)target).getUmlPresentation();
		cmd.setPresentations(new IUPresentation[]{topic});
		cmd.setUseTransaction(false);
		try{
			Project prj = AppContext.ProjectHolder.getCurrentProject();
			cmd.setBoundaryVisible(prj.doc, topic, isVisible, true);
		}catch(IllegalModelTypeException e){
			throw new InvalidEditingException("illegalModelType", "Please check the model type.");
		}catch(BadTransactionException e){
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		}catch(Exception e){
			throw new InvalidEditingException("hasException", e.getMessage());
		}
	}
	public void changeToFloatingTopic(INodePresentation target) throws InvalidEditingException {
		// Only a topic that has a parent can be turned into a floating topic; a topic without a
		// parent gets parameterError before the type and read-only checks.
		if(target == null || target.getParent() == null){
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		checkModelType(target);
		if(isReadOnly2(target)){
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}
		IMMTopicPresentation topic = (IMMTopicPresentation) ((PresentationWrapper)target).getUmlPresentation();
		// The command takes a list, so the single topic is wrapped in a new one.
		java.util.List topics = new ArrayList();
		topics.add(topic);
		try{
			ChangeToFloatingTopicCommand cmd = new ChangeToFloatingTopicCommand();
			cmd.setUseTransaction(false);
			cmd.setTopics(topics);
			cmd.execute();
		}catch(BadTransactionException e){
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		}catch(Exception e){
			throw new InvalidEditingException("hasException", e.getMessage());
		}
	}
}
