/*
 * Creates a SysML port on a classifier and then copies its shape onto other presentations.
 * createPort2 builds the port model with an Unspecified stereotype and sets that stereotype's
 * editable and orderchangeable tags to false. onPortCreated then takes the presentation the new
 * port shape sits on. For blocks and interface blocks it adds port shapes to the presentations of
 * parts typed by the block and to the block's other presentations, and for any owner it adds them
 * to classifier presentations on diagrams other than the current one. Every copy goes through
 * createPortPresentation, which skips targets that already show the port, so a target reached
 * twice gets one port shape.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePortCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Creates a SysML port stereotyped as Unspecified and shows it on the other presentations of its owner.
 */
public class CreateSysmlPortCommand extends CreatePortCommand {

    @Override
    protected UPort createPort2(EntityStore doc, UClassifier owner) {
        // The stereotype name and the jude.sysml.port.type value are set as a pair, here
        // Unspecified and <<Unspecified>>; the proxy-port subclass overrides this method to set
        // proxy and <<proxy>> instead.
        SimplePort port = new SimplePort( doc );
        UPort uport = port.createPort( owner );
        port.addStereotype( "Unspecified" );
        port.addTaggedValue( "jude.sysml.port.type", "<<Unspecified>>" );

        // The stereotype is looked up by name only after addStereotype has attached it to the
        // port.
        SimpleStereotype simplestereotype = (SimpleStereotype) SimpleUmlUtil.getSimpleUml( port.getStereotype( "Unspecified" ) );
        simplestereotype.addTaggedValue( "jude.stereotype.editable", "false" );
        simplestereotype.addTaggedValue( "jude.stereotype.orderchangeable", "false" );

        return uport;
    }

    @Override
    protected void onPortCreated(UPort port) {
        // pPortPre is the host presentation the new port shape is attached to, not the port shape
        // itself; it is the source rectangle for placing copies and is skipped as a target.
        // Without a port shape there is nothing to copy, so the method stops.
        IUPresentation pPortPre = findPortPresentation( port );
        if ( pPortPre == null ) {
            return;
        }

        UClassifier belongingUElement = port.getOwner();
        if ( belongingUElement == null ) {
            return;
        }

        // for blocks, show the port on the parts typed by the block and on the block's other presentations
        if ( belongingUElement instanceof UModelElement
                && ( SysMLUtil.isBlock( belongingUElement ) || SysMLUtil.isInterfaceBlock( belongingUElement ) ) ) {
            propagatePortToParts( pPortPre, belongingUElement, port );
            createPortsOnPresentations( pPortPre, belongingUElement, port );
        }

        // For a block, the presentations reached here were already handled above, and the
        // duplicate check in createPortPresentation keeps them from getting a second port shape.
        List preList = belongingUElement.getPresentations();
        for ( Iterator iter = preList.iterator(); iter.hasNext(); ) {
            Object pre = iter.next();
            if ( pre instanceof ClassifierPresentation ) {
                ClassifierPresentation preCls = (ClassifierPresentation) pre;
                if ( preCls.getDiagram() != getDiagram() ) {
                    createPortPresentation( pPortPre, preCls, port );
                }
            }
        }
    }

    /**
     * Returns the first server of the first IPortPresentation of the port, which is the
     * presentation the port shape is drawn on, or null when the port has no port shape yet.
     */
    private IUPresentation findPortPresentation(UPort port) {
        for ( Iterator i = port.getPresentations().iterator(); i.hasNext(); ) {
            Object obj = i.next();
            if ( obj instanceof IPortPresentation ) {
                IPortPresentation pre = (IPortPresentation) obj;
                return (IUPresentation) pre.getServers().get( 0 );
            }
        }
        return null;
    }

