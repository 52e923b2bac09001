/*
 * Applies project style settings according to a mode string given as the command argument. It
 * gathers style keys and then their values through the inherited collectStyleKeys and
 * loadStyleValues. It writes each pair into the application's config settings and into the project
 * model's style map, inside an optional transaction. The "set" and "sync" modes ask the user
 * first, and "set" may open the project property dialog instead of applying. After a successful
 * "set", a fresh "set" command runs; "new" and "system" apply without asking or reporting success.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ProjectPropertyDialog;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Frame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppWindow;
import unnamed.ComponentUtil;

/**
 * <P>
 * 【処理】プロジェクトのスタイル設定を反映する。<BR>
 * モード（set, new, sync, system）に応じて処理を行う。<BR>
 *
 */
public class SetProjectPropertyCommand extends ProjectStyleCommand {

	/**
	 * 処理モード
	 * set, new, sync, system
	 */
	private String mode = "";

    /** Logger */
    private static final Logger logger = LoggerFactory.getLogger(SetProjectPropertyCommand.class);

	/**
	 * The command argument becomes the mode; any value other than set, new, sync or system makes
	 * execute return without doing anything.
	 */
	@Override
	public void setArgumentString(String cmd){
		setMode(cmd);
	}

	public void setMode(String mode){
		this.mode = mode;
	}

	@Override
	public void execute() {
        // rerunFlag asks for a follow-up "set" command after applying, and showFlag asks for the
        // success message. Only "set" turns both on, and only "sync" turns on showFlag alone.
        boolean rerunFlag = false;
        boolean showFlag = false;

		// Without config settings there is nowhere to write the values, so the command stops
		// before it reads the current project.
		if (AppContext.ConfigSettings == null) {
			return;
		}
		JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

		if ("set".equals(mode)) {
			// When the inherited hasShadowOnElements check is true, the dialog opens and nothing
			// is applied.
			if (hasShadowOnElements(doc)) {

				// 選択された投影法の設定では追従できない図影が配置されているダイアログを表示
				showDialog();

				return;
			} else {
				// 確認ダイアログを表示し、承認されなければ中止
				if (MessageDialogs.showConfirm(
						"app", "project_property_apply.message") != 0) {
					return;
				}
			}
			// Keys must be collected before values are loaded, because the loop below looks up
			// styleValues by each entry of styleKeys.
			collectStyleKeys();
			loadStyleValues();
			rerunFlag = true;
			showFlag = true;
		} else if ("new".equals(mode)) {
			collectStyleKeys();
			loadStyleValues();
		} else if ("sync".equals(mode)) {
			// 確認ダイアログを表示し、承認されなければ中止
			if (MessageDialogs.showConfirm(
					"app", "project_property_sync.message") != 0) {
				return;
			} else {
				collectStyleKeys();
				loadStyleValues();
				showFlag = true;
			}
		} else if ("system".equals(mode)) {
			collectStyleKeys();
			loadStyleValues();
			showFlag = false;
		} else {
			return;
		}

        try {
        	if (useTransaction) {
        		doc.beginTransaction();
        	}

			// Points SimpleUmlUtil at this project's store before SimpleModel objects are built on
			// it.
			SimpleUmlUtil.setEntityStore(doc);

	        // Key, Valueセット
            for (int i = 0; i < styleKeys.size(); i++) {
                String key = (String) styleKeys.get(i);
                Object value = styleValues.get(key);
                // Each key's value is written to two places: the config settings entry, passed
                // together with that key's default, and the project model's style map.
                SimpleModel simMod = new SimpleModel(doc, ModelAccess.getProjectModel(doc));
                AppContext.ConfigSettings.setString(key, AppContext.ConfigSettings.getDefaultValue(key), value.toString());
                simMod.addStyleMap(key, value.toString());
                logger.debug("[Key]={} [Value]={}", key, value.toString());
            }

            // The commit comes before the refresh and the message, so views redraw from the new
            // values.
            if (useTransaction) {
                doc.endTransaction();
            }

        	if (AppContext.Notifier != null) {
        		AppContext.Notifier.refresh(false);
        	}

        	if (showFlag){
        		MessageDialogs.showMessage("app","project_property_apply_success.message", null);
        	}
        } catch (BadTransactionException ex) {
            // A failure shows the error and rolls back the project transaction when one was begun;
            // the rerun check below still runs afterwards.
            MessageDialogs.showError(ex);
            if (useTransaction) {
                doc.abortTransaction();
            }
        }catch (Exception ex) {
            MessageDialogs.showError(ex);
            if (useTransaction) {
                doc.abortTransaction();
            }
        }

        // Only "set" reaches here with rerunFlag set. It runs a new command in mode "set" through
        // callCommand, which passes again through the shadow check and the confirmation.
        if (rerunFlag) {
        	SetProjectPropertyCommand comm = new SetProjectPropertyCommand();
        	comm.setArgumentString("set");
        	callCommand(comm);
        }
    }

    /**
     * 選択された投影法の設定では追従できない図影が配置されているダイアログを表示
     */
    private void showDialog(){
    	// The dialog is owned by the main window's frame, and any edit in progress in that window
    	// is finished before the dialog opens.
    	Frame owner = ((AppWindow)AppContext.application.getMainFrame().getComponent()).getFrame();
        ComponentUtil.finishEditing(AppContext.application
                              .getMainFrame().getComponent());
    	ProjectPropertyDialog.getInstance(owner).setVisible(true);
    }
}
