/*
 * Creates an internal block diagram from the project tree. The diagram's element is the project
 * model, targets pass through canExecute, and the command is offered only while a block definition
 * or internal block diagram is active. After the diagram is built, addNewFrame styles and hides
 * the new frame and fills the diagram. prepareStore then takes the first presentation of
 * getElement() as the source block and copies each of its ports onto the parent block shape. For
 * every copied port, the usage interfaces of the source port are redrawn around the copy with the
 * same offsets.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import com.fenralia.astah.extension.sysml.control.mode.SysmlPresentationFactory;
import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CreateInternalBlockDiagramFromPrjCommand extends CreateDiagramFromPrjCommand {

    @Override
    protected boolean isAllowedTarget(Object target) {
        // The parent check must pass first. Only model elements that canExecute accepts are valid targets.
        if (!super.isAllowedTarget(target)) {
            return false;
        }

        if (target instanceof  UModelElement) {
           // Model elements are judged by canExecute, which sets errorMessageKey when it refuses
           // one; anything that is not a model element is refused.
           return canExecute((UModelElement) target);
        }

        return false;
    }

    @Override
    protected UModelElement createElement() {
        // The project model is the diagram's element here, unlike the selection-based command,
        // which reuses the selected element.
        return ModelAccess.getProjectModel();
    }

    @Override
    protected String getDiagramName() {
        String nameParam1 = ResourceManager.getInstance().getString("sysml.internalblock_diagram.label");
        // Shares internalBlockDiagramNum with the selection-based command, so names from both
        // commands use one sequence: a counter at 5 gives the label plus "5" and leaves 6.
        int    nameParam2 = AppContext.ProjectHolder.getCurrentProject().internalBlockDiagramNum++;
        return nameParam1 + nameParam2;
    }

    @Override
    public UDiagram newDiagram(EntityStore entityStore, UModelElement parent) {
        SimpleDiagram simpleDiagram = new SimpleDiagram(entityStore);
        // A classifier parent satisfies the UNamespace cast, since UML classifiers are namespaces.
        UDiagram diagram = simpleDiagram.createDiagram((UNamespace) parent);
        // This type string is one of the two that isSelectionAllowed accepts.
        simpleDiagram.setDiagramType("InternalBlock Diagram");
        SysMLUtil.setInitialValueVisibilityForIBD(diagram);
        return diagram;
    }

    private void setFrameStyles(UDiagram diagram) {
        // Copies two configured frame visibility settings into the style map. A diagram with no
        // frame presentation is skipped.
        IFramePresentation framePresentation = SimpleDiagram.getFramePresentation(diagram);
        if (framePresentation == null){
            return;
        }
        framePresentation.addStyleMap(
                "frame.model_element_type_visibility",
                AppContext.ConfigSettings.getString("sysml.frame.model_element_type_visibility"));
        framePresentation.addStyleMap(
                "frame.diagram_name_visibility",
                AppContext.ConfigSettings.getString("sysml.frame.diagram_name_visibility"));
    }

    @Override
    protected void addNewFrame() throws IllegalModelTypeException {
        // The inherited frame is created first, then styled and hidden, and the diagram is filled
        // through SysmlPresentationFactory.addBlockWithParts.
        super.addNewFrame();

        setFrameStyles(getCreatedDiagram());

        UDiagram createdDiagram = getCreatedDiagram();
        IFramePresentation framePresentation = SimpleDiagram.getFramePresentation(createdDiagram);
        framePresentation.setVisibility(false);
        SysmlPresentationFactory.addBlockWithParts(createdDiagram);
    }

    @Override
    protected boolean canExecute(UModelElement element) {
        // Accepts blocks, interface blocks and block part association ends. Anything else stores
        // the error key.
        if (SysMLUtil.isBlock(element)
                || SysMLUtil.isInterfaceBlock(element)) {
            return true;
        }

        if ((element instanceof UAssociationEnd)
                && SysMLUtil
                        .isBlockPartsAssociationEnd((UAssociationEnd) element)) {
            return true;
        }

         errorMessageKey = "invalid_parent_of_internal_block_diagram.message";
        return false;
    }

    /**
     * 対象となるモデル要素を返します．
     */
   @Override
   protected UClassifier getSelectedClassifier(){
       // A null or empty array, or a first entry that is not a PresentationHolder, gives null.
       // Otherwise the last classifier, or the type of the last part's association end, is
       // returned.
       Object[] selectedObjects = AppContext.application.getCurrentDiagramView().getSelectedModels();
       // Only the first selected object is type-checked before every element is cast to PresentationHolder.
       if (selectedObjects == null || selectedObjects.length == 0
               || !(selectedObjects[0] instanceof PresentationHolder)) {
           return null;
       }

       UClassifier clas = null;
       /*
        * Frame上に複数のElementが選択されている場合があるので、
        * 選択されたすべてのElementを探して、最後のクラス Or PartPropertyを取得する
        */
       for (int i = 0; i < selectedObjects.length; i++) {
           PresentationHolder presentationHolder = (PresentationHolder) selectedObjects[i];
           UElement temp = presentationHolder.getElement();
           if (temp instanceof UClassifier) {
               clas = (UClassifier) temp;
           } else if (temp instanceof UAssociationEnd) {
               clas = ((UAssociationEnd) temp).getType();
           }
       }
       return clas;
   }

    @Override
    protected boolean isSelectionAllowed() {
        
        // アクティブダイアグラムを取得する
        DiagramView diagramView = AppContext.application.getCurrentDiagramView();
        // With no active view the command is not offered. Otherwise the active diagram's type must
        // equal one of the two SysML type strings exactly.
        if (diagramView == null) {
            return false;
        }

        UDiagram diagram = diagramView.getDiagram();
        if (!"BlockDefinition Diagram".equals(diagram.getDiagramType())
                && !"InternalBlock Diagram".equals(diagram.getDiagramType()) ) {
            return false;
        }

        return true;
    }

    @Override
    protected void prepareStore(EntityStore entityStore) {
        // Inherited store preparation runs before any port is copied into the new diagram.
        super.prepareStore(entityStore);
        // The parent block shape of the new diagram receives the ports; without it, nothing is
        // copied.
        IJomtPresentation parent = SysMLUtil.getParentBlockPresentation(this.getCreatedDiagram());

        if (parent == null) {
            return;
        }

        if (parent.getModel() instanceof UClassifier) {
        	// The element's first presentation serves as the source block and must be a block
        	// presentation. An element with no presentations copies nothing.
        	List createdList = getElement().getPresentations();
        	if (createdList.size() > 0) {
               IBlockPresentation srcId = (IBlockPresentation)createdList.get(0);

        	    List portPresentationList = getPortPresentations(srcId);
        	    for (Object portPresentationobj : portPresentationList) {
        	    	IPortPresentation portPresentation = (IPortPresentation) portPresentationobj;
            		copyPortPresentation(portPresentation, srcId, parent);
        	    }
        	}
        }
	}

    protected void copyPortPresentation(IPortPresentation port, IBlockPresentation src, IJomtPresentation parent){
        IPortPresentation portPresentaion = null;
            // The copy starts at an offset from the parent and is moved to the source port's
            // location. adjustLocation then gets the source block's rectangle and the parent's
            // rectangle.
            portPresentaion = createPortPresentation((IRectPresentation) parent, port, parent.getDiagram());
        portPresentaion.setLocation(port.getLocation());

        portPresentaion.adjustLocation(src.getRect(), ((IRectPresentation) parent).getRect());

        // Each usage on the source port is redrawn against the copy.
        List usagePresentationList = getUsagePresentations(port);
        for (Object usagePresentationobj : usagePresentationList) {
        	IUsagePresentation usagePresentation = (IUsagePresentation) usagePresentationobj;
            showUsageInterface(port, usagePresentation, portPresentaion);
        }
    }

    private List getUsagePresentations(IPortPresentation portPresentation) {
		// Filters the port's clients down to usage presentations, keeping their order.
		List result = new ArrayList();
		List clients = portPresentation.getClients();
		for (Object client : clients) {
			if (client instanceof IUsagePresentation) {
				result.add((IUsagePresentation) client);
			}
		}
		return result;
	}
    private List getPortPresentations(IBlockPresentation blockPresentation) {
        // The caller passes a non-null block; its clients of port type are its ports, kept in
        // order.
        List result = new ArrayList(0);
        for (Object client : blockPresentation.getClients()) {
            if (client instanceof IPortPresentation) {
                result.add(client);
            }
        }
        return result;
    }

    private CreateModelPresentationCommand createModelPresentationCommand() {
		return new CreateSysMLModelPresentationCommand();
	}

	private IPortPresentation createPortPresentation(IRectPresentation parent,
			IPortPresentation port, UDiagram diagram) {
		// Runs the SysML presentation command for the port's model without its own transaction,
		// with the parent as container. The first created presentation is returned.
		HashSet models = new HashSet();
		models.add(port.getModel());
		CreateModelPresentationCommand command = createModelPresentationCommand();
		command.setIsTransact(false);
		command.setModels(models);
		command.setDiagram(diagram);
		command.setLocation(getOffsetLocation(parent));
		command.setContainer(parent);

		this.callCommand(command);

		return (IPortPresentation) command.getPresentations().get(0);
	}

	/**
	 * 親ノードの左上からオフセットを加えた位置を返す
	 * @param parent 　コピー先のノード
	 * @return　コピーするポートの位置
	 */
	private Pnt2d getOffsetLocation(IRectPresentation parent) {
		final int PORT_ICON_DIAMETER = 14;
		// The parent's location is moved 14 left and 14 down: (100, 50) becomes (86, 64).
		Pnt2d location = parent.getLocation();
		return new Pnt2d(location.x - PORT_ICON_DIAMETER, location.y
				+ PORT_ICON_DIAMETER);
	}

	/**
	 * Interface接続の再接続を行う
	 */
	private void showUsageInterface(IPortPresentation port,
			IUsagePresentation usage, IPortPresentation portPresentaion) {
		// The usage's model must be a dependency and its first server a classifier presentation,
		// the interface shape.
		UDependency dependency = (UDependency) usage.getModel();
		IClassifierPresentation server = (IClassifierPresentation) usage
				.getServer(0);
		Pnt2d locationUsage = computeInterfaceLocation(server, port,
				portPresentaion);
		showInterface(portPresentaion, dependency, locationUsage);
	}

	/**
	 * Delta(Presentaion)= Delta(Model)で移動
	 * portPresentaion.x + server.x - port.x
	 * @param server　　Interfaceのドット
	 */
	private Pnt2d computeInterfaceLocation(IClassifierPresentation server,
			IPortPresentation port, IPortPresentation portPresentaion) {
		// Shifts the copy by the source's port-to-interface offset: a copy at (200, 100), an
		// interface at (60, 40) and a source port at (50, 30) give (210, 110).
		double x = portPresentaion.getLocation().x + server.getLocation().x -
					port.getLocation().x ;
		double y = portPresentaion.getLocation().y + server.getLocation().y -
					port.getLocation().y ;
		return new Pnt2d(x, y);
	}

	private void showInterface(IPortPresentation port,
			UDependency dependency, Pnt2d location) {
		// Runs with no transaction or dialog, so the interface is drawn within the current edit at
		// the computed anchor on the copied port.
		ShowSysmlInterfaceCommand command = new ShowSysmlInterfaceCommand();
		command.setUseTransaction(false);
		command.setDialogVisible(false);
		command.setPortPresentation(port);
		command.removeDependencyPresentations(dependency);
	    command.setAnchorPoint(location);
		this.callCommand(command);
	}
}
