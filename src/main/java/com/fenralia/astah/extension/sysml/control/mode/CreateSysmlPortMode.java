/*
 * Port creation mode for SysML. It finds the Block or InterfaceBlock to attach to, supplies the
 * SysML port command and presentation, and applies SysML port visibility.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePortCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreatePortMode;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.control.CreateSysmlPortCommand;
import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateSysmlPortMode extends CreatePortMode {
    @Override
    protected ILabelPresentation findLabelAt(Pnt2d point) {
        ILabelPresentation result = null;
        UModelElement model = null;
        // The figure under the point, chosen among those matching the mode's target type, decides
        // the label.
        IJomtPresentation jp = selectPresentation(findFigures(point, getTargetType(), false));

        // A block presentation whose model is neither a Block nor an InterfaceBlock returns null
        // here, so no port is placed on it; any other presentation uses the superclass lookup.
        if (jp instanceof IBlockPresentation) {
            model = jp.getModel();
            if (SysMLUtil.isBlock(model) 
                    || SysMLUtil.isInterfaceBlock(model)) {
                result = (IBlockPresentation) jp;
            }
        } else {
            result = super.findLabelAt(point);
        }
        return result;
    }

    /**
     * CreateSysmlProxyPortMode overrides this to build proxy ports while keeping the rest of this
     * mode.
     */
    @Override
    protected CreatePortCommand createCommand() {
        return new CreateSysmlPortCommand();
    }

    @Override
    protected IPortPresentation createPresentation() {
        return new PortPresentation();
    }

    @Override
    public void applyDefaultVisibility(IPortPresentation port) {
        SysMLUtil.setPortVisibility(port);
    }
}