    /**
     * Shows the port on the presentations of the parts typed by the given block.
     */
    private void propagatePortToParts(IUPresentation pPortPre, UClassifier belongingUElement, UPort port) {
        // Part presentations are later cast to JomtPresentation and IRectPresentation inside
        // createPortPresentation, so they are handled as rectangle shapes.
        List parts = SysMLUtil.getPartsFromBlock( belongingUElement );
        for ( Iterator iter = parts.iterator(); iter.hasNext(); ) {
            UModelElement part = (UModelElement) iter.next();
            List partPreList = part.getPresentations();
            for ( Iterator iter2 = partPreList.iterator(); iter2.hasNext(); ) {
                IUPresentation pre = (IUPresentation) iter2.next();
                if ( pPortPre.equals( pre ) ) { // skip the presentation the port was created on
                    continue;
                }
                createPortPresentation( pPortPre, pre, port );
            }
        }
    }

    /**
     * Covers every presentation of the owner on any diagram, including the current one, except the
     * host presentation itself.
     */
    private void createPortsOnPresentations(IUPresentation pPortPre, UClassifier belongingUElement, UPort port) {
        List preList = belongingUElement.getPresentations();

        for ( Iterator iter2 = preList.iterator(); iter2.hasNext(); ) {
            IUPresentation pre = (IUPresentation) iter2.next();
            if ( pPortPre.equals( pre ) ) { // skip the presentation the port was created on
                continue;
            }
            createPortPresentation( pPortPre, pre, port );
        }
    }

    private void createPortPresentation(IUPresentation pPortPre, IUPresentation pre, UPort uport) {
        // A target whose clients already include a shape of this port is left alone, so repeated
        // calls for the same target add nothing.
        if ( findLinkedPortPresentation( uport, (JomtPresentation) pre ) != null ) {
            return;
        }

        List portPreList = createPortPresentations( (IRectPresentation) pre, uport, pre.getDiagram() );
        for ( Iterator portIter = portPreList.iterator(); portIter.hasNext(); ) {
            Object portPreObj = portIter.next();
            if ( portPreObj instanceof IPortPresentation ) {
                IPortPresentation pPort = (IPortPresentation) portPreObj;

                // Starts from the location of getPortPresentation() and lets adjustLocation map it from the source
                // rectangle onto the target's. The copy then keeps its relative place on the
                // border.
                pPort.setLocation( getPortPresentation().getLocation() );
                pPort.adjustLocation( ( (IRectPresentation) pPortPre ).getRect(), ( (IRectPresentation) pre ).getRect() );
            }
        }
    }

    /**
     * Returns the port's shape that is a client of pre, or null when the port has no presentations
     * or none is attached to pre.
     */
    private IPortPresentation findLinkedPortPresentation(UProperty uport, JomtPresentation pre) {
        List portPreList = uport.getPresentations();
        if ( portPreList == null || portPreList.isEmpty() ) {
            return null;
        }

        for ( Iterator iter = portPreList.iterator(); iter.hasNext(); ) {
            Object obj = iter.next();
            if ( !( obj instanceof IPortPresentation ) ) {
                continue;
            }
            IPortPresentation port = (IPortPresentation) obj;
            if ( pre.getClients().contains( port ) ) {
                return port;
            }
        }
        return null;
    }

    /**
     * Runs a SysML model-presentation command for the single port model, with pfrom as container
     * and its own transaction turned off, through callCommand; the created presentations are
     * returned as they are.
     */
    private List createPortPresentations(IRectPresentation pfrom, UPort modelPort, UDiagram ownerDiagram) {
        HashSet models = new HashSet();
        models.add( modelPort );

        CreateModelPresentationCommand cmd = createPresentationCommand();
        cmd.setIsTransact( false );
        cmd.setModels( models );
        cmd.setDiagram( ownerDiagram );

        cmd.setLocation( getOffsetLocation( pfrom ) );
        cmd.setContainer( pfrom );

        callCommand( cmd );

        return cmd.getPresentations();
    }

    /**
     * Starting point 14 units left of and 14 below the host's location: for a host at (200, 100)
     * the port starts at (186, 114) before adjustLocation moves it.
     */
    private Pnt2d getOffsetLocation(IRectPresentation pre) {
        Pnt2d location = pre.getLocation();
        return new Pnt2d( location.x - 14.0, location.y + 14.0 );
    }

    private CreateModelPresentationCommand createPresentationCommand() {
        return new CreateSysMLModelPresentationCommand();
    }
}
