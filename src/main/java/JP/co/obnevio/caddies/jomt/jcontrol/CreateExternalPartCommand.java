/*
 * Adds an external part to a classifier by one of two routes the user picks. Candidate ends are
 * gathered first; if there are none, an info message is shown and null is returned. In mode 0 an
 * existing association end is chosen, asking again until its name is unique in the container
 * presentation, and it is returned as is. In mode 1 a composite end is chosen, a new external part
 * with an undefined type is created in the owner, and a connector joining the two ends is added to
 * the classifier. The chosen mode and index are kept in fields, so a repeated call skips the
 * dialogs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.NameValidator;
import JP.co.obnevio.caddies.jomt.jview.ExternalPartTypeDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PropertyChooserDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import unnamed.AppWindow;
import unnamed.NamedComponent;

/**
 *
 * 外部ロール生成クラス
 *
 */
public class CreateExternalPartCommand extends CreatePropertyCommand {

    /**
     * Index into the chosen candidate list; -1 means not chosen yet or cancelled. Once set, later
     * calls reuse it without asking.
     */
    private int selectedIndex = -1;
    /**
     * 0 picks an existing end and 1 builds a new part from a composite end. -1, also returned on
     * cancel, matches neither branch, so createProperty returns null.
     */
    private int roleMode = -1;

    @Override
    protected UProperty createProperty(EntityStore entityStore, UNamespace owner,
            UClassifier classifier) {

        final UClassifier helpClassifier = classifier;

        UAssociationEnd created = null;

        // 親ノードに関連がついているロールを該当ノードの所有者としているロール表示オブジェクトを取得
        final List oppAssoEnd = collectOppositeEnds(helpClassifier);
        List compList = filterCompositeOppositeEnds(helpClassifier);

        if (oppAssoEnd.size() == 0 && compList.size() == 0) {
            MessageDialogs.showInfo("uml", "create_externalpart_no_existingrole.message");
            return created;
        }

        // 選択モーダルを表示
        boolean hasOppAssoEnd = false;
        if (oppAssoEnd.size() > 0) {
            hasOppAssoEnd = true;
        }

        boolean hasCompList = false;
        if (compList.size() > 0) {
            hasCompList = true;
        }

        // Only a call with no kept index asks for the mode; otherwise the stored roleMode is
        // reused.
        if (selectedIndex == -1) {
            roleMode = chooseRoleKind(hasOppAssoEnd, hasCompList);
        }

        if (roleMode == 0) {
            // 既存の関連ロール表示オブジェクトを親のクラス表示オブジェクトに追加
            if (selectedIndex == -1) {
                this.selectedIndex = chooseUniqueProperty(oppAssoEnd);
            }
            if (selectedIndex == -1) {
                return null;
            }
            created = (UAssociationEnd) oppAssoEnd.get(selectedIndex);
        } else if (roleMode == 1) {
            if (selectedIndex == -1) {
                // 外部ロール未定義の非複合順端のプロパティはcompList中にない
                this.selectedIndex = chooseExistingProperty(compList);
            }
            if (selectedIndex == -1) {
                return null;
            }
            UAssociationEnd compEnd = (UAssociationEnd) compList.get(selectedIndex);
            // Both type arguments take the composite end's type. The new end is then marked
            // type-undefined, which also keeps it out of later candidate lists, since both
            // collectors drop ends with undefined type.
            created =
                    new SimpleAssociationEnd(entityStore)
                    .createExternalPart(owner, compEnd.getType(), compEnd.getType());
            ((SimpleProperty) SimpleUmlUtil.getSimpleUml(created)).setTypeUndefined(true);

            SimpleConnector simpleConnector = new SimpleConnector(entityStore);
            UConnectableElement[] ends = new UConnectableElement[2];
            ends[0] = compEnd;
            ends[1] = created;
            // The connector joins the composite end and the new part inside helpClassifier, with a
            // new empty list as the third argument.
            simpleConnector.createConnector(helpClassifier, ends, new ArrayList(2));

        }
        return created;
    }

    /**
     * 外部パートの候補となる関連端を収集する。
     *
     * @param helpClassifier UClassifier
     * @return List
     */
    protected List collectOppositeEnds(UClassifier helpClassifier) {
        // Builds the mode-0 candidates. A non-composite opposite end qualifies only when both ends
        // of its association have a defined type. For each composite end, the ends opposite its
        // type are added, except those typed by helpClassifier itself or with undefined type.
        // Non-composite results come first, in reverse of the source order, followed by the
        // composite-derived ones.
        List oppAssoEnd = helpClassifier.getOppositeAssociationEnds();
        List ret = new ArrayList();
        List compEnd = new ArrayList();
        for (int i = oppAssoEnd.size() - 1; i >= 0; i--) {
            UAssociationEnd associationEnd = (UAssociationEnd) oppAssoEnd.get(i);
            if (associationEnd.isComposite()) {
                List l = associationEnd.getType().getOppositeAssociationEnds();
                compEnd.addAll(l);
                // The filter runs over the whole accumulated list, so ends added on earlier
                // composite iterations are checked again.
                for (int j = compEnd.size() - 1; j >= 0; j--) {
                    UAssociationEnd assEnd = (UAssociationEnd) compEnd.get(j);
                    SimpleProperty sp = (SimpleProperty) SimpleUmlUtil.getSimpleUml(assEnd);
                    if (helpClassifier.equals(assEnd.getType()) || sp.isTypeUndefined()) {
                        compEnd.remove(assEnd);
                    }
                }
            } else {
                UAssociation uas = associationEnd.getAssociation();
                UAssociationEnd opponent = null;
                // The opponent is whichever of connections 0 and 1 is not this end.
                if (associationEnd.equals(uas.getConnection(0))) {
                    opponent = uas.getConnection(1);
                } else {
                    opponent = uas.getConnection(0);
                }
                SimpleProperty sp = (SimpleProperty) SimpleUmlUtil.getSimpleUml(associationEnd);
                SimpleProperty spo = (SimpleProperty) SimpleUmlUtil.getSimpleUml(opponent);
                // どちらかの順端のロールが未定義の場合には無効
                if (!sp.isTypeUndefined() && !spo.isTypeUndefined()) {
                    ret.add(associationEnd);
                }
            }
        }
        ret.addAll(compEnd);
        return ret;
    }

