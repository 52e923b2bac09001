/*
 * Checks packages out of a lock server and loads the returned XMI into the open project. execute
 * drives the work: it fetches the server's name and id lists through fixMindMapRoots, can
 * preselect the tree selection and ask the user in a CheckoutDialog, maps the chosen names to ids,
 * and lets collectPackagesToCheckout decide what actually needs fetching. It then hands that list
 * to checkoutAndImport, which calls checkOut2, pre-reads the two returned streams into one file
 * and imports or merges it. The packageNames and packageIds fields are read in parallel by index
 * and are rewritten along the way, so the order of steps in execute matters. Every path through
 * execute ends in its finally block, which restores history recording and closes the progress
 * dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationException;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.XmiImportHandler;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jview.CheckoutDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.TreeUIView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import unnamed.AppWindow;
import unnamed.CheckoutResult;
import unnamed.ComponentUtil;
import unnamed.DBException;
import unnamed.FrameProvider;
import unnamed.NeedReBootFault;
import unnamed.NoPackageException;
import unnamed.NoProjectException;
import unnamed.NoVersionException;
import unnamed.TraceLogger;
import unnamed.XmiFormatException;
import unnamed.XmiPreReader;
import unnamed.XmiStreamFactory;
import unnamed.XmiStreamInfo;

/**
 * Relies on state and helpers from ImportXMIByUUIDCommand: the overwrite and importedProject
 * fields, the progress dialog, callCommand and the id-based importXmiFile overload used by
 * mergeXmiFile. One instance keeps its package lists between calls. packageNames is only fetched
 * while it is null, and execute can end by storing in it the names sent to checkOut2, so a second
 * execute on the same instance starts from that shorter list.
 */
@Deprecated
public class ImportXMIWSCommand extends ImportXMIByUUIDCommand {

    /**
     * 選択チェックアウトダイアログに表示するパッケージ名一覧
     */
    private String[] packageNames = null;

    /**
     * 選択チェックアウトダイアログに表示するパッケージID一覧
     */
    private String[] packageIds = null;

    /**
     * 選択チェックアウトダイアログに表示するバージョン一覧
     */
    private int[]    versions;

    /**
     * 選択チェックアウトダイアログに表示するベースバージョン一覧
     */
    private int[]    baseVersions;

    /**
     * 選択チェックアウトダイアログの上書きするかチェックボックス
     */
    private boolean  checkoutRequired    = false;

    /**
     * 常にダイアログを表示するかどうかフラグ
     */
    private boolean forceDialog = false;
    
    /**
     * 選択チェックアウトダイアログに表示するパッケージ一覧
     */
    private List<String> selectedPackages = new ArrayList<String>();

    private static final Logger logger    = LoggerFactory.getLogger(ImportXMIWSCommand.class);
    /**
     * Built on the class logger. begin and end calls are paired by identical labels in updateLock,
     * checkoutAndImport and importXmiFile, while mark and markFile record single points.
     */
    private static final TraceLogger perfTimer = new TraceLogger(
            logger);

    /**
     * ワークスペースコマンドの開始です。
     */
    @Override
    public void start() {
        // The two marks bracket the inherited start, so the log shows the time spent inside it.
        perfTimer.mark("CO-client-before");
        super.start();
        perfTimer.mark("CO-client-after");
    }

