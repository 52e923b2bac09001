/*
 * Removes the chosen referenced-project entries from the project model's tagged values and
 * renumbers the rest. Every path given to setTargetPaths must match one of the model's current
 * referenced paths, compared after normalisation, or the command only marks itself failed. Inside
 * one transaction it drops three summary tags, deletes the path, models and timestamp tags of each
 * targeted index, shifts the kept entries down to consecutive indexes, and rewrites or removes the
 * count tag. When refreshView is set, it then clears undo history and read-only elements, runs a
 * configurable hook, and reloads the project view. succeeded reports the outcome.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ReadOnlyElements;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * <p>
 * 他パッケージ参照の対象情報を削除するコマンドクラスです。
 * </p>
 * 
 */
public class ClearReferenceModelInformationCommand extends AbstractCommand {

    /** 削除対象エンティティストア */
    private EntityStore store;
    /** 対象モデル参照先 */
    private String[] targetPaths;
    /** 参照対象コントロールの再読み込み可否 */
    private boolean refreshView = true;
    /** 成功フラグ */
    public boolean succeeded = true;
    /**
     * @return succeeded
     */
    public boolean isSucceeded() {
        // Turns false only when the targets are rejected or an exception is caught; an early
        // return because there is no store or model leaves it true.
        return succeeded;
    }

    private static final Logger logger = LoggerFactory.getLogger(ClearReferenceModelInformationCommand.class);
    /**
     * コマンドを実行します。<br>
     * 
     */
    @Override
    public void execute() {

        // When no store was set, the current project's store is used.
        if (this.store == null) {
            this.store = AppContext.ProjectHolder.getCurrentProject().doc;
        }
        if (this.store == null) {
            return;
        }

        UModel model = ModelAccess.getProjectModel(store);
        if (model == null) {
            return;
        }

        // Null, empty or unknown target paths mark the command failed before any transaction is
        // opened, so nothing is modified.
        if (targetPaths == null || targetPaths.length == 0
                || !containsAllPaths(targetPaths)) {
            this.succeeded = false;
            return;
        }

        try {
        	
            // SimpleUmlUtil is pointed at this store before the model wrapper is fetched, so the
            // tag edits below go through it.
            this.store.beginTransaction();
            
            SimpleUmlUtil.setEntityStore(this.store);
            
            SimpleModelElement simple = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(model);
            // These summary tags are removed whatever the targets are.
            simple.removeTaggedValue("jude.referenceModelPaths");
            simple.removeTaggedValue("jude.referenceModelsTimeStamp");
            simple.removeTaggedValue("jude.referenceModels");
            
            // 参照先パッケージ毎のデータを処理
            int refMaxPos = ReferModelUtil.getReferFileNumber(model);

            // cnt is the next index given to a kept entry. For example, with paths at 0, 1 and 2
            // and index 1 targeted, index 0 keeps 0, index 1's tags are removed, and index 2
            // becomes 1. refMaxPos then drops from 3 to 2, and the num tag becomes "2".
            int cnt = 0;
            String[] paths = ReferModelUtil.getAllReferedFilePaths(model);
            for (int i = 0; i < paths.length; i++) {
                if (containsPath(targetPaths, paths[i])) {
                    simple.removeTaggedValue("jude.ref_prj.path." + i);
                    simple.removeTaggedValue("jude.ref_prj.models." + i);
                    simple.removeTaggedValue("jude.ref_prj.timestamp." + i);
                    refMaxPos--;
                } else {
                    // データを前詰
                    UTaggedValue tv = null;
                    // パスに関する処理
                    tv = SimpleModelElement.getTaggedValue(model, "jude.ref_prj.path." + i);
                    // A kept entry with no path tag is not renumbered and does not advance cnt.
                    if(tv != null){
                    tv.setTag(new UName("jude.ref_prj.path." + cnt));
                    // タイムスタンプに関する処理
                    tv = SimpleModelElement.getTaggedValue(model, "jude.ref_prj.timestamp." + i);
                    if(tv != null) tv.setTag(new UName("jude.ref_prj.timestamp." + cnt));
                    // 参照先モデルに関する処理
                    tv = SimpleModelElement.getTaggedValue(model, "jude.ref_prj.models." + i);
                    if(tv != null) tv.setTag(new UName("jude.ref_prj.models." + cnt));   
                    cnt++;
                    }
                }
            }
            // 参照先ファイル数存在しない場合はタグ文削除
            if (refMaxPos == 0) {
                simple.removeTaggedValue("jude.ref_prj.num");
            } else {
                simple.setTaggedValue("jude.ref_prj.num", String.valueOf(refMaxPos));    
            }
            
            // The edits are committed before the refresh steps, which run outside the transaction.
            store.endTransaction();
            
            // 再読み込み処理
            if (refreshView) {

                // Undo history is cleared and the notifier refreshed only when an application
                // exists and is not in immediate mode.
                boolean isNotImmediately = AppContext.application != null && !AppContext.application.isImmediateMode();
                if (isNotImmediately) {
                    AppContext.ProjectHolder.getCurrentProject().clearAllUndoableEdit();
                    if(AppContext.Notifier != null){
                        AppContext.Notifier.refresh(false);
                    }
                }
                // The list is taken before clearing, so the hook receives the elements that were
                // read-only.
                List list = ReadOnlyElements.getElements();
                ReadOnlyElements.clear();
                runAfterClearHook(store, list);
                
                reloadProject();                
            }
        } catch (BadTransactionException e) {
            this.succeeded = false;
            MessageDialogs.showError(e);
            store.abortTransaction();
        } catch (Exception e) {
            this.succeeded = false;
            store.abortTransaction();
            MessageDialogs.showError(e);

        }
    }
    