    /**
     * 型が定義された複合の関連端だけを残す。
     *
     * @param helpClassifier UClassifier
     * @return List
     */
    private List filterCompositeOppositeEnds(UClassifier helpClassifier) {
        List compList = helpClassifier.getOppositeAssociationEnds();
        // Walks backwards, removing non-composite ends and ends with undefined type, and returns
        // the same list object that getOppositeAssociationEnds gave.
        for (int i = compList.size() - 1; i >= 0; i--) {
            UAssociationEnd compEnd = (UAssociationEnd) compList.get(i);
            SimpleProperty sp = (SimpleProperty) SimpleUmlUtil.getSimpleUml(compEnd);
            if (!compEnd.isComposite() || sp.isTypeUndefined()) {
                compList.remove(compEnd);
            }
        }
        return compList;
    }

    /**
     *
     * 外部パートの生成モードを選択する
     * ０：既存順端をもとに外部パートを生成
     * １：既存の操作対象ロールを選択してもう１本の順端を定義
     *
     * @param hasOppEnd boolean
     * @param hasCompEnd boolean
     * @return int
     */
    private int chooseRoleKind(boolean hasOppEnd, boolean hasCompEnd) {
        AppWindow view
                = (AppWindow) (AppContext.application.getMainView().getComponent());
        String select = getLocalizedString("ui.dialog.select_existing_role.label");
        String create = getLocalizedString("ui.dialog.create_new_role.label");
        List message = new ArrayList();
        message.add(select);
        message.add(create);

        List hasFlag = new ArrayList();
        hasFlag.add(String.valueOf(hasOppEnd));
        hasFlag.add(String.valueOf(hasCompEnd));
        // The flags reach the dialog as the strings true/false. The default is mode 1 only when
        // there are composite ends but no other candidates; for example, flags false/true give
        // default 1.
        int defaultChoice = 0;
        if (!hasOppEnd && hasCompEnd) {
            defaultChoice = 1;
        }

        ExternalPartTypeDialog dialog = new ExternalPartTypeDialog((JFrame) view.getFrame(),
                getLocalizedString("ui.dialog.select_external_part_type.title"),
                "app",
                "ask_create_part.message",
                message,
                hasFlag,
                defaultChoice);
        // Option 3 is mapped to -1, which createProperty treats as no choice.
        if (dialog.getOption() == 3) {
            return -1;
        } else {
            return dialog.getSelectedChoice();
        }
    }

    /**
     * フレームを表示し、ユーザにプロパティを選択させる。
     *
     * @param semanticModelList 選択候補リスト
     * @return 選択された要素のインデックス
     */
    private int chooseExistingProperty(List semanticModelList) {
        AppWindow view
                = (AppWindow) (AppContext.application.getMainView().getComponent());
        PropertyChooserDialog dialog = new PropertyChooserDialog((JFrame) view.getFrame(),
                "ui.dialog.part_choose_property.title",
                semanticModelList);
        dialog.show();
        // The returned index is used directly by the callers, where -1 is treated as cancel.
        return dialog.getSelectedIndex();
    }

    /**
     *
     * 名前の重複チェックい項目を選択させる
     *
     * @param semanticModelList 選択候補リスト
     * @return 選択された要素のインデックス
     */
    private int chooseUniqueProperty(List semanticModelList) {

        // Asks again recursively until the user picks an end whose name is unique among the
        // container presentation's roles, or cancels with -1; each rejection shows an error first.
        int index = chooseExistingProperty(semanticModelList);
        if (index != -1) {
            // 選択された関連ロール表示オブジェクトの親のクラス表示オブジェクトの
            // 子のロール表示オブジェクトの中に同じ名前を持つ項目が存在する場合には
            // 生成されない
            UModelElement m = (UModelElement) semanticModelList.get(index);
            IRectPresentation ir = (IRectPresentation) containerPresentation;
            if (!NameValidator.isNameUnique(m, null, ir)) {
                MessageDialogs.showError("uml", "modify_name_forbid_to_existed_property.message");
                return chooseUniqueProperty(semanticModelList);
            }
        }
        return index;
    }

    /**
     * Falls back to the key itself when no resource string exists, so dialogs never get a null
     * label.
     */
    protected static String getLocalizedString(String resKey) {
        String msg = ResourceManager.getInstance().getString(resKey);
        if (msg == null) {
            msg = resKey;
        }
        return msg;
    }
}
