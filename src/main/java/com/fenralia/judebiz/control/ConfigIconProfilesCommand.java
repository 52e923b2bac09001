/*
 * Lets the user edit the stereotype definitions of the "jude.profiles" profile in a selection
 * dialog, then applies the result inside one store transaction. UUIDs of definitions the profile
 * holds but the dialog's list lacks are collected. Every label presentation in the project whose
 * icon ID equals one of those UUIDs is reset: its model loses all stereotypes, its icon is
 * cleared, its notation goes back to type 0 and it is resized. After that, the profile takes the
 * dialog's list, the profile manager is stored into the document, and a history entry is added
 * before the commit.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import com.fenralia.judebiz.view.StereotypeSelectionDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.AppWindow;

public class ConfigIconProfilesCommand extends AbstractCommand {

    /**
     * 実行処理である。<br>
     */
    @Override
    public void execute() {

        try {

            AppWindow component
                = (AppWindow)AppContext.application.getDesktop().getComponent();
            StereotypeSelectionDialog dlg
                = new StereotypeSelectionDialog((JFrame)
                    component.getFrame());
            dlg.setVisible(true);

            // A null list from the dialog ends the command before any transaction begins, so
            // nothing needs aborting.
            if(dlg.getStereotypeDefinitions() == null){
                return;
            }
            // 処理していたプロジェクトを取得
            EntityStore doc
                = AppContext.ProjectHolder.getCurrentProject().doc;
            // トランザクション開始
            SimpleUmlUtil.setEntityStore(doc);
            try{
                doc.beginTransaction();
                // プロファイル一覧を取得
                UMLProfileManager uiManager
                    = UMLProfileManager.instance();
                UMLProfile jbUMLProfile
                    = uiManager.getProfile("jude.profiles");
                // The profile's current definitions must be read before setStereotypeDefinitions
                // below replaces them, since they are the list that the dialog's list is compared
                // against.
                List<?> afterXmlStereotypes
                    = jbUMLProfile.getAllStereotypeDefinitions();
                List<?> beforeXmlStereotypes
                    = dlg.getStereotypeDefinitions();

                // 削除されたステレオタイプ情報を削除する。
                removeStereotypesFromPresentations(collectRemovedStereotypeUuids(afterXmlStereotypes, beforeXmlStereotypes));

                // プロファイル一覧を更新
                jbUMLProfile.setStereotypeDefinitions(dlg.getStereotypeDefinitions());
                // プロファイルマネージャに登録されたプロファイルを保存する
                uiManager.store(doc);
                // 変更履歴を保存
                ModifyHistoryManager.getManager().addHistory(ModelAccess.getProjectModel(), 1);

                // コミット
                doc.endTransaction();
            }catch(BadTransactionException bte){
                // Both failure kinds show the error and then abort the transaction, which also
                // covers the presentation resets made before the failure.
                MessageDialogs.showException(bte);
                doc.abortTransaction();
            }catch(RuntimeException re){
                MessageDialogs.showException(re);
                doc.abortTransaction();
            }
        } catch (Exception e) {
            // Exceptions the inner handlers do not catch, such as those from building the dialog,
            // end here and are only shown.
            MessageDialogs.showException(e);
        }
    }

    /**
     * 削除されたステレオタイプ情報を蓄積する。
     * @param afterXmlStereotypes 設定された定義情報
     * @param beforeXmlStereotypes 設定前の定義情報
     */
    private List collectRemovedStereotypeUuids(List afterXmlStereotypes, List beforeXmlStereotypes) {
        List list = new ArrayList();

        for (Iterator iterator = afterXmlStereotypes.iterator(); iterator.hasNext();) {
            StereotypeDefinition definition = (StereotypeDefinition) iterator.next();
            // Membership uses the list's contains, and the UUID is collected rather than the
            // definition; for a first list [A, B, C] and a second [A, C] the result is [UUID of
            // B], and an empty first list gives an empty result.
            if (!beforeXmlStereotypes.contains(definition)) {
                list.add(definition.getUuid());
            }
        }
        return list;
    }

    /**
     * 削除されたアイコンを使うプレゼンテーションを既定の表記に戻す。
     */
    private void removeStereotypesFromPresentations(List removedDefinitions) {
        // The model of each matched presentation loses every stereotype, not only the removed
        // ones, before the icon is cleared.
        for (Iterator iterator = findPresentationsWithIcons(removedDefinitions).iterator(); iterator.hasNext();) {
            ILabelPresentation presentation = (ILabelPresentation) iterator.next();
            SimpleModelElement simple
                = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(presentation.getModel());
            simple.removeAllStereotypes();
            presentation.setIconID(null);
            // 表記をDefaultに変更
            presentation.setNotationType(0);
            // サイズをデフォルトのサイズに修正
            presentation.resize();
        }
    }

    /**
     * アイコンプレゼンテーションのリストを蓄積する。
     */
    private List findPresentationsWithIcons(List removedDefinitions) {
        List list = new ArrayList();
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        Iterator iterator = doc.entityIterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            // Every entity in the current project's store is scanned; only label presentations can
            // match, and a presentation is kept when its icon ID is equal to one of the removed
            // UUIDs.
            if (object instanceof ILabelPresentation) {
                ILabelPresentation presentation = (ILabelPresentation) object;
                if (removedDefinitions.contains(presentation.getIconID())) {
                    list.add(presentation);
                }
            }
        }

        return list;
    }
}
