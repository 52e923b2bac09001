/*
 * Mouse mode that draws a required-interface usage from a classifier to a port or other rectangle,
 * then repeats the interface on matching ports elsewhere. commitCreation checks isConnectable and
 * runs a CreateUsageCommand. When the target is a port, it collects peer presentations of the port
 * owner's classifier: part presentations from SysMLUtil.getOwnedParts, plus block presentations on
 * other diagrams, minus those whose copy of the port is hidden. For each peer it finds or creates
 * that port's presentation and runs ShowSysmlInterfaceCommand at an offset matching the original.
 * The transaction flag is set only on the last command in this chain.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateUsageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateRequiredInterfaceMode;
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

import unnamed.CommandEvent;

/**
 * SysMLモデル要素間のRequiredInterfaceのプレゼンテーションを生成するマウスモードを定義したクラスです。
 */
public class CreateSysmlRequiredInterfaceMode extends
        CreateRequiredInterfaceMode {

    @Override
    public void commitCreation(final MouseEvent e) {
        final UsagePresentation usage = new UsagePresentation();
        // When the check fails, the project document's transaction is aborted so nothing from this
        // gesture persists, and the mode resets before returning.
        if (!isConnectable()) {
            AppContext.ProjectHolder.getCurrentProject().doc.abortTransaction();
            MessageDialogs.showMessage("uml",
                    "invalid_required_interface_for_sysml.message");
            resetMode();
            return;
        } else {
            // endPresentations[0] is the client classifier and endPresentations[1] the supplier, which is a port or another
            // rectangle.
            final ClassifierPresentation source = (ClassifierPresentation) (endPresentations[0]);
            final RectPresentation target = (RectPresentation) (endPresentations[1]);

            setIntermediatePoints(usage);
            setSourceEndPosition(usage, source);
            setTargetEndPosition(usage, target);

            canvas.clearSelection();
            
            // One below the diagram's current minimum depth, so no existing presentation shares
            // it; for example, a minimum of 5 gives the usage depth 4.
            usage.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1);

            final CreateUsageCommand command = new CreateUsageCommand();
            command.setRelationPresentation(usage);
            command.setTargetPresentation(target);
            command.setSourcePresentation(source);
            command.setDiagram(diagramView.getDiagram());
            // Holding Shift while releasing makes the command notify on commit.
            command.setNotifyOnCommit(e.isShiftDown());
            command.setReversed(false);
            
            // For a port target, tmp becomes the port's getServer(0). Its model decides which
            // peers exist, and createRequiredInterface receives it as portPresentation to place
            // newly created ports.
            IUPresentation tmp = endPresentations[1];
            if (tmp instanceof IPortPresentation) {
                tmp = tmp.getServer(0);
            }
            List peers = new ArrayList();
            // Only port targets get peers; any other rectangle gets just the usage.
            if (target instanceof IPortPresentation) {
                peers = collectPeerPresentations(tmp,
                        (IPortPresentation) target);
            }
            int count = peers.size();
            // The usage command handles the transaction itself only when no peer follows;
            // otherwise the last peer's interface command does. With zero peers the usage is
            // transactional; with two it is not, and only the second peer's call is.
            command.setTransactional(
                        count == 0 ? true : false);
            executeCommand(new CommandEvent(e.getSource(), e.getID(),
                    "CreateUsage", command, e.getModifiers()));

            // 最後の要素を処理するときだけトランザクションを使用する
            for (final Iterator iter = peers.iterator(); iter.hasNext();) {
                createRequiredInterface(e, tmp, source,
                        (IPortPresentation) target, usage,
                        (IUPresentation) iter.next(),
                        count == 1 ? true : false);
                // With three peers, count reads 3, 2, 1 at each call, so only the third call sees
                // count == 1 and passes true.
                count--;
            }
        }
    }

    /**
     * 同じ型を持つ他のパート・ブロックのプレゼンテーションを集める。
     */
    private List collectPeerPresentations(final IUPresentation presentation,
            final IPortPresentation port) {
        final List presentationList = new ArrayList();

        // A null classifier, from an untyped part or an unsupported presentation kind, yields an
        // empty list, so only the usage is created.
        final UClassifier classifier = isFeedbackTarget(presentation);
        if (classifier == null)
            return presentationList;

        presentationList.addAll(gatherPartPresentations(classifier, port));
        presentationList.addAll(gatherBlockPresentations(classifier, port));
        // List.remove drops only the first equal element, which keeps the presentation the user
        // connected to out of the peers.
        presentationList.remove(presentation);
        return presentationList;
    }

    /**
     * パートならその型を、ブロックならそのモデルを返す。該当しない場合はnull。
     */
    private UClassifier isFeedbackTarget(final IUPresentation presentation) {
        UClassifier classifier = null;
        if (presentation instanceof IPartPresentation) {
            final SimpleProperty tmpSP = (SimpleProperty) SimpleUmlUtil.getSimpleUml((UProperty) presentation.getModel());
            // An untyped part has no classifier to match, so the result stays null.
            if (!tmpSP.isTypeUndefined()) {
                classifier = ((UProperty) presentation.getModel()).getType();
            }
        } else if (presentation instanceof IBlockPresentation
                || presentation instanceof IInterfaceBlockPresentation) {
            classifier = (UClassifier) presentation.getModel();
        }
        return classifier;
    }

    /**
     * Gathers every presentation, on any diagram, of each element SysMLUtil.getOwnedParts returns
     * for the classifier, then drops those whose copy of the port is hidden.
     */
    private List gatherPartPresentations(final UClassifier classifier,
            final IPortPresentation port) {
        final List list = new ArrayList();
        for (final Iterator itr = SysMLUtil.getOwnedParts(classifier).iterator();itr.hasNext();) {
            list.addAll(((UModelElement) itr.next()).getPresentations());
        }
        return filterVisiblePorts(port, list);
    }

    /**
     * 他の図(パラメトリック図・ユースケース図を除く)にあるブロックのプレゼンテーションを集める。
     */
    private List gatherBlockPresentations(final UClassifier classifier,
            final IPortPresentation port) {
        final List list = new ArrayList();
        for (final Iterator itr = classifier.getPresentations().iterator(); itr
                .hasNext();) {
            final Object rawDagiPres = itr.next();
            // Only block and interface block presentations are considered; other presentations of
            // the classifier are skipped.
            if (!(rawDagiPres instanceof IBlockPresentation || rawDagiPres instanceof IInterfaceBlockPresentation))
                continue;
            final IBlockPresentation blockPresentation = (IBlockPresentation) rawDagiPres;
            // Skips presentations on the current diagram, and those on diagrams whose type is
            // Parametric Diagram or UseCase Diagram.
            if (blockPresentation.getDiagram() != getDiagram()
                    && !"Parametric Diagram".equals(blockPresentation
                            .getDiagram().getDiagramType())
                    && !"UseCase Diagram".equals(blockPresentation.getDiagram()
                            .getDiagramType()))
                list.add(blockPresentation);
        }
        return filterVisiblePorts(port, list);
    }

    /**
     * 対応するポートが非表示になっているプレゼンテーションを除外する。
     */
    private List filterVisiblePorts(final IPortPresentation sourcePort,
            final List presentations) {
        final List ports = new ArrayList();
        for (final Iterator iter = presentations.iterator(); iter.hasNext();) {
            final IUPresentation tmpPresentation = (IUPresentation) iter.next();
            final IPortPresentation tmpPort = findPortPresentation((UProperty) sourcePort
                    .getModel(), (JomtPresentation) tmpPresentation);
            // A presentation is kept when it has no copy of the port yet, since
            // createRequiredInterface will create one, or when its copy is visible. It is dropped
            // only when a copy exists and is hidden.
            if (tmpPort != null) {
                if (tmpPort.getVisibility())
                    ports.add(tmpPresentation);
            } else
                ports.add(tmpPresentation);
        }
        return ports;
    }

    private void createRequiredInterface(final MouseEvent e,
            final IUPresentation portPresentation,
            final IClassifierPresentation source,
            final IPortPresentation portMirror,
            final IUsagePresentation usage, final IUPresentation owner,
            final boolean needsTransact) {
        final UPort port = (UPort) portMirror.getModel();
        final UDependency usg = (UDependency) usage.getModel();
        // Looks for an existing presentation of the same port among the owner's clients.
        final IPortPresentation tmp = findPortPresentation(port,
                (JomtPresentation) owner);
        // 既存のポートがある場合
        if (tmp != null) {
            final Pnt2d interfaceLocation = computeInterfaceLocation(source,
                    portMirror, tmp);
            showInterface(e, tmp, usg, interfaceLocation, needsTransact);
        }
        // 選択したブロックに未だ同じポートがいない場合
        else {
            // No copy exists, so one is created inside the owner on the owner's diagram. It starts
            // at the original port's location, then adjustLocation gets the rectangle of
            // portPresentation and that of the owner.
            IPortPresentation ret = createPortPresentation(e,
                    (IRectPresentation) owner, portMirror, owner.getDiagram());
            ret.setLocation(portMirror.getLocation());
            ret
                    .adjustLocation(((IRectPresentation) portPresentation)
                            .getRect(), ((IRectPresentation) owner).getRect());
            final Pnt2d interfaceLocation = computeInterfaceLocation(source,
                    portMirror, ret);
            showInterface(e, ret, usg, interfaceLocation, needsTransact);
        }
    }

    private Pnt2d computeInterfaceLocation(final IClassifierPresentation source,
            final IPortPresentation portMirror, final IPortPresentation ret) {
        // Moves the source's offset from the original port onto the peer port. Example: original
        // port at (100,50), source at (40,50), peer port at (300,200) gives (300+40-100,
        // 200+50-50) = (240,200).
        final double dx = ret.getLocation().x + source.getLocation().x
                - portMirror.getLocation().x;
        final double dy = ret.getLocation().y + source.getLocation().y
                - portMirror.getLocation().y;
        return new Pnt2d(dx, dy);
    }

    private IPortPresentation findPortPresentation(final UProperty port,
            final JomtPresentation owner) {
        final List portPres = port.getPresentations();
        // A port with a null or empty presentation list has no copy anywhere, so the result is
        // null.
        if (portPres == null || portPres.isEmpty())
            return null;
        for (final Iterator iter = portPres.iterator(); iter.hasNext();) {
            final Object tmp = iter.next();
            if (!(tmp instanceof IPortPresentation))
                continue;
            final IPortPresentation tmpPort = (IPortPresentation) tmp;
            // The first port presentation that is also a client of the owner wins.
            if (owner.getClients().contains(tmpPort))
                return tmpPort;
        }
        return null;
    }

    /**
     * @param e
     * @param tmpBlock
     * @param portMirror
     * @param diagram
     * @return the created port presentation
     */
    private IPortPresentation createPortPresentation(final MouseEvent e,
            final IRectPresentation tmpBlock,
            final IPortPresentation portMirror, final UDiagram diagram) {
        final HashSet models = new HashSet();
        models.add(portMirror.getModel());

        final CreateSysMLModelPresentationCommand command = new CreateSysMLModelPresentationCommand();
        // The command does not manage a transaction itself; transaction handling is left to the
        // interface commands that follow it.
        command.setIsTransact(false);
        command.setModels(models);
        command.setDiagram(diagram);
        command.setLocation(computePortLocation(tmpBlock));
        command.setContainer(tmpBlock);
        executeCommand(new CommandEvent(e.getSource(), e.getID(),
                "CreateModelPresentation", command, e.getModifiers()));
        // Returns the first presentation the command reports for the single port model.
        return (IPortPresentation) command.getPresentations().get(0);
    }

    private Pnt2d computePortLocation(final IRectPresentation tmpBlock) {
        final Pnt2d loc = tmpBlock.getLocation();
        // Initial position 14 units left of and 14 below the block's location; a block at
        // (200,100) gives (186,114). createRequiredInterface then moves the port.
        return new Pnt2d(loc.x - 14, loc.y + 14);
    }

    private void showInterface(final MouseEvent e,
            final IPortPresentation port, final UDependency usg, Pnt2d anchor,
            final boolean needsTransact) {
        final ShowSysmlInterfaceCommand command = new ShowSysmlInterfaceCommand();
        // useTransaction follows needsTransact while startTransaction stays false. The dialog is
        // suppressed, and the usage dependency is passed to removeDependencyPresentations before
        // the anchor is set.
        command.setUseTransaction(needsTransact);
        command.setStartTransaction(false);
        command.setDialogVisible(false);
        command.setPortPresentation(port);
        command.removeDependencyPresentations(usg);
        command.setAnchorPoint(anchor);
        executeCommand(new CommandEvent(e.getSource(), e.getID(),
                "ShowSysmlInterface", command, e.getModifiers()));
    }

    @Override
    protected boolean isConnectable() {
        final UModelElement model = endPresentations[1].getModel();

        // On block definition and internal block diagrams the supplier must be a port, so a usage
        // aimed at a plain block there fails. On other diagrams only the superclass rules apply.
        if (SysMLUtil.isBlockDefinitionDiagram(diagramView.getDiagram())
                || SysMLUtil.isInternalBlockDiagram(diagramView.getDiagram())) {
            if (!(model instanceof UPort))
                return false;
        }

        return super.isConnectable();
    }

}
