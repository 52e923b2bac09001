/*
 * Runs the port auto-alignment of AutoAlignPortCommand on the current diagram selection, choosing
 * what to align by what is selected. If any ports are selected, all of them go to a single
 * AutoAlignPortCommand, which groups them by owner. Otherwise each selected part, block or
 * interface block has all of its port clients aligned by its own AutoAlignPortCommand. The work
 * runs inside one transaction opened here, and the nested commands are told not to open their own.
 */
package com.fenralia.astah.extension.sysml.control;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * ポートを持つ部品のポート配置を自動整列するコマンドクラス
 */
public class AutoAlignPortOfPartCommand extends AbstractCommand {
    
    /** 選択された表示要素 */
    protected IUPresentation[] presentations = null;

    /**
     * コンストラクタ
     */
    public AutoAlignPortOfPartCommand() {
        super();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        try {
            // Unlike AutoAlignPortCommand, this always reads the selection from the active
            // diagram; a missing view or a read-only diagram ends the command.
            DiagramView dv = AppContext.application.getCurrentDiagramView();
            if (dv == null) {
                return;
            }
            if (dv.getDiagram().isReadOnly()) {
                return;
            }
            presentations = dv.getSelectedPresentations();
            
            if (presentations == null || presentations.length == 0) {
                return;
            }
            // Ports and alignable owners are counted together, so a selection with either kind is
            // enough to proceed.
            if (countTargets() < 1) {
                return;
            }

            EntityStore es = ProjectHolder.getCurrentProject().doc;
            
            try {
                if (useTransaction) {
                    es.beginTransaction();
                }
                alignSelection(); // メイン処理
                if (useTransaction) {
                    es.endTransaction();
                }
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    es.abortTransaction();
                }
            }
            
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    protected int countTargets() {
        return getPortPresentations().size() + getAlignableOwners().size();
    }

    private List getPortPresentations() {
        List list = new ArrayList();
        for (Iterator iter = Arrays.asList(presentations).iterator(); iter
                .hasNext();) {
            IUPresentation p = (IUPresentation) iter.next();
            if (p instanceof IPortPresentation) {
                list.add((IPortPresentation) p);
            }
        }
        return list;
    }

    private List getAlignableOwners() {
        List list = new ArrayList();
        for (Iterator iter = Arrays.asList(presentations).iterator(); iter
                .hasNext();) {
            IUPresentation p = (IUPresentation) iter.next();
            // Only the selected presentations themselves are checked, not the owners of selected
            // ports.
            if (isPartOrBlock(p)) {
                list.add((ILabelPresentation) p);
            }
        }
        return list;
    }

    private boolean isPartOrBlock(IUPresentation p) {
        if (p instanceof IPartPresentation) {
            return true;
        }
        else if (p instanceof IClassifierPresentation
                && SysMLUtil.isBlock(((IClassifierPresentation) p).getModel()))
            return true;
        else if (p instanceof IClassifierPresentation
                && SysMLUtil.isInterfaceBlock(((IClassifierPresentation) p).getModel()))
        return true;
        return false;
    }
    
    /**
     * Selected ports take precedence: when at least one is selected, selected owner boxes are not
     * expanded into their ports.
     */
    protected void alignSelection() {
        List list = getPortPresentations();
        if (list.size() >= 1) {
            alignPorts(list);
        } else {
            for (Iterator iter = getAlignableOwners().iterator(); iter.hasNext();) {
                // Each owner gets a separate command holding all its ports, so none of its ports
                // counts as unselected, and the edge adjustment in AutoAlignPortCommand finds
                // nothing to move for it.
                alignPortsOf((ILabelPresentation) iter.next());
            }
        }
    }

    private void alignPortsOf(ILabelPresentation owner) {
        alignPorts(getPortClients(owner));
    }

    private List getPortClients(ILabelPresentation owner) {
        List list = new ArrayList();
        // Every port client of the owner is collected, whatever its kind or side.
        for (Iterator iter = owner.getClients().iterator(); iter.hasNext();) {
            IUPresentation obj = (IUPresentation) iter.next();
            if (obj instanceof IPortPresentation) {
                list.add((IPortPresentation) obj);
            }
        }
        return list;
    }
    
    private void alignPorts(List list) {
        AutoAlignPortCommand alignPortCmd = createAlignCommand();
        // The list is copied into an array because AutoAlignPortCommand takes its selection
        // through setPresentations, which also makes it skip its own diagram lookup.
        alignPortCmd.setPresentations((IUPresentation[]) list.toArray(new IUPresentation[list.size()]));
        // Nested commands run inside the transaction already opened by execute, so they must not
        // start their own.
        alignPortCmd.setUseTransaction(false);
        callCommand(alignPortCmd);
    }

    /**
     * Overriding this factory lets a subclass supply a different AutoAlignPortCommand for both the
     * port path and the owner path.
     */
    protected AutoAlignPortCommand createAlignCommand() {
        return new AutoAlignPortCommand();
    }
}