    /**
     * パッケージ名とパッケージIDの一覧を取得します。
     */
    private boolean fixMindMapRoots() {
        // Fills packageNames from getUserNames, but only while it is null, and fills packageIds
        // from getGroupNames on every call. findMatchingPackage and mapToIds read both arrays at
        // the same index. On a server failure it shows a message and returns false, and execute
        // then stops without further messages.
        try {
            // パッケージの一覧は一度だけ取得する。
            if (packageNames == null) {
                packageNames = AppContext.lockManager.serverClient
                        .getUserNames();
            }

            // execute replaces packageIds with the ids of the chosen packages only, so this call
            // restores the full list before the arrays are read side by side again.
            packageIds = AppContext.lockManager.serverClient
                    .getGroupNames();
            return true;
        } catch (DBException e) {
            // The progress display is hidden while a modal message is shown and turned back on
            // afterwards; the same pattern repeats in every handler below.
            super.setProgressVisible(false);
            MessageDialogs.showError("app",
                    "db_error.message");
            super.setProgressVisible(true);
            return false;
        } catch (NeedReBootFault e) {
            super.setProgressVisible(false);
            String message = e.getFaultReason();
            // The fault reason is read as a code after its first space. For example, 'X
            // OUT_OF_MEMORY' gives OUT_OF_MEMORY and the out-of-memory warning, and 'X NO_LICENCE'
            // gives the licence warning. Any other code, or a reason without a space, gives the
            // generic reboot warning.
            if (message.indexOf(" ") != -1) {
                message = message.substring(message.indexOf(" ") + 1, message
                        .length());
                if (message.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showWarning("app",
                            "server_need_reboot_out_of_memory_error.message");
                } else {
                    if (message.equals("NO_LICENCE")) {
                        MessageDialogs.showWarning("app",
                                "no_server_license.message");
                    } else {
                        MessageDialogs.showWarning("app",
                                "need_reboot.message");
                    }
                }
            } else {
                MessageDialogs.showWarning("app",
                        "need_reboot.message");
            }
            super.setProgressVisible(true);
            return false;
        } catch (RemoteException e) {
            super.setProgressVisible(false);
            String message = e.getMessage();
            if (message.indexOf(" ") != -1) {
                message = message.substring(message.indexOf(" ") + 1, message
                        .length());
                // A NO_SESSION code means the server no longer holds this client's session. The
                // client id and user name are cleared, the main window shows logged-out status,
                // and the lock manager drops its server client and marks itself disconnected. Any
                // other code gets the plain connection-failure message.
                if (message.equals("NO_SESSION")) {
                    MessageDialogs.showError("app",
                            "cannot_connect.message");

                    AppContext.lockManager
                            .serverClient.setClientId(null);
                    AppContext.lockManager
                            .serverClient.setUserName(null);
                    AppContext.application
                            .getMainWindow().setLoginStatus(false,
                                    "", "", "", false);
                    AppContext.lockManager
                            .setServerClient(null);
                    AppContext.lockManager.connected = false;
                } else {
                    MessageDialogs.showError("app",
                            "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showError("app",
                        "fail_to_connect.message");
            }
            super.setProgressVisible(true);
            return false;
        }
    }

    /**
     * 選択したパッケージを収集します。
     */
    private void collectSelectedPackages(String processingProjectName) {
        // 以降の解析のためツリーを選択しているタブを取得
        DiagramView2 view = AppContext.application.getProjectView();
        // Only a TreeUIView as the current view is inspected. With any other view, or no project
        // view at all, selectedPackages becomes null for the dialog.
        TreeUIView uiView = null;
        if (view != null) {
            if (!(view.getCurrentUIView() instanceof TreeUIView)) {
                // ツリータブでないので以降の解析を行わない
            } else {
                // ツリーを選択しているタブであるので以降を解析
                uiView = (TreeUIView) view.getCurrentUIView();
            }
        }

        if (uiView != null) {
            JTree tree = (JTree) ((FrameProvider) uiView.getTreeAccess()).getComponent();
            // No selection leaves selectedPackages null. Otherwise each selected node is examined
            // in order. A node that is not a DefaultMutableTreeNode ends the scan and keeps what
            // was added so far, while a user object that is not a PresentationHolder is only
            // skipped.
            TreePath[] treePathes = tree.getSelectionPaths(); // 選択されたツリーのパスを取得
            if (treePathes == null) {
                selectedPackages = null;
            } else {
                for (int count = 0; count < treePathes.length; count++) {
                    Object treeNode = treePathes[count].getLastPathComponent();
                    if (!(treeNode instanceof DefaultMutableTreeNode)) {
                        // ツリーノードでないので以降の解析を行わない
                        break;
                    }
                    DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode) treeNode;

                    Object userObject = targetNode.getUserObject();

                    PresentationHolder ph = null;

                    // 選択されたノードからPresentationHolderを取得
                    if (userObject instanceof PresentationHolder) {
                        ph = (PresentationHolder) userObject;
                    }

                    if (ph == null) {
                        // ユーザーオブジェクトがPresentationHolderでないので以降の解析を行わない
                        continue;
                    }

                    // 選択されたノードからUElementを取得
                    UElement uElement = ph.getElement();

                    // 処理しているprjファイルのファイル名からプロジェクト名を生成
                    // 例：Jomt.prj -> Jomt(拡張子を除く)
                    String filepathname = AppContext.ProjectHolder
                            .getCurrentProject().doc.getFilePath();
                    // Everything after the last File.separator is taken as the file name, and the
                    // extension is searched for in the lower-cased name. A file name without the
                    // extension makes lastIndexOf return -1, and the substring call then throws.
                    String filename = filepathname.substring(filepathname
                            .lastIndexOf(File.separator) + 1, filepathname
                            .length());
                    String projectName = filename.substring(0, filename
                            .toLowerCase().lastIndexOf(Project.FILE_EXTENTION));

                    // A model whose text contains the local project name stands for the whole
                    // project and is recorded under the server-side name held in
                    // processingProjectName. A package is looked up in the server lists instead,
                    // and the first package with no match sets selectedPackages to null and ends
                    // the scan. An element that passes neither test adds nothing.
                    if ((uElement instanceof UModel)
                            && (uElement.toString().indexOf(projectName) != -1)) {
                        // prjファイル名と同じマインドマップを選択された場合に処理
                        // ※例：Jomt.prjを処理するときにJomtという名前のマインドマップを選択された場合に処理される
                        selectedPackages.add(processingProjectName);
                    } else if (uElement instanceof UPackage) {
                        // パッケージを選択された場合に処理
                        UPackage uPackage = (UPackage) uElement;
                        String packageNameInDialog = findMatchingPackage(
                                projectName, uPackage.getFullNameForToken(),
                                uPackage.getId());

                        if (packageNameInDialog != null) {
                            selectedPackages.add(packageNameInDialog);
                        } else {
                            selectedPackages = null;
                            break;
                        }
                    }
                }
            }
        } else {
            selectedPackages = null;
        }
    }

