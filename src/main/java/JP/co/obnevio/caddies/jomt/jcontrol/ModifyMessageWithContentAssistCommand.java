/*
 * Changes a message's operation and name from a comma-separated argument. setArgumentString must
 * run first: it splits "messageId,operationId,name", looks up the two ids in the current project's
 * model and stores the results. execute then applies the operation and name together through a
 * SimpleMessage wrapper in one transaction, rolling back and showing the error on any failure.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * メッセージ名の変更Commandクラスです
 * 
 */
public class ModifyMessageWithContentAssistCommand extends
	AbstractCommand {

    /**
     * ロガーインスタンス
     */
    private static final Logger logger = LoggerFactory.getLogger(ModifyMessageWithContentAssistCommand.class);

	/**
	 * Resolved by id in setArgumentString; it stays unchanged when the id does not name a message.
	 */
	private UMessage message;
    private UOperation operation;
	private String name;

    /**
     * 引数からメッセージ、オペレーション、名前を設定します。<br>
     * 
     * @param string
     *            メッセージ、オペレーション、名前をカンマで区切った文字列
     */
    @Override
    public void setArgumentString( String string ) {

    	// The limit of 3 keeps any further commas in the name; for example, "m1,o1,a,b" gives the
    	// name "a,b". Fewer than three parts are logged and shown as an error, and no field is
    	// set.
    	String[] str = string.split(",",3);
    	if ( 3 != str.length ) {
            IllegalArgumentException exception =
                new IllegalArgumentException();
	        logger.error("error has occurred.", exception);
    		MessageDialogs.showException( exception );
    		return;
    	}
    	
    	EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
    	IExObservable context = ModelAccess.findById( store.getRoot(), str[0] );
    	// A lookup that finds nothing, or finds an element of another type, leaves the field as it
    	// was.
    	if ( null != context && context instanceof UMessage ) {
    		this.message = (UMessage) context;
    	}
    	context = ModelAccess.findById( store.getRoot(), str[1] );
    	if ( null != context && context instanceof UOperation ) {
    		this.operation = (UOperation) context;
    	}
    	// The name is taken as is, with no trimming, and may be empty.
    	this.name = str[2];
    	
    }

    @Override
    public void execute() {
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
        	store.beginTransaction();
        	
        	SimpleMessage simple = new SimpleMessage(
        			store,
        			message );
        	simple.setParamOperationAndName(operation, name);
        	store.endTransaction();
        } catch (BadTransactionException ex) {
            logger.error("error has occurred.", ex);
        	MessageDialogs.showException( ex );
        	store.abortTransaction();
        } catch (Exception e) {
            logger.error("error has occurred.", e);
        	store.abortTransaction();
        	MessageDialogs.showException( e );
        }
    }
}
