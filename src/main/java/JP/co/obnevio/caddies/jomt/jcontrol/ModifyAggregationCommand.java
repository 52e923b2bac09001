/*
 * Changes the aggregation kind of one end of an association or link drawn on a diagram. The caller
 * sets the aggregation kind, a model-space point near the wanted end, the presentation and the
 * store before calling execute. execute dispatches on the model behind the presentation. Each
 * branch picks the end nearest the point using the line's points, resets the opposite end to NONE
 * and gives the chosen end the new kind, all in one store transaction. For associations, two
 * protected hooks run inside that same transaction, so subclass edits commit or roll back with the
 * change.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLinkEnd;

import unnamed.AbstractCommand;

/**
 * 集約変更コマンドクラスです。
 * 
 */
public class ModifyAggregationCommand extends AbstractCommand {

    /**
     * 集約の種類です。
     */
    private UAggregationKind aggregation = null;

    /**
     * 集約を変更する端点を特定するための位置です。
     * 
     */
    private Pnt2d point = null;

    /**
     * 集約を変更するプレゼンテーションです。
     */
    private IUPresentation presentation;
    
    /**
     * ストアです。
     */
    private EntityStore store;

    /**
     * @param aggregation
     *            aggregation を設定します。
     */
    public void setAggregation(UAggregationKind aggregation) {
        // Passed unchanged to the chosen end's setAggregation; whatever kind is set here is what
        // that end receives.
        this.aggregation = aggregation;
    }

    /**
     * @param point
     *            point を設定します。
     */
    public void setPoint(Pnt2d point) {
        // Used only to decide which end changes, by comparing it with the line's points, so it
        // must be in the same coordinate space as getOuterPoints and getAllPoints.
        this.point = point;
    }

    /**
     * @param value
     *            presentation を設定します。
     */
    public void setPresentation(IUPresentation value) {
        this.presentation = value;
    }

	/**
	 * store を設定します。
	 * @param store store を設定します。
	 */
	public void setStore(EntityStore store) {
		// Must be set before execute; the helpers wrap both ends with it and begin, end or abort
		// their transaction on it.
		this.store = store;
	}

    @Override
    public void execute() {
        try {
            // Anything other than a two-ended relation presentation, null included, makes the
            // command return without changes.
            if (!(presentation instanceof IBinaryRelationPresentation)) {
                return;
            }
            IBinaryRelationPresentation linkPresentation = (IBinaryRelationPresentation) presentation;
            UModelElement model = linkPresentation.getModel();
            // Associations and links use different end and wrapper types, so each has its own
            // helper; any other model type is ignored.
            if (model instanceof UAssociation) {
                applyToAssociation(linkPresentation, model);
                return;
            } else if (model instanceof ULink) {
               applyToLink(linkPresentation, model);
            }
        } catch (Exception ex) {
            // Failures not handled inside the helpers, such as a failing cast, are shown to the
            // user here instead of propagating.
            MessageDialogs.showException(ex);
        }
    }
    
	private void applyToLink(IBinaryRelationPresentation presentation, UModelElement model) {
		ULink link = (ULink) model;
		// Outer points are preferred; when they are null, all points of the line are used to
		// locate the end.
		Pnt2d[] linePnts = presentation.getOuterPoints();
		if( linePnts == null ) {
			linePnts = presentation.getAllPoints();
		}
		ULinkEnd endEnd = JomtUtilities.getLinkEnd( link, this.point, linePnts );

		ULinkEnd beginEnd = null;
		// The opposite end is found by identity. Example: if the chosen end is connection 1,
		// connection 0 differs from it and becomes beginEnd; if the chosen end is connection 0,
		// connection 1 is used.
		if( link.getConnection( 0 ) != endEnd ) {
			beginEnd = link.getConnection( 0 );
		} else {
			beginEnd = link.getConnection( 1 );
		}

		SimpleLinkEnd endSimpleEnd   = new SimpleLinkEnd( this.store, endEnd   );
		SimpleLinkEnd beginSimpleEnd = new SimpleLinkEnd( this.store, beginEnd );
	    try {
	    	this.store.beginTransaction();
	    	// The opposite end is cleared before the chosen end is set, so after commit only the
	    	// chosen end can carry a non-NONE kind.
	    	beginSimpleEnd.setAggregation(UAggregationKind.NONE);
	    	endSimpleEnd.setAggregation( aggregation );
	    	this.store.endTransaction();
	    } catch( BadTransactionException e ) {
	    	MessageDialogs.showException( e );
	    	// Aborting after the message rolls back the NONE already written to the opposite end,
	    	// so the two ends never change separately.
	    	this.store.abortTransaction();
	    }
	}
    
	private void applyToAssociation( IBinaryRelationPresentation presentation, UModelElement model ) {
		UAssociation association = (UAssociation) model;
		Pnt2d[] linePnts = presentation.getOuterPoints();
		if( linePnts == null ) {
			linePnts = presentation.getAllPoints();
		}
		UAssociationEnd endEnd = JomtUtilities.getAssociationEnd( association, this.point, linePnts );
		UAssociationEnd beginEnd = null;
		if( association.getConnection( 0 ) != endEnd ) {
			beginEnd = association.getConnection( 0 );
		} else {
			beginEnd = association.getConnection( 1 );
		}
		
		SimpleAssociationEnd endSimpleEnd   = new SimpleAssociationEnd( this.store, endEnd   );
		SimpleAssociationEnd beginSimpleEnd = new SimpleAssociationEnd( this.store, beginEnd );
	    try {
	    	this.store.beginTransaction();
	    	beginSimpleEnd.setAggregation(UAggregationKind.NONE);
	    	endSimpleEnd.setAggregation( aggregation );
		    // The hooks run before endTransaction so that anything they record belongs to the same
		    // transaction; links have no such hooks.
		    onAssociationChanged(association);
		    onAssociationEndChanged(endEnd);

	    	this.store.endTransaction();
	    } catch( BadTransactionException e ) {
	    	MessageDialogs.showException( e );
	    	this.store.abortTransaction();
	    }
	}

    /**
     * 端点の集約を変更した後に呼ばれます。<br/>
     * 集約の変更後の後処理を記述します。
     * 
     * 
     */
    protected void onAssociationChanged(UAssociation association) {
    	// DO NOTHING
    }

    /**
     * 集約を変更した端点を引数に、集約の変更後に呼ばれます。<br/>
     * 端点の集約を変更した際のイベントを記録する場合は、このメソッドをオーバーライドしてください。<br/>
     * 
     * 
     */
    protected void onAssociationEndChanged(UAssociationEnd associationEnd) {
		// DO NOTHING
    }

}