    /**
     * 選択チェックアウトダイアログを生成します。
     */
    private CheckoutDialog createCheckoutDialog(
            String processingProjectName) {
        // Builds the dialog over the main window's frame, giving it the full packageNames list and
        // selectedPackages as the preselection, which is null when collection found nothing
        // usable. The caller shows the dialog and reads the user's choices back from it.
        Frame frame = ((AppWindow) AppContext.application
                .getMainWindow().getComponent()).getFrame();

        ComponentUtil.finishEditing(AppContext.application
                .getMainWindow().getComponent());
        CheckoutDialog dialog = new CheckoutDialog(
                (JFrame) frame, processingProjectName, packageNames,
                selectedPackages);

        dialog.setTitle(ResourceManager
                .getInstance().getString(
                        "ui.ws_checkout_dialog.title"));
        dialog.setSize(600, 500);
        dialog.setLocationRelativeTo(frame);

        return dialog;
    }

    /**
     * パッケージ・プロジェクトをチェックアウトしてXMIを取り込みます。
     */
    @Override
    public void execute() {
        // The caller's recording state is saved so that the finally block can restore it on every
        // exit, including the early returns below.
        boolean isRecording = ModifyHistoryManager.getManager().isRecord();
        try {
            // XML取込の内部処理では履歴に追加する必要がないので、内部処理の間は履歴に追加されないように
            // 一時的に履歴追加に関するフラグをFALSEに設定し処理を行う。
            ModifyHistoryManager.getManager().setIsRecord(
                    false);

            // Without a server client nothing can be checked out. The return still runs the
            // finally block, which restores recording and closes the progress dialog.
            if (AppContext.lockManager.serverClient == null) {
                super.setProgressVisible(false);
                MessageDialogs.showError("app",
                        "no_login.message");
                return;
            }
            // 処理中のプロジェクト名を取得
            String processingProjectName = AppContext.ResourceLookup.getProperty(
                    "ws.login.project_name");

            // Stops when the server lists could not be fetched; fixMindMapRoots has already shown
            // the message.
            if (!fixMindMapRoots())
                return;

            // 選択されたパッケージの取得
            // パッケージ・プロジェクト選択ダイアログをスキップする設定がガード条件。
            if (!AppContext.application.isSelectionDialogSkipped()) {
                collectSelectedPackages(processingProjectName);
            }

            // パッケージ・プロジェクト選択ダイアログを表示する。
            String[] checkoutPackageNames = packageNames;
            // When the dialog is skipped, every known package name is checked out and the
            // ignore-package flag stays true. checkoutPackageNames is then the same array object
            // as packageNames, so normalizeNames below rewrites it as well.
            boolean ignorePackageCheckboxFlag = true;
            if (!AppContext.application.isSelectionDialogSkipped()) {
    
                super.setProgressVisible(false);
                {
                    CheckoutDialog dialog = createCheckoutDialog(
                            processingProjectName);
                    // In force mode the dialog is told to select all packages and lock that
                    // selection before it is shown.
                    if (forceDialog) {
                        dialog.setForceMode(true);
                        dialog.selectAllPackages();
                        dialog.lockSelection();
                    }
                    dialog.setVisible(true);
    
                    // Cancelling ends the command. On approval, the chosen names, the
                    // ignore-package choice and the overwrite choice replace the defaults.
                    // overwrite is the inherited field that collectPackagesToCheckout reads later.
                    if (!dialog.isApproved()) {
                        return;
                    } else {
                        checkoutPackageNames = dialog.getSelectedPackageNames();
                        ignorePackageCheckboxFlag = dialog.isIgnorePackageChecked();
                        overwrite = dialog.isOverwriteChecked();
                    }
                }
    
                super.setProgressVisible(true);
                
            }

            // A null name list means there is nothing to check out.
            if (checkoutPackageNames == null)
                return;

            // チェックアウトするproject,package
            packageNames = normalizeNames();
            // From here on, packageIds holds only the ids of the chosen names, in the order of
            // checkoutPackageNames, and no longer lines up with packageNames.
            packageIds = mapToIds(checkoutPackageNames, packageNames, packageIds);

            Project processingProject = AppContext.ProjectHolder
                    .getCurrentProject();
            EntityStore eStore = processingProject.doc;
            // Server names start with the login project name, while the open model's full names
            // start with its root model name. Swapping the prefix lets the chosen names be
            // compared with UPackage.getFullName; the names are swapped back before the service
            // call.
            String processingProjectName2 = ModelAccess.getProjectModel(eStore)
                                .getNameString();

            // プロジェクト名を現在のプロジェクト名に変換
            checkoutPackageNames = renamePrefix(checkoutPackageNames,
                    processingProjectName, processingProjectName2);

            // ProjectHolderにあるパッケージ一覧
            List<UPackage> myProjectFromPackage = ModelAccess
                    .getPackages(eStore.getRoot(), packageIds);

            // チェックアウトが必要なパッケージを選定する。
            List<String> shouldCheckoutPackages = new ArrayList<String>();
            // With overwrite on, packages that ModelAccess reports as related to the project
            // packages are added too, skipping names already listed. Without overwrite, only
            // collectPackagesToCheckout decides.
            if (overwrite) {
                shouldCheckoutPackages.addAll(collectPackagesToCheckout(
                        myProjectFromPackage, checkoutPackageNames, packageIds));
                
                List<UPackage> packages = ModelAccess.getRelatedPackages(myProjectFromPackage);
                for (UPackage pkg : packages) {
                    if (!shouldCheckoutPackages.contains(pkg.getFullName())) {
                        shouldCheckoutPackages.add(pkg.getFullName());
                    }
                }
            } else {
                shouldCheckoutPackages.addAll(collectPackagesToCheckout(
                        myProjectFromPackage, checkoutPackageNames, packageIds));                
            }

            // Nothing needs fetching, so only the lock state is refreshed and no check-out is
            // made.
            if (shouldCheckoutPackages.isEmpty()) {
                updateLock();
                return;
            }

            // プロジェクト名を処理中のプロジェクト名に変換
            packageNames = renamePrefix(shouldCheckoutPackages
                    .toArray(new String[] {}), processingProjectName2,
                    processingProjectName);

            // Serviceを呼び出す
            super.setProgressVisible(true);
                // The ignore-package choice is handed over through XmiPreReader, and
                // checkoutAndImport reads it back from there before calling checkOut2.
                XmiPreReader.setIgnorePackageFlag(ignorePackageCheckboxFlag); 
                // This field is set to true just before the call, so execute always takes the
                // merge path in checkoutAndImport, whatever setCheckoutRequired was given.
                checkoutRequired = true;
                // checkoutAndImport shows its own messages. It returns false on a server error or
                // when pre-reading yields no file, and only a true result is followed by the lock
                // refresh.
                if (!checkoutAndImport(packageNames, versions,
                        baseVersions, checkoutRequired)) {
                    AppContext.application
                            .onCheckoutFailed();
                } else {
                    updateLock();
                }
            
        } catch (IOException e) {
            // An IOException from check-out or import is reported as a file-open failure; any
            // other exception gets the generic exception dialog.
            super.setProgressVisible(false);
            MessageDialogs.showError("app",
                    "tell_open_fail.message");
        } catch (Exception e) {
            super.setProgressVisible(false);
            MessageDialogs.showException(e);
        } finally {
            // Runs on every exit, including the early returns, so history recording is never left
            // switched off by this command.
            ModifyHistoryManager.getManager().setIsRecord(isRecording);
            super.closeProgressDialog();
        }
    }
    
