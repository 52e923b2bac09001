/*
 * Records that a child element belongs to a parent namespace and draws a containment presentation
 * between their labels. execute checks for a cycle and a duplicate, then asks a configured command
 * whether the move is allowed. It moves the child into the parent's namespace, registers the
 * containment in the store and the diagram, and removes the child's containments whose parent no
 * longer matches its namespace. When an existing containment is given, the new one is bundled with
 * it in a group whose direction and point come from the label geometry. The steps share one
 * transaction when useTransaction is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.table.ModelElementTableUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * このクラスは、コンテインメント・プレゼンテーションを作成する処理を実装したクラスです。
 */
public class CreateContainmentCommand extends AbstractCommand {

    /**
     * コンテインメント・プレゼンテーションを表します。
     */
    protected IContainmentPresentation containment;

    /**
     * 親となるエレメントのプレゼンテーションを表します。
     */
    protected ILabelPresentation parentLabel;

    /**
     * 子となるエレメントのプレゼンテーションを表します。
     */
    protected ILabelPresentation childLabel;

    /** プレゼンテーションを保持するダイアグラムです。*/
    protected UDiagram diagram;

    /** 既存のコンテインメントです。*/
    protected IContainmentPresentation existingContainment;

    /** グラフの自動再配置の実行フラグです。*/
    protected boolean autoLayout = false;

    /**
     * 方向です。
     *     0:垂直
     *     1:水平
     */
    protected int direction = 0;

    /**
     * 指定されたコンテインメント・プレゼンテーションをセットします。
     * @param containment セットするコンテインメント。
     */
    public void setContainment(IContainmentPresentation containment) {
        // execute adds this presentation to the store and does nothing while it is null.
        this.containment = containment;
    }

    /**
     * 親となるエレメントのプレゼンテーションをセットします。
     * @param parentLabel 親となるエレメントのプレゼンテーション
     */
    public void setParentLabel(ILabelPresentation parentLabel) {
        this.parentLabel = parentLabel;
    }

    /**
     * 子となるエレメントのプレゼンテーションをセットします。
     * @param childLabel 子となるエレメントのプレゼンテーション
     */
    public void setChildLabel(ILabelPresentation childLabel) {
        this.childLabel = childLabel;
    }

    /**
     * 既存のコンテインメントをセットします。
     * @param containment 既存のコンテインメント
     */
    public void setExistingContainment(IContainmentPresentation containment) {
        // When this is set, execute bundles the new containment with it in a group instead of
        // drawing the new one alone.
        existingContainment = containment;
    }

    /**
     * プレゼンテーションを保持するダイアグラムを設定します。
     * @param diagram ダイアグラム
     */
    public void setDiagram(UDiagram diagram) {
        // This diagram builds the SimpleDiagram that receives the containment and any new group.
        this.diagram = diagram;
    }

    /**
     * グラフの自動再配置の実行フラグをセットします。
     * @param autoLayout <code>true</code>の時グラフの自動再配置を実行します。
     */
    public void setAutoLayout(boolean autoLayout) {
        // This flag is passed to the notifier's refresh once execute's inner steps finish.
        this.autoLayout = autoLayout;
    }

    /**
     * 方向をセットします。
     * @param direction 方向を表す文字列
     */
    public void setDirection(String direction) {
        // A null string leaves the current direction unchanged.
        if (direction == null) {
            return;
        }
        // Only the exact string "horizontal" gives 1; any other value, including a different case,
        // gives 0.
        this.direction = (direction.equals("horizontal") ? 1 : 0);
    }

    /**
     * The store is set from the current project at the start of each execute and is read by
     * moveToNamespace and checkContainmentAllowed. A direct call to moveToNamespace uses whatever
     * store the last execute left, which is null before any run.
     */
    private EntityStore store;

