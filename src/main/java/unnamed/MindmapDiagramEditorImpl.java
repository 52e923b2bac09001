/*
 * Edits mind maps through the API: it creates a mind map diagram for a package or class, and adds,
 * moves and deletes topics. Each public method first validates its input, rejecting nulls,
 * read-only targets and unexpected wrapper types with a keyed `InvalidEditingException`. It then
 * unwraps the API wrappers to internal presentations and runs an internal command that is told not
 * to use its own transaction. Internal exceptions or failure flags are translated back into error
 * keys. The index-taking `addChild` and the two-argument `moveTo` both funnel into the
 * three-argument `moveTo`, and `deleteChildren` calls `delete` once per child.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMMTopicCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMindMapDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveMMtopicCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.jude.api.inf.editor.MindmapDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IERModel;
import com.fenralia.jude.api.inf.model.IERSchema;
import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.ITraceabilityMap;
import com.fenralia.jude.api.inf.presentation.IPresentation;
import com.fenralia.jude.api.inf.presentation.ITopicPresentation;

import java.util.Arrays;
import java.util.List;

/**
 * マインドマップ図の編集用クラスです。
 */
public class MindmapDiagramEditorImpl extends DiagramEditorImpl implements MindmapDiagramEditor {

	/*
	 * @see com.fenralia.jude.api.inf.editor.DiagramEditor#setDiagram(com.fenralia.jude.api.inf.model.IDiagram)
	 */
	@Override
	public void setDiagram(IDiagram diagram) throws InvalidEditingException {
		// Traceability maps are refused here before the base class setter can accept them as the
		// edited diagram.
		if (diagram instanceof ITraceabilityMap){
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
		}
		super.setDiagram(diagram);
	}