    /**
     * パッケージ名中の"\n:"を":"に置き換えます
     */
    private String[] normalizeNames() {
        // Rewrites packageNames in place and returns the same array. replaceAll reads '\n:' as a
        // pattern for a line break followed by a colon, so 'P\n:a' becomes 'P:a'. Any other
        // reference to this array sees the change too.
        for (int index = 0; index < packageNames.length; index++) {
            packageNames[index] = packageNames[index].replaceAll("\n:", ":");
        }
        return packageNames;
    }
    
    /**
     * packageNames/packageIdsからcheckoutPackagesに対応するpackageIdsを求めます
     */
    private String[] mapToIds(String[] checkoutPackages, String[] packageNames, String[] packageIds) {
        // Looks each checkout name up in packageNames and takes the id at the same index. With
        // names [P, P:a, P:b] and ids [i0, i1, i2], the checkout list [P:b] gives [i2]. A name
        // missing from packageNames yields index -1, the array access throws, and execute reports
        // it through its generic exception dialog.
        String[] checkoutPackageIds = new String[checkoutPackages.length];
        List<String> nameArray = Arrays.asList(packageNames);
        
        for (int index = 0; index < checkoutPackages.length; index++) {
            checkoutPackageIds[index] = packageIds[nameArray.indexOf(checkoutPackages[index])];
        }
        
        return checkoutPackageIds;
        
    }

    /**
     * 接頭辞を入替えます
     * @param prefix :変更前の接頭辞
     * @param newPrefix :変更後の接頭辞
     */
    private String[] renamePrefix(String[] names, String prefix, String newPrefix) {
        // Cuts as many leading characters as the old prefix has and puts the new prefix in front,
        // without checking that the name really starts with the old one. For example, 'WS:pkg'
        // with 'WS' and 'Local' becomes 'Local:pkg'. A name shorter than the old prefix makes
        // substring throw.
        String[] newNames = new String[names.length];
        
        for (int index = 0; index < newNames.length; index++) {
            // パッケージ名からプロジェクト名を切り出し
            String suffix = names[index].substring(prefix.length(), names[index].length());
            // 接頭辞を変換後の接頭辞に置換する
            newNames[index] = newPrefix + suffix;
        }
        
        return newNames;
    }

