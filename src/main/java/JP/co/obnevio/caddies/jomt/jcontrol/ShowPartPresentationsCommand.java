/*
 * Builds a selector dialog that chooses which properties of a classifier appear as part
 * presentations inside its diagram shape, and applies the choice. buildRows gathers the
 * classifier's non-primitive attributes, its association ends whose opposite type is defined, and
 * extra candidates, and turns them into table rows. syncPartPresentations, reached through
 * applyToPresentations, hides or shows existing parts, creates the missing ones, and links newly
 * created association-end parts with connectors. The extraParts list is shared state: buildRows
 * fills it and syncPartPresentations reads it back, so candidates take part in the sync only if
 * buildRows ran first on this command.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFilter;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.PartPresentationSelector;
import JP.co.obnevio.caddies.jomt.jview.PresentationSelector;
import JP.co.obnevio.caddies.jomt.jview.SelectorColumn;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.AppWindow;
import unnamed.NamedComponent;

public class ShowPartPresentationsCommand extends ShowPropertyPresentationsCommand{

    /**
     * Extra part candidates found by collectPartCandidates. buildRows appends to this list without
     * clearing it first, and syncPartPresentations treats its entries as parts alongside the owned
     * attributes.
     */
    protected List extraParts = new ArrayList();

    @Override
    protected void configureSelector( PresentationSelector fselector) {  
        buildRows( fselector);
    }
    
    @Override
    protected void applyToPresentations(List sel, JomtPresentation editable){  
        syncPartPresentations(sel, editable);
    }

    protected void syncPartPresentations( List sel,  JomtPresentation editable  ) {
        // Holds properties that are selected but have no part presentation in this classifier yet.
        // collectPartVisibility fills it, and linkAssociationEnds and createPartPresentations
        // consume it.
        Set generates = new HashSet();  
        // Unlike buildRows, this takes the owned attributes unfiltered, so it also visits the
        // primitive-typed attributes and unresolved ends that buildRows left out.
        List attrs = ((UClassifier)editable.getModel()).getOwnedAttributes();
        List extras = getExtraParts();
        List parts = new ArrayList();
        parts.addAll(attrs);
        parts.addAll(extras);
        // Updates the visibility of existing part presentations and collects the properties that still need one.
        collectPartVisibility( sel,editable,generates,parts );

        // Connectors are linked before presentations are created, and only when something new is
        // to be shown; an empty set skips both steps.
        if ( !generates.isEmpty()) {
            linkAssociationEnds( generates,attrs );
            IClassifierPresentation cp = (IClassifierPresentation)editable;
            createPartPresentations(cp,generates);
        }  

        // Stereotype colors are reapplied after the creation step to every candidate part, whether
        // shown or hidden.
        Iterator attrItr = parts.iterator();
        while (attrItr.hasNext()) {
            UProperty prop = (UProperty)attrItr.next();
            JP.co.obnevio.caddies.jomt.jmodel.StereotypeColors.setStereotypeColor( prop );
        }
    }
       
    /**
     * Creates presentations for all properties in the set with one command, without its own
     * transaction. The command uses the current diagram, takes the classifier presentation as
     * container, and starts at the single location from getPartLocation.
     */
    protected void createPartPresentations( IClassifierPresentation  cp, Set as) {
        CreateModelPresentationCommand clsCommand  = ReflectionUtil.getCreateModelPresentationCommand();
        clsCommand.setIsTransact(false);
        clsCommand.setModels(as);
        clsCommand.setDiagram( ClassifierFactory.getCurrentDiagram() );
        clsCommand.setLocation(getPartLocation(cp));
        clsCommand.setContainer(cp);
        callCommand(clsCommand);
    }

    // Places new parts inside the classifier, below its stereotype and name area.
    protected Pnt2d getPartLocation( IClassifierPresentation cp ) {
        Pnt2d loc = cp.getLocation();
        // Example: a classifier at (100, 50) with a stereotype area 12 high gives top = 50 + 4 +
        // 12 + 15 + 4 = 85. The part then starts at (114, 99), which is 14 in from the left edge
        // and below the name band.
        double top = loc.y +4+ cp.getStereotypesHeight()+15 + 4;
        double xStart = loc.x + 14;
        double yStart = top+14;
        return new Pnt2d(xStart,yStart);
    }

    /**
     * Runs updatePartVisibility once per property, in list order, after looking up the part
     * presentation that lies inside this classifier's presentation.
     */
    protected void collectPartVisibility( List sel,JomtPresentation editable,Set as, List parts ) {
        for ( int i = 0; i < parts.size(); i++ ) {
            UProperty prop = (UProperty)parts.get(i);
            IPartPresentation pp = findPartPresentation(prop,(IClassifierPresentation)editable );
            updatePartVisibility( sel,as,prop,pp );            
        }  
    }

    /**
     * There are four cases. A selected property without a presentation is queued in as for
     * creation; a selected one with a presentation is made visible. An unselected one with a
     * presentation is hidden and passed to PresentationFilter; an unselected one without a
     * presentation is left alone.
     */
    protected void updatePartVisibility( List sel,Set as, UProperty prop, IPartPresentation pp ) {
        if ( sel.contains(prop) ) {
            if ( pp == null) {
                as.add(prop);
            } else {
                pp.setVisibility(true);
            }
        } else if ( pp != null) {
            pp.setVisibility(false);
            PresentationFilter.apply(pp);
        }
    }

    /**
     * Returns the first part presentation of the property that is among the classifier
     * presentation's sub-elements. A part shown only in another presentation of the same
     * classifier therefore counts as absent, and a null or empty presentation list gives null.
     */
    private IPartPresentation findPartPresentation( UProperty prop,IClassifierPresentation cp) {
        if (  prop.getPresentations()==null||prop.getPresentations().isEmpty()  ) {
            return null;
        }
        Iterator itr = prop.getPresentations().iterator();
        while ( itr.hasNext() ) {
            Object obj = itr.next();
            if ( !(obj instanceof IPartPresentation)  ) {
                continue;
            }
            IPartPresentation fp = (IPartPresentation) obj;
            if (  cp.getAllSubElements().contains( fp ) ) {
                return fp;
            }
        }
        return null;
    }

    protected void buildRows( PresentationSelector fselector) {
        // Rows are built from the model of the currently selected presentation, which must be a
        // classifier for this cast.
        UClassifier umlClassifier = (UClassifier)getSelectedPresentation().getModel();
        ArrayList attrs = new ArrayList();
        collectAttributes( umlClassifier,attrs );
        collectPartCandidates(umlClassifier,attrs,extraParts);
        ArrayList combined = new ArrayList();
        collectPartProperties( attrs,extraParts,combined );
        // There is one row per included property, each as wide as the table model's column count;
        // any cells that fillRows does not set stay null.
        Object[][] contents = new Object[combined.size()][fselector.getTableModel().getColumnCount()];
        fillRows(combined,contents,fselector);
        fselector.setRows(contents);        
    }

    /**
     * Owned attributes come first, then candidates, each filtered through isIncluded; the order
     * here is the row order in the selector.
     */
    private void collectPartProperties( List attrs,List candidates,List combined ) {
        for ( Object item : attrs ) {
            UProperty remainVal = (UProperty)item;
            if (isIncluded( remainVal )){
                combined.add(remainVal);
            }
        }
        for ( Object item : candidates ) {
            UProperty remainVal = (UProperty)item;
            if (isIncluded( remainVal )){
                combined.add(remainVal);
            }  
        }
    }

    /**
     * Every property passes. A subclass can override this to drop rows from the selector without
     * changing how candidates are collected.
     */
    protected boolean isIncluded( UProperty prop ){
        return true;
    }

    /**
     * Appends to attrs only UProperty entries whose type is not a Java primitive: association ends
     * whose opposite type is defined, and plain attributes. Any other property kind is dropped.
     */
    private void collectAttributes( UClassifier umlClassifier,List attrs ) {
        List temp = umlClassifier.getOwnedAttributes();
        for (int i = 0; i < temp.size(); i++) {
            Object obj = temp.get(i);
            if (obj instanceof UProperty) {
                UProperty attr = (UProperty)obj;
                if (attr.getType() instanceof JUPrimitive) {
                    continue;
                    //PrimitiveTypeは設定できない
                }
                if (attr instanceof UAssociationEnd) {
                    UAssociationEnd opp = (UAssociationEnd)attr;
                    SimpleAssociationEnd simple = (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(opp);
                    if (!simple.isOppositeTypeUndefined()) {
                        attrs.add(opp);
                    }
                } else if (attr instanceof UAttribute) {
                    attrs.add(attr);
                }
            }
        }
    }

    /**
     * Candidates come from two sources: non-composite ends owned by the types of this classifier's
     * composite ends (excluding those typed by this classifier itself), and models of part
     * presentations already placed in any presentation of this classifier. Entries already in
     * attrs are skipped; both sources also skip duplicates.
     */
    public void collectPartCandidates( UClassifier umlClassifier,List attrs,List candidates ) {
        for (int i = 0; i < attrs.size(); i++) {
            UProperty attr = (UProperty)attrs.get(i);
            if (attr instanceof UAssociationEnd) {
                if (((UAssociationEnd) attr).isComposite()) {
                    UClassifier assocType = ((UAssociationEnd) attr).getType();
                    List cat = new ArrayList();
                    collectAttributes(assocType,cat);
                    for (UProperty element : (List<UProperty>) cat) {
                        // Example: if this classifier has a composite end typed B, and B owns a
                        // non-composite end typed C, that C end becomes a candidate. An end in B
                        // typed back to this classifier does not.
                        if (  element instanceof UAssociationEnd  && !element.isComposite()
                              && element.getType() != umlClassifier && !attrs.contains(element)
                              && !candidates.contains(element)) {
                            candidates.add(element);
                            
                        }
                    }
                }
            }
        }
        List temp = umlClassifier.getPresentations();
        for (int i = 0; i < temp.size(); i++) {
            Object obj = temp.get(i);
            if (obj instanceof IClassifierPresentation) {
                IClassifierPresentation pp = (IClassifierPresentation)obj;
                List assoc = pp.getAllSubElements();
                Iterator itr = assoc.iterator();
                while (itr.hasNext()) {
                    Object ppobj = itr.next();
                    if (ppobj instanceof IPartPresentation) {
                        IPartPresentation ap = (IPartPresentation)ppobj;
                        if (!attrs.contains(ap.getModel()) && !candidates.contains(ap.getModel())) {
                            candidates.add(ap.getModel());
                        }
                    }
                }
            }
        }
    }

    private void fillRows( List combined, Object[][] contents,PresentationSelector fselector ) {
        // Column positions are looked up by role, so the selector's column order can change
        // without touching the fill code.
        int nameIndex = fselector.getTableModel().getColumnIndex(SelectorColumn.VISIBLE);
        int elementIndex = fselector.getTableModel().getColumnIndex(SelectorColumn.ELEMENT);
        int typeIndex = fselector.getTableModel().getColumnIndex(SelectorColumn.TYPE);
        int valueIndex = fselector.getTableModel().getColumnIndex(SelectorColumn.ASSOCIATION);
        int iconIndex = fselector.getTableModel().getColumnIndex(SelectorColumn.DETAIL);
        for (int i = 0; i < combined.size(); i++) {
            // The UAttribute test comes first, so it decides the layout for any element that
            // matches both types. An element that matches neither leaves its row entirely null.
            if (combined.get(i) instanceof UAttribute) {
                UAttribute attr = (UAttribute)combined.get(i);
                UClassifier type = attr.getType();
                TypeExpression expr = new TypeExpression(type, attr.getMultiplicity());
                fillAttributeRow( attr,expr,contents,i,nameIndex,elementIndex,typeIndex,valueIndex,iconIndex );
                
            } else if (combined.get(i) instanceof UAssociationEnd) {
                fillEndRow( (UAssociationEnd)combined.get(i),contents,i,nameIndex,elementIndex,typeIndex,valueIndex,iconIndex );
            }
        }
    }

    private void fillAttributeRow( UAttribute attr,TypeExpression expr,Object[][] contents,int index, int nameIndex,int elementIndex,int typeIndex,int valueIndex,int iconIndex ) {
        // The first cell holds whatever findVisiblePresentation returns for this attribute within
        // the selected presentation. Attributes get an empty string in the association column.
        contents[index][nameIndex] = findVisiblePresentation(attr,(JomtPresentation)getSelectedPresentation() );
        contents[index][elementIndex] = attr;
        contents[index][typeIndex] = expr;
        contents[index][valueIndex] = "";
        contents[index][iconIndex] = JomtUtilities2.getIconForProperty( attr );
    }

    private void fillEndRow( UAssociationEnd opp,Object[][] contents,int index, int nameIndex,int elementIndex,int typeIndex,int valueIndex,int iconIndex ) {
        contents[index][nameIndex] = findVisiblePresentation(opp,(JomtPresentation)getSelectedPresentation());
        contents[index][elementIndex] = opp;
        SimpleAssociationEnd s_opp = toSimpleEnd(opp);
        // An end whose type cannot be resolved shows the text UnknownType instead of a classifier.
        // The association column holds the end's association.
        if (s_opp.isTypeUndefined()) {
            contents[index][typeIndex] = "UnknownType";
        } else {
            contents[index][typeIndex] = opp.getType();
        }
        contents[index][valueIndex] = opp.getAssociation();
        contents[index][iconIndex] = JomtUtilities2.getIconForProperty( opp );
    }

    private SimpleAssociationEnd toSimpleEnd( UAssociationEnd opp ) {
        // Builds a fresh wrapper over the current project's entity store rather than going through
        // SimpleUmlUtil.
        JomtEntityStore doc = ProjectHolder.getCurrentProject().doc;
        SimpleAssociationEnd simple = 
            new SimpleAssociationEnd(doc,opp);
        return simple;
    }

    @Override
    protected String getCommandName() {
        return localize("ui.show_part.dialog.title");
    }

    @Override
    protected PresentationSelector createSelector( NamedComponent appwindow ) {
        // The owning frame is taken from the app window, which must be an AppWindow for this cast.
        PresentationSelector fselector = new PartPresentationSelector((JFrame)((AppWindow)appwindow).getFrame(),getCommandName());
        return fselector;  
    }

    public List getExtraParts() {
        // Returns the field itself, so callers see, and can change, the list that buildRows fills.
        return extraParts;
    }

    // Connects each pair of newly shown association-end parts whose types are associated.
    protected void linkAssociationEnds( Set generates,List parts ) {
        // Works on a copy, so the caller's set is untouched. Each pass removes its own element, so
        // the inner loop sees only entries not yet visited and each pair is tried once. For
        // example, ends A, B and C give the pairs (C, B), (C, A) and (B, A). Plain attributes and
        // ends with undefined types take part in no pair.
        List under = new ArrayList(generates);
        for (int i = under.size()-1; i >=0 ; i--) {
            if ( under.get(i) instanceof UAttribute ) {
                under.remove(i);
                continue;
            }
            UAssociationEnd end1 = (UAssociationEnd)under.get(i);
            under.remove(end1);
            SimpleProperty s_end1 = (SimpleProperty)SimpleUmlUtil.getSimpleUml(end1);
            if ( s_end1.isTypeUndefined() ) {
                continue;
            }
            for (int j = under.size()-1; j >= 0; j--) {
                if ( under.get(j) instanceof UAttribute ) {
                    continue;
                }
                UAssociationEnd end2 = (UAssociationEnd)under.get(j);
                SimpleProperty s_end2 = (SimpleProperty)SimpleUmlUtil.getSimpleUml(end2);
                if ( !s_end2.isTypeUndefined() ) {
                    createConnectorBetween( end1,end2 );
                }
            }              
        }
    }

    private void createConnectorBetween( UAssociationEnd end1,UAssociationEnd end2 ) {
        // No connector is made unless both ends have an owner, because the connector is created in
        // end1's owner.
        if (end1.getOwner() == null || end2.getOwner() == null) {
            return;
        }
        UClassifier cls1 = end1.getType();
        UClassifier cls2 = end2.getType();
        // Every association from end1's type whose other end is typed by end2's type is checked in
        // turn, and each one may yield a connector.
        List layer1 = cls1.getOppositeAssociationEnds();
        for (int j = layer1.size()-1; j >=0; j--) {
            UAssociationEnd assoc = (UAssociationEnd)layer1.get(j);
            if ( assoc.getType().equals(cls2) ) {
                // Picks the end opposite to assoc: connection 0, unless that is assoc itself, in
                // which case connection 1. Its association is the same one, and it becomes the
                // connector's base.
                UAssociationEnd oppAssoc = assoc.getAssociation().getConnection( 0 );
                if ( assoc.equals(oppAssoc) ) {
                    oppAssoc = assoc.getAssociation().getConnection( 1 );
                }
                //同じラインであり、連結が存在しない場合に作成する
                List list = end1.getConnectorEnds();
                boolean exists = false;  
                // The existing-connector test compares only the roles, not the base association.
                for (int k = list.size() - 1; k >=0; k--) {
                    UConnectorEnd ce = (UConnectorEnd)list.get( k );
                    UConnector conn = (UConnector)ce.getAssociation();
                    if ( isConnectedOnly(conn,end1,end2) ) {
                        exists = true;
                        break;
                    }
                }
                if( !exists ) {
                    JomtEntityStore doc = ProjectHolder.getCurrentProject().doc;
                    UConnectableElement[] ends = {end1,end2};
                    SimpleConnector simpleConnector = new SimpleConnector(doc);
                    // The connector is built in end1's owner with both ends as roles and an empty
                    // list as the third argument, then based on the matched association.
                    simpleConnector.createConnector(end1.getOwner(),ends,new ArrayList(2));
                    simpleConnector.setBase(oppAssoc.getAssociation());
                }     
            }
        }
    }

    /**
     * Returns true when every end of the connector plays end1 or end2, so a connector with no ends
     * also counts as a match.
     */
    private boolean isConnectedOnly( UConnector conn,
                                     UAssociationEnd end1,
                                     UAssociationEnd end2 ) {
        List ces = conn.getConnections();
        for ( Object element : ces ) {
            UConnectorEnd ce1 = (UConnectorEnd)element;
            UConnectableElement part = ce1.getRole();
            if ( part!=end1 && part!=end2 ) {
                return false;
            }
        }
        return true;
    }  

}
