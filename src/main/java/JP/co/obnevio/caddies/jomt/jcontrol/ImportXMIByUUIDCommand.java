/*
 * Imports XMI through ImportModelByUUIDCommand along two paths. execute picks and checks a file
 * the same way as the by-name import, merges the parsed content with a back reference to this
 * command, and then runs CorrectInvalidModelCommand. The importXmiFile override parses a given
 * file directly, with no version pre-read. It passes the UUID list, keepUUID and overwrite on to
 * the model import, and shows that import's error message if one is complete. Of the two paths,
 * only importXmiFile forwards the overwrite and keepUUID options.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadEntityException;
import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;

import java.io.File;
import java.io.IOException;

import javax.swing.undo.StateEditable;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import unnamed.FileChooserDialog;
import unnamed.TraceLogger;
import unnamed.XmiPreReader;
import unnamed.XmiStreamFactory;
import unnamed.XmiStreamInfo;

/**
 * XMIをインポートするコマンドクラス。
 *
 */
public class ImportXMIByUUIDCommand extends ImportXMICommand{
		/**
	 * 重複時上書きオプション。
	 */
	protected boolean overwrite = false;

	/**
		 * ＵＵＩＤを維持するかどうか
		 *＜p＞
		 *trueで維持する。
		 */
	protected boolean keepUUID = false;

	/**
		 * ＵＵＩＤを維持するかどうかを設定します。
		 * ＜p＞
		 * @param b
		 */
	public void setKeepUUID(boolean b) {
			// Only importXmiFile forwards this flag; the model import started by execute does not
			// receive it.
			keepUUID = b;

	}

	/**
	 * ログ
	 */
	private static final Logger log = LoggerFactory.getLogger(ImportXMIByUUIDCommand.class);

	/**
	 * プロファイラ
	 * ＜p＞
	 */
	private static final TraceLogger profiler = new TraceLogger(log);

	/**
	 * デフォルトコンストラクタ。
	 */
	public ImportXMIByUUIDCommand(){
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
				dialog.addFilter( "xml", "XMI Files " );
				//停める
				super.setProgressVisible(false);
				// A false result from showDialog means the user cancelled; the finally block still
				// closes the progress dialog.
				if(!dialog.showDialog()){
					//キャンセルされた
					return;
				}
				//再開
				super.setProgressVisible(true);
				// The chosen file and its directory are kept for later runs and later file
				// dialogs.
				xmiFile = dialog.getSelectedFile();
				//ディレクトリを保存
				AppContext.setCurrentDirectory(xmiFile.getParent());
			}

			// An unreadable file ends the import before any parsing.
			if(!xmiFile.canRead()){
				//ファイルが読めない。
				//停める
				super.setProgressVisible(false);
				MessageDialogs.showError("app", "tell_open_fail.message");
				return;
			}

			//モデルツリーシミュレーション
			final Project prj = new Project();
			//XMIプレリード。
			String xmi = XmiPreReader.preRead(xmiFile);
			log.info("path:{}", xmi);
			// A backup version of 0, or a null pre-read result, is reported as an XMI read error.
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
			// Version 1 uses the stream created with true. Other versions are accepted only when
			// legacy XMI support is on; otherwise the import stops with a version error.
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

			// Content shorter than the stream's minimum length is reported as a read error.
			if( xmi.length() < info.getMinimumLength() ) {
			    //停める
			    super.setProgressVisible(false);
				//進捗ダイアログを終了
				super.closeProgressDialog();
			    //読み込み失敗
			    MessageDialogs.showError("app", "xmi_read_error.message");
			    return;
			}
			// Parsing goes into a scratch project, and its mind maps are upgraded before the
			// merge.
			prj.doc.importXMI( xmi, info, "" );
			//旧バージョンマインドマップの変換
			upgradeMindMaps( prj.doc );

			//プロジェクトモデルが無ければ作成する
			try{
				// When ProjectModel is missing, it is created with undo recording off and
				// registered under that name.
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
			// The model import gets a reference back to this command through setXmiCommand before
			// it runs.
			ImportModelByUUIDCommand command = new ImportModelByUUIDCommand();
			command.setXmiCommand( this );

			command.setEntityRoot(importRoot);
			//旧プロパティ削除。
			command.setRemoveOldProperty(true);
			callCommand(command);

			// Invalid-model correction runs only after the merge has finished.
			callCommand(new CorrectInvalidModelCommand());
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
			super.closeProgressDialog();
		}
	}

	/**
	 * Parses the file directly with the stream created with true, with no pre-read. A file whose
	 * byte length is below the stream minimum is skipped silently, with no message.
	 */
	@Override
	protected void importXmiFile( String[] uuids, File f )
			throws SAXNotRecognizedException, SAXNotSupportedException,
			ParserConfigurationException, IOException,
			ClassNotFoundException, SAXException, PresentationException {

		//モデルツリーシミュレーション
		final Project prj = new Project();

		XmiStreamInfo info = XmiStreamFactory.create( true );
		if( f.length() < info.getMinimumLength() ) {
		    return;
		}

		// The profiler brackets only the parse; the timing is not closed if importXMIFile throws.
		profiler.begin("[client]prj.doc.importXMI");
		prj.doc.importXMIFile( f, info, "" );
		profiler.end("[client]prj.doc.importXMI");

		//モデルルート
		EntityRoot importRoot = prj.doc.getRoot();
		ImportModelByUUIDCommand command = new ImportModelByUUIDCommand();
		command.setXmiCommand( this );
		// The UUID list, keepUUID and overwrite are handed to the model import for this file only.
		command.setUUIDs(uuids);

		command.setEntityRoot(importRoot);
		command.setKeepUUID( keepUUID );
		//旧プロパティ削除。
		command.setRemoveOldProperty(true);
		command.setOverwrite( overwrite );
		callCommand(command);
		// The error message is shown only when the array and its first three entries are all
		// non-null; they are passed as the three message arguments.
		final String[] msg = command.getErrorMessage();
		if( msg != null &&
				msg[0] != null && msg[1] != null && msg[2] != null ) {
		    //停める
		    super.setProgressVisible(false);
			// The progress display is hidden while the error dialog is open and shown again
			// afterwards, so the surrounding long-running import continues.
			MessageDialogs.showErrorMessage( msg[0], msg[1], msg[2] );
		  //再開
			super.setProgressVisible(true);
		}
	}

}
