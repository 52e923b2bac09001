/*
 * Adds a qualifier attribute to a UML association end inside a model transaction. The target end
 * can be preset; otherwise getTargetAssociationEnd finds it, and subclasses override that hook to
 * take the end from other sources. createQualifier fills in a default name and type when none was
 * set, creates a private attribute and attaches it to the end through the SimpleUML wrappers. The
 * setters let callers preset the end, name and type before execute runs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;

public class AddQualifierCommand extends AbstractCommand {

    private UAssociationEnd associationEnd = null;
    private String qualifierName = null;
    private UClassifier qualifierType = null;

    @Override
    public void execute() {
        try {
            // A preset end skips the lookup; when the lookup finds no end, the command does
            // nothing.
            if (this.associationEnd == null) {
                this.associationEnd = getTargetAssociationEnd();
                if (this.associationEnd == null) return;
            }
            EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;

            try {
                store.beginTransaction();
                createQualifier(store);
                store.endTransaction();
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                store.abortTransaction();
            } catch (Exception ex) {
                store.abortTransaction();
                // Rethrown after the abort so the outer catch reports it.
                throw ex;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * 限定子を作成します。
     * @param doc	エンティティストア
     */
    public UAttribute createQualifier(EntityStore doc) {
        // Relies on the associationEnd field already being set, which execute ensures before
        // calling.
        SimpleAssociationEnd sae = new SimpleAssociationEnd(doc, associationEnd);
        SimpleAttribute simpleAttribute = new SimpleAttribute(doc);
        if (qualifierName == null) {
            // The counter is post-incremented: with attributeNum at 3 the name is "key3" and the
            // counter becomes 4. The name stays in the field, so running the same command object
            // again reuses it.
            qualifierName = "key" + AppContext.ProjectHolder.getCurrentProject().attributeNum++;
        }
        // The type falls back first to the configured default attribute type and, if that is also
        // null, to the primitive int.
        if (qualifierType==null) {
            qualifierType = JomtUtilities.getAttrDefType();
        }
        if (qualifierType==null) {
            qualifierType = JUPrimitive.INT;
        }
        UAttribute qualifier = simpleAttribute.createAttribute(
            qualifierType, qualifierName);
        // Visibility is set on the wrapper after creation, so each new qualifier is private.
        simpleAttribute.setVisibility(UVisibilityKind.PRIVATE);
        sae.addQualifier(qualifier);
        return qualifier;
    }

    /**
     * 限定子を追加する関連端を取得します。
     */
    protected UAssociationEnd getTargetAssociationEnd() {
        return findAssociationEndFromSelection();
    }

    // ＜以下、setter＞
    
    public void setAssociationEnd(UAssociationEnd associationEnd) {
        this.associationEnd = associationEnd;
    }

    public void setQualifierName(String qualifierName) {
        this.qualifierName = qualifierName;
    }

    public void setQualifierType(UClassifier qualifierType) {
        this.qualifierType = qualifierType;
    }

    // ＜以下、local methods＞
    
    /**
     * 選択されている関連と指定位置から関連端を取得します。
     * @return	関連端。見つからない場合はnull
     */
    protected UAssociationEnd findAssociationEndFromSelection() {
        DiagramView desktop = AppContext.application.getCurrentDiagramView();
        Object[] ss = desktop.getSelectedModels();
        // Exactly one selected model is required, and its presentation must be an association
        // presentation; otherwise null is returned.
        if (ss.length != 1) {
            return null;
        }
        IUPresentation target = ((PresentationHolder)ss[0]).getPresentation();
        CoordinateConverter coord = desktop.getCoordinateConverter();
        // The point is converted from view to model coordinates so it can be matched against the
        // association's vertices.
        double locationX = coord.toModelX(getPoint().x);
        double locationY = coord.toModelY(getPoint().y);
        Pnt2d location = new Pnt2d(locationX, locationY);
        
        Object elementImportHlder = null;
        UAssociationEnd returnAssociationEnd = null;
        
        if(target instanceof IAssociationPresentation){
            IAssociationPresentation fp = (IAssociationPresentation)target;
            UAssociation association = (UAssociation) fp.getModel();
            // Outer points are preferred and all points are used when they are null;
            // JomtUtilities.getAssociationEnd picks the end from the location and these vertices.
            Pnt2d[] vertices = fp.getOuterPoints();
            if (vertices == null) {
                vertices = fp.getAllPoints();
            }
            returnAssociationEnd = JomtUtilities.getAssociationEnd(association, location, vertices);
            return returnAssociationEnd;
        }
    
        return null;
    }
}
