/*
 * Puts the current diagram editor into search mode and starts a search for text taken from the
 * selection. It walks the figure layer and replaces a selected rectangle, box or arrow figure with
 * its parent element. For each selected styled, labeled or text element view, it asks a search
 * utility loaded by reflection for a search string. The first string that is neither empty nor a
 * single space ends the scan, and the search starts unless the last string is empty. With edition
 * "J" or no application, nothing happens.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles;
import JP.co.obnevio.caddies.jomt.jviewElement.LabeledElementView;
import JP.co.obnevio.caddies.jomt.jviewElement.TextElementView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.ArrowLine;
import unnamed.BoxFigure;
import unnamed.ElementView;
import unnamed.RectFigure;

/**
 *  編集中ダイアグラムを検索状態にするコマンド
 * 
 */
public class OpenDiagramSearchCommand extends AbstractCommand {
	
	@Override
	public void execute() {
		try {
			if (AppContext.application == null ||
					ResourceManager.getEdition().equals("J")) {
				return;
			}
			DiagramView editor = AppContext.application.getCurrentDiagramView();
			if (editor == null) {
                return;
            }
			// Search mode is switched on before the scan, so it stays on even when no search text
			// is found.
			editor.setSearchMode(true);
			List figList = editor.getFigureLayer().getFigures();
			Iterator i = figList.iterator();
			String seachText = "";
			while (i.hasNext()) {
				Object obj = i.next();
	           	// A selected shape figure stands in for its parent element, which must itself be
	           	// selected to pass the next test.
	           	if((obj instanceof RectFigure && ((RectFigure)obj).isSelected() ||
	        			obj instanceof BoxFigure && ((BoxFigure)obj).isSelected() ||
	        			obj instanceof ArrowLine && ((ArrowLine)obj).isSelected())){
		           	obj = ((ElementView)obj).getParentElement();
	           	}
				if((obj instanceof DefaultStyles  && ((ElementView)obj).isSelected())||
	        			(obj instanceof LabeledElementView && ((ElementView)obj).isSelected())||
	        			(obj instanceof TextElementView && ((ElementView)obj).isSelected())){
					// Example: if the first selected element yields " " and the next "Order", the
					// loop goes past the space and stops at "Order"; if only " " is found, a
					// search for " " starts.
					seachText = transferSearchString(obj, true);
					if(!"".equals(seachText)){
					    if(!" ".equals(seachText)){
					        break;
					    }
					}
				}
			}
			if(!"".equals(seachText)){
				editor.startSearch( seachText );
			}
		} catch (BadTransactionException e) {
			MessageDialogs.showError(e);
		} catch (Exception e) {
			MessageDialogs.showError(e);
		}
	}

	/**
	 * Returns null when resources are unavailable; an unknown class name throws
	 * ClassNotFoundException to the caller.
	 */
	private Class findSearchEngineModelUtil() throws ClassNotFoundException {
		PropertyCallback pc = ResourceManager.getInstance();
		if (pc != null) {
			return Class.forName(pc.getString("jude.gnode_search_engine_model_util"));
		}
		return null;
	}

	/**
	 * Loads the utility named under jude.gnode_search_engine_model_util, creates a new instance on
	 * each call and invokes its transferString(Object, boolean). Any reflective failure is printed
	 * and yields an empty string, which execute treats as no text.
	 */
	private String transferSearchString(Object obj, boolean isDeep) {
		Class searchEngineModelUtil = null;
		String retVal = "";
		if (ResourceManager.getInstance() == null) {
			return retVal;
		}
		try {
			searchEngineModelUtil = findSearchEngineModelUtil();
			if (searchEngineModelUtil == null) {
				return retVal;
			}
			Method m = searchEngineModelUtil.getMethod("transferString", Object.class, boolean.class);
			retVal = (String) m.invoke(searchEngineModelUtil.newInstance(), obj, isDeep);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return retVal;
	}

}
