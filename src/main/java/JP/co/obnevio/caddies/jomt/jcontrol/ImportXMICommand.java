/*
 * Opens an XMI file as the new current project, replacing the open one. execute first ends any
 * server or project-service session after confirmation. It then picks a file on the event thread,
 * offers to save unsaved changes, and pre-reads the file to check its version and length. Only
 * then is the old project closed and the XMI parsed into importedProject. The imported document is
 * repaired (project model, name, mind map roots and layouts, dependency links), made current and
 * run through the correction and validation commands. upgradeMindMaps and linkDependencies are
 * shared with subclasses, and importXmiFile is an empty hook for them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadEntityException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ReadOnlyElements;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.XmiImportHandler;
import JP.co.obnevio.caddies.jomt.jutil.FontNames;
import JP.co.obnevio.caddies.jomt.jutil.FontUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ModelStoreUtil;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.server.ProjectServerClient;
import JP.co.obnevio.caddies.jomt.server.ServerClient;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.undo.StateEditable;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

import unnamed.TraceLogger;
import unnamed.XmiPreReader;
import unnamed.XmiStreamFactory;
import unnamed.XmiStreamInfo;

/**
 * XMIをインポートするコマンドクラス。
 *
 */
public class ImportXMICommand extends ServerLongCommand{

     /**
     * インポート先のプロジェクト。
     *<p>
     */
	protected Project importedProject = null;

    /**
     * インポートするXMIファイル。
     *<p>
     */
	protected File xmiFile = null;

	//ログ
	private static final Logger log = LoggerFactory.getLogger(ImportXMICommand.class);

	//プロファイラ
	private static final TraceLogger profiler = new TraceLogger(log);

	/**
	 * デフォルトコンストラクタ。
	 */
	public ImportXMICommand(){
		super();
	}