	/* (非 Javadoc)
	 * @see com.fenralia.jude.api.inf.editor.MindmapDiagramEditor#createMindmapDiagram(com.fenralia.jude.api.inf.model.INamedElement, java.lang.String)
	 */
	@Override
	public IMindMapDiagram createMindmapDiagram(INamedElement modelElement,
			String diagramName) throws InvalidEditingException {
		// A null name and an empty name are reported under different keys: "parameterError" and
		// "noNameError".
		if (modelElement == null || diagramName == null) {
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
		}
		if ("".equals(diagramName)) {
			throw new InvalidEditingException("noNameError",
					"Name of the element should be input.");
		}
		// The inherited `checkModelType` runs before the package-or-class restriction below.
		checkModelType(modelElement);
		if(!isSupportedElement(modelElement)){
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");			
		}

		// The target store comes from the current project, so a project must be open when this is
		// called.
		JomtEntityStore store = ProjectHolder.getCurrentProject().doc;
		CreateMindMapDiagramFromPrjCommand command = new CreateMindMapDiagramFromPrjCommand();
		try {
			// The command runs without its own transaction and opens no editor, leaving both to
			// the caller.
			command.setUseTransaction(false);
			command.setOpenEditor(false);
			command.setElement(((ModelElementWrapper) modelElement).getUmlModelElement());
			command.setLabel(diagramName);
			command.buildDiagram(store);
		} catch (IllegalModelTypeException ex) {
			throw new InvalidEditingException("illegalModelType",
					"Please check the model type.");
		} catch (UMLSemanticsException ex) {
			// A `UMLSemanticsException` from building is reported as a missing name.
			throw new InvalidEditingException("noNameError",
					"Name of the element should be input.");
		}catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction",
					"Transaction should be set.");
		} catch (Exception ex) {
			throw new InvalidEditingException("hasException",
					ex.getMessage());
		}		
		// The created diagram is read only after `buildDiagram` completed without throwing.
		UDiagram diagram = command.getCreatedDiagram();
		return (IMindMapDiagram)ModelElementFactory.getInstance().toElement((UElement) diagram);
	}
	
	/**
	 * Accepts packages other than ER models, and accepts classes; everything else is refused. For
	 * example, an `IERModel` is also an `IPackage`, so the nested check is what rejects it. An
	 * `IERSchema` returns false, the same as the fall-through.
	 */
	private boolean isSupportedElement(INamedElement element){
		if(element instanceof IPackage){
			if(element instanceof IERModel){
				return false;
			}
			return true;
		}else if(element instanceof IClass){
			return true;
		}else if(element instanceof IERSchema){
			return false;
		}
		return false;
	}
	
	/* (非 Javadoc)
	 * @see com.fenralia.jude.api.inf.editor.MindmapDiagramEditor#addChild(com.fenralia.jude.api.inf.presentation.ITopicPresentation, java.lang.String)
	 */
	@Override
	public ITopicPresentation addChild(ITopicPresentation parent, String label) throws InvalidEditingException {
		if(parent == null || label == null){
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");			
		}
		
		// Here the wrapper type is checked before the read-only state; `delete` and
		// `deleteChildren` check in the opposite order.
		checkPresentation(parent);
		if (isPresentationReadOnly(parent)) {
			throw new InvalidEditingException("readOnly",
					"Target is read-only.");
		}
		CreateMMTopicCommand command = new CreateMMTopicCommand();
		command.setUseTransaction(false);
		IMMTopicPresentation parentTopic = ((IMMTopicPresentation) ((PresentationWrapper) parent).getUmlPresentation());
		command.setParentTopic(parentTopic);
		// The diagram is taken from the parent topic, so the new topic always lands in the
		// parent's mind map.
		command.setDiagram((UMindMapDiagram)parentTopic.getDiagram());
		command.setLabel(label);
		try {
			Project prj = ProjectHolder.getCurrentProject();
			IMMTopicPresentation topic = command.createTopic(prj, prj.doc);
			return (ITopicPresentation) ModelElementFactory.getInstance().toPresentation(topic);
		} catch (IllegalModelTypeException ex) {
			throw new InvalidEditingException("illegalModelType",
					"Please check the model type.");
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction",
					"Transaction should be set.");
		} catch (Exception ex) {
			throw new InvalidEditingException("hasException",
					ex.getMessage());
		}		
	}	
	
	/* (非 Javadoc)
	 * @see com.fenralia.jude.api.inf.editor.MindmapDiagramEditor#addChild(com.fenralia.jude.api.inf.presentation.ITopicPresentation, java.lang.String, int)
	 */
	@Override
	public ITopicPresentation addChild(ITopicPresentation parent,
			String label, int index) throws InvalidEditingException {
		// The child is first created at the default position and then moved. If `moveTo` throws,
		// the child has already been created.
		ITopicPresentation child = addChild(parent, label);
		//追加した子トピックを指定位置へ移動する。
		moveTo(child,  parent, index);
		return child;
	}	

	/* (非 Javadoc)
	 * @see com.fenralia.jude.api.inf.editor.MindmapDiagramEditor#moveTo(com.fenralia.jude.api.inf.presentation.ITopicPresentation, com.fenralia.jude.api.inf.presentation.ITopicPresentation)
	 */
	@Override
	public void moveTo(ITopicPresentation topic, ITopicPresentation parent) throws InvalidEditingException {
		// The -1 index is passed unchanged to `setInsertIndex`, which is how a move without an
		// explicit position is requested.
		moveTo(topic, parent , -1);
	}
	
	/* (非 Javadoc)
	 * @see com.fenralia.jude.api.inf.editor.MindmapDiagramEditor#moveTo(com.fenralia.jude.api.inf.presentation.ITopicPresentation, com.fenralia.jude.api.inf.presentation.ITopicPresentation, int)
	 */
	@Override
	public void moveTo(ITopicPresentation topic, ITopicPresentation newParent,
			int index) throws InvalidEditingException {
		if(topic == null || newParent == null){
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");			
		}
		checkPresentation(newParent);
		checkPresentation(topic);
		if (isPresentationReadOnly(topic) || isPresentationReadOnly(newParent)) {
			throw new InvalidEditingException("readOnly",
					"Target is read-only.");
		}
		// Moving a topic onto itself is rejected with the same key as a cross-diagram move.
		if(topic == newParent){
			throw new InvalidEditingException(
					"invalidMindMapTopicMoveError",
					"A topic is moved to another topic in a different diagram or to itself.");			
		}
		//自分のchildrenに親トピック自身がいる。
		ITopicPresentation[]  topics = topic.getChildren();
		// Only the direct children returned by `getChildren` are compared against the new parent.
		for(int i=0;i<topics.length;i++){
			if(topics[i] == newParent){
				throw new InvalidEditingException(
						"invalidMindMapTopicMoveError",
						"A topic is moved to another topic in a different diagram or to itself.");			
			}
		}
		IMMTopicPresentation topicX = ((IMMTopicPresentation) ((PresentationWrapper) topic).getUmlPresentation());
		IMMTopicPresentation parentX = ((IMMTopicPresentation) ((PresentationWrapper) newParent).getUmlPresentation());
		// Diagrams are compared by identity, so both topics must sit in the very same mind map
		// object.
		if(((UMindMapDiagram)topicX.getDiagram())!= ((UMindMapDiagram)parentX.getDiagram())){
			throw new InvalidEditingException(
					"invalidMindMapTopicMoveError",
					"A topic is moved to another topic in a different diagram or to itself.");			
		}
		
		try {			
			MoveMMtopicCommand mvCmd = new MoveMMtopicCommand();
			mvCmd.setInsertIndex(index);
			mvCmd.setTargetTopic(parentX);
			// The move command takes a list, so the single topic is wrapped in a one-element list.
			mvCmd.setTopics(Arrays.asList(new IUPresentation[]{topicX}));
			
			mvCmd.execute();
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception ex) {
			throw new InvalidEditingException("hasException", ex.getMessage());
		}
		
	}

	/* (非 Javadoc)
	 * @see com.fenralia.jude.api.inf.editor.MindmapDiagramEditor#deleteChildren(com.fenralia.jude.api.inf.presentation.ITopicPresentation)
	 */
	@Override
	public void deleteChildren(ITopicPresentation topic) throws InvalidEditingException {
		if(topic == null){
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");			
		}
		if (isPresentationReadOnly(topic)) {
			throw new InvalidEditingException("readOnly",
					"Target is read-only.");
		}
		checkPresentation(topic);
		// The children are copied into an array first, so deletion does not run while walking a
		// list that those deletions may change.
		List children = ((IMMTopicPresentation) ((PresentationWrapper) topic).getUmlPresentation()).getChildren();
		IMMTopicPresentation[] topics = new IMMTopicPresentation[children.size()];
		for(int i=0;i<children.size();i++){
			topics[i] = (IMMTopicPresentation)children.get(i);
		}
		
		for(int i=0;i<topics.length;i++){
			// Each child goes through `delete` with its full checks. A failure stops the loop, and
			// children deleted before it stay deleted.
			delete((ITopicPresentation) ModelElementFactory.getInstance().toPresentation(topics[i]));
		}		
	}

	/* (非 Javadoc)
	 * @see com.fenralia.jude.api.inf.editor.MindmapDiagramEditor#delete(com.fenralia.jude.api.inf.presentation.ITopicPresentation)
	 */
	@Override
	public void delete(ITopicPresentation topic) throws InvalidEditingException{
		if(topic == null){
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");			
		}		
		if (isPresentationReadOnly(topic)) {
			throw new InvalidEditingException("readOnly",
					"Target is read-only.");
		}
		checkPresentation(topic);
		IMMTopicPresentation topicX = ((IMMTopicPresentation) ((PresentationWrapper) topic).getUmlPresentation());
		// The root topic anchors the mind map and may not be removed.
		if(topicX.isRoot()){
			throw new InvalidEditingException(
					"mindmapRootTopicDeleteError",
					"Root topic in a mindmap cannot be deleted.");
		}
		DeleteFromDgmCommand delCmd = new DeleteFromDgmCommand();
		// Deletion runs without a confirmation prompt.
		delCmd.setConfirmDeleting(false);
		delCmd.setDiagram(topicX.getDiagram());
		delCmd.setPresentations(new IUPresentation[]{topicX});
		delCmd.execute();
		// The delete command reports problems through flags rather than exceptions; a transaction
		// failure is checked before a general execution failure.
		if(delCmd.isTransactionFailed()){
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");			
		}
		if(delCmd.isExecutionFailed()){
			throw new InvalidEditingException("hasException", "An exception has occurred.");			
		}
	}

	/**
	 * Rejects any presentation that is not a `LinkPresentationWrapper2` with "illegalModelType". A
	 * null passes, because callers test for null themselves.
	 */
	private void checkPresentation(IPresentation topic)
			throws InvalidEditingException {
		if(topic!=null && !(topic instanceof LinkPresentationWrapper2)){
			throw new InvalidEditingException("illegalModelType",
					"Please check the model type.");
		}
	}

}
