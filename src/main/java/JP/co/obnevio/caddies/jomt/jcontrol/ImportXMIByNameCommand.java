/*
 * Reads an XMI file into a scratch Project and merges the result into the current model through
 * ImportModelCommand. When no file is set, execute asks for one. It checks that the file is
 * readable, pre-reads it and rejects bad backup versions or content that is too short. It then
 * parses the content, upgrades old mind maps and makes sure a ProjectModel entity exists. Each
 * outcome, including the early returns and the exceptions, ends in the finally block that closes
 * the progress dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadEntityException;
import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;

import java.io.IOException;

import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.FileChooserDialog;
import unnamed.XmiPreReader;
import unnamed.XmiStreamFactory;
import unnamed.XmiStreamInfo;

/**
 * XMIをインポートするコマンドクラス。
 *
 */
public class ImportXMIByNameCommand extends ImportXMICommand{

	/**
	 * ログ
	 */
	private static final Logger log = LoggerFactory.getLogger(ImportXMIByNameCommand.class);
	/**
	 * デフォルトコンストラクタ。
	 */
	public ImportXMIByNameCommand(){
		super();
	}

	/**
	 * XMIファイルを開き、インポートする。
	 */
	@Override
	public void execute(){
		try{
			//インポートするファイルが指定されていない場合
			if(xmiFile == null){
				String dir = AppContext.getCurrentDirectory();
				//Open Dialogを用意
				FileChooserDialog dialog = AppContext.ExternalTools.createFileChooser(dir,
					"Open Dialog");
				//ダイアログでファイルを選択
				dialog.addFilter( "xmi", "XMI Files " );
				//停める
				super.setProgressVisible(false);
				// If the user cancels, the progress display stays hidden and the finally block
				// closes the dialog.
				if(!dialog.showDialog()){
					//キャンセルされた
					return;
				}
				//再開
				super.setProgressVisible(true);
				// The chosen file is stored in xmiFile, so it is kept on the command after this
				// run.
				xmiFile = dialog.getSelectedFile();
				//ディレクトリを保存
				AppContext.setCurrentDirectory(xmiFile.getParent());
			}

			// An unreadable file ends the import with an open-failure message before any parsing.
			if(!xmiFile.canRead()){
				//ファイルが読めない。
				//停める
				super.setProgressVisible(false);
				MessageDialogs.showError("app", "tell_open_fail.message");
				return;
			}

			//モデルツリーシミュレーション
			final Project prj = new Project();
			log.info("read file:{}",xmiFile.getAbsolutePath());
			//XMIプレリード。
			String xmi = XmiPreReader.preRead( xmiFile );
			log.debug(xmi);

			// The backup version is queried right after preRead. A version of 0 or a null pre-read
			// result is reported as a read error.
			int backupVer = XmiPreReader.getBackupVersion();
			if( backupVer == 0 || xmi == null ) {
				//停める
				super.setProgressVisible(false);
			    //進捗ダイアログを終了
				super.closeProgressDialog();
			    //XMI I/O Error
				MessageDialogs.showError("app", "xmi_read_error.message");
				return;
			}
			int STEP = 1;
			// Version 1 content equal to XmiPreReader.VERSION is rejected as a version error.
			if( backupVer == STEP && xmi.equals( XmiPreReader.VERSION )) {
			    //停める
			    super.setProgressVisible(false);
				//進捗ダイアログを終了
				super.closeProgressDialog();
			    MessageDialogs.showError("app", "xmi_version_error.message");
			    return;
			}

			XmiStreamInfo info;
			// Version 1 uses the stream created with true. Any other version is accepted only when
			// AppContext.legacyXmiSupported is set, and then uses the stream created with false.
			// Otherwise the import stops.
			if( backupVer == STEP ) {
			    //UMLバージョン判定
			    info = XmiStreamFactory.create( true );
			}
			else if( AppContext.legacyXmiSupported ){
			    //このクライアントがoldxmiをサポートしているならば
			    info = XmiStreamFactory.create(false);
			}
			else{
			    //停める
			    super.setProgressVisible(false);
				//進捗ダイアログを終了
				super.closeProgressDialog();
			    //未サポート
			    MessageDialogs.showError("app", "xmi_version_error.message");
			    return;
			}

			// Content shorter than the chosen stream's minimum length is treated as a failed read.
			if( xmi.length() < info.getMinimumLength() ) {
			    //停める
			    super.setProgressVisible(false);
				//進捗ダイアログを終了
				super.closeProgressDialog();
			    //読み込み失敗
			    MessageDialogs.showError("app", "xmi_read_error.message");
			    return;
			}
			// The XMI is parsed into the scratch project, not the current one, so a failure here
			// leaves the open model untouched.
			prj.doc.importXMI( xmi, info, "" );
			//旧バージョンマインドマップの変換
			upgradeMindMaps( prj.doc );

			//プロジェクトモデルが無ければ作成する
			try{
				// getEntity throws BadEntityException when no ProjectModel exists. The catch
				// creates one with undo recording switched off, so adding it is not recorded as an
				// undoable edit.
				prj.doc.getEntity("ProjectModel");
			}
			catch(BadEntityException exception){
			    prj.doc.setUndoRecording(false);
			    UModelImp model = new UModelImp();
			    prj.doc.addEntity( (StateEditable) model );
			    prj.doc.putNamedEntity("ProjectModel", model);
			    prj.doc.setUndoRecording(true);

			}
			//モデルルート
			EntityRoot importRoot = prj.doc.getRoot();
			// ImportModelCommand merges the scratch root into the open model and removes old
			// properties.
			ImportModelCommand command = new ImportModelCommand();
			command.setEntityRoot(importRoot);
			//旧プロパティ削除。
			command.setRemoveOldProperty(true);
			callCommand(command);
		}catch (IOException e) {
		    //IO、Open fail
			//停める
			super.setProgressVisible(false);
			MessageDialogs.showError("app", "tell_open_fail.message");
		}catch(Exception error){
		    //一般エラー
			//停める
			super.setProgressVisible(false);
			MessageDialogs.showException(error);
		}finally{
			// Closing the progress dialog here runs on every exit, even when an early return has
			// already closed it.
			super.closeProgressDialog();
		}
	}
}