	/**
	 * XMIファイルを開き、インポートする。
	 */
	@Override
	public void execute(){
		try{
		    // When connected to a server, the user must agree to log out. The locks are released,
		    // the session is logged out, the server status is cleared and the client is dropped. A
		    // No answer aborts the import.
		    if(AppContext.lockManager.serverClient != null){
			    super.setProgressVisible(false);
			    int answer = MessageDialogs.showYesNoConfirm("app", "ask_logout.message");
				if(answer != JOptionPane.YES_OPTION){
					return;
				}
				super.setProgressVisible(false);
				AppContext.lockManager.serverClient.releaseLocks();
				AppContext.lockManager.serverClient.logout();
				AppContext.application.setServerStatus(
					false, "", "", "", false);
				AppContext.lockManager.setServerClient((ServerClient)null);
				AppContext.lockManager.connected = false;
			}
			// With a project service attached, the user must confirm before the connection is
			// checked, the status is cleared and the service client is dropped.
			if(AppContext.lockManager.projectService != null){
			    super.setProgressVisible(false);
				int answer = MessageDialogs.showYesNoConfirm("app", "admin_logout.message");
				if(answer != JOptionPane.YES_OPTION){
					return;
				}
				AppContext.lockManager.projectService.checkConnection();
				AppContext.application.setServerStatus(
					false, "", "", "", false);
				AppContext.lockManager.setProjectServerClient((ProjectServerClient)null);
			}

			//インポートするファイルが指定されていない場合
			if(xmiFile == null){
				String dir = AppContext.getCurrentDirectory();
				//Open Dialogを用意
				OpenXmiFileTask task = new OpenXmiFileTask(this, dir);
				setProgressVisible( false );
				// The file chooser runs through TaskDispatcher.runInEDTAndWaitResult, and the progress
				// display is hidden while it is open. A null result means the user cancelled.
				xmiFile = (File) TaskDispatcher.runInEDTAndWaitResult(task);
				setProgressVisible( true );
				if( xmiFile == null) {

					//キャンセルされた
					return;
				}
				//ディレクトリを保存
				AppContext.setCurrentDirectory(xmiFile.getParent());
			}

			// An unreadable file ends the import before the open project is touched.
			if(!xmiFile.canRead()){
				//ファイルが読めない。
				//停める
				super.setProgressVisible(false);
				MessageDialogs.showError("app", "tell_open_fail.message");
				return;
			}
			final Project prj = AppContext.ProjectHolder.getCurrentProject();
			// If the open project has unsaved changes, Yes saves through SavePrjSeqCommand without
			// its own progress bar and stops if the save fails. Cancel stops the import, and No
			// continues without saving.
			if(prj != null && prj.doc.isModified()){
				//直前の操作モデルが保存されていない。
				//停める
				super.setProgressVisible(false);
				int yon = MessageDialogs.showYesNoCancelConfirm("app", "ask_save_file.message");
				if(yon == JOptionPane.YES_OPTION){
					SavePrjSeqCommand command = new SavePrjSeqCommand();
					command.setProgressBarAllowed(false);
					callCommand(command);
					if(!command.isSucceeded()){
					    //Save not done
					    return;
					}
				}else if( yon == JOptionPane.CANCEL_OPTION){
					//Cancelled
				    return;
				}
				//再開
				super.setProgressVisible(true);
			}

			//モデルツリーシミュレーション
			if(importedProject == null) {
				// A project already set on importedProject is reused; a new one is created only
				// when none was set.
				importedProject = new Project();
			}

			// The import handler and parent component are set on the document before parsing.
			importedProject.doc.setImportHandler(new XmiImportHandler());
			importedProject.doc.setParentComponent(AppContext.application.getFrame().getComponent());

			//XMIプレリード。
			profiler.begin("XMLImporter.preRead");
			String xmi = XmiPreReader.preRead( xmiFile );
			profiler.end("XMLImporter.preRead");
			// The document takes its option from XmiPreReader after the pre-read.
			importedProject.doc.setOption(XmiPreReader.OPTION);
			log.debug(xmi);
			int backupVer = XmiPreReader.getBackupVersion();
			// A backup version of 0, or a null pre-read result, is reported as a read error.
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
			if( backupVer == STEP && xmi.equals( XmiPreReader.VERSION )) {
			    //停める
			    super.setProgressVisible(false);
				//進捗ダイアログを終了
				super.closeProgressDialog();
			    MessageDialogs.showError("app", "xmi_version_error.message");
			    return;
			}
			// Backup versions 2 and 3 get their own unsupported message, separate from the general
			// version error.
			if( backupVer == 2 || backupVer == 3) {
			    //停める
			    super.setProgressVisible(false);
				//進捗ダイアログを終了
				super.closeProgressDialog();
			    //未サポート
			    MessageDialogs.showError("app", "xmi_to_rose_error.message");
			    return;
			}

			XmiStreamInfo info;
			// Version 1 uses the stream created with true. Other versions need legacy XMI support
			// and use the stream created with false; without it the import stops.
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

			// Content shorter than the stream minimum is a read error. Up to this point the
			// previously open project is still open.
			if( xmi.length() < info.getMinimumLength() ) {
			    //停める
			    super.setProgressVisible(false);
				//進捗ダイアログを終了
				super.closeProgressDialog();
			    //読み込み失敗
			    MessageDialogs.showError("app", "xmi_read_error.message");
			    return;
			}
			// the file is XMI: only now is the open project closed
			if(prj != null){
				ClosePrjCommand command = new ClosePrjCommand();
				command.setProject(prj);
				callCommand(command);
			}
			profiler.begin("prj.doc.importXMI");
			try{
				// AppContext.importingXmi is true only while importXMI runs and is reset in
				// finally, even on failure. After a SAXParseException the old project has already
				// been closed.
				AppContext.importingXmi = true;
				importedProject.doc.importXMI( xmi, info, "" );
			}catch(SAXParseException ex){
			    //停める
			    super.setProgressVisible(false);
				//進捗ダイアログを終了
				super.closeProgressDialog();
			    //読み込み失敗
			    MessageDialogs.showError("app", "xmi_read_error.message");
			    return;
			} finally {
				AppContext.importingXmi = false;
			}

			profiler.end("prj.doc.importXMI");


			//プロジェクトモデルが無ければ作成する
			try{
				// A missing ProjectModel is created with undo recording off, so creating it cannot
				// be undone.
				importedProject.doc.getEntity("ProjectModel");
			}
			catch(BadEntityException exception){
			    importedProject.doc.setUndoRecording(false);
			    UModelImp model = new UModelImp();
			    importedProject.doc.addEntity( (StateEditable) model );
			    importedProject.doc.putNamedEntity("ProjectModel", model);
			    importedProject.doc.setUndoRecording(true);

			}
			// named as a new project, so File > Save asks for a file (SavePrjSeqCommand)
			ModelStoreUtil.initializeProjectName(importedProject.doc);

			// MindmapのツリーのルートIDを設定する
			fixMindMapRoots();
			// The imported project is marked modified, so it counts as unsaved until the user
			// saves it.
			importedProject.doc.setModified( true );
			//旧バージョンマインドマップの変換
			upgradeMindMaps( importedProject.doc );
			//孤立ノードをリンク
			linkDependencies( importedProject.doc );

			//カレントプロジェクトに設定
			AppContext.ProjectHolder.setCurrentProject(importedProject);
			AppContext.application.setProject(importedProject);

			JomtUtilities.ensureDefaultUMLProfile(importedProject.doc);

			JomtUtilities.ensureDefaultMMUserIcon(importedProject.doc);

			// The correction commands run in a fixed order: invalid model, duplicate IDs, UML2,
			// then user-defined tagged values. The last two get the argument string "false".
			importedProject.syncProperty();
			callCommand(new CorrectInvalidModelCommand());
			callCommand(new CorrectDuplicateIDCommand());
			CorrectUML2Command command = new CorrectUML2Command();
			command.setProject(importedProject);
			command.setArgumentString("false");
			callCommand(command);

			CorrectUserDefinedTaggedValueCommand commandtaggedValue =
					new CorrectUserDefinedTaggedValueCommand();
			commandtaggedValue.setProject(importedProject);
			commandtaggedValue.setArgumentString("false");
			callCommand(commandtaggedValue);

			// Read-only element state is refreshed once the corrections have finished.
			ReadOnlyElements.update();

			// The finish task is queued on the event thread and runs later, not before execute
			// continues.
			TaskDispatcher.runLaterInEDT(new ImportXmiFinishTask(this));

			AppContext.application.refresh();
			// The application listens to the new document only after the refresh.
			importedProject.doc.addListener(
					AppContext.application);

			//既定のフォントが見つからない場合に通知する
			if( AppContext.ProjectHolder.getCurrentProject() != null
					&& !FontUtil.isAvailable(FontNames.resolve(FontUtil.getDefaultFontName())) ) {
			    MessageDialogs.showInformation("app", "tell_not_find_font.message");
			}
			// Model validation runs last, on the fully corrected project.
			callCommand(ValidationCommands.getModelValidationCommand());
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
		}catch(OutOfMemoryError error){
			super.setProgressVisible(false);
			MessageDialogs.showError("app", "out_of_memory.message");
		}finally{
			//進捗ダイアログを終了
			super.closeProgressDialog();
		}
	}

