/*
 * Builds a selector dialog that chooses which ports appear on a classifier or part presentation.
 * buildRows lists the classifier's owned ports, or the ports owned by a part's type, and fills the
 * visibility, element and detail columns. syncPortPresentations then walks the same port set for
 * the edited presentation. Selected ports are shown or queued for creation, reshown ones also get
 * their connectors displayed, and unselected ones are hidden. New port presentations are all
 * created by one nested command at a left-edge location.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFilter;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.PortPresentationSelector;
import JP.co.obnevio.caddies.jomt.jview.PresentationSelector;
import JP.co.obnevio.caddies.jomt.jview.SelectorColumn;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.AppWindow;
import unnamed.NamedComponent;

public  class ShowPortPresentationsCommand extends ShowPropertyPresentationsCommand{
    @Override
    protected void configureSelector(PresentationSelector fselector) {
        buildRows( fselector );
    }
    
    @Override
    protected void  applyToPresentations(List sel,JomtPresentation editable){
        syncPortPresentations(sel, editable);
    }
    
    protected void buildRows( PresentationSelector fselector ) {
        // Any other kind of selected presentation sets no rows at all.
        if ( getSelectedPresentation() instanceof IClassifierPresentation) {
            UClassifier umlClassifier = (UClassifier)getSelectedPresentation().getModel();
            // There is one row per owned port, and fillClassifierRows expects every owned port to
            // be a UPort.
            Object[][] contents = new Object[umlClassifier.getOwnedPorts().size()][fselector.getTableModel().getColumnCount()];
            fillClassifierRows( umlClassifier,contents,fselector );
            fselector.setRows( contents );
        } else if ( getSelectedPresentation() instanceof IPartPresentation) {
            List boundary = getPartPorts();
            Object[][] contents = new Object[boundary.size()][fselector.getTableModel().getColumnCount()];
            fillPortRows( boundary,contents,fselector );
            fselector.setRows( contents );
        }
    }

    protected List getPartPorts() {
        List combined = new ArrayList();
        // The selected presentation is a part, so its model is the part property; when the part's
        // type is undefined the list stays empty.
        UProperty suppl = (UProperty)getSelectedPresentation().getModel();
        SimpleProperty sSuppl = (SimpleProperty)SimpleUmlUtil.getSimpleUml(suppl);
        List temp = new ArrayList();
        if ( !sSuppl.isTypeUndefined() ) {
            UProperty umlSuppl = (UProperty)getSelectedPresentation().getModel();
            UClassifier type = umlSuppl.getType();
            temp.addAll(type.getOwnedPorts());
        }
        Iterator itr = temp.iterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            // Only UPort entries are kept, so the row count matches the cast in fillPortRows.
            if (obj instanceof UPort) {
                combined.add(obj);
            }
        }
        return combined;
    }

    private void fillClassifierRows( UClassifier umlClassifier,Object[][] contents,PresentationSelector fselector ) {
        int nameIndex = fselector.getTableModel().getColumnIndex(SelectorColumn.VISIBLE);
        int elementIndex = fselector.getTableModel().getColumnIndex(SelectorColumn.ELEMENT);
        // Unlike the part selector, the type expression goes in the DETAIL column, and only three
        // cells per row are set.
        int typeIndex = fselector.getTableModel().getColumnIndex(SelectorColumn.DETAIL);
        List temp = umlClassifier.getOwnedPorts();
        for (int i = 0; i < temp.size(); i++) {
            UPort element = (UPort)temp.get(i);
            UClassifier type = element.getType();
            TypeExpression expr = new TypeExpression(type, element.getMultiplicity());
            contents[i][nameIndex] = findVisiblePresentation( element,(JomtPresentation)getSelectedPresentation());
            contents[i][elementIndex] = element;
            contents[i][typeIndex] = expr;
        }
    }

    /**
     * Uses the same layout as fillClassifierRows, but for a precomputed list of ports reached
     * through a part's type.
     */
    private void fillPortRows( List boundary,Object[][] contents,PresentationSelector fselector ) {
        int nameIndex = fselector.getTableModel().getColumnIndex(SelectorColumn.VISIBLE);
        int elementIndex = fselector.getTableModel().getColumnIndex(SelectorColumn.ELEMENT);
        int typeIndex = fselector.getTableModel().getColumnIndex(SelectorColumn.DETAIL);
        for (int i = 0; i < boundary.size(); i++) {
            UPort element = (UPort)boundary.get(i);
            UClassifier type = element.getType();
            TypeExpression expr = new TypeExpression(type, element.getMultiplicity());
            contents[i][nameIndex] = findVisiblePresentation( element,(JomtPresentation)getSelectedPresentation());
            contents[i][elementIndex] = element;
            contents[i][typeIndex] = expr;
        }
    }

    protected void syncPortPresentations( List sel,JomtPresentation editable   ) {
        Set generates = new HashSet();
    
        List ports = getPorts( editable );
        for ( int i = 0; i < ports.size(); i++ ) {
            UProperty port = (UProperty)ports.get(i);
            IPortPresentation pp = findPortPresentation(port,editable);
            // The cases match those for parts, with one addition: an existing presentation that is
            // shown again also has its connectors shown through a nested command.
            if ( sel.contains(port) ) {
                if ( pp == null ) {
                    generates.add( port );
                } else {
                    pp.setVisibility( true );
                    showConnectors(pp);
                }
            } else if ( pp != null ) {
                pp.setVisibility( false );
                PresentationFilter.apply(pp);
            }
        }
        // Creation runs once for all missing ports, after the loop has set the visibility of the
        // existing ones.
        if ( !generates.isEmpty() ) {
            IRectPresentation cp = (IRectPresentation)editable;
            createPortPresentations( cp,generates );
        }
    }

    protected void showConnectors( IPortPresentation pp ) {
        ShowConnectorsCommand showCommand = ReflectionUtil.getShowConnectorsCommand();
        // The command runs without its own transaction, through callCommand, for this one port
        // presentation.
        showCommand.setTransactional( false );
        showCommand.setPresentation(pp);
        callCommand( showCommand );
    }

    protected List getPorts( JomtPresentation editable ) {
        // Returns a new list, which stays empty for any other presentation kind. The edited
        // presentation decides whether its own or its type's ports are used.
        List ports = new ArrayList(0);
        if ( editable instanceof IClassifierPresentation ) {
            UClassifier umlClassifier = (UClassifier)editable.getModel();
            ports.addAll( umlClassifier.getOwnedPorts() );
        } else if ( editable instanceof IPartPresentation ) {
            UProperty prop = (UProperty)editable.getModel();
            // An undefined part type contributes no ports.
            if ( prop.getType() != null ) {
                ports.addAll( prop.getType().getOwnedPorts() );
            }
        }
        return ports;
    }

    /**
     * Matches a port presentation by its membership in the container's clients list, not in its
     * sub-elements as the part search does. The first match wins, and null means none was found.
     */
    protected IPortPresentation findPortPresentation( UProperty port, JomtPresentation presentation) {
        if (  port.getPresentations()==null||port.getPresentations().isEmpty()  ) {
            return null;
        }
        List temp = port.getPresentations();
        for (int i = 0; i < temp.size(); i++) {
            Object obj = temp.get(i);
            if ( !(obj instanceof IPortPresentation)  ) {
                continue;
            }
            IPortPresentation pp = (IPortPresentation)obj;
            if (  presentation.getClients().contains( pp ) ) {
                return pp;
            }
        }
        return null;
    }

    protected void createPortPresentations( IRectPresentation cp,Set ports ) {
        // The command is obtained from newCreateCommand, so a subclass can supply its own creation
        // command.
        CreateModelPresentationCommand command = newCreateCommand();
        command.setIsTransact( false );
        command.setModels( ports );
        // Unlike parts, the diagram comes from the container itself rather than from the current
        // diagram.
        command.setDiagram( cp.getDiagram() );
        command.setLocation( getPortLocation( cp ) );
        command.setContainer( cp );
        callCommand( command );
    }

    protected CreateModelPresentationCommand newCreateCommand() {
        return new CreateModelPresentationCommand();
    }  

    // Places new ports on the left edge, just below the top of the container.
    protected Pnt2d getPortLocation( IRectPresentation cp ) {
        Pnt2d pt_parent = cp.getLocation();
        // Example: a container at (100, 50) puts new ports at (86, 64), 14 to the left of its
        // top-left corner and 14 below it.
        double x = pt_parent.x -14;
        double y = pt_parent.y + 14;
        return new Pnt2d( x,y );   
    }

    @Override
    protected String getCommandName() {
        return localize("ui.show_port.dialog.title");
    }

    @Override
    protected PresentationSelector createSelector(NamedComponent appwindow) {
        return new PortPresentationSelector((JFrame)((AppWindow)appwindow).getFrame(),getCommandName());
    }
}
