/*
 * Sets a display level on each ER entity presentation supplied by getPresentations2, which
 * subclasses override to choose where the presentations come from. execute fills the presentations
 * field only while it is still null. It then writes the level string to every
 * IEREntityPresentation inside one transaction and skips other presentation kinds.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import unnamed.AbstractCommand;

/**
 * ERエンティティの表示レベルを設定するコマンドクラス。<br>
 *
 *
 */
public class SetDisplayLevelForEREntityCommand extends AbstractCommand{
    /**
     * May be set before execute runs; once execute fills it, it is kept, so later runs of the same
     * instance reuse the first lookup.
     */
    protected IUPresentation[] presentations = null;
    protected String displayLevel = null;

    public SetDisplayLevelForEREntityCommand(){
    }

    @Override
    public void setArgumentString(String s){
        // Passed to setDisplayLevel unchanged, including null.
        displayLevel = s;
    }

    protected IUPresentation[] getPresentations2(){
        UPresentation[] presentations_ = null;
        // Returns null when there is no diagram view; execute then opens and closes an empty
        // transaction.
        DiagramView diagramView = AppContext.application.getDiagramView();
        if(diagramView != null){
            presentations_ = diagramView.getPresentations();
        }
        return presentations_;
    }

    /**
     * 実行します。
     *
     */
    @Override
    public void execute(){
        EntityStore entityStore = AppContext.ProjectHolder.getCurrentProject().doc;

        try{
            if(presentations == null){
                presentations = getPresentations2();
            }
            try{
                entityStore.beginTransaction();
                if(presentations != null){
                    for(int i = 0; i < presentations.length; i++){
                        if(presentations[i] instanceof IEREntityPresentation){
                            IEREntityPresentation entityPresentation =(IEREntityPresentation)presentations[i];
                            entityPresentation.setDisplayLevel(displayLevel);
                        }
                    }
                }
                entityStore.endTransaction();
            }catch(BadTransactionException e){
                // Transaction errors are shown and then aborted; other errors are aborted and
                // rethrown to the outer catch, which shows them.
                MessageDialogs.showException(e);
                entityStore.abortTransaction();
            }catch(Exception e){
                entityStore.abortTransaction();
                throw e;
            }
        }catch(Exception e){
            MessageDialogs.showException(e);
        }
    }

}