    /**
     * チェックアウトが必要なパッケージを選定します
     */
    private List<String> collectPackagesToCheckout(List<UPackage> myProjectPackages, String[] checkoutPackageNames, String[] checkoutPackageIds) {
        // Builds the list of full names to fetch from three inputs: the project packages, the
        // chosen names, and the chosen ids, which must be index-aligned with the names. The
        // numbered steps below add names in turn. Most steps check for an existing entry first,
        // which keeps a name from being added twice.
        List<String> packages= new ArrayList<String>();
        
        // 1）更新ありをパッケージ更新フラグ(UnsolvedFlag)判定し、パッケージリストに追加
        for (UElement element : myProjectPackages) {
            UPackage pkg = (UPackage) element;
            // Step 1: every project package whose unsolved flag is set is fetched.
            if (pkg.isUnsolvedFlag()) {
                if (!packages.contains(pkg.getFullName())) {
                    packages.add(pkg.getFullName());
                }
            }
        }
        
        // Holds what ModelAccess.toNameArray returns for the project packages; step 2 compares the
        // chosen names against this list.
        List<String> myProjectPackageIds = Arrays.asList(ModelAccess.toNameArray(myProjectPackages));
        // 2)プロジェクトに存在しないチェックアウト対象パッケージを処理する
        List<String> deleteCandidatePackageNames = new ArrayList<String>();
        List<String> storedCheckoutPackageNames = new ArrayList<String>();        
        for (int i=0; i < checkoutPackageNames.length; i++) {            
            // Handles a chosen name that is neither listed yet nor found among the project
            // packages. With overwrite on, it is fetched at once. A package whose id the history
            // records as deleted is deferred to the version check below, with its name kept at the
            // same index. Every other such name is fetched.
            if (!packages.contains(checkoutPackageNames[i]) && !myProjectPackageIds.contains(checkoutPackageNames[i])) {
                
                // 3)オーバーライトは無条件にチェックアウト対象とする
                if (overwrite) {
                    packages.add(checkoutPackageNames[i]);
                    continue;
                }
                
                // 削除されたパッケージは後でバージョンを比較する
                if (ModifyHistoryManager.getManager().isDeleted(checkoutPackageIds[i])) {
                	deleteCandidatePackageNames.add(checkoutPackageIds[i]);
                    storedCheckoutPackageNames.add(checkoutPackageNames[i]);
                    continue;
                }
    
                // 4)それ以外はチェックアウト対象とする
                packages.add(checkoutPackageNames[i]);
            }
        }        
        // 6)削除したパッケージは、削除時のバージョンとサーバーのバージョンを比べ、バージョンアップしているものはチェックアウト対象として選定
    	String[] deletedPackageIdArray = deleteCandidatePackageNames.toArray(new String[] {});
        // Step 6: asks the server about the deferred ids and fetches a deleted package only when
        // the server's value is higher than the version recorded at deletion, for example recorded
        // 3 against server 5. allVersions2[i], deletedPackageIdArray[i] and
        // storedCheckoutPackageNames.get(i) describe the same package because they were filled
        // together.
        int[] allVersions2 = AppContext.lockManager.serverClient
        	.getLockStatuses(deletedPackageIdArray);
        for (int i = 0; i < deletedPackageIdArray.length; i++){
            String pkgName = storedCheckoutPackageNames.get(i);
            if (!packages.contains(pkgName)) {
            	int deletedPackageVersion = ModifyHistoryManager.getManager().getDeletedPackageVersion(deletedPackageIdArray[i]);
            	if (deletedPackageVersion < allVersions2[i]) {
                    packages.add(pkgName);
            	}
            }
        }
        
             
        // 7)チェックアウト対象のIDにないパッケージはチェックアウト
        // ただし、オーバーライトでない場合は追加されたものを除外
        for (UElement element : myProjectPackages) {
            UPackage pkgElement = (UPackage) element;
            // Step 7: a project package whose id was not chosen is fetched too, unless overwrite
            // is off and the history records it as added. This step adds without checking whether
            // the name is already listed.
            if (!Arrays.asList(checkoutPackageIds).contains(pkgElement.getId())) {  
                if (!overwrite && ModifyHistoryManager.getManager().isAdded(pkgElement.getId())) {
                    continue;
                }
                packages.add(pkgElement.getFullName());
            }
        }
        
        // 8)バージョンを比べ、バージョンアップしているものはチェックアウト対象として選定
        String[] allPackageIds = new String[myProjectPackages.size()];
        for (int i = 0; i < myProjectPackages.size(); i++) {
            allPackageIds[i] = ((UElement) myProjectPackages.get(i)).getId();
        }
        // Step 8: allVersions[i] belongs to myProjectPackages.get(i). A package not yet listed is
        // fetched when its local version is below the server value, for example local 2 against
        // server 4.
        int[] allVersions = AppContext.lockManager.serverClient
                .getLockStatuses(allPackageIds);

        // ルートパッケージはサーバーのバージョンが-1の場合もチェックアウト対象とする
        for (int i = 0; i < myProjectPackages.size(); i++) {
            UPackage pkgElement = myProjectPackages.get(i);
            if (!packages.contains(pkgElement.getFullName())) {
                if (pkgElement.getVersion() < allVersions[i]) {
                    packages.add(pkgElement.getFullName());
                } else if (pkgElement == ModelAccess.getProjectModel()) {
                    if (allVersions[i] == -1) {
                        packages.add(pkgElement.getFullName());
                    }
                }
            }
        }
        return packages;
    }

    /**
     * ロック状態を更新します。
     */
    private void updateLock() {
        // Runs UpdataLockCommand through the inherited callCommand. It is the last step of execute
        // both when nothing needs fetching and after a successful check-out.
        perfTimer.begin("[client]doUpdateLock()");
        UpdataLockCommand updateLockPro = new UpdataLockCommand();
        callCommand(updateLockPro);
        perfTimer.end("[client]doUpdateLock()");
    }

