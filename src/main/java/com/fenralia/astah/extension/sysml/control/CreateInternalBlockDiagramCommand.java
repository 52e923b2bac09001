/*
 * Creates an internal block diagram for the block, interface block or part picked in the current
 * diagram, then copies the ports of the picked shape onto the new diagram's parent block. execute
 * first records the selected block or part presentation and runs the model-update and rename
 * commands. It resolves and validates the target through getSelectedClassifier and canExecute. It
 * then runs buildDiagram and prepareStore, optionally inside one store transaction. newDiagram and
 * addNewFrame set up the diagram and hide its frame, and prepareStore copies each port with its
 * usage interfaces, keeping their offsets from the source.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.astah.extension.sysml.control.mode.SysmlPresentationFactory;
import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CreateInternalBlockDiagramCommand extends CreateDiagramFromPrjCommand {
    /**
     * Shape whose ports get copied. execute assigns it before buildDiagram, and
     * copyPortsToPresentation and copyPortPresentation read it later in the same run, so they
     * depend on that order.
     */
    protected ILabelPresentation blockPresentation = null;

	@Override
    public void execute()  {
        try {
            // The project store is given to SimpleUmlUtil before any model work, so the simple-UML
            // helpers used in this run act on the current project.
            EntityStore entityStore = AppContext.ProjectHolder.getCurrentProject().doc;
            SimpleUmlUtil.setEntityStore(entityStore);

            for(UPresentation presentation : AppContext.application.getCurrentDiagramView().getSelectedPresentations()){
                if (presentation instanceof IBlockPresentation || presentation instanceof IPartPresentation){
                    // The last block or part presentation in the selection wins. The field stays
                    // null when none is selected, and no ports are then copied.
                    blockPresentation = (ILabelPresentation)presentation;
                }
            }

            callCommand(ValidationCommands.getModelUpdateCommandName());


            // For a selected part, the resolved element is the type of its association end, so
            // both blocks and parts reach canExecute as classifiers.
            UModelElement element = getSelectedElement();
            setElement(element);
            // When validation fails, canExecute has stored a message key in errorMessageKey. The command shows that
            // message and stops before touching the store.
            if (!canExecute(getElement())) {
                if (errorMessageKey != null) {
                    MessageDialogs.showError("app", errorMessageKey);
                }
                return;
            }

            // Read-only elements are refused after validation, before the rename command or any
            // store change.
            if (getElement().isReadOnly()) {
                MessageDialogs.showMessage("app", "read_only_error.message");
                return;
            }

            callCommand(getModifyNameCommandName());

            try {
                if (useTransaction) {
                    // Both buildDiagram and prepareStore must run inside this transaction. That lets a failure in either
                    // one be rolled back together.
                    entityStore.beginTransaction();
                }

                // buildDiagram runs first so that getCreatedDiagram() returns the new diagram when
                // prepareStore searches it for the parent block shape.
                buildDiagram(entityStore);
                prepareStore(entityStore);

                if (useTransaction) {
                    // A null getCreatedDiagram() means no diagram was created, so the transaction is rolled back
                    // instead of committed.
                    if ((getCreatedDiagram() != null)) {
                        entityStore.endTransaction();
                    } else {
                        entityStore.abortTransaction();
                    }
              }

                openDiagramAfterEdit();
            } catch (UMLSemanticsException ex){
                MessageDialogs.showMessage("uml", ex.getMessage());
                entityStore.abortTransaction();
            }catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                entityStore.abortTransaction();
            }catch (RuntimeException ex) {
                MessageDialogs.showException(ex);
                entityStore.abortTransaction();
            }


              finally {

            }
            // Runs even after a caught rollback, so onDiagramCreated must tolerate a null diagram.
            onDiagramCreated(getCreatedDiagram());
        } catch(Exception e){
            MessageDialogs.showException(e);
        }
    }

    /**
     * 名前変更コマンドの名前をリソースから取得する
     */
    private String getModifyNameCommandName() {
        String commandName = null;

        try {
            commandName = ResourceManager.getInstance().getString(
                    "jude.modify_name_manager");
        } catch (Exception e) {
            //資源の指定不良
        }

        // Falls back to "ModifyName" when the resource lookup throws or returns null or an empty
        // string.
        if (commandName == null || commandName.isEmpty()) {
            commandName = "ModifyName";
        }

        // Drops a trailing "Command" so the result is a bare command name: "ModifyNameCommand"
        // becomes "ModifyName". Because endsWith holds, lastIndexOf finds exactly that suffix.
        if (commandName.endsWith("Command")) {
            commandName = commandName.substring(0, commandName.lastIndexOf("Command"));
        }

        return commandName;
    }

    /**
     * 該当するElementの取得
     */
    protected UModelElement getSelectedElement() {
        return getSelectedClassifier();
    }


   /**
    * 対象となるモデル要素を返します．
    */
   @Override
   protected UClassifier getSelectedClassifier(){
       // Reads the selected models of the current view. A null or empty array, or a first entry
       // that is not a PresentationHolder, yields null.
       Object[] selectedObjects = AppContext.application.getCurrentDiagramView().getSelectedModels();
       // Only the first selected object is type-checked. Every element is then cast to PresentationHolder in the
       // loop, so a mixed selection would throw ClassCastException.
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
               // A part property contributes its association end's type, the block that types the
               // part. Entries of other kinds leave the previous result in place, and the last
               // classifier found wins.
               clas = ((UAssociationEnd) temp).getType();
           }
       }
       return clas;
   }

    /** {@inheritDoc} */
    @Override
    protected boolean canExecute(UModelElement element) {
        // Accepts blocks, interface blocks, and association ends that SysMLUtil treats as block
        // parts. Any other element stores the error key that execute shows.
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

    /** {@inheritDoc} */
    @Override
    protected UModelElement createElement() {
        // No new model element is made: the element validated in execute serves as the diagram's
        // element.
        return getElement();
    }

    /** {@inheritDoc} */
    @Override
    protected UDiagram newDiagram(EntityStore entityStore, UModelElement parent) {
        SimpleDiagram simpleDiagram = new SimpleDiagram(entityStore);
        // The cast to UNamespace holds for a classifier, which is a namespace in the UML
        // metamodel.
        UDiagram diagram = simpleDiagram.createDiagram((UNamespace) parent);
        // The type string must match the check done elsewhere, for example in isSelectionAllowed() of the
        // from-project command.
        simpleDiagram.setDiagramType("InternalBlock Diagram");
        SysMLUtil.setInitialValueVisibilityForIBD(diagram);
        return diagram;
    }

    /** {@inheritDoc} */
    @Override
    protected String getDiagramName() {
        String nameParam1 = ResourceManager.getInstance().getString("sysml.internalblock_diagram.label");
        // The project counter is read and then incremented. With internalBlockDiagramNum at 3, the
        // name is the label followed by "3" and the counter becomes 4.
        int    nameParam2 = AppContext.ProjectHolder.getCurrentProject().internalBlockDiagramNum++;
        return nameParam1 + nameParam2;
    }

    @Override
    protected void addNewFrame() throws IllegalModelTypeException {
        // The inherited frame must exist before setFrameStyles and the visibility change can reach
        // it through getFramePresentation.
        super.addNewFrame();

        setFrameStyles(getCreatedDiagram());

        UDiagram createdDiagram = getCreatedDiagram();
        IFramePresentation framePresentation = SimpleDiagram.getFramePresentation(createdDiagram);
        // The frame is hidden, then SysmlPresentationFactory.addBlockWithParts fills the new
        // diagram. prepareStore later looks for the parent block shape in it.
        framePresentation.setVisibility(false);
        SysmlPresentationFactory.addBlockWithParts(createdDiagram);
    }

    private void setFrameStyles(UDiagram diagram) {
        // Copies two configured visibility settings into the frame's style map. A diagram without
        // a frame presentation is left unchanged.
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
    protected void prepareStore(EntityStore entityStore) {
        // The inherited store preparation runs before any port is copied.
        super.prepareStore(entityStore);

        // Ports go to the parent block shape of the new diagram; if none is found, nothing is
        // copied.
        IJomtPresentation parent = SysMLUtil.getParentBlockPresentation(this.getCreatedDiagram());

        if (parent == null) {
            return;
        }

        // Only a shape whose model is a classifier receives ports.
        if (parent.getModel() instanceof UClassifier) {
            copyPortsToPresentation(parent);
        }
    }

    protected void copyPortsToPresentation(IJomtPresentation parent) {
        // The list is empty when no block or part was selected, so the loop then does nothing.
        List<IPortPresentation> portPresentationList = getPortPresentations(blockPresentation);
        for (IPortPresentation portPresentation : portPresentationList) {
            copyPortPresentation(portPresentation, parent);
        }
    }

    protected void copyPortPresentation(IPortPresentation port, IJomtPresentation parent) {
        // The port copy is created at an offset from the parent and moved to the source port's
        // location. adjustLocation then receives the source shape's rectangle and the parent's
        // rectangle to place it on the new shape.
        IPortPresentation portPresentaion = createPortPresentation((IRectPresentation) parent, port, parent.getDiagram());
        portPresentaion.setLocation(port.getLocation());

        portPresentaion.adjustLocation(blockPresentation.getRect(), ((IRectPresentation) parent).getRect());

        // Each usage attached to the source port is redrawn against the copied port.
        List<IUsagePresentation> usagePresentationList = getUsagePresentations(port);
        for (IUsagePresentation usagePresentation : usagePresentationList) {
            showUsageInterface(port, usagePresentation, portPresentaion);
        }
    }

	private List getUsagePresentations(IPortPresentation portPresentation) {
		// Keeps the port's clients that are usage presentations, in their original order. A port
		// with no such clients gives an empty list.
		List result = new ArrayList();
		List clients = portPresentation.getClients();
		for (Object client : clients) {
			if (client instanceof IUsagePresentation) {
				result.add((IUsagePresentation) client);
			}
		}
		return result;
	}


	private List getPortPresentations(ILabelPresentation blockPresentation) {
		List result = new ArrayList(0);
		// A null block, left when execute found no block or part in the selection, gives an empty
		// list, so no port is copied.
		if (blockPresentation == null) {
			return result;
		}
		for (Object client : blockPresentation.getClients()) {
			if (client instanceof IPortPresentation) {
				result.add(client);
			}
		}
		return result;
	}

	private IPortPresentation createPortPresentation(IRectPresentation parent,
			IPortPresentation port, UDiagram diagram) {
		// Wraps the source port's model in a set and runs the SysML presentation command with
		// setIsTransact(false), so its changes join the transaction begun in execute. The first
		// presentation created is returned as the port copy.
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

	private CreateModelPresentationCommand createModelPresentationCommand() {
		return new CreateSysMLModelPresentationCommand();
	}

	/**
	 * 親ノードの左上からオフセットを加えた位置を返す
	 * @param parent 　コピー先のノード
	 * @return　コピーするポートの位置
	 */
	private Pnt2d getOffsetLocation(IRectPresentation parent) {
		final int PORT_ICON_DIAMETER = 14;
		// The result lies one icon diameter left of and below the parent's location: a parent at
		// (100, 50) gives (86, 64).
		Pnt2d location = parent.getLocation();
		return new Pnt2d(location.x - PORT_ICON_DIAMETER, location.y
				+ PORT_ICON_DIAMETER);
	}

	/**
	 * Interface接続の再接続を行う
	 */
	private void showUsageInterface(IPortPresentation port,
			IUsagePresentation usage, IPortPresentation portPresentaion) {
		// The usage's model is a dependency and its first server is the interface shape; both
		// casts must hold for every usage of the port.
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
		// The copy keeps the source's port-to-interface offset. A copy at (200, 100), an interface
		// at (60, 40) and a source port at (50, 30) give (210, 110).
		double x = portPresentaion.getLocation().x + server.getLocation().x -
					port.getLocation().x ;
		double y = portPresentaion.getLocation().y + server.getLocation().y -
					port.getLocation().y ;
		return new Pnt2d(x, y);
	}

	private void showInterface(IPortPresentation port,
			UDependency dependency, Pnt2d location) {
		// Runs with no transaction and no dialog, so it joins the current edit. The dependency and
		// anchor point are set before callCommand draws the interface on the copied port.
		ShowSysmlInterfaceCommand command = new ShowSysmlInterfaceCommand();
		command.setUseTransaction(false);
		command.setDialogVisible(false);
		command.setPortPresentation(port);
		command.removeDependencyPresentations(dependency);
		command.setAnchorPoint(location);
		this.callCommand(command);
	}
}