    /**
     * The hook class is named by a resource string, and an empty name means no hook. The class is
     * created through its no-arg constructor, and doAfterClearReadOnlyElements(EntityStore, List)
     * is invoked on it. Reflection failures are only logged, so the project reload still follows.
     */
    private static void runAfterClearHook(EntityStore store, List list) {
        try{
            ResourceManager rm = ResourceManager.getInstance();
            String className = rm.getString("jude.do_after_clear_read_only_elements");
            if("".equals(className)){
                return;
            }
            
            Class hookClass = Class.forName(className);
            if(hookClass != null){
                Method m = hookClass.getMethod("doAfterClearReadOnlyElements", new Class[]{
                        EntityStore.class, List.class});
                Object obj = hookClass.newInstance();
                m.invoke(obj, new Object[]{store, list});
            }
        }
        catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }
        catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        }
        catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        }
        catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        }
        catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        }
        catch (SecurityException e) {
            logger.error("error has occurred.", e);
        }
        catch (NoSuchMethodException e) {
            logger.error("error has occurred.", e);
        }
    }
        
    /**
     * 対象のパス名を全て含むか否かを返します。<br>
     * 
     * @param targets 対象のパス名
     * @return 対象のパス名を全て含むモデルか否か
     */
    private boolean containsAllPaths(String[] targets) {
        // Each target must match one of the model's paths. An empty array would pass here, but
        // execute rejects it before calling this.
        String[] paths = ReferModelUtil.getAllReferedFilePaths(ModelAccess.getProjectModel(store));
        for (int i = 0; i < targets.length; i++) {
            if (!containsPath(paths, targets[i])) {
                return false;
            }
        }
        return true;
    }
    
    
    /**
     * 文字列配列に文字列が含まれているか否かを返します。<br>
     * 
     * @param srcs 文字列配列
     * @param key 比較文字列
     * @return key を含む場合 true / key を含まない場合 false
     */
    private boolean containsPath(String[] srcs, String key) {
        
        // 絶対パスに統一して含まれているか探す
        String keyPath = ReferModelUtil.convertRelativeToAbsolute(key);
        // The key is converted once, before the loop, and each candidate goes through the same two
        // conversions, so a relative and an absolute spelling of the same file compare equal.
        keyPath = JomtUtilities.convertForAllOsString(keyPath);
        for (int i = 0; i < srcs.length; i++) {
            String path = ReferModelUtil.convertRelativeToAbsolute(srcs[i]);
            path = JomtUtilities.convertForAllOsString(path);
            if (path.equals(keyPath)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 参照先プロジェクトファイルを再読み込みします。<br>
     *  
     */
    private void reloadProject(){
        
        // The reload happens only in non-immediate mode: the view manager is torn down, then a
        // ProjectCleanupTask for this command and project is queued on the event dispatch thread.
        Project prj = AppContext.ProjectHolder.getCurrentProject();
        if (AppContext.application != null && !AppContext.application.isImmediateMode()) {
            AppContext.application.unInitializeViewManager(prj);
            TaskDispatcher.runInEDT(new ProjectCleanupTask(this,prj));
        }
    }
    
    /**
     * 削除対象エンティティストアを設定します。<br>
     * 
     * @param store 削除対象エンティティストア
     */
    public void setStore(EntityStore store) {
        // Replaces the current project's store as the target for this command.
        this.store = store;
    }


    /**
     * 削除対象参照先を設定します。<br>
     * 
     * @param targetPaths 削除対象参照先
     */
    public void setTargetPaths(String[] targetPaths) {
        // The array is kept by reference, and its paths may be relative or absolute because
        // containsPath normalises both sides.
        this.targetPaths = targetPaths;
    }


    /**
     * 参照対象コントロールの再読み込み可否を設定します。<br>
     * 
     * @param refreshView 参照対象コントロールの再読み込み可否
     */
    public void setRefreshView(boolean refreshView) {
        // Setting this to false skips every post-commit step, including the hook and the project
        // reload.
        this.refreshView = refreshView;
    }

    
}
