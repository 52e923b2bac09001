/*
 * Switches selected diagram presentations between normal, icon and custom image icon notation,
 * then moves and resizes each shape it changed, with all changes made in one model transaction
 * when useTransaction is on. setArgumentString chooses the target type and the flags. execute
 * takes the presentations from the current selection when none were set, removes interface
 * partners through collectPartners, and filters each presentation by its kind, its base model
 * element, config settings and stereotype via isIconAllowed. Each presentation that passes goes to
 * an applyNotationType overload. Every overload stores the new type before relocating, so the
 * relocation helpers read the new type from the presentation and get the old type as a parameter.
 * For interfaces, relocateClassifier also creates, rewires or deletes partner presentations
 * through nested commands.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFilter;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import com.fenralia.judebiz.model.DiagramChecks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

public class ModIconCommand extends AbstractCommand {

    /**
     * カスタムアイコン (プロファイルマネージャで定義されたステレオタイプの
     * イメージアイコン) を選択して変更するかどうか.
     */
    private boolean customIconSelection = false;
    /**
     * Set only by the argument "alwaysChange". When true, execute flips each presentation's
     * current type, 1 to 0 and 0 to 1, instead of applying one fixed target.
     */
    private boolean alwaysChange = false;


    /**
     * 0 for "normal" or "false", 1 for "icon" or "true", 2 for "customedIcon" or
     * "selectCustomedIcon". With "alwaysChange", execute also rewrites this field per presentation,
     * and the new value carries over to later presentations and later runs.
     */
    private int notationType = 0;
    /**
     * The presentations to change. When null, execute fills it from the selection and keeps that
     * array for later runs. collectPartners writes null into entries of this same array, so an
     * array given to setPresentations is changed as well.
     */
    private IUPresentation[] presentations;
    /**
     * @param aPresentations The presentations to set.
     */
    public void setPresentations(IUPresentation[] aPresentations) {
        presentations = aPresentations;
    }

    /**
     * デフォルトは通常の表記
     */
    @Override
    public void setArgumentString(String arg) {
        // 現在の表記を反転する場合。
    	if (arg != null && arg.equalsIgnoreCase("alwaysChange")) {
    		// Any other argument, including null, turns the toggle off. "alwaysChange" itself
    		// matches none of the later tests, so notationType keeps its previous value and
    		// customIconSelection is reset to false.
    		alwaysChange = true;
    	} else {
    		alwaysChange = false;
    	}
        // アイコンを使う場合
        if (arg != null && arg.equalsIgnoreCase("true")) {
            notationType = 1;
        }
        // アイコンを使わない場合
        else if (arg != null && arg.equalsIgnoreCase("false")) {
            notationType = 0;
        }

        // アイコン以外
        if (arg != null && arg.equalsIgnoreCase("normal")) {
            // The two chains differ only in naming: "false" and "normal" both give 0, and "true"
            // and "icon" both give 1. An unrecognised argument leaves notationType as it was.
            notationType = 0;
        }
        // アイコン表記
        else if (arg != null && arg.equalsIgnoreCase("icon")) {
            notationType = 1;
        }
        // カスタムアイコン表記
        else if (arg != null && arg.equalsIgnoreCase("customedIcon")) {
            // This selects type 2 but leaves customIconSelection false, because the test below
            // resets it. A presentation already in type 2 is then skipped by applyNotationType.
            notationType = 2;
        }

        // UMLプロファイルマネージャーにステレオタイプとイメージ情報が
        // 登録されている場合、その複数のイメージアイコンのうち任意のイメージを
        // 選択して使用する場合。
        if (arg != null && arg.equalsIgnoreCase("selectCustomedIcon")) {
            // Only this argument sets customIconSelection. With it set, each applyNotationType
            // overload reapplies type 2 even to a presentation that already has it.
            customIconSelection = true;
            notationType = 2;
        } else {
            customIconSelection = false;
        }
    }

    @Override
    public void execute() {
        try {
            // The document is read before the presentations are resolved. Any exception from here
            // on reaches the outer catch and is shown in a dialog.
            EntityStore doc = ProjectHolder.getCurrentProject().doc;

              // 選択中のモデルからプレゼンテーションを取得
              if (presentations == null) {
                  List list = new ArrayList();
                  // Only selected models that implement PresentationHolder contribute. An empty
                  // result makes the length check below return before any transaction begins.
                  Object[] models = AppContext.application.getSelectedModels();
                  for(int index = 0; index < models.length; index++) {
                      if (models[index] instanceof PresentationHolder) {
                          list.add(((PresentationHolder) models[index]).getPresentation());
                      }
                  }
                  // The collected array is kept in the field, so a later execute on this instance
                  // reuses it rather than reading the selection again.
                  presentations = (IUPresentation[])
                      list.toArray(new IUPresentation[]{});
              }


            if ((presentations == null) || (presentations.length == 0)) {
                return;
            }
            // This must run before the loop. It nulls out the partner entries in presentations,
            // and the list it returns lets the loop skip those partners as well.
            List partners = collectPartners();

            try {
                // useTransaction is inherited from AbstractCommand. When it is false, no
                // transaction is begun, ended or aborted in this method.
                if (useTransaction) {
                    doc.beginTransaction();
                }
                for (int i = 0; i < presentations.length; i++) {
                    IUPresentation p = presentations[i];
                    // Partners are skipped so that only the interface presentation that owns them
                    // changes. Its relocation deals with the partners later through
                    // handlePartners.
                    if (partners.contains(p)) {
                        continue;
                    }
                    if (p == null) {
                        continue;
                    }
                    // A classifier whose class type is 1 never switches to icon type 1. This test
                    // runs before the alwaysChange toggle below, so under that toggle it sees the
                    // value left by the previous presentation.
                    if (p instanceof IClassifierPresentation &&
                            ((IClassifierPresentation) p).getClassType() == 1
                            && notationType == 1) {
                        continue;
                    }
                    // modelElement is the element whose stereotype decides eligibility. It stays
                    // null for an object class that has no base class, and the stereotype check
                    // below then skips that presentation.
                    UModelElement modelElement = null;
                    if (p instanceof IClassifierPresentation) {
                        modelElement = p.getModel();
                    } else if (p instanceof IActionStatePresentation) {
                        modelElement = p.getModel();
                        // Action states on diagrams that DiagramChecks excludes are never changed.
                        if (DiagramChecks.isExcludedDiagram(p.getDiagram())) {
                            continue;
                        }
                    } else if (p instanceof IObjectPresentation
                            || p instanceof IClassifierRolePresentation) {
                        // Objects and classifier roles are judged by the base of their
                        // UClassifierRole, not by the role itself. A model of any other type
                        // throws ClassCastException and aborts the whole run.
                        modelElement = ((UClassifierRole) p.getModel()).getBase();
                    } else if (p instanceof IObjectFlowStatePresentation) {
                        // An object flow state is judged by the type held inside its
                        // UClassifierInState type.
                        modelElement = ((UClassifierInState) ((UObjectFlowState) p.getModel()).getType()).getType();
                    } else if (p instanceof IObjectClassPresentation) {
                    	if (((IObjectClassPresentation) p).getBaseClass() != null) {
                    		modelElement = ((IObjectClassPresentation) p).getBaseClass();
                    	}
                    } else {
                        // Presentations of any other kind are left unchanged.
                        continue;
                    }

                    // Example: a presentation in type 1 sets notationType to 0, and the next one,
                    // in type 0, sets it back to 1. A presentation in type 2 or 3 keeps whatever
                    // value the previous one left.
                    if (alwaysChange) {
                    	//現在の表記を取得
                    	int tpe = ((IJomtPresentation)p).getNotationType();
                    	if (tpe == 1) {
                    		notationType = 0;
                    	}
                    	else if (tpe == 0) {
                    		notationType = 1;
                    	}
                    }

                    // コンフィグ取得 (ユースケースとアクター)
                    boolean configActUse = ConfigSettings.getBoolean(
                        "basic.seq_col.allow_usecase_base_class");
                    // コンフィグ取得 (サブシステムとパッケージ)
                    boolean configSubPkg = ConfigSettings.getBoolean(
                        "basic.seq_col.allow_subsystem_base_class");

                    // アーティファクトの場合アイコン化を無効とする
                    if (modelElement instanceof UArtifact) {
                        continue;
                    } else if (modelElement instanceof UUseCase
                        && configActUse
                        && p instanceof IObjectPresentation) {
                        // A use case base on an object passes for every target type without a
                        // stereotype check, when the use-case base-class setting is on.
                        ;
                    } else if (modelElement instanceof USubsystem
                        && configSubPkg
                        && p instanceof IObjectPresentation) {

                        // A subsystem base on an object passes for types 0 and 1 without any
                        // stereotype check.
                        if (notationType == 2) {
                            //サブシステム、パッケージのカスタムイメージアイコンは無視する
                            continue;
                        }
                    } else {
				    	// ステレオタイプを取得
				        UStereotype stereoType = null;
				        if (modelElement != null) {
				            stereoType = modelElement.getStereotype();
				        }
				        // ステレオタイプがなければ無視
				        if (stereoType == null) {
				            // With no stereotype nothing changes, even when the target is type 0.
				            continue;
				        } else {
				            String st_name = stereoType.getNameString();
				            // The stereotype name is checked against the presentation's exact
				            // class; see isIconAllowed.
				            if (!isIconAllowed((IJomtPresentation) p, st_name, notationType)) {
				                continue;
				            }
				        }
                    }

                    if (p instanceof IClassifierPresentation) {
                        IClassifierPresentation classifier = (IClassifierPresentation) p;
                        int requestedType = notationType;
                        // インターフェース種別に応じて表記を切り替える
                        if (notationType == 1) {
                            // For notation 1, interface type 1 or 3 makes the target 3, type 2
                            // makes it 2, and other types keep 1. The field is restored after
                            // this presentation, so the presentations after it start from 1.
                            if (classifier.getInterfaceType() == 1) {
                                notationType = 3;
                            } else if (classifier.getInterfaceType() == 2) {
                                notationType =  2;
                            } else if (classifier.getInterfaceType() == 3) {
                                notationType = 3;
                            }
                        }
                        // applyNotationType compares the current type against the adjusted value.
                        // So an interface of interface type 1 that is already in type 3 is left
                        // alone when icon type 1 is requested.
                        applyNotationType((IClassifierPresentation) p);
                        notationType = requestedType;
                    } else if (p instanceof IObjectPresentation) {
                        // The overload is chosen by the first branch that matches, so a
                        // presentation implementing several of these interfaces takes the earliest
                        // one.
                        applyNotationType((IObjectPresentation) p);
                    } else if (p instanceof IObjectClassPresentation) {
                        applyNotationType((IObjectClassPresentation) p);
                    } else if (p instanceof IActionStatePresentation) {
                        applyNotationType((IActionStatePresentation) p);
                    } else if (p instanceof IObjectFlowStatePresentation) {
                        applyNotationType((IObjectFlowStatePresentation) p);
                    }
                }
                // Reached only when the loop finishes without an exception. The partner and delete
                // commands called during relocation have already run by this point.
                if (useTransaction) {
                    doc.endTransaction();
                }
            } catch (BadTransactionException ex1) {
                // A transaction fault is shown and aborted here and is not rethrown, so the outer
                // catch does not show it a second time.
                MessageDialogs.showException(ex1);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (Exception ex2) {
                // Other failures roll back first and are then rethrown, so the outer catch shows
                // each of them once.
                if (useTransaction) {
                    doc.abortTransaction();
                }
                throw ex2;
            }
        } catch (Exception ex3) {
            MessageDialogs.showException(ex3);
        }
    }

    /**
     * @return List<IUPresentation>
     */
    private List collectPartners() {
        // Only interface presentations whose interface type is 0 gather partners. For each such
        // entry i, every classifier interface entry j in i's partner list is added to the result
        // once and replaced by null. Example: with [A, B], where A has type 0 and B is A's
        // partner, the result is [B] and the array becomes [A, null], so execute changes only A.
        List li = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] != null
                && PresentationCheck.isInterface(presentations[i].getModel())) {
                if (presentations[i] instanceof IClassifierPresentation) {
                    IClassifierPresentation pic = (IClassifierPresentation) presentations[i];
                    if (PresentationCheck.isInterface(presentations[i].getModel())) {
                        // An interface already shown with a nonzero interface type does not
                        // collect partners here.
                        if (pic.getInterfaceType() != 0) {
                            continue;
                        }
                    }
                }
                for(int j = 0; j < presentations.length; j++) {
                    if (presentations[j] != null
                        && presentations[j] instanceof IClassifierPresentation
                        && PresentationCheck.isInterface(presentations[j].getModel())) {
                        List l =
                            ( (IClassifierPresentation) presentations[i])
                                .getPartner();
                        if (l.contains(presentations[j])) {
                            if (!li.contains(presentations[j])) {
                                li.add(presentations[j]);
                            }
                            // Nulling the entry removes the partner from later passes of both
                            // loops, so it cannot also act as an i.
                            presentations[j] = null;
                        }
                    }
                }
            }
        }

        return li;
    }

    /**
     * 分類子のノーテーションを変更します。
     * <p>
     * 現在のﾉｰﾃｰｼｮﾝﾀｲﾌﾟからﾌﾟﾛﾊﾟﾃｨで指定されたﾉｰﾃｰｼｮﾝﾀｲﾌﾟに変更します。
     * @param p ｸﾗｽﾌﾟﾚｾﾞﾝﾃｰｼｮﾝ
     */
    private void applyNotationType(IClassifierPresentation p) {
        // tp is the type before the change. relocateClassifier needs it because by then the
        // presentation already reports the new type.
        int tp = p.getNotationType();

        //プロファイルマネージャでカスタム選択されたイメージアイコンの場合は同じ表記でも変更する
        if (tp == notationType && !customIconSelection) {
            return;
        }
        // The type is stored before relocating, because the shift and effective-width helpers
        // choose direction and width from the presentation's new type.
        p.setNotationType(notationType);
        relocateClassifier(p, tp);
    }

    /**
     * アイコン表記が有効なステレオタイプを判定します。<br>
     * @param p プレゼンテーション
     * @param st_name ステレオタイプ名
     * @param notationType ノーテーションタイプ
     * @return true:有効, false:無効
     */
    private boolean isIconAllowed(IJomtPresentation p, String st_name, int notationType) {
        boolean bRet = false;
        // Type 0 is allowed for any stereotype, even when the name is null.
        if (notationType == 0) {
            return true;
        } else if (notationType == 1) {
            if (st_name == null) {
                return false;
            }
            // Type 1 needs an exact class match, so a subclass of a listed class is refused even
            // when its stereotype matches.
            if ((p.getClass().equals(ClassifierPresentation.class)
                || p.getClass().equals(AssociationClassPresentation.class))
                && PresentationCheck.isClassIconStereotype(st_name)) {
                bRet = true;
            } else if ((p.getClass().equals(ObjectClassPresentation.class)
                || p.getClass().equals(ObjectPresentation.class)
                || p.getClass().equals(ClassifierRolePresentation.class))
                && PresentationCheck.isObjectIconStereotype(st_name)) {
                bRet = true;
            } else if (p.getClass().equals(ActionStatePresentation.class)
                && PresentationCheck.isActionIconStereotype(st_name)) {
                bRet = true;
            } else if (p.getClass().equals(ObjectFlowStatePresentation.class)
                && PresentationCheck.isObjectFlowIconStereotype(st_name)) {
                bRet = true;
            }
        } else {
            //プロファイルマネージャでカスタム選択されている場合。
            if (isSupportedType(p) && (notationType == 2)) {
                StereotypeDefinition profile = UMLProfileManager.instance().getStereotypeDefinition(p.getIconID());
                if (profile != null && profile.isValidIcon(p.getModel(), p.getDiagram(), p.getStereotype())) {
                    return true;
                }
            }
        }
        return bRet;
    }

    /**
     * カスタムアイコンの変更の対象となるタイプかを判定します。
     * @param p IJomtPresentation
     * @return 真か偽
     */
    private boolean isSupportedType(IJomtPresentation p) {
        // This uses exact class equality, so only these thirteen concrete classes count and none
        // of their subclasses do.
        return (p.getClass().equals(ClassifierPresentation.class)          // クラス
            || p.getClass().equals(UseCasePresentation.class)              // ユースケース
            || p.getClass().equals(AssociationClassPresentation.class)     // アソシエーションクラス
            || p.getClass().equals(ArtifactPresentation.class)             // アーティファクト
            || p.getClass().equals(ComponentPresentation.class)            // コンポーネント
            || p.getClass().equals(NodePresentation.class)                 // ノード
            || p.getClass().equals(ObjectClassPresentation.class)          // オブジェクトクラス
            || p.getClass().equals(ObjectPresentation.class)               // オブジェクト
            || p.getClass().equals(ClassifierRolePresentation.class)       // 分類子ロール
            || p.getClass().equals(ActionStatePresentation.class)          // アクション
            || p.getClass().equals(ObjectFlowStatePresentation.class)      // オブジェクトフロー状態
            || p.getClass().equals(RequirementPresentation.class)          // 要求
            || p.getClass().equals(TestCasePresentation.class));           // テストケース

    }
    /**
     * オブジェクトクラスのノーテーションを変更します。
     * <p>
     * 現在のﾉｰﾃｰｼｮﾝﾀｲﾌﾟからﾌﾟﾛﾊﾟﾃｨで指定されたﾉｰﾃｰｼｮﾝﾀｲﾌﾟに変更します。
     * @param p ｸﾗｽﾌﾟﾚｾﾞﾝﾃｰｼｮﾝ
     */
    private void applyNotationType(IObjectClassPresentation p) {
        // This follows the same rule as the classifier overload, but its relocation only resizes
        // and never shifts the location.
        int tp = p.getNotationType();
        if (tp == notationType && !customIconSelection) {
            return;
        }
        p.setNotationType(notationType);
        relocateObjectClass(p, tp);
    }

    /**
     * アクション状態のノーテーションを変更します。
     * <p>
     * 現在のﾉｰﾃｰｼｮﾝﾀｲﾌﾟからﾌﾟﾛﾊﾟﾃｨで指定されたﾉｰﾃｰｼｮﾝﾀｲﾌﾟに変更します。
     * @param p ｱｸｼｮﾝﾌﾟﾚｾﾞﾝﾃｰｼｮﾝ
     */
    private void applyNotationType(IActionStatePresentation p) {
        // The old type tp is passed on so that relocateActionState can choose the effective width.
        int tp = p.getNotationType();
        if (tp == notationType && !customIconSelection) {
            return;
        }
        p.setNotationType(notationType);
        relocateActionState(p, tp);
    }

    /**
     * アクション状態を移動し、ピンを追従させます。
     * @param p アクションプレゼンテーション
     * @param type 変更前のノーテーションタイプ
     */
    private void relocateActionState(IActionStatePresentation p, int type) {
        // The location is cloned before and after the shift, so the pin offset comes from two
        // independent snapshots.
        Pnt2d oldLocation = (Pnt2d) p.getLocation().clone();
        // The presentation already holds the new type. Type 0 shifts left, and 1 or 2 shift right.
        if (p.getNotationType() == 0) {
            shiftLocationLeft(p, type);
        } else {
            shiftLocationRight(p, type);
        }
        Pnt2d newLocation = (Pnt2d) p.getLocation().clone();

        for (Object client : p.getClients()) {
            if (client instanceof IPinPresentation) {
                IPinPresentation pin = (IPinPresentation) client;
                Pnt2d loc = (Pnt2d) pin.getLocation().clone();
                // Each pin moves by the same delta as its action state. Example: the state moves
                // from (100, 50) to (70, 50), so a pin at (95, 60) goes to (65, 60).
                loc.add(newLocation);
                loc.sub(oldLocation);
                pin.setLocation(loc);
            }
        }
        // Pins were moved relative to the shifted location. The resize afterwards, with
        // auto-resize on, sets the final size.
        p.setAutoResize(true);
        p.resize();
    }

    /**
     * 位置を通常表記用に左へずらします。
     * @param p プレゼンテーション
     * @param type ノーテーションタイプ
     */
    private void shiftLocationLeft(IActionStatePresentation p, int type) {
        double dx;
        dx = p.getDefaultWidth();
        Pnt2d pnt = p.getLocation();
        // This solves newX + defaultWidth / 2 = x + effectiveWidth / 2. Example: x = 100, default
        // width 80 and effective width 40 give 100 - 40 + 20 = 80.
        Pnt2d newLoc = new Pnt2d(pnt.x - ( dx / 2 ) + ( getEffectiveWidth(p, type) / 2 ),
                             pnt.y);
        p.setLocation(newLoc);
    }


    /**
     * 位置をアイコン表記用に右へずらします。パーティションの左端より左には出しません。
     * @param p アクションプレゼンテーション
     * @param type ノーテーションタイプ
     */
    private void shiftLocationRight(IActionStatePresentation p, int type) {
        double dx;
        dx = p.getWidth();
        Pnt2d pnt = p.getLocation();
        UPartition partition = PartitionUtil.getPartition((UActivityDiagram) p.getDiagram(),
                                                      p.getModel(), false);
        // This mirrors the left shift: newX + effectiveWidth / 2 = x + width / 2. Example: going
        // from type 0 to 1, the effective width is the default. With x = 80, width 80 and default
        // 60, the new x is 80 + 40 - 30 = 90.
        double x = pnt.x + (dx / 2) - (getEffectiveWidth(p, type) / 2);
        if (partition != null) {
            // The clamp applies only when the action belongs to a partition, and only that
            // partition's first presentation is consulted.
            x = Math.max(x, ((ISwimlanePresentation) partition.getPresentations().get(0)).getLocation().x);
        }
        Pnt2d newLoc = new Pnt2d(x, pnt.y);
        p.setLocation(newLoc);
    }

