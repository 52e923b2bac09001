/*
 * Creates a provided-interface link from a classifier to a port, and copies that interface onto
 * matching ports elsewhere in the model. commitCreation builds a usage presentation and a
 * CreateRealizationCommand between the two end presentations. When the target is a port, it then
 * looks up other presentations of the owning block, or of parts typed by it, and keeps only those
 * whose matching port is visible or not yet shown. For each of these it finds or creates the port
 * presentation and runs a ShowSysmlInterfaceCommand anchored at the same offset as the original
 * classifier. On block definition and internal block diagrams, only port targets are accepted.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRealizationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateProvidedInterfaceMode;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.control.CreateSysMLModelPresentationCommand;
import com.fenralia.astah.extension.sysml.control.ShowSysmlInterfaceCommand;
import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IInterfaceBlockPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.CommandEvent;

public class CreateSysmlProvidedInterfaceMode extends
        CreateProvidedInterfaceMode {

    @Override
    public void commitCreation(MouseEvent e) {
        UsagePresentation interfacePresentation = new UsagePresentation();

        if (isConnectable()) { // - SysMLの定義にあったConnect
            //点線でクラスとポートを繋ぐ
            ClassifierPresentation classifierPresentation = (ClassifierPresentation) endPresentations[0];
            RectPresentation firstPresentation = (RectPresentation) endPresentations[1];

            // Set Presentation
            setIntermediatePoints(interfacePresentation);
            setSourceEndPosition(interfacePresentation, classifierPresentation);
            setTargetEndPosition(interfacePresentation, firstPresentation);
            // 選択解除
            canvas.clearSelection();
            // The new line is given a depth one below the lowest depth currently on the diagram,
            // so it sorts before every existing presentation.
            interfacePresentation.setDepth(PresentationUtil.getMinDepth(diagramView
                    .getDiagram()) - 1);

            // Create Realization
            CreateRealizationCommand command = new CreateRealizationCommand();
            command.setRelationPresentation(interfacePresentation);
            command.setTargetPresentation(firstPresentation);
            command.setSourcePresentation(classifierPresentation);
            command.setDiagram(diagramView.getDiagram());
            command.setNotifyOnCommit(e.isShiftDown());
            command.setReversed(false);

            // For a port, its first server, the presentation that owns it, stands in as the block
            // or part whose type is searched for other copies.
            IUPresentation target = endPresentations[1];
            if (target instanceof IPortPresentation) {
                target = target.getServer(0);
            }
            List<IUPresentation> friends = new ArrayList<IUPresentation>();
            if (firstPresentation instanceof IPortPresentation) {
                //接続先があるなら、それに対しても実行。
                friends = findInterfaceTargets(target,
                        (IPortPresentation) firstPresentation);
            }
            int size = friends.size();
            // The realization takes its own transaction only when no other presentations will be
            // updated; otherwise transaction handling is left to the showInterface calls below,
            // and only the last of them gets useTransaction true.
            command.setTransactional(size == 0);
            //Dispatch
            executeCommand(new CommandEvent(e.getSource(), e.getID(),
                    "CreateRealization",
                    command, e.getModifiers()));
            
            // size counts down, so only the final friend gets true: with three friends the flags
            // are false, false, true.
            for (IUPresentation friend : friends) {
                connectInterface(e, target, classifierPresentation,
                        (IPortPresentation) firstPresentation,
                        interfacePresentation, friend, size == 1);
                size--;
            }
        } else {
            //メッセージ
            AppContext.ProjectHolder.getCurrentProject().doc.abortTransaction();
            MessageDialogs.showMessage("uml",
                    "invalid_provided_interface_for_sysml.message");
            resetMode();
            return;
        }
    }

    /**
     * Returns presentations, other than the clicked target, that show the same type: presentations
     * of the elements SysMLUtil.getOwnedParts gives for it, plus block presentations of the type
     * itself, each kept only if filterConnectablePresentations accepts it. An empty list comes
     * back when no type can be resolved.
     */
    private List findInterfaceTargets(IUPresentation target,
            IPortPresentation friend) {
        List friends = new ArrayList();
        UClassifier fc = isFeedbackTarget(target);
        if (fc == null) {
            return friends;
        }
        friends.addAll(collectPartPresentations(fc, friend));
        friends.addAll(collectBlockPresentations(fc, friend));
        friends.remove(target);
        return friends;
    }

    /**
     * Resolves the classifier behind a presentation: a part gives its declared type, or null while
     * that type is undefined; a Block or InterfaceBlock presentation gives its own model; anything
     * else gives null.
     */
    private UClassifier isFeedbackTarget(IUPresentation target) {
        UClassifier tc = null;
        if (target instanceof IPartPresentation) {
            SimpleProperty partUml = (SimpleProperty) SimpleUmlUtil
                    .getSimpleUml((UProperty) target.getModel());
            if (!partUml.isTypeUndefined()) {
                tc = ((UProperty) target.getModel()).getType();
            }
        } else if (target instanceof IBlockPresentation
                || target instanceof IInterfaceBlockPresentation) {
            tc = (UClassifier) target.getModel();
        }
        return tc;
    }

    private List collectPartPresentations(UClassifier tc,
            IPortPresentation friend) {
        List fPartPresentations = new ArrayList();
        // Every presentation of each returned element is gathered, whatever diagram it is on.
        for (Iterator i = SysMLUtil.getOwnedParts(tc).iterator(); i.hasNext();) {
            UModelElement part = (UModelElement) i.next();
            fPartPresentations.addAll(part.getPresentations());
        }
        //フレンドがいるか調べる
        fPartPresentations = filterConnectablePresentations(friend,
                fPartPresentations);
        return fPartPresentations;
    }

    private List collectBlockPresentations(UClassifier tc,
            IPortPresentation friend) {
        List fBlockPresentations = new ArrayList();
        for (Iterator i = tc.getPresentations().iterator(); i.hasNext();) {
            Object o = i.next();
            if (o instanceof IBlockPresentation
                    || o instanceof IInterfaceBlockPresentation) {
                IBlockPresentation blockPresentation = (IBlockPresentation) o;
                // The diagram being edited is skipped, as are parametric and use case diagrams, so
                // copies only go to other diagrams.
                if (blockPresentation.getDiagram() == getDiagram()
                        || "Parametric Diagram".equals(blockPresentation
                                .getDiagram().getDiagramType())
                        || "UseCase Diagram".equals(blockPresentation
                                .getDiagram().getDiagramType())) {
                    continue;
                }
                fBlockPresentations.add(blockPresentation);
            }
        }

        //フレンドがいるか調べる
        fBlockPresentations = filterConnectablePresentations(friend,
                fBlockPresentations);
        return fBlockPresentations;
    }
    /**
     * Keeps a candidate that has no presentation of the friend port yet, since connectInterface
     * will create one, or whose port presentation is visible; a candidate whose port is hidden is
     * dropped.
     */
    private List filterConnectablePresentations(IPortPresentation friend,
            List fBlockPresentations) {
        List finalFriends = new ArrayList();
        for (Iterator i = fBlockPresentations.iterator(); i.hasNext();) {
            IUPresentation target = (IUPresentation) i.next();
            IPortPresentation presentation = findPortPresentation(
                    (UProperty) friend.getModel(), (JomtPresentation) target);
            if (presentation != null) {
                //対応するポートが見えている場合のみ対象
                if(presentation.getVisibility()){
                    finalFriends.add(target);
                }
            }else{
                //まだ繋がってない場合-対象
                finalFriends.add(target);
            }
        }
        return finalFriends;
    }

    /**
     * Puts the new interface on one friend presentation. An existing port presentation there is
     * reused; otherwise a new one is created at the original port's location and then adjusted
     * from the target's rectangle to the friend's rectangle. Either way the interface anchor
     * mirrors the original offset between classifier and port.
     */
    private void connectInterface(MouseEvent e, IUPresentation target,
            IClassifierPresentation classifierPresentation,
            IPortPresentation friend, IUsagePresentation interfacePresentation,
            IUPresentation friendsBucket, boolean useTransaction) {
        UPort port = (UPort) friend.getModel();
        UDependency usage = (UDependency) interfacePresentation.getModel();

        //現在のブロック上の対応するPrsがあるかないか
        IPortPresentation prs = findPortPresentation(port,
                (JomtPresentation) friendsBucket);
        if (prs != null) {
            showInterface(
                    e,
                    prs,
                    usage,
                    mirrorLocation(classifierPresentation, friend, prs),
                    useTransaction);
        } else {
            prs = createPortPresentation(e,
                    (IRectPresentation) friendsBucket,
                    friend,
                    friendsBucket.getDiagram());
            prs.setLocation(friend.getLocation());
            prs.adjustLocation(
                    ((IRectPresentation) target).getRect(),
                    ((IRectPresentation) friendsBucket).getRect());

            showInterface(
                    e,
                    prs,
                    usage,
                    mirrorLocation(classifierPresentation, friend, prs),
                    useTransaction);
        }
    }

    /**
     * Carries the classifier's offset from the original port over to the new port. Example:
     * original port at (100, 50), classifier at (160, 20) and new port at (300, 80) give (360,
     * 50).
     */
    private Pnt2d mirrorLocation(IClassifierPresentation base,
            IPortPresentation friend, IPortPresentation newport) {
        double x = newport.getLocation().x + base.getLocation().x
                - friend.getLocation().x;
        double y = newport.getLocation().y + base.getLocation().y
                - friend.getLocation().y;
        return new Pnt2d(x, y);
    }

    /**
     * Returns the first presentation of the port model that the bucket lists among its clients, or
     * null when the port has no presentations or none of them belong to the bucket.
     */
    private IPortPresentation findPortPresentation(UProperty port,
            JomtPresentation bucket) {
        List probables = port.getPresentations();
        if(probables == null || probables.isEmpty()){
            return null;
        }
        for (Iterator i = probables.iterator(); i.hasNext();) {
            Object o = i.next();
            if (o instanceof IPortPresentation) {
                IPortPresentation allPPI = (IPortPresentation) o;
                if (bucket.getClients().contains(allPPI)) {
                    return allPPI;
                }
            }
        }
        return null;
    }
    /**
     * Runs a non-transactional CreateSysMLModelPresentationCommand for the single port model
     * inside the bucket and returns the first presentation it made; the cast and get(0) require at
     * least one.
     */
    private IPortPresentation createPortPresentation(MouseEvent e,
            IRectPresentation bucketP, IPortPresentation portP, UDiagram diagram) {
        Set requires = new HashSet();
        requires.add(portP.getModel());
        CreateSysMLModelPresentationCommand command = new CreateSysMLModelPresentationCommand();
        command.setIsTransact(false);
        command.setModels(requires);
        command.setDiagram(diagram);
        command.setLocation(hasCenterNotation(bucketP));
        command.setContainer(bucketP);
        executeCommand(new CommandEvent(e.getSource(), e.getID(),
                "CreateModelPresentation",
                command, e.getModifiers()));
        //始めの１つを返す。
        return (IPortPresentation) command.getPresentations().get(0);
    }

    /**
     * Offsets the rectangle's location 14 to the left and 14 down, so (200, 100) becomes (186,
     * 114).
     */
    private Pnt2d hasCenterNotation(IRectPresentation rectP) {
        Pnt2d point = rectP.getLocation();
        return new Pnt2d(point.x - 14.0, point.y + 14.0);
    }

    private void showInterface(MouseEvent e, IPortPresentation portP,
            UDependency usage, Pnt2d offsetPoint, boolean useTransaction) {
        // Runs without starting its own transaction and without a dialog. The usage is handed to
        // removeDependencyPresentations, and the anchor point sets where the interface is drawn.
        ShowSysmlInterfaceCommand command = new ShowSysmlInterfaceCommand();
        //①上位でトランザクションを取るか
        command.setUseTransaction(useTransaction);
        command.setStartTransaction(false);
        command.setDialogVisible(false);
        command.setPortPresentation(portP);
        command.removeDependencyPresentations(usage);
        command.setAnchorPoint(offsetPoint);
        executeCommand(new CommandEvent(e.getSource(), e.getID(),
                "ShowSysmlInterface",
                command, e.getModifiers()));
    }

    /**
     * On block definition and internal block diagrams the target model must be a port; elsewhere,
     * and once that check passes, the superclass rule decides.
     */
    @Override
    protected boolean isConnectable() {
        UModelElement ueTarget = endPresentations[1].getModel();
        //ブロック定義図と内部ブロック図ではポートへの接続のみ許可する
        if(SysMLUtil.isBlockDefinitionDiagram(diagramView .getDiagram())||SysMLUtil.isInternalBlockDiagram(diagramView.getDiagram())){
            if (!(ueTarget instanceof UPort)) {
                return false;
            }
        }
        return super.isConnectable();
    }
}