	/**
	 * MindMap のルートノードをセットする。
	 */
	private void fixMindMapRoots() {

		// Scans every entity of importedProject, so importedProject must be set before this runs.
		// A mind map with no top topic keeps a null root.
		Iterator diagrams = importedProject.doc.entities();
		while (diagrams.hasNext()) {

			Object obj = diagrams.next();
			if (obj instanceof UMindMapDiagram) {
				UMindMapDiagram d = (UMindMapDiagram) obj;
				if (d.getRoot() == null) {
					// The first top topic becomes the root of a diagram that has none. markModified
					// is called before the store is modified.
					Iterator presentations = d.getPresentations().iterator();
					while (presentations.hasNext()) {
						obj = presentations.next();
						if (obj instanceof IMMTopicPresentation && ((IMMTopicPresentation) obj).isTop()) {
							EntityStore.markModified(d);
							d.setRoot((IMMTopicPresentation) obj);
							break;
						}
					}
				}
			}
		}

	}

	/**
	 * 旧のバージョンで保存した場合に、マップのすべてのレイアウトを変更します。
	 * @param store
	 */
	protected void upgradeMindMaps( JomtEntityStore store ) {
		// Layouts are corrected unless manage info exists and reports a model version above 19.
		// Example: version 19 is corrected, version 20 is not, and missing info means every mind
		// map is corrected.
		boolean fix = true;
        ModelManageInfo info = store.getModelManageInfo();
		if(info != null){
			if(info.getCurrentModelVersion() > 19){
				fix = false;
			}
		}
		Iterator it = store.entities();
		while( it.hasNext() ) {
		    Object obj = it.next();
	        if( fix  && (obj instanceof UMindMapDiagram ) ) {
	            MindMapUtilities.correct( (UMindMapDiagram)obj );
	        }
		}
	}

	/**
	 * For each dependency, every client that does not yet list it among its client dependencies
	 * gets it added. Links that are already present are left alone, so running this twice adds
	 * nothing new.
	 */
	protected void linkDependencies(JomtEntityStore store) {
		Iterator iter = store.entities();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (!(obj instanceof UDependency)) continue;
			UDependency dep = (UDependency) obj;
			Iterator clientIter = dep.getClient().iterator();
			while (clientIter.hasNext()) {
				UModelElement client = (UModelElement) clientIter.next();
				List expected = client.getClientDependencys();
				if (!expected.contains(dep)) {
					client.addClientDependency(dep);
				}
			}
		}
	}

	/**
	 * 指定したXMIファイルをインポートする。サブクラスで実装する。
	 */
	protected void importXmiFile( String[] uuids, File f )
			throws SAXNotRecognizedException, SAXNotSupportedException,
			ParserConfigurationException, IOException,
			ClassNotFoundException, SAXException, PresentationException {
	}
}