    /**
     * 該当するパッケージ名を返します。
     */
    private String findMatchingPackage(String prjName, String pkgName,
            String pkgId) {
        // The first occurrence of the local project name is replaced by the server project name;
        // replaceFirst reads prjName as a regular expression. The first index whose name equals
        // the rewritten name, or whose id equals pkgId, wins, so a matching id is enough even when
        // the names differ. null means neither list holds the package.
        pkgName = pkgName.replaceFirst(prjName, AppContext.ResourceLookup.getProperty(
                "ws.login.project_name"));
        for (int i = 0; i < packageNames.length; i++) {
            if (packageNames[i].equals(pkgName) || packageIds[i].equals(pkgId)) {
                return packageNames[i];
            }
        }
        return null;
    }

    /**
     * パッケージ・プロジェクトをチェックアウトしてインポートします。
     */
    protected boolean checkoutAndImport(String[] packageFullNames,
            int[] packageVersions, int[] packageBaseVersions,
            boolean isRequiredOverWriting) throws IOException,
            SAXException, SAXNotSupportedException,
            ParserConfigurationException, ClassNotFoundException,
            BadTransactionException, PresentationException,
            XmiFormatException {
         // The file path is saved first because importing may replace the current project; it is
         // written back after a successful import, and a project without a document records
         // 'NO_TITLE'. The method returns false after a message when the server call fails or
         // pre-reading gives no file. It returns true otherwise, including when the server sent no
         // streams.
         Project processingProject = AppContext.ProjectHolder.getCurrentProject();
         String filepathname = processingProject.doc == null ? "NO_TITLE" : processingProject.doc.getFilePath();      
        
        // チェックアウト結果（一時ファイルと取得したストリーム）
        Object[] resultInfo = { null, null, null };
        // ローカル一時ファイル
        File localtempFolder = null;
        // 取得したストリーム
        InputStream[] updataInfoFiles = { null, null };

        CheckoutResult result = null;
        boolean tryAgain = false;

        do {
            tryAgain = false;
            boolean ignorePackageFlag = XmiPreReader
                    .isIgnorePackageFlag();
            try {
                // checkOut2 receives the full names, versions and base versions as given, plus the
                // ignore-package flag that execute stored in XmiPreReader.
                result = AppContext.lockManager.serverClient
                        .checkOut2(packageFullNames,
                                packageVersions, packageBaseVersions,
                                ignorePackageFlag);

                // 権限不足のパッケージを除いたパッケージのみで、差分データを作成
                List<String> checkoutedPackageFullNames = new ArrayList<String>();
                // Packages the server denied for lack of permission are dropped from
                // packageFullNames, so the later merge only looks for granted packages;
                // showCheckoutWarnings reports the denied ones afterwards.
                List checkoutedPackageNameArray = Arrays.asList(result.getDeniedPackages());
                for (int i = 0; i < packageFullNames.length; i++) {
                        if (!checkoutedPackageNameArray.contains(packageFullNames[i]))
                        checkoutedPackageFullNames.add(packageFullNames[i]);
                    }
                packageFullNames = checkoutedPackageFullNames
                        .toArray(new String[] {});

                // 一時ファイルと取得したストリームを受け取る
                resultInfo = AppContext.lockManager.serverClient.getAttachmentStreams();
                localtempFolder = (File) resultInfo[0];
                updataInfoFiles[0] = (InputStream) resultInfo[1];
                updataInfoFiles[1] = (InputStream) resultInfo[2];
            } catch (NoVersionException e) {
                // Each server error shows its own message and returns false without reaching the
                // import, and execute then reports the check-out as failed.
                super.setProgressVisible(false);
                MessageDialogs.showError("app",
                        "cannot_checkout_no_version.message");
                return false;
            } catch (NoProjectException e) {
                super.setProgressVisible(false);
                String message = e.getMessage();
                if (message.indexOf(" ") != -1) {
                    message = message.substring(message.indexOf(" ") + 1, message
                            .length());
                    if (message.equals("NO_SESSION")) {
                        MessageDialogs.showError("app",
                                "cannot_connect.message");
                        
                        AppContext.lockManager
                                .serverClient.setClientId(null);
                        AppContext.lockManager
                                .serverClient.setUserName(null);
                        AppContext.application
                                .getMainWindow().setLoginStatus(false,
                                        "", "", "", false);
                        AppContext.lockManager
                                .setServerClient(null);
                        AppContext.lockManager.connected = false;
                    } else {
                        MessageDialogs.showError("app",
                                "fail_to_connect.message");
                    }
                } else {
                    MessageDialogs.showError("app",
                            "fail_to_connect.message");
                }
                return false;
            } catch (NoPackageException e) {
                super.setProgressVisible(false);
                MessageDialogs.showError("app",
                        "cannot_checkout_no_package.message");
                return false;
            } catch (NeedReBootFault e) {
                super.setProgressVisible(false);
                String message = e.getFaultReason();
                if (message.indexOf(" ") != -1) {
                    message = message.substring(message.indexOf(" ") + 1, message
                            .length());
                    if (message.equals("OUT_OF_MEMORY")) {
                        MessageDialogs.showWarning("app",
                                "server_need_reboot_out_of_memory_error.message");
                    } else {
                        if (message.equals("NO_LICENCE")) {
                            MessageDialogs.showWarning("app",
                                    "no_server_license.message");
                        } else {
                            MessageDialogs.showWarning("app",
                                    "need_reboot.message");
                        }
                    }
                } else {
                    MessageDialogs.showWarning("app",
                            "need_reboot.message");
                }
                return false;
            } catch (DBException e) {
                super.setProgressVisible(false);
                // For a database fault, only OUT_OF_MEMORY after the first space selects the
                // server memory message; every other reason shows the database error.
                String message = e.getFaultReason();
                if (message.indexOf(" ") != -1) {
                    message = message.substring(message.indexOf(" ") + 1, message
                            .length());
                    if (message.equals("OUT_OF_MEMORY")) {
                        MessageDialogs.showError("app",
                                "server_out_of_memory_error.message");
                    } else {
                        MessageDialogs.showError("app",
                                "db_error.message");
                    }
                } else {
                    MessageDialogs.showError("app",
                            "db_error.message");
                }
                return false;
            } catch (RemoteException e) {
                super.setProgressVisible(false);
                String message = e.getMessage();
                if (message.indexOf(" ") != -1) {
                    message = message.substring(message.indexOf(" ") + 1, message
                            .length());
                    if (message.equals("NO_SESSION")) {
                        MessageDialogs.showError("app",
                                "cannot_connect.message");

                        AppContext.lockManager
                                .serverClient.setClientId(null);
                        AppContext.lockManager
                                .serverClient.setUserName(null);
                        AppContext.application
                                .getMainWindow().setLoginStatus(false,
                                        "", "", "", false);
                        AppContext.lockManager
                                .setServerClient(null);
                        AppContext.lockManager.connected = false;
                    } else {
                        MessageDialogs.showError("app",
                                "fail_to_connect.message");
                    }
                } else {
                    MessageDialogs.showError("app",
                            "fail_to_connect.message");
                }
                return false;
            }

        } while (tryAgain);
        try {
        
        // 両方のストリームが取得できた場合
        if (!((resultInfo[1] == null) || (resultInfo[2] == null))) { 
            // Merge PreProcess
            perfTimer.begin("[client]XMLImporter.preRead");
            // XmiPreReader combines the two streams into one file. A null result means there is
            // nothing to import, which is reported as a failure after the warnings.
            File file = XmiPreReader.preRead(updataInfoFiles);
            perfTimer.markFile("CO-client-preReaded", file);
            perfTimer.end("[client]XMLImporter.preRead");

            // 一時ファイルを削除します
            if ((localtempFolder != null) && localtempFolder.exists()
                    && localtempFolder.isFile()) {
                // The temporary attachment file is no longer needed once pre-reading is done. It
                // is deleted only if it exists as a regular file, and the finally block repeats
                // the check for exits that skip this point.
                perfTimer.markFile("CO-client-axis", localtempFolder);
                localtempFolder.delete();
            }
            if (file == null) {
                showCheckoutWarnings(result);
                logger.info("file is null.");
                return false;
            } else {
                logger.info("file:{}", file.getAbsoluteFile());
            }
            perfTimer.begin("[client]***merge");

            // false replaces the whole project with the file; true merges the granted packages
            // into the open project.
            if (!isRequiredOverWriting) {
                importXmiFile(processingProject, file);
            } else {
                mergeXmiFile(packageFullNames, file);
            }
            // 一時ファイルを削除します
            file.delete();
            file = null;
            super.setProgressVisible(true);
            perfTimer.end("[client]***merge");
            perfTimer.begin("[client]showNoCheckoutPackage()");

            // 元のファイルパスを設定する。
            AppContext.ProjectHolder.getCurrentProject().doc
                    .setFilePath(filepathname);

            // The lock and permission warnings follow the refresh, once the import has finished.
            AppContext.application.getMainWindow().refresh();
            showCheckoutWarnings(result);
            perfTimer.end("[client]showNoCheckoutPackage()");
        } else {
            super.setProgressVisible(false);
            showCheckoutWarnings(result);
            super.setProgressVisible(true);
        }
        } finally {
            // Runs even when pre-reading or import throws: it closes both streams and deletes the
            // temporary file if it is still there.
            closeStreams(updataInfoFiles);
            if ((localtempFolder != null) && localtempFolder.exists()
                    && localtempFolder.isFile()) {
                localtempFolder.delete();
            }
        }

        return true;
    }

