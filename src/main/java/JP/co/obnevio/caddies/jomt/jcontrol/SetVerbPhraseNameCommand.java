/*
 * Resolves the parent or child end of an ER relationship for the association-role command it
 * extends. The end is chosen by the role name passed as the command argument, and the start point
 * and point array are not used.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

/**
 * 引数で指定したロール（parent/child）の<code>UAssociationEnd</code>を対象とするコマンドクラス。
 * 
 */
public class SetVerbPhraseNameCommand extends SetAssociationRoleCommand {
	
    /**
     * Null until setArgumentString runs; findAssociationEnd calls equals on it, so it must be set
     * first.
     */
    private String roleName;

    private String parentRole = "parent";
    
    private String childRole = "child";
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected UAssociationEnd findAssociationEnd(final UAssociation association, final Pnt2d startP, final Pnt2d[] pointArray) {
    	// The association must be an ERRelationship, or the cast throws ClassCastException.
    	ERRelationship relationship = (ERRelationship)association;
    	ERRelationshipEnd end = null;
    	// Comparison is exact and case-sensitive; any other role name returns null.
    	if(roleName.equals(parentRole)){
    		end = relationship.getParentRelationshipEnd();
    	}else if(roleName.equals(childRole)) {
    		end = relationship.getChildRelationshipEnd();
    	}
        return end;
    }
    
    @Override
    public void setArgumentString(final String str) {
        roleName = str;
    }
    
}