/**
 * 有効幅を返します。<br>
 * @param p IActionStatePresentation
 * @param type ノーテーションタイプ
 * @return 有効幅
 */
private double getEffectiveWidth(IActionStatePresentation p, int type) {
    // Branches are tested in order on p's new type and the old type. New type 2 gives the default
    // width; old 2 to new 0 gives the current width; old 1 gives the current width; anything else
    // gives the default. Example: going from 1 to 0, shiftLocationLeft moves x by (width -
    // defaultWidth) / 2.
    double eWidth = 0;
    if (p.getNotationType() == 2) {
        eWidth = p.getDefaultWidth();
    } else if(type == 2
            && p.getNotationType() == 0){
    	eWidth = p.getWidth();
    }  else if (type == 1) {
        eWidth = p.getWidth();
    } else {
        eWidth = p.getDefaultWidth();
    }
    return eWidth;
}

    /**
     * 分類子を移動します。
     * @param p ClassifierPresentation
     * @param type ノーテーションﾀｲﾌﾟ
     */
    private void relocateClassifier(IClassifierPresentation p, int type) {
        // The bounds are captured before any shift, so adjustAttachedClients can move attached
        // clients from the old rectangle to the new one.
        Rectangle2d oldBounds = p.getBoundsRect();

        // コンポーネントとノードは位置を変えない
        if (p instanceof IComponentPresentation || p instanceof INodePresentation) {
        } else {
        	// Components and nodes keep their location but still get client adjustment, partner
        	// handling and a resize. Other classifiers shift left for new type 0 and shift right
        	// for any other type.
        	if (p.getNotationType() == 0) {
                // NormalNotationへ
                shiftLocationLeft(p, type);
            } else {
                // IconNotationへ
                shiftLocationRight(p, type);
            }
        }
        p.adjustAttachedClients(oldBounds, p.getBoundsRect());
        // インタフェースの場合はパートナを処理する。
        if (PresentationCheck.isInterface(p.getModel())) {
            // Partners are handled before the resize, and handlePartners may itself reset the
            // notation type to 1 or 3.
            handlePartners(p);

            // 端点の位置調整
            p.changeEndPointForIF();
        }

        // updatePartner runs after the interface's own resize.
        p.setAutoResize(true);
        p.resize();

        // パートナ更新
        p.updatePartner();
    }

    /**
     * ﾊﾟｰﾄﾅを処理します。
     * @param p IClassifierPresentation
     */
    private void handlePartners(IClassifierPresentation p) {
        // Types 1 and 3 keep or build a partner. When one is needed, it is created and the
        // relations dispatched; otherwise a usage forces type 3 and a realization forces type 1,
        // tested in that order. Any other type tears the partners down.
        if ((p.getNotationType() == 1)
            || (p.getNotationType() == 3)) {
            if (p.needCreatePartner()) {
                // パートナを作成して関係を振り分ける
                createPartner(p);
                p.dispatchRelationsForInterface();
            } else if (p.containsUsage()) {
                p.setNotationType(3);
            } else if (p.containsRealization()) {
                p.setNotationType(1);
            }
        } else {
            // 関係を付け替えてからパートナを削除する
            redirectRelations(p);
            // Relations are moved onto p first, because deletePartners then removes the partner
            // presentations they were attached to.
            deletePartners(p, p.getPartner());

        }

    }

    /**
     * pのパートナーをデリートします。
     * @param p
     * @param partners
     */
    private void deletePartners(IClassifierPresentation p, List partners) {
        // Partners are separated from p before deletion. The nested delete command has
        // useTransaction turned off and is run through callCommand.
        PresentationFilter.separatePartners(p);

        DeleteFromDgmCommand cmd = new DeleteFromDgmCommand();
        cmd.setUseTransaction(false);
        cmd.setPresentations((IUPresentation[])
            partners.toArray(new UPresentation[partners.size()]));
        callCommand(cmd);
    }

    /**
     * インターフェースを削除する前に関係を退避。
     * @param p プレゼンテーション
     */
    private void redirectRelations(IClassifierPresentation p) {
        List partners = p.getPartner();
        for (Iterator it = partners.iterator(); it.hasNext();) {
            IClassifierPresentation partner = (IClassifierPresentation) it.next();

            // The clients are copied to an array first, so the loop walks a fixed snapshot while
            // relation ends are changed.
            Object[] presentations = partner.getClients().toArray();
            for(int count = 0; count < presentations.length; count++) {
                IUPresentation relation = (IUPresentation) presentations[count];
                if (!(relation instanceof IBinaryRelationPresentation)){
                    continue;
                }
                // Hidden dependencies are left attached to the partner.
                if (relation instanceof IDependencyPresentation
                    && SimpleDependency.isHideDependency(
                        (UDependency) relation.getModel())) {
                    continue;
                }
                IBinaryRelationPresentation dep = (IBinaryRelationPresentation) relation;
                // Whichever end touched the partner is moved to p: the target when it matches, and
                // otherwise the source.
                if (dep.getTargetPresentation() == partner) {
                    dep.setTargetPresentation(p);
                } else {
                    dep.setSourcePresentation(p);
                }
            }
        }
    }

    /**
     * ﾊﾟｰﾄﾅを作成します。
     * @param p ClassifierPresentation
     * @return 作成したﾊﾟｰﾄﾅ
     */
    private IClassifierPresentation createPartner(IClassifierPresentation p) {
        // The partner is created on the application's current diagram. The first usage is
        // preferred, and the first dependency is the fallback.
        UDiagram diagram = AppContext.application.getCurrentDiagram();
        CreatePartnerCommand cmd = new CreatePartnerCommand();
        cmd.setDiagram(diagram);
        cmd.setClassifierPresentation(p);
        IDependencyPresentation usage = p.getFirstUsage();
        if (usage == null) {
            usage = p.getFirstDependency();
        }
        cmd.setBinaryRelation(usage);
        callCommand(cmd);
        // Returns the first partner the command reports. handlePartners does not use the value.
        return (IClassifierPresentation) cmd.getPartners().get(0);
    }

    /**
     * 分類子を左へずらします。
     * @param p IClassifierPresentation
     * @param type ノーテーションﾀｲﾌﾟ
     */
    private void shiftLocationLeft(IClassifierPresentation p, int type) {
        double dx;
        dx = p.getDefaultWidth();
        Pnt2d pnt = p.getLocation();
        // This uses the same formula as for action states: newX + defaultWidth / 2 = x +
        // effectiveWidth / 2. Example: an actor with effective width 40 at x = 100 and default
        // width 100 moves to 100 - 50 + 20 = 70.
        Pnt2d newLoc = new Pnt2d(pnt.x - ( dx / 2 ) + ( getEffectiveWidth(p, type) / 2 ),
                             pnt.y);
        p.setLocation(newLoc);
    }

    /**
     * 分類子を右へずらします。
     * @param p クラスﾌﾟﾚｾﾞﾝﾃｰｼｮﾝ
     * @param type ノーテーションﾀｲﾌﾟ
     */
    private void shiftLocationRight(IClassifierPresentation p, int type) {
        double dx;
        dx = p.getWidth();
        Pnt2d pnt = p.getLocation();
        // newX + effectiveWidth / 2 = x + width / 2, and unlike the action-state version there is
        // no partition clamp. Example: that actor at x = 70 with width 100 moves to 70 + 50 - 20 =
        // 100, which undoes the left shift.
        Pnt2d newLoc = new Pnt2d(pnt.x + (dx / 2) - (getEffectiveWidth(p, type) / 2),
                             pnt.y);
        p.setLocation(newLoc);
    }

    /**
     * オブジェクトクラスをリサイズします。
     * @param p IObjectClassPresentation
     * @param type ノーテーションﾀｲﾌﾟ
     */
    private void relocateObjectClass(IObjectClassPresentation p, int type) {
        // Object classes are resized in place with no horizontal shift.
        p.setAutoResize(true);
        p.resize();

    }

    /**
     * オブジェクトフロー状態のノーテーションを変更します。
     * <p>
     * 現在のﾉｰﾃｰｼｮﾝﾀｲﾌﾟからﾌﾟﾛﾊﾟﾃｨで指定されたﾉｰﾃｰｼｮﾝﾀｲﾌﾟに変更します。
     * @param p ｵﾌﾞｼﾞｪｸﾄﾌﾛｰ状態ﾌﾟﾚｾﾞﾝﾃｰｼｮﾝ
     */
    private void applyNotationType(IObjectFlowStatePresentation p) {
        // Object flow states and objects both go through relocateLabel, which resizes without
        // moving.
        int tp = p.getNotationType();
        if (tp == notationType && !customIconSelection) {
            return;
        }
        p.setNotationType(notationType);
        relocateLabel(p, tp);
    }

    /**
     * オブジェクトのノーテーションを変更します。
     * <p>
     * 現在のﾉｰﾃｰｼｮﾝﾀｲﾌﾟからﾌﾟﾛﾊﾟﾃｨで指定されたﾉｰﾃｰｼｮﾝﾀｲﾌﾟに変更します。
     * @param p ｵﾌﾞｼﾞｪｸﾄﾌﾟﾚｾﾞﾝﾃｰｼｮﾝ
     */
    private void applyNotationType(IObjectPresentation p) {
        int tp = p.getNotationType();
        if (tp == notationType && !customIconSelection) {
            return;
        }
        p.setNotationType(notationType);
        relocateLabel(p, tp);
    }

    /**
     * ラベルをリサイズします。
     * @param p ILabelPresentation
     * @param type ノーテーションタイプ
     */
    private void relocateLabel(ILabelPresentation p, int type) {
        p.setAutoResize(true);
        p.resize();
    }

    /**
     * 有効な幅を返します。
     * @param p IClassifierPresentation
     * @param type ノーテーションタイプ
     */
    private double getEffectiveWidth(IClassifierPresentation p, int type) {
        // New type 2 gives the default width, and old 2 to new 0 gives the current width.
        // Otherwise the stereotype decides: interface 20, actor 40, control 40, boundary 60,
        // entity 40. Domain gives 0 when the package-icon setting is on, and so does any other
        // stereotype.
        String st = p.getStereotype();
        boolean sys = ConfigSettings.getBoolean(
        "basic.seq_col.use_package_icon_domain_base_class");
        double eWidth = 0;
        if (p.getNotationType() == 2) { // カスタムイメージアイコンの場合は既定の幅を返す。
        	eWidth = p.getDefaultWidth();
        } else if(type == 2
                && p.getNotationType() == 0){
        	eWidth = p.getWidth(); // defaultWidthだともとに戻ってしまうので修正
        } else if ("interface".equals(st)) {
            eWidth = 20.0;
        } else if ("actor".equals(st)) {
            eWidth = 40.0;
        } else if ("control".equals(st)) {
            eWidth = 40.0;
        } else if ("boundary".equals(st)) {
            eWidth = 60.0;
        } else if ("domain".equals(st) && sys) {
            // 設定が有効なドメインは 0 のまま
        } else if ("entity".equals(st)) {
            eWidth = 40.0;
        }
        return eWidth;
    }
}
