/*
 * Adds a named icon to mind-map topics or other presentations. It uses the given list, or else
 * every selected object in the active frame. Traceability map diagrams are skipped. If the icon is
 * a system icon not yet in the project's icon info, it is copied there and written to the store
 * first. Each presentation ID is handled once: topic presentations get a topic icon, and others
 * get a mini icon only if they support it. The button that fired the command also gets its command
 * string set to include the icon name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.MiniIconUtil;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.mindmap.UserIcon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;

import unnamed.AbstractCommand;
import unnamed.CommandActionListener;

public class AddMMIconCommand extends AbstractCommand {
	/**
	 * An empty name makes execute do nothing.
	 */
	private String iconName = "";
	/**
	 * When null, execute fills it from the selection, and it then stays set for later runs on this
	 * instance.
	 */
	private List presentations;

	@Override
	public void setArgumentString(String arg) {
		// A null argument keeps the current icon name.
		if (arg != null) {
			setIconName(arg);
		}
	}

	public void setIconName(String name) {
		iconName = name;
	}

	public void setPresentations(List presentations) {
		this.presentations = presentations;
	}

	@Override
	public void execute() {
		if (iconName.equals("")) {
			return;
		}
		try {
			Project project = ProjectHolder.getCurrentProject();
			if (project == null) {
				return;
			}
			EntityStore es = project.doc;

			if (presentations == null) {
				ActiveViewFrame frame =AppContext.application.getActiveFrame();
				if (frame == null) {
					return;
				}
				if(ClassifierTypes.isTraceabilityMap(frame.getDiagram())){
					return;
				}
				Object[] tempPresentations = frame.getSelectedModels();
				if (tempPresentations == null
						|| tempPresentations.length == 0) {
					return;
				}
				presentations = new ArrayList();
				for (int i = 0; i < tempPresentations.length; i++) {
					// Every selected object is cast to PresentationHolder. One that is not a
					// PresentationHolder throws, and the outer catch shows the error.
					IUPresentation pre = ((PresentationHolder) tempPresentations[i])
							.getPresentation();
					presentations.add(pre);
				}
			}

			try {
               // Only the first CommandActionListener on the source button is updated. With the
               // icon "star", its command string becomes "AddMMIcon%star".
               if (event != null && event.getSource() instanceof AbstractButton) {
                    AbstractButton btn = (AbstractButton) event.getSource();

                    String key = "AddMMIcon%" + iconName;
                   for (int i = 0; i < btn.getActionListeners().length; i++) {
                        if (btn.getActionListeners()[i] instanceof CommandActionListener) {

							((CommandActionListener) btn.getActionListeners()[i])
                                              .setCommandString(key);
                            break;
                        }
                    }
                }
				if (useTransaction) {
					es.beginTransaction();
				}

				// An icon missing from the system info is not copied, but it is still added to the
				// presentations below.
				UserIcon ui = MMUserIconManager.instance().getSystemUserIconInfo().getUserIcons(iconName);
				if(ui != null){
					UserIcon pui = MMUserIconManager.instance().getProjectUserIconInfo().getUserIcons(iconName);
					if(pui == null){
						MMUserIconManager.instance().getProjectUserIconInfo().addUserIcon(ui);
						MMUserIconManager.instance().writeProjectUserIconInfo(es);
					}
				}

				// Repeated IDs are skipped. If the list holds the same presentation twice, the
				// icon is added once.
				List addedList = new ArrayList();
				Iterator ite = presentations.iterator();
				while (ite.hasNext()) {
					IUPresentation pre = (IUPresentation) ite.next();
					String id = pre.getId();
					if (addedList.contains(id)) {
						continue;
					}
					addedList.add(id);
					if (pre instanceof IMMTopicPresentation) {
						((IMMTopicPresentation) pre).addIcon(iconName);
					} else if (MiniIconUtil.supportsMiniIcons(pre)) {
						pre.addMiniIcon(iconName);
					}
				}

				if (useTransaction) {
					es.endTransaction();
				}
			} catch (BadTransactionException bte) {
				MessageDialogs.showException(bte);

				if (useTransaction) {
					es.abortTransaction();
				}
			} catch (Exception ex) {
				if (useTransaction) {
					es.abortTransaction();
				}
				throw ex;
			}
		} catch (Exception ne) {
			MessageDialogs.showException(ne);
		}
	}

}
