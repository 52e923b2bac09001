/*
 * Creates an association class and its three presentations: the class part, the path part and the
 * anchor that joins them. execute needs all three, a store, and the inherited source and target
 * presentations. It makes up to 100 attempts, each optionally inside a transaction. An attempt
 * calls createElement to build or reuse the model element, then registers the three presentations,
 * wires them, adds them to the diagram bound to that same element and sizes the class part.
 * Without a transaction, a semantics failure restores the project model's ownerships from the list
 * given to setOwnerships.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.List;

/**
 * 「関連クラスの作成」コマンドです。
 */
public class CreateAssociationClassCommand
	extends CreateRelationCommand {

	/**
	 * 関連クラスのパス上に配置するアンカーのプレゼンテーションです。
	 * 
	 * @set
	 */
	private AssociationClassAnchorPresentation anchorPresentation;

	/**
	 * 関連クラスのクラス部分のプレゼンテーションです。
	 * 
	 * @set
	 */
	private AssociationClassPresentation classPresentation;

	/**
	 * 関連クラスのパス部分のプレゼンテーションです。
	 * 
	 * @set
	 */
	private AssociationPathPresentation pathPresentation;

	/**
	 * 始点の役割名です。
	 * 
	 * @set
	 */
	private String sourceEndName = null;

	/**
	 * 終点の役割名です。
	 * 
	 * @set
	 */
	private String targetEndName = null;

	/**
	 * トランザクションを使用して生成するかどうかです。
	 * 
	 * @set
	 */
	private boolean useTransaction = true;

	/**
	 * 関連クラスの名前です。
	 * 
	 * @set
	 */
	private String className = null;

	/**
	 * エラーがおきた時の所有関係の復元のためのバックアップです。
	 * 
	 * @set
	 */
	private List ownerships = null;

	/**
	 * 設定された場合、新規作成せずに使用する関連クラスです。
	 */
	private UAssociationClass associationClass = null;

	/**
	 * アンカーのプレゼンテーションを設定します。
	 * 
	 * @param presentation アンカーのプレゼンテーション
	 */
	public void setAnchorPresentation(AssociationClassAnchorPresentation presentation) {
		anchorPresentation = presentation;
	}

	/**
	 * 関連クラスのクラス部分のプレゼンテーションです。
	 * 
	 * @param presentation 関連クラスのクラス部分のプレゼンテーション
	 */
	public void setClassPresentation(AssociationClassPresentation presentation) {
		classPresentation = presentation;
	}

	/**
	 * 関連クラスのパス部分のプレゼンテーションです。
	 * 
	 * @param presentation 関連クラスのパス部分のプレゼンテーション
	 */
	public void setPathPresentation(AssociationPathPresentation presentation) {
		pathPresentation = presentation;
	}

	/**
	 * 所有関係の一覧を設定します。エラーがおきた時の所有関係の復元のために使います。
	 * 
	 * @param ownerships 所有関係の一覧
	 */
	public void setOwnerships(List ownerships) {
		// The list is read only when useTransaction is false, after a UMLSemanticsException.
		this.ownerships = ownerships;
	}

	/**
	 * 関連クラスを作成します。
	 */
	@Override
	public void execute() {
		EntityStore store = AppContext.ProjectHolder.getCurrentProject().
			doc;
		try {
			// Any missing presentation or store ends execute silently.
			if (pathPresentation == null
				|| classPresentation == null
				|| anchorPresentation == null
				|| store == null
				|| sourcePresentation == null
				|| targetPresentation == null) {
				return;
			}

			// i counts down from 99 to 0. Only the final attempt, where i is 0, reports the
			// semantics error.
			for (int i = 99; i >= 0; i--) {
				try {
					if (useTransaction) {
						store.beginTransaction();
					}

					//Model生成
					UModelElement me = createElement(store);

					//プレゼンテーションをストアに登録
					store.addEntity(classPresentation);
					// All three presentations are added to the store before they are wired and
					// added to the diagram.
					store.addEntity(pathPresentation);
					store.addEntity(anchorPresentation);

					//プレゼンテーションの接続設定
					pathPresentation.setSourcePresentation(sourcePresentation);
					// The path takes the same source and target presentations as the relation, and
					// the anchor points to both the class part and the path.
					pathPresentation.setTargetPresentation(targetPresentation);

					anchorPresentation.setAssociationClassPresentation(classPresentation);
					anchorPresentation.setAssociationPathPresentation(pathPresentation);

					//Presentationのダイアグラムへの追加
					SimpleDiagram simpleDiagram =
						new SimpleDiagram(store, diagram);

					// The path is initialised before being added. All three presentations are
					// bound to the same model element me.
					initPresentation(pathPresentation);
					simpleDiagram.addPresentation(classPresentation, me);
					simpleDiagram.addPresentation(pathPresentation, me);
					simpleDiagram.addPresentation(anchorPresentation, me);

					classPresentation.setBodyColorWithDefault();

					// 「関連クラス」をリサイズする。
					resizeLabel((ILabelPresentation)classPresentation);

					// Stereotype tag values are synchronised after the element and its
					// presentations are fully set up, still inside the transaction.
					JomtUtilities.compareStereotypeAndsetTagValue(me);

					if (useTransaction) {
						store.endTransaction();
					}

					// The notifier is refreshed only when it exists, using the inherited
					// notifyOnCommit flag.
					if (AppContext.Notifier != null) {
						AppContext.Notifier.
							refresh(
							notifyOnCommit);
					}
					return;
				} catch (BadTransactionException ex) {
					// Transaction errors and model type errors are shown at once and end the
					// command without a retry.
					MessageDialogs.showException(ex);
					if (useTransaction) {
						store.abortTransaction();
					}
					return;
				} catch (IllegalModelTypeException ex) {
					MessageDialogs.showException(ex);
					if (useTransaction) {
						store.abortTransaction();
					}
					return;
				} catch (UMLSemanticsException ex) {
					if (useTransaction) {
						store.abortTransaction();
					} else if (ownerships != null) {
						UModel m = ModelAccess.getProjectModel();
						m.removeAllOwnedElementOwnerships();
						for (int oi = 0; oi < ownerships.size(); oi++) {
							m.addOwnedElementOwnership((UElementOwnership) ownerships.
								get(
								oi));
						}
					}
					if (i == 0) {
						MessageDialogs.showMessage(
							"uml",
							ex.getMessage());
					}
				} catch (Exception e) {
					// Other failures abort and are rethrown to the outer handler, which shows
					// them.
					if (useTransaction) {
						store.abortTransaction();
					}
					throw e;
				} finally {
					// Runs after each attempt however it ends, including after the successful
					// return and the early returns.
					if (AppContext.Notifier != null) {
						AppContext.Notifier.
							refresh(
							notifyOnCommit);
					}
				}
			}
		} catch (Exception exp) {
			MessageDialogs.showException(exp);
		}
	}

	/**
	 * モデルを整えます。
	 */
	protected void ensureElementWellFormed(UModelElement me) {
		// The namespace is made well-formed before the element itself.
		me.getNamespace().
			ensureWellFormed();
		me.ensureWellFormed();
	}

	/**
	 * 関連クラスのモデルを生成します。関連クラスが設定されている場合はそれを使います。
	 */
	@Override
	protected UModelElement createElement(EntityStore store) {
		//Model（主に始点終点）の取得
		UClassifier[] ends = new UClassifier[2];
		// Each end comes from the explicitly set element when there is one, otherwise from the
		// presentation's model. Both are cast to UClassifier.
		if (sourceElement != null) {
			ends[0] = (UClassifier) sourceElement;
		} else {
			ends[0] = (UClassifier) sourcePresentation.getModel();
		}

		if (targetElement != null) {
			ends[1] = (UClassifier) targetElement;
		} else {
			ends[1] = (UClassifier) targetPresentation.getModel();
		}

		//Model生成
		UAssociationClass me = null;

		//関連クラスが設定されていなかったら新規作成
		if (associationClass == null) {
			// Only when no association class was supplied is a new one created, between end 0
			// (source) and end 1 (target).
			me =
				new SimpleAssociationClass(store).
				createAssociationClass(ends);

			String associationClassName = null;
			// A non-empty className wins. Otherwise the default label is followed by the project
			// counter, which is then incremented; for example, a counter of 0 gives the label
			// followed by 0.
			if (className != null && !className.equals("")) {
				associationClassName = className;
			} else {
				//デフォルト名設定
				associationClassName = ResourceManager.getInstance().getString("uml.association_class.label")
								+ AppContext.ProjectHolder.getCurrentProject().associationClassNum++;
			}
			me.setName(new UName(associationClassName));

			//両端のナビゲーションを未指定にする
			me.getConnection(0).setNavigableType(
				"unspecified navigable");
			// Both ends of a newly created association class are set to unspecified navigability.
			// A supplied association class keeps its name and navigability, but the role names
			// below are still applied to it.
			me.getConnection(1).setNavigableType(
				"unspecified navigable");

				//設定されていたらそれを使う
			} else {
				me = associationClass;
			}

			// 始点ロールの指定
			if (sourceEndName != null) {
				(me.getConnection(0)).setNameString(sourceEndName);
			}

			// 終点ロールの指定
			if (targetEndName != null) {
				(me.getConnection(1)).setNameString(targetEndName);
			}

			//モデルを整える
			if (me != null) {
				// Runs after the role names are set, so the well-formed check sees them.
				ensureElementWellFormed(me);
			}

			return me;
		}

		/**
		 * 関連クラスをトランザクションを使って生成するかどうかを設定します。
		 * 
		 * @param flag トランザクションを使う場合true
		 */
		public void setUseTransaction(boolean flag) {
			// When false, no begin, end or abort is issued, and a semantics failure restores
			// ownerships from the backup list instead.
			useTransaction = flag;
		}

		/**
		 * 関連クラスの名前を設定します。
		 * 
		 * @param nm 関連クラスの名前
		 */
		public void setClassName(String nm) {
			className = nm;
		}

		/**
		 * 引数のプレゼンテーションをリサイズします。
		 * 
		 * @param p ILabelPresentation
		 */
		private void resizeLabel(ILabelPresentation p){
			// With a configured default size, auto-resize is turned off and the fixed size is
			// applied. Otherwise auto-resize is turned on and the label resizes itself.
			DefaultSize dise = ReflectionUtil.
				getJomtDefaultSizeUtilities(p);
			if (dise.getDefaultUse()) {
				p.setAutoResize(false);
				p.setWidth(
					dise.getDefaultWidth());
				p.setHeight(
					dise.getDefaultHeight());
			} else {
				p.setAutoResize(true);
				p.resize();
			}
		}

		/**
		 * 終点の名前を設定します。
		 * 
		 * @param nm ロール名
		 */
		public void setTargetEndName(String nm) {
			// Null leaves the end's existing role name untouched. A non-null value is applied
			// whether the association class is new or supplied.
			targetEndName = nm;
		}

		/**
		 * 始点の名前を設定します。
		 * 
		 * @param nm ロール名
		 */
		public void setSourceEndName(String nm) {
			sourceEndName = nm;
		}

		/**
		 * 関連クラスを設定します。
		 * 
		 * @param nm 関連クラス
		 */
		public void setAssociationClass(UAssociationClass nm) {
			// When set, createElement uses this element instead of creating one.
			associationClass = nm;
		}
	}
