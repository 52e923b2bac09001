/*
 * Moves the rectangle of a subtype relationship presentation to a given location in one
 * transaction. When the presentation is shared, each client view of its shared group gets the same
 * location, so all views stay together. setPresentation and setLocation must come first; if either
 * is missing, execute does nothing. Any failure is shown and the transaction aborted.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * 汎化・集約矩形オブジェクト移動コマンド。
 */
public class MoveSubtypeRelationshipCommand extends AbstractCommand {

    /** 対象とする汎化プレゼンテーション */
    private IERSubtypeRelationshipPresentation pr;
    /** 移動後の汎化・集約矩形オブジェクトの位置 */
    private Pnt2d location;
    
    /**
     * 汎化矩形オブジェクト移動コマンドクラスのインスタンスを返します。
     */
    public MoveSubtypeRelationshipCommand() {
        
    }
    
    /**
     * 対象とする汎化プレゼンテーションを設定します。
     * 
     * @param pr 汎化プレゼンテーション
     */
    public void setPresentation(IERSubtypeRelationshipPresentation pr) {
        this.pr = pr;
    }
    
    /**
     * 移動後の汎化矩形オブジェクトの位置を設定します。
     * 
     * @param location 汎化矩形の移動後の位置
     */
    public void setLocation(Pnt2d location) {
        this.location = location;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        // Leaves the model untouched and starts no transaction when the command is not fully set
        // up.
        if (pr == null || location == null) {
            return;
        }
        
        EntityStore entityStore = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectHolder.getCurrentProject().doc;
         try {
             entityStore.beginTransaction();
             // The shared group's clients include every view, so the loop updates each of them in
             // place of pr alone.
             if (pr.isShared()) {
                 List views = pr.getSharedGroup().getClients();
                 Iterator itr = views.iterator();
                 while (itr.hasNext()) {
                     IERSubtypeRelationshipPresentation pr1 =
                         (IERSubtypeRelationshipPresentation) itr.next();
                     pr1.updateRectLoc(location);
                 }
             } else {
                 pr.updateRectLoc(location);
             }
             entityStore.endTransaction();
         } catch (BadTransactionException bte) {
             MessageDialogs.showError(bte);
             entityStore.abortTransaction();
         } catch (Exception ex) {
             MessageDialogs.showError(ex);
             entityStore.abortTransaction();
         }
    }
}