    /**
     * 子となるエレメントとそのプレゼンテーションを親となるエレメントの下に登録します。
     */
    @Override
    public void execute() {
        store = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            // A missing input ends the command silently, before any transaction begins and without
            // the refresh in the inner finally.
            if (containment == null || store == null ||
                parentLabel == null || childLabel == null) {
                return;
            }
            // The parent label's model must be a namespace; otherwise the cast throws and the
            // outer catch shows the error.
            UNamespace owner = (UNamespace) parentLabel.getModel();
            UModelElement member = childLabel.getModel();

            try {
                // When useTransaction is false, this method begins, ends and aborts no
                // transaction.
                if (useTransaction) {
                    store.beginTransaction();
                }

                // エレメントの包含関係に循環があるかどうかを判定します。
                if (isInNamespaceChain(owner, member)) {
                    reportContainmentLoop();
                } else {
                    // 既に包含関係が成立していないかチェックします。
                    if (findContainments(parentLabel, childLabel).isEmpty()) {

                        // A refusal aborts and returns from inside the inner try, so the finally
                        // block still refreshes the view.
                        if (!checkContainmentAllowed(owner, member)) {
                            if (useTransaction) {
                                store.abortTransaction();
                            }
                            MessageDialogs.showError("uml", "invalid_containment.message");
                            return;
                        }

                        // エレメントを移動します。
                        moveToNamespace(owner, member);

                        // コンテインメントをモデルへ登録します。
                        store.addEntity(containment);
                        containment.setParentPresentation(parentLabel);
                        containment.setChildPresentation(childLabel);
                        // One SimpleDiagram wrapper serves both this containment and any group
                        // created below.
                        SimpleDiagram sd = new SimpleDiagram(store, diagram);
                        sd.addPresentation(containment, null);

                        // モデルのクライアントを解決します。
                        CreateRelationCommand.initPresentation(containment);

                        if (existingContainment != null) {
                            // 既存の包含を取り込みます。
                            Object max = null;
                            if (existingContainment.isShared()) {
                                // 既に包含バンドルが作成されていれば、既存のグループ
                                // に追加します。
                                existingContainment.getSharedGroup().add(containment);
                            } else {

                                // 包含のはみ出し方を決定します。
                                // 包含のはみ出し方は、単に両方の要素の中点の位置によって
                                // 決定されます。
                                IContainmentGroupPresentation group = new ContainmentGroupPresentation();

                                // ダイアグラムに包含グループを登録します。
                                sd.addPresentation(group, null);

                                // 包含グループをモデルへ登録します。
                                store.addEntity(group);

                                // Only the new and the existing containments feed the bundle
                                // point. The new one comes first, because computeBundledPoint
                                // takes the parent label from entry 0.
                                List oldContainmentOwners = new ArrayList();
                                oldContainmentOwners.add(containment);
                                oldContainmentOwners.add(existingContainment);

                                // 一時的に新規と既存の包含を登録します。
                                group.add(containment);
                                group.add(existingContainment);

                                // 包含バンドルのバンドルの方向を決定します。
                                int dir = computeBundledDirection(parentLabel,
                                                                  childLabel, (ILabelPresentation) existingContainment.getChildPresentation());
                                // computeBundledDirection returns 0 (down) or 1 (right), and the
                                // point is computed from the direction the group reports back.
                                group.setBundledDirection(dir);
                                group.setBundledPoint(
                                    computeBundledPoint(oldContainmentOwners,
                                                        group.getBundledDirection()));
                            }
                        }

                        // 移動したエレメントに残っている古い包含を削除します。
                        removeStaleContainments(member);
                    } else {
                        // 既に包含関係が成立している場合には、エラーレポートを実行
                        // します。
                        reportDuplicatedContainment();
                    }
                }

                // The transaction is also ended after a cycle or duplicate has only been reported.
                if (useTransaction) {
                    store.endTransaction();
                }
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                if (useTransaction) {
                    store.abortTransaction();
                }
            } catch (UMLSemanticsException ex) {
                // The exception's message is passed where the other calls pass a message key. This
                // failure and the transaction and model-type failures are handled here and do not
                // reach the outer catch.
                MessageDialogs.showError("uml", ex.getMessage());
                if (useTransaction) {
                    store.abortTransaction();
                }
            } catch (IllegalModelTypeException ex) {
                MessageDialogs.showException(ex);
                if (useTransaction) {
                    store.abortTransaction();
                }
            } catch (Exception ex) {
                // Other exceptions abort the transaction and are rethrown; the finally refresh
                // runs before the outer catch shows them.
                if (useTransaction) {
                    store.abortTransaction();
                }
                throw ex;
            } finally {
                // The refresh runs after success, after a handled failure and after the refusal
                // return, but not after the early return for missing inputs.
                if (AppContext.Notifier != null) {
                    AppContext.Notifier.refresh(autoLayout);
                }
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * 設定で指定されたコマンドに、包含関係を作成してよいかを問い合わせます。
     * 問い合わせに失敗した場合は作成を許可します。
     * @param namespace 親となる名前空間
     * @param modelElement 子となる要素
     * @return 作成してよい場合は<code>true</code>
     */
    private boolean checkContainmentAllowed(UNamespace namespace, UModelElement modelElement) {
        // The class name and the method name are read from resources. The method must be public,
        // take EntityStore, UNamespace and UModelElement, and return a Boolean, and it is called
        // on a new instance built by the no-argument constructor. Any failure in lookup,
        // instantiation, invocation or the cast, including unboxing a null result, yields true, so
        // a missing or failing setting allows the containment.
        try {
            String cmdClass = ResourceManager.getInstance().getString("jude.create_model_presentation_command");
            String methodName = ResourceManager.getInstance().getString("jude.create_model_presentation_command_method");
            Class clx = Class.forName(cmdClass);
            Method method = clx.getMethod(methodName, new Class[] { EntityStore.class, UNamespace.class, UModelElement.class });

            Boolean ret = (Boolean) method.invoke(clx.newInstance(), new Object[] { store, namespace, modelElement });
            return ret.booleanValue();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 既に成立している包含関係を調べて、親が要素の名前空間と一致しないコンテインメントを削除します。
     * @param member 再配置すべきエレメント
     */
    private void removeStaleContainments(UModelElement member) {
        // Every presentation of the moved element and each containment attached to it are checked.
        // For example, after class C moves from package P to Q, the drawn P to C containment is
        // removed while the new Q to C one stays, because Q is now C's namespace.
        Iterator pit = member.getPresentations().iterator();
        while (pit.hasNext()) {
            IUPresentation pc = (IUPresentation) pit.next();

            // The clients are copied to an array, so the loop does not walk the live collection
            // while containments are removed.
            for (Object objClient : pc.getClients().toArray()) {
                if (objClient instanceof IContainmentPresentation) {
                    IContainmentPresentation contRel = (IContainmentPresentation) objClient;
                    // Containments in which this presentation is the parent are kept, so the
                    // element's own children are not touched.
                    if (contRel.getChildPresentation() == pc &&
                        contRel.getParentPresentation().getModel() !=
                        pc.getModel().getNamespace()) {
                        contRel.remove();
                    }
                }
            }
        }
    }

    /**
     * 親となるエレメントから子となるエレメントへの包含関係を捜します。
     * @param parent 親のプレゼンテーション
     * @param child 子のプレゼンテーション
     * @return 包含のリスト
     */
    private List findContainments(ILabelPresentation parent, ILabelPresentation child) {
        // Both ends are matched by identity, so a containment drawn with the roles swapped is not
        // counted as a duplicate.
        List cands = new ArrayList();
        for (Object objClient : parent.getClients()) {
            if (objClient instanceof IContainmentPresentation) {
                IContainmentPresentation contRel = (IContainmentPresentation) objClient;
                if (contRel.getParentPresentation() == parent &&
                    contRel.getChildPresentation() == child) {
                    cands.add(contRel);
                }
            }
        }
        return cands;
    }

    /**
     * 要素の包含の循環を表す名前空間マップを解析します。
     * @param namespace 現在の名前空間
     * @param member 包含しようとする要素
     * @return 循環がある場合には<code>true</code>を返します。
     */
    private boolean isInNamespaceChain(UNamespace namespace, UModelElement member) {
        // The walk starts at the intended owner and climbs through its enclosing namespaces.
        // Reaching the member means the member already encloses the owner; moving package P into
        // its own subpackage Q finds P on Q's chain. The owner itself is checked first, so
        // containing an element in itself also counts as a cycle.
        for (; namespace != null; namespace = namespace.getNamespace()) {
            if (namespace == member) {
                return true;
            }
        }
        return false;
    }

    /**
     * 指定された要素をモデルを移動します。
     * @param owner 移動先
     * @param member 移動元
     */
    public void moveToNamespace(UNamespace owner, UModelElement member) {
        ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(member)).setNamespace(owner, member);
        // The requirement tables are updated with the store from the last execute, before either
        // side is checked.
        ModelElementTableUtilities.updateRelatedRequirementTables(store, member);

        // Well-formedness is checked on both the new owner and the moved element after the
        // namespace change.
        owner.ensureWellFormed();
        member.ensureWellFormed();
    }

    /**
     * すでにメッセージダイアログの出力が必要な包含関係ができている場合に、
     * メッセージダイアログを出力します。
     */
    protected void reportDuplicatedContainment() {
        // Subclasses can override this report; execute still ends the transaction normally
        // afterwards.
        MessageDialogs.showError("uml", "duplicated_containment.message");
    }

    /**
     * 循環包含関係が検出されている場合に、メッセージダイアログを出力します。
     */
    protected void reportContainmentLoop() {
        MessageDialogs.showError("uml", "containment_loop_detected.message");
    }

    /**
     * 包含のはみ出し位置を計算します。
     * @param oldContainmentOwners 元の包含の所有者
     * @param direction 方向を表す定数(0:下方向、1:右方向)
     * @return はみ出しの位置
     */
    protected Pnt2d computeBundledPoint(List oldContainmentOwners, int direction) {
        // The parent label comes from the first list entry, which execute fills with the new
        // containment.
        IContainmentPresentation containment0 =
            (IContainmentPresentation) oldContainmentOwners.get(0);
        ILabelPresentation parentLabel =
            (ILabelPresentation) containment0.getParentPresentation();
        Pnt2d pt = parentLabel.getLocation();
        double w = parentLabel.getWidth();
        double h = parentLabel.getHeight();

        // left and top are the parent label's right and bottom edges.
        double left = pt.x + w;
        double top = pt.y + h;
        double offset = 0;

        // Direction 1 places the point at the parent's vertical middle, offset from its right
        // edge; any other value places it at the horizontal middle, offset from its bottom edge.
        // For a parent at (100, 50) of size 80×40, direction 0 gives x = 140 and y = 90 plus the
        // vertical offset.
        if (direction == 1) {
            // 右方向に包含をはみ出す場合
            double labelRight = pt.x + w;
            offset = computeHorizontalOffset(oldContainmentOwners, labelRight, w);
            return new Pnt2d(left + offset, pt.y + h / 2);
        } else {
            // 下方向に包含をはみ出す場合
            double labelBottom = pt.y + h;
            offset = computeVerticalOffset(oldContainmentOwners, labelBottom, h);
            return new Pnt2d(pt.x + w / 2, top + offset);
        }
    }

    /**
     * 包含のはみ出し幅を計算します。
     * @param oldContainmentOwners 既存の包含の所有者
     * @param labelRight ラベルの右境界位置
     * @param labelWidth パーティションの幅
     * @return はみ出し幅
     */
    protected double computeHorizontalOffset(List oldContainmentOwners,
                                             double labelRight, double labelWidth) {
        double offset = 0;
        // If a child starts within the label's span but none lies at or beyond its right edge,
        // findNearestChildX returns 0. The difference then goes negative, and the offset is raised
        // to 15.
        if (hasChildBeyondX(oldContainmentOwners, labelRight, labelWidth)) {
            // 元の包含の先にパーティションが存在する場合は、その最も
            // 左のパーティションまでの距離の半分を、包含のはみ出し幅と
            // します。
            double x = findNearestChildX(oldContainmentOwners, labelRight);
            // With labelRight 180 and the nearest child at x 240, the offset is (240 − 180) / 2 =
            // 30; a child at 200 would give 10, which is raised to 15.
            offset = (x - labelRight) / 2;
            if (offset < 15.0) {
                offset = 15.0;
            }
        } else {
            // 元の包含先にパーティションが存在しない場合は、もう一方の要素の
            // 右端からラベルの左端までの距離の半分を、包含のはみ出し幅とします。
            // ただし、はみ出し幅が15ピクセル未満の場合は15ピクセルとします。
            double x = findMaxChildRightEdge(oldContainmentOwners, labelRight);
            // With labelRight 180, width 80 and no qualifying child edge (max 0), the result is (0
            // − 180 + 80) / 2 = −50, which is kept below −15. Subtracting 80 gives −130, which
            // puts the point 50 left of the label's left edge.
            offset = (x - labelRight + labelWidth) / 2;
            if (offset > -15.0) {
                offset = -15.0;
            }
            offset -= labelWidth;
        }
        return offset;
    }

    /**
     * 包含のはみ出し高さを計算します。
     * @param oldContainmentOwners 既存の包含の所有者
     * @param labelBottom 親のラベルの下境界位置
     * @param labelHeight 親のラベルの高さ
     * @return はみ出し高さ
     */
    protected double computeVerticalOffset(List oldContainmentOwners,
                                           double labelBottom, double labelHeight) {
        double offset = 0;
        if (hasChildBeyondY(oldContainmentOwners, labelBottom, labelHeight)) {
            // 元の包含先にパーティションが存在する場合は、そのパーティション
            // までの距離の半分を、包含のはみ出し高さとします。
            double y = findNearestChildY(oldContainmentOwners, labelBottom);
            // This mirrors the horizontal case on the y axis: with labelBottom 90 and the nearest
            // child top at 150, the offset is 30, and anything under 15 is raised to 15.
            offset = (y - labelBottom) / 2;
            if (offset < 15.0) {
                offset = 15.0;
            }
        } else {
            // 元の包含先にパーティションが存在しない場合は、もう一方の要素の
            // 下端からラベルの上端までの距離の半分を、包含のはみ出し高さとします。
            // ただし、はみ出し高さが15ピクセル未満の場合は15ピクセルとします。
            double y = findMaxChildBottomEdge(oldContainmentOwners, labelBottom);
            // With labelBottom 90, height 40 and no qualifying child bottom, the result is (0 − 90
            // + 40) / 2 = −25. Subtracting 40 gives −65, which puts the point 25 above the label's
            // top.
            offset = (y - labelBottom + labelHeight) / 2;
            if (offset > -15.0) {
                offset = -15.0;
            }
            offset -= labelHeight;
        }
        return offset;
    }

    /**
     * 元の包含の先にラベルの左端以降に位置するパーティションが存在するかを判定します。
     * @param contains 元の包含のリスト
     * @param labelRight ラベルの右端の位置
     * @param labelWidth ラベルの幅
     * @return 該当するパーティションが存在する場合はtrue
     */
    protected boolean hasChildBeyondX(List contains, double labelRight, double labelWidth) {
        // The threshold is the label's left edge, not its right edge, so any child starting from
        // the label's left onward counts. Entries that are not containments are skipped, and an
        // empty list gives false.
        double x = labelRight - labelWidth;
        for (int i = 0; i < contains.size(); i++) {
            Object obj = contains.get(i);
            if (!(obj instanceof IContainmentPresentation)) {
                continue;
            }
            IContainmentPresentation contain = (IContainmentPresentation) obj;
            ILabelPresentation child = (ILabelPresentation) contain.getChildPresentation();
            double tx = child.getLocation().x;
            if (tx >= x) {
                return true;
            }
        }
        return false;
    }

    /**
     * 元の包含の先にある右端を越えるパーティションで最も左にあるものを捜します。
     * @param contains 元の包含のリスト
     * @param labelRight ラベルの右境界位置の位置
     * @return 元の包含先にあるパーティションで最も左にあるもの
     */
    protected double findNearestChildX(List contains, double labelRight) {
        // Returns the smallest child left edge at or beyond labelRight, or 0 when no child
        // qualifies, including for an empty list.
        double min = Double.MAX_VALUE;
        for (int i = 0; i < contains.size(); i++) {
            Object obj = contains.get(i);
            if (!(obj instanceof IContainmentPresentation)) {
                continue;
            }
            IContainmentPresentation contain = (IContainmentPresentation) obj;
            ILabelPresentation child = (ILabelPresentation) contain.getChildPresentation();
            double x = child.getLocation().x;
            if (x < min && x >= labelRight) {
                min = x;
            }
        }
        if (min == Double.MAX_VALUE) {
            min = 0;
        }
        return min;
    }

    /**
     * 元の包含の先にある右辺が右境界位置以内のパーティションで最も右にある右辺位置を捜します。
     * @param contains 元の包含のリスト
     * @param labelRight ラベルの右境界位置
     * @return 元の包含先にあるパーティションで最も右にあるものの右辺位置
     */
    protected double findMaxChildRightEdge(List contains, double labelRight) {
        // Returns the largest child right edge (x plus width) not beyond labelRight, or 0 when
        // none qualifies; the caller turns that 0 into a negative offset.
        double max = -Double.MAX_VALUE;
        for (int i = 0; i < contains.size(); i++) {
            Object obj = contains.get(i);
            if (!(obj instanceof IContainmentPresentation)) {
                continue;
            }
            IContainmentPresentation contain = (IContainmentPresentation) obj;
            ILabelPresentation child = (ILabelPresentation) contain.getChildPresentation();
            double x = child.getLocation().x + child.getWidth();
            if (x <= labelRight && x > max) {
                max = x;
            }
        }
        if (max == -Double.MAX_VALUE) {
            max = 0;
        }
        return max;
    }

    /**
     * 元の包含の先にラベルの上端以降に位置するパーティションが存在するかを判定します。
     * @param contains 元の包含のリスト
     * @param labelBottom ラベルの下端の位置
     * @param labelHeight ラベルの高さ
     * @return 該当するパーティションが存在する場合はtrue
     */
    protected boolean hasChildBeyondY(List contains, double labelBottom, double labelHeight) {
        // The label's top edge is the threshold, matching the x version.
        double y = labelBottom - labelHeight;
        for (int i = 0; i < contains.size(); i++) {
            Object obj = contains.get(i);
            if (!(obj instanceof IContainmentPresentation)) {
                continue;
            }
            IContainmentPresentation contain = (IContainmentPresentation) obj;
            ILabelPresentation child = (ILabelPresentation) contain.getChildPresentation();
            double ty = child.getLocation().y;
            if (ty >= y) {
                return true;
            }
        }
        return false;
    }

    /**
     * 元の包含の先にある下端を越えるパーティションで最も上にあるものを捜します。
     * @param contains 元の包含のリスト
     * @param labelBottom ラベルの下端位置
     * @return 該当するパーティションで最も上にあるものの上端位置
     */
    protected double findNearestChildY(List contains, double labelBottom) {
        // Returns the smallest child top at or below labelBottom, or 0 when none qualifies.
        double min = Double.MAX_VALUE;
        for (int i = 0; i < contains.size(); i++) {
            Object obj = contains.get(i);
            if (!(obj instanceof IContainmentPresentation)) {
                continue;
            }
            IContainmentPresentation contain = (IContainmentPresentation) obj;
            ILabelPresentation child = (ILabelPresentation) contain.getChildPresentation();
            double y = child.getLocation().y;
            if (y < min && y >= labelBottom) {
                min = y;
            }
        }
        if (min == Double.MAX_VALUE) {
            min = 0;
        }
        return min;
    }

    /**
     * 元の包含の先にある下辺が下境界位置以内のパーティションで最も下にある下辺位置を捜します。
     * @param contains 元の包含のリスト
     * @param labelBottom ラベルの下端位置
     * @return 元の包含先にあるパーティションで最も下にあるものの下辺位置
     */
    protected double findMaxChildBottomEdge(List contains, double labelBottom) {
        // Returns the largest child bottom edge (y plus height) not below labelBottom, or 0 when
        // none qualifies.
        double max = -Double.MAX_VALUE;
        for (int i = 0; i < contains.size(); i++) {
            Object obj = contains.get(i);
            if (!(obj instanceof IContainmentPresentation)) {
                continue;
            }
            IContainmentPresentation contain = (IContainmentPresentation) obj;
            ILabelPresentation child = (ILabelPresentation) contain.getChildPresentation();
            double y = child.getLocation().y + child.getHeight();
            if (y <= labelBottom && y > max) {
                max = y;
            }
        }
        if (max == -Double.MAX_VALUE) {
            max = 0;
        }
        return max;
    }

    /**
     * 包含のはみ出し方向を決定します。
     * 2つの子の中点が親の対角線に対してどちら側にあるかにより、
     * 下方向にはみ出すか、右方向にはみ出すかが決定されます。
     * @param parent 親
     * @param child 子
     * @param includeChild 既存の包含の子
     * @return バンドルの方向
     */
    private int computeBundledDirection(
        ILabelPresentation parent, ILabelPresentation child, ILabelPresentation includeChild) {
        // The midpoint of the new child's centre and the existing child's centre is classed
        // against the parent's two diagonals.
        Pnt2d center = new Pnt2d(
            (child.getCenterX() + includeChild.getCenterX()) / 2,
            (child.getCenterY() + includeChild.getCenterY()) / 2);

        // Diagonal 0 runs from top-left to bottom-right, and diagonal 1 from top-right to
        // bottom-left.
        Line2d[] parentCross = new Line2d[2];
        parentCross[0] = new Line2d(
            parent.getLocation().x, parent.getLocation().y,
            parent.getLocation().x + parent.getWidth(),
            parent.getLocation().y + parent.getHeight());
        parentCross[1] = new Line2d(
            parent.getLocation().x + parent.getWidth(),
            parent.getLocation().y,
            parent.getLocation().x,
            parent.getLocation().y + parent.getHeight());

        // A result of 1 or more on both diagonals, or below 1 on both, gives 1 (right), and mixed
        // results give 0 (down). A result of 0, such as a midpoint on a diagonal, is counted with
        // the below-1 side.
        if (parentCross[0].relativeCCW(center) >= 1) {
            if (parentCross[1].relativeCCW(center) >= 1) {
                return 1; // 右方向
            } else {
                return 0; // 下方向
            }
        } else {
            if (parentCross[1].relativeCCW(center) >= 1) {
                return 0; // 下方向
            } else {
                return 1; // 右方向
            }
        }
    }
}