    /**
     * Shows one message listing the packages reported as locked and another listing those denied
     * for lack of permission, each only if its list is non-empty. A null result shows nothing.
     */
    private void showCheckoutWarnings(CheckoutResult result) {
        if (result != null) {
            String[] locks = result.getLockedPackages();
            String[] overwriteDenies = result.getDeniedPackages();

            if (locks.length > 0) {
                String packageNames = joinLines(locks);

                super.setProgressVisible(false);
                MessageDialogs.showMessage("app",
                        "show_locked_package.message", packageNames);
                super.setProgressVisible(true);
            }
            if (overwriteDenies.length > 0) {
                String packageNames = joinLines(overwriteDenies);

                super.setProgressVisible(false);
                MessageDialogs.showMessage("app",
                        "show_no_enough_permission_package.message", packageNames);
                super.setProgressVisible(true);
            }
        }
    }

    private void closeStreams(InputStream[] streams) {
        // A stream that fails to close is logged at debug level and the loop goes on, so one
        // failure does not keep the other stream open; null entries are skipped.
        for (InputStream in : streams) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.debug("stream close failed.", e);
                }
            }
        }
    }

    private String joinLines(String[] items) {
        StringBuilder lines = new StringBuilder();
        // Each item is preceded by a line break, so ['a', 'b'] gives '\na\nb'.
        for (int i = 0; i < items.length; ++i) {
            lines.append("\n" + items[i]);
        }
        return lines.toString();
    }

    /**
     * XMIデータをインポートします。
     */
    private void importXmiFile(Project original, File importee)
            throws SAXNotRecognizedException, SAXNotSupportedException,
            ParserConfigurationException, IOException, ClassNotFoundException,
            SAXException, PresentationException, XmiFormatException {
        // 現在のプロジェクトを閉じる。
        if (original != null) {
            // The open project is closed first through ClosePrjCommand, and a null original skips
            // this. The inherited importedProject is only created while it is still null, so an
            // existing instance is reused and loaded again.
            ClosePrjCommand closePrj = new ClosePrjCommand();
            closePrj.setProject(original);
            callCommand(closePrj);
        }

        // プロジェクトを生成する。
        if (importedProject == null) {
            importedProject = new Project();
        }

        // The document gets an XmiImportHandler and the main frame as its parent before importing;
        // setViewManager is called only at the very end, after the views have been created.
        importedProject.doc.setImportHandler(
                    new XmiImportHandler());
        importedProject.doc
                .setParentComponent(AppContext.application
                        .getFrame().getComponent());
        // create(true) supplies the stream settings whose minimum length guards the import below:
        // a file shorter than that is rejected with XmiFormatException before any parsing.
        XmiStreamInfo si = XmiStreamFactory.create(true);

        // XMIデータを読み込む。
        if (importee.length() < si.getMinimumLength()) {
            // サイズが小さすぎる。
            throw new XmiFormatException("XMI data is too short.");
        }
        perfTimer.begin("prj.doc.importXMI");
        importedProject.doc.importXMIFile(importee, si, "");
        perfTimer.end("prj.doc.importXMI");

        // 読み込んだプロジェクトを設定する。
        AppContext.ProjectHolder.setCurrentProject(importedProject);
        // The imported project becomes current in both ProjectHolder and the main window before
        // its properties are synced, its views are created by CreateViewSeqCommand and the window
        // is refreshed.
        AppContext.application.getMainWindow().setProject(importedProject);
        // プロジェクトの永続的なプロパティを同期させる。
        importedProject.syncProperty();

        // プロジェクトを開く。
        CreateViewSeqCommand launchModel = new CreateViewSeqCommand();
        launchModel.setProject(importedProject);
        callCommand(launchModel);

        AppContext.application.getMainWindow().refresh();

        importedProject.doc
                .setViewManager(AppContext.application);
    }
    
    /**
     * 常にダイアログを表示させるかどうかを設定します。デフォルトはfalse
     * @param b
     */
    public void setForceDialog(boolean b) {
        // When true, a dialog that is shown opens in force mode with every package selected and
        // locked, and mergeXmiFile replaces the whole project instead of merging by id.
        this.forceDialog = b;
    }

    /**
     * 選択チェックアウトダイアログの上書きチェックボックスの初期値を設定します。デフォルトはfalse
     * @param b
     */
    public void setCheckoutRequired(boolean b) {
        // execute sets this field to true itself before calling checkoutAndImport, so the value
        // given here does not change which import path execute takes.
        this.checkoutRequired = b;
    }

    /**
     * チェックアウトしたパッケージのXMIデータを、開いているプロジェクトにUUIDで上書きマージします。
     * 変更範囲はプロジェクト内の同じフルネームのパッケージです。
     */
    private void mergeXmiFile(String[] packageFullNames, File importee)
            throws SAXNotRecognizedException, SAXNotSupportedException,
            ParserConfigurationException, IOException, ClassNotFoundException,
            SAXException, PresentationException, XmiFormatException {
        // The server names start with its project name, the project's full names with the root
        // model's name (execute renamed them for the service): renamed back, they are matched.
        List<String> names = Arrays.asList(renamePrefix(packageFullNames,
                AppContext.ResourceLookup.getProperty("ws.login.project_name"),
                ModelAccess.getProjectModel().getNameString()));
        // Collects the ids of the open project's packages whose full name is among the renamed
        // check-out names; a name with no package in the project contributes no id.
        List<String> ids = new ArrayList<String>();
        for (Object o : ModelAccess.getPackages(AppContext.ProjectHolder.getCurrentProject().doc)) {
            if (names.contains(((UPackage) o).getFullName())) {
                ids.add(((UPackage) o).getId());
            }
        }
        if (forceDialog) {
            // the new project of a first login (LoginWSCommand): the check-out becomes the project
            importXmiFile(AppContext.ProjectHolder.getCurrentProject(), importee);
            return;
        }
        // Outside force mode, overwrite is set to true, and the collected ids and the file go to
        // the inherited id-based importXmiFile overload.
        overwrite = true;
        importXmiFile(ids.toArray(new String[ids.size()]), importee);
    }
}
