/*
 * Removes the includes selected in the property view's include list panel, all in one entity-store
 * transaction; when any other panel is showing, nothing happens.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.IncludeListPanel;

/**
 * プロパティビューからインクルードを削除するコマンド
 *
 *
 */
public class DeleteIncludeFromPropViewCommand extends AbstractCommand {
	
	private static final Logger logger = LoggerFactory
			.getLogger(DeleteIncludeFromPropViewCommand.class);
	/**
	 * インクルードを削除する
	 * 選択されたインクルードがないときは何もしない。
	 *
	 */
	public void execute() {
		try {
			EntityStore doc = ProjectHolder.getCurrentProject().doc;
			Component comp = AppContext.application.getPropertyView().getSelectedComponent();
			if(comp instanceof IncludeListPanel) {
				Iterator iterator = ((IncludeListPanel)comp).getSelectedIncludes();
				try {
					doc.beginTransaction();
					// The simple-UML helper is bound to this store before any wrapper is created,
					// so the wrappers made in the loop act on this document.
					SimpleUmlUtil.setEntityStore(doc);
					while(iterator.hasNext()){
						UInclude include = (UInclude)iterator.next();
						SimpleUmlUtil.getSimpleUml(include).remove();
					}
					doc.endTransaction();
				} catch (BadTransactionException e) {
					logger.error("error has occurred.",e);
					MessageDialogs.showError(e);
					doc.abortTransaction();
				} catch (Exception e){
				    doc.abortTransaction();
				    throw e;
				}
			}
		} catch (Exception e) {
			logger.error("error has occurred.",e);
			MessageDialogs.showError(e);
		}
	}
}
