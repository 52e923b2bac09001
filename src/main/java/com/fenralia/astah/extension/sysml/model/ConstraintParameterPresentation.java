/*
 * A fixed 14×14 square drawn on the edge of a constraint property or block, plus a separate child
 * label under it showing the parameter's name, type and multiplicity. update, move and the
 * visibility setters rebuild that label through updateNamePresentation, which sets the label text,
 * sizes it, centres it below the square and places it in front of the server. getNamePresentation
 * creates the label lazily. storeState, restoreState and clone carry the label along with the
 * square. adjustLocation and getNearestConstraintParameterLocation snap the square onto the
 * server's border, and validateServers checks that it lies inside one server and on its edge.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.geom.Line2D;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.LabelAliasAccessor;

/**
 * [SysML] ConstraintPropertyに所属するConstraintParameter
 */
public class ConstraintParameterPresentation extends LabelPresentation
            implements IConstraintParameterPresentation{

  private static final long serialVersionUID = -2264072406037751416L;

  /** ConstraintParameter presentation のデフォルトの高さです。*/
  public static final double DEFAULT_HEIGHT = 14;

  /** ConstraintParameter presentation のデフォルトの幅です。*/
  public static final double DEFAULT_WIDTH = 14;

  public static final int RIM_WIDTH = 2;
  /**
   * Inset in pixels used when snapping the square to a server edge, in adjustLocation and
   * getNearestConstraintParameterLocation.
   */
  public static final int RIM_OFFSET = 1;

  /**
   * Owned child label whose composite parent is this presentation; it stays null until
   * getNamePresentation, setNamePresentation or restoreState sets it, and updateNamePresentation
   * does nothing while it is null.
   */
  private ILabelPresentation namePresentation;
  private static final Logger logger =
                  LoggerFactory.getLogger(ConstraintParameterPresentation.class);

  @Override
  public void update(Observable o, Object arg) {
      // サーバーより手前に配置する
      if(((ILabelPresentation)this.getServer(0)) != null){
          // The depth is one below the server's depth, which puts the square in front of the
          // server; setDepth also pushes each client connector one step further forward.
          this.setDepth(((ILabelPresentation)this.getServer(0)).getDepth() - 1);
      }
      super.update(o, null);

      // The label is refreshed after the base update, so its text and position match the new model
      // and bounds.
      updateNamePresentation();
  }

  @Override
  public void move(Vec2d vec) {
    super.move(vec);
    // Re-centres the label under the square's new position so the label moves with it.
    updateNamePresentation();
  }

  @Override
  public void resize() {
    // Any requested size is ignored; the square is always reset to 14×14.
    setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
  }

  @Override
  public String getLabel() {
    // The text is built as name, then " : " with the type and the type modifier, then the
    // multiplicity in brackets, each part gated by its visibility flag; with all flags on, name
    // "v", type "Real" and multiplicity "1..*" give "v : Real" plus the modifier, then "[1..*]".
    StringBuilder sb = new StringBuilder();

    if (getNameVisibility()) {
        // プロパティの名前を表示
        sb.append(LabelAliasAccessor.getLabelText((Object)this.getModel()));
    }

    // When the model is null, both the type part and the multiplicity part are skipped.
    UAttribute attribute = (UAttribute)getModel();
    if (attribute != null) {
        UClassifier type = attribute.getType();
        // 型を表示
        if (type != null && getTypeVisibility()) {
            sb.append(" : " + LabelAliasAccessor.getLabelText((Object)type) + getTypeModifier());
        }
    }
    // 多重度を表示
    if (getMultiplicityVisibility()) {
        if (attribute != null) {
            String mul = getMultiplicity();
            // An empty range string adds nothing, so no empty "[]" appears.
            if (!mul.equals("")) {
                sb.append("[" + mul + "]");
            }
        }
    }
    return sb.toString();
  }

  private String getMultiplicity() {
      // Copies the model's multiplicity ranges into an array and formats them with
      // UMultiplicityRange.toRangeString; this needs a non-null model.
      List list = ((UAttribute)this.getModel()).getMultiplicity().getMultiplicityRanges();
      UMultiplicityRange[] mulRange = new UMultiplicityRange[list.size()];
      list.toArray(mulRange);
      String mulRangeString = UMultiplicityRange.toRangeString(mulRange);
      return mulRangeString;
  }

  @Override
  public ILabelPresentation getNamePresentation() {
      if (this.namePresentation == null) {
          setChanged();
          setNamePresentation(new LabelPresentation());
          Pnt2d pnt = getDefaultNamePnt();
          if(pnt != null){
              // Shifts the point left by half the label width so the label is centred on the
              // square's bottom-centre; for example, centre x 107 and width 40 give x 87. The
              // width here can be the label's size before resizing, which is why
              // updateNamePresentation re-centres it afterwards.
              pnt.setLocation(pnt.x - (namePresentation.getWidth() / 2), pnt.y);
              namePresentation.setLocation(pnt);
          }
          updateNamePresentation();
      }
      return this.namePresentation;
  }

  /**
   * Clears the old label's composite parent before adopting the new one, so only one label points
   * back to this presentation; the argument must be non-null.
   */
  public void setNamePresentation(ILabelPresentation namePresentation) {
      setChanged();
      if (this.namePresentation != null) {
          this.namePresentation.setCompositeParent(null);
      }
      this.namePresentation = namePresentation;
      this.namePresentation.setCompositeParent(this);
  }

  /**
   * The order matters: set the text, resize to that text, and only then centre, because centring
   * uses the new width.
   */
  public void updateNamePresentation() {
      if (namePresentation == null) {
          return;
      }
      setChanged();
      if (model == null) {
          namePresentation.setLabel("");
      } else {
          namePresentation.setLabel(getLabel());
      }

      namePresentation.resize();
      Pnt2d pnt = getDefaultNamePnt();
      if(pnt != null){
            pnt.setLocation(pnt.x - (namePresentation.getWidth() / 2), pnt.y);
            namePresentation.setLocation(pnt);
      }
      // 前面に表示させる
      if(((ILabelPresentation)this.getServer(0)) != null){
          // Depth two below the server and one below the square, which puts the label in front of
          // both.
          namePresentation.setDepth(((ILabelPresentation)this.getServer(0)).getDepth() - 2);
      }
      String name = namePresentation.getName();
      if (name == null || name.equals("")) {
          return;
      }
  }
  public Pnt2d getDefaultNamePnt() {
    // Bottom-centre of the square, used as the anchor the label hangs from.
    return new Pnt2d(getCenterX(), getMaxY());
  }

    @Override
    public void restoreState(Hashtable hashtable) {
        Object o = hashtable.get("namePresentation");
        if (o != null) {
            // Re-attaches the restored label as a child before the base state is restored.
            namePresentation = (ILabelPresentation)o;
            namePresentation.setCompositeParent(this);
        }
        super.restoreState(hashtable);
    }

    @Override
    public void storeState(Hashtable hashtable) {
        if (namePresentation != null) {
            // Stores a clone of the label rather than the live object.
            hashtable.put("namePresentation", ((LabelPresentation)namePresentation).clone());
        }
        super.storeState(hashtable);
    }

  @Override
  public double getMaxResizeRightWidth() {
    // Every resize limit equals the default size, so resize handles cannot grow the square past
    // 14×14.
    return getDefaultWidth();
  }

  @Override
  public double getMaxResizeDownHeight() {
    return getDefaultHeight();
  }

  @Override
  public double getMaxResizeLeftWidth() {
    return getDefaultWidth();
  }

  @Override
  public double getMaxResizeUpHeight() {
    return getDefaultHeight();
  }

  /**
   * デフォルトの高さ
   */
  @Override
  public double getDefaultHeight() {
    return DEFAULT_HEIGHT;
  }

  /**
   * デフォルトの幅
   */
  @Override
  public double getDefaultWidth() {
    return DEFAULT_WIDTH;
  }

  @Override
  public boolean getTypeVisibility() {
      // The visibility flags are kept by ContainmentUtil, and each setter below refreshes the
      // label so the change shows at once.
      return ContainmentUtil.isTypeVisible(this);
  }

  @Override
  public void setTypeVisibility(boolean v) {
      ContainmentUtil.setTypeVisible(this, v);
      updateNamePresentation();
  }

  @Override
  public boolean getNameVisibility() {
      return ContainmentUtil.isNameVisible(this);
  }

  @Override
  public void setNameVisibility(boolean v) {
      ContainmentUtil.setNameVisible(this, v);
      updateNamePresentation();
  }

  @Override
  public boolean getMultiplicityVisibility() {
      return ContainmentUtil.isMultiplicityVisible(this);
  }

  @Override
  public void setMultiplicityVisibility(boolean v) {
      ContainmentUtil.setMultiplicityVisible(this, v);
      updateNamePresentation();
  }

  @Override
  public Object clone() {
    ConstraintParameterPresentation clone = (ConstraintParameterPresentation) super.clone();
    if (namePresentation != null) {
        // super.clone shares the original label reference, so it is cleared first; otherwise
        // setNamePresentation would detach the original's label from its own parent.
        clone.namePresentation = null;
        clone.setNamePresentation((ILabelPresentation)((LabelPresentation)namePresentation).clone());
        // Drops the client links that the copied label carried over.
        clone.namePresentation.removeAllClients();
    }
    return clone;
  }

  @Override
  public void setVisibility(boolean visible) {
    super.setVisibility(visible);
    // Each connector client takes the new visibility, but is hidden again if any of its servers is
    // invisible; showing this parameter while the connector's other end is hidden leaves the
    // connector hidden.
    for(int i=0; i<getClients().size(); i++){
        if(getClients().get(i) instanceof IConnectorPresentation){
            IConnectorPresentation con = (IConnectorPresentation)getClients().get(i);
            con.setConnectorVisibility(visible);
            // サーバーの可視属性を再チェック
            for(int j=0; j<con.getServers().size(); j++){
                if(!((ILabelPresentation)con.getServer(j)).getVisibility()){
                    con.setVisibility(false);
                    break;
                }
            }
        }
    }
  }

  /**
   * ConstraintProperty内部でのPresentationの位置を調整します。
   */
  @Override
  public void adjustLocation(Rectangle2d mRect,Rectangle2d pRect){
      // Scales the square's offset from the old parent rectangle mRect to the new one pRect,
      // clamps it inside, then snaps it to an edge it was near. For example, mRect x 0 width 100,
      // pRect x 0 width 200 and minX 50 give ratio 2 and x 100; minX 5 meets 5−1 ≤ 0+10, so x
      // becomes pRect.minX+1.
      final double MARGIN = 10;
      double width = DEFAULT_WIDTH;
      double height = DEFAULT_HEIGHT;

      double ratioW = pRect.getWidth() / mRect.getWidth();
      double ratioH = pRect.getHeight() / mRect.getHeight();

      double distansceX = this.getMinX() - mRect.x;
      double distansceY = this.getMinY() - mRect.y;
      double mX = distansceX * ratioW;
      double pX = distansceX * ratioW;
      // Clamps so the square does not extend past the far side of pRect; mX and pX start equal, so
      // the test reads the scaled offset.
      if(mX >= (pRect.getWidth() - width)){
          pX = pRect.getWidth() - width;
      }
      double mY = distansceY * ratioH;
      double pY = distansceY * ratioH;
      if(mY >= (pRect.getHeight() - height)){
          pY = pRect.getHeight() - height;
      }

      double x = pRect.x + pX;
      double y = pRect.y + pY;

      // Only the first matching edge is applied, with left and right tested before top and bottom,
      // so a square near a corner snaps on x only.
      if(this.getMinX() - RIM_OFFSET <= mRect.getMinX() + MARGIN){
          x = pRect.getMinX() + RIM_OFFSET;
      }else if(this.getMinX() + width + RIM_OFFSET >= mRect.getMaxX() - MARGIN){
          x = pRect.getMaxX() - width - RIM_OFFSET;
      }else if(this.getMinY() - RIM_OFFSET <= mRect.getMinY() + MARGIN){
          y = pRect.getMinY() + RIM_OFFSET;
      }else if(this.getMinY() + height + RIM_OFFSET >= mRect.getMaxY() - MARGIN){
          y = pRect.getMaxY() - height - RIM_OFFSET;
      }

      this.setLocation(new Pnt2d(x,y));
  }

  @Override
  public boolean attributesEqual(UPresentation p) {
    if ( !(p instanceof ConstraintParameterPresentation) )
      return false;

    ConstraintParameterPresentation lp = (ConstraintParameterPresentation)p;
    // getNamePresentation creates labels lazily, so comparing two presentations also creates both
    // labels.
    LabelPresentation lpp0 = (LabelPresentation)getNamePresentation();
    LabelPresentation lpp1 = (LabelPresentation)lp.getNamePresentation();
    if (lpp0 == null && lpp1 != null || !lpp0.attributesEqual(lpp1)) {
        return false;
    }

    return super.attributesEqual(lp);
  }

  @Override
  public void attributesCopy(UPresentation p) {
    // Base attributes are copied even when p is another type; label attributes are copied only
    // between two parameters.
    super.attributesCopy(p);

    if ( !(p instanceof ConstraintParameterPresentation) )
      return;

    ConstraintParameterPresentation lp = (ConstraintParameterPresentation)p;
    LabelPresentation lpp0 = (LabelPresentation)getNamePresentation();
    LabelPresentation lpp1 = (LabelPresentation)lp.getNamePresentation();
    if (lpp0 != null && lpp1 != null) {
        lpp0.attributesCopy(lpp1);
    }
  }

@Override
public void setDepth(int value){
    super.setDepth(value);
    // Each client is cast to BinaryRelationPresentation, given depth value−1 so it is drawn in
    // front of the square, and notified.
    for(Object con: this.getClients()){
        ((BinaryRelationPresentation)con).setDepth(value - 1);
        ((BinaryRelationPresentation)con).notifyObservers();
    }
}
    @Override
    public boolean isSupportedStyleKey(String name) {
      String str = name;
      // Only fill colour and font colour are accepted as style keys.
      if (str.equals("fill.color")
              || str.equals("font.color")) {
          return true;
      } else {
          return false;
      }
    }
    @Override
    public void remove() {
        super.remove();
    }
    @Override
    public Rectangle2d getBoundsRect() {
        Rectangle2d boundsRect = super.getBoundsRect();
        // When the label text is non-empty, the bounds include the label, and the label's bounds
        // replace an empty base rectangle instead of being merged into it.
        if(!this.getLabel().isEmpty()) {
          if(boundsRect.isEmpty()) {
              boundsRect.setRect(this.getNamePresentation().getBoundsRect());
          }
          else {
              boundsRect.add(this.getNamePresentation().getBoundsRect());
          }
        }
        return boundsRect;
    }

    /**
     * 点pntから一番近いConstraintPropertyの辺の位置をPnt2dで返す
     * @param pnt 基準の点
     * @param ip ConstraintPropertyのPresentation
     * @return 辺上の位置
     */
    public Pnt2d getNearestConstraintParameterLocation(Pnt2d pnt, IRectPresentation ip){
        Pnt2d result = new Pnt2d(pnt);

        Pnt2d tl = ip.getLocation();
        // ptLineDist measures the distance to the infinite line through each edge, not to the
        // segment.
        double distanceToLeft = Line2D.ptLineDist(tl.x, tl.y, tl.x, ip.getMaxY(), pnt.x, pnt.y);
        double distanceToTop = Line2D.ptLineDist(tl.x, tl.y, ip.getMaxX(), tl.y, pnt.x, pnt.y);
        double distanceToRight = Line2D.ptLineDist(ip.getMaxX(), tl.y, ip.getMaxX(), ip.getMaxY(), pnt.x, pnt.y);
        double distanceToBottom = Line2D.ptLineDist(tl.x, ip.getMaxY(), ip.getMaxX(), ip.getMaxY(), pnt.x, pnt.y);
        boolean isVerticalSide = false;
        // A side pair is chosen by the smaller distance. For example, with ip at (0,0) size 100×60
        // and pnt (95,30), left is 95, right 5, top 30 and bottom 30, so the right side gives x =
        // 100−14−1 = 85 while y stays 30.
        if(Math.min(distanceToLeft, distanceToRight) < Math.min(distanceToTop, distanceToBottom)){
            isVerticalSide = true;
        }
        if(isVerticalSide){
            if(distanceToLeft < distanceToRight){
                result.x = tl.x + RIM_OFFSET;
            }else{
                result.x = ip.getMaxX() - DEFAULT_WIDTH - RIM_OFFSET;
            }
            if(pnt.y < ip.getMinY()){
                result.y = ip.getMinY() + RIM_OFFSET;
            }else if(pnt.y > ip.getMaxY() - DEFAULT_WIDTH){
                result.y = ip.getMaxY() - DEFAULT_WIDTH - RIM_OFFSET;
            }
        }else{
            if(distanceToTop < distanceToBottom){
                result.y = tl.y + RIM_OFFSET;
            }else{
                result.y = ip.getMaxY() - DEFAULT_WIDTH - RIM_OFFSET;
            }
            if(pnt.x < ip.getMinX()){
                result.x = ip.getMinX() + RIM_OFFSET;
            }else if(pnt.x > ip.getMaxX() - DEFAULT_WIDTH){
                result.x = ip.getMaxX() - DEFAULT_WIDTH - RIM_OFFSET;
            }
        }
        return result;
    }

    @Override
    public void validate(JomtEntityStore store) {
        validateModel();
        super.validate(store);
    }

    private void validateModel() {
        // Problems are reported through errorMsg rather than thrown, so the type check still runs
        // and still casts the model to UAttribute after the first check fails.
        if(!SysMLUtil.isConstraintParameter(model)) {
            this.errorMsg(this, "model is not ConstraintParameter");
        }
        if(!SysMLUtil.isValueType(((UAttribute)model).getType())) {
            this.errorMsg(this, "constraint parameter's type should be ValueType");
        }
    }

    @Override
    protected void validateServers(JomtEntityStore store) {
        List serversList = getServers();
        // Exactly one server is expected, and it must be a constraint property or a block.
        if (serversList.size() != 1) {
            this.sizeErrorMsg(serversList, "size of ConstraintParameter.server is not equals 1");
        } else if (!(serversList.get(0) instanceof IConstraintPropertyPresentation) &&
                  !(serversList.get(0) instanceof IBlockPresentation)) {
            this.errorMsg(this, "ConstraintParameter.server is not ConstraintProperty/Frame");
        } else {
            ILabelPresentation spdp = (ILabelPresentation)serversList.get(0);
            Rectangle2d rect = this.getRect();
            Rectangle2d spdpRect = spdp.getRect();
            // A square counts as off the border only when its gap exceeds 1.5 on all four sides;
            // for example, a server starting at x 0 and a square at minX 1 leave a gap of 1, which
            // counts as on the border.
            double error = 1.5;
            if(!spdpRect.contains(rect)){
                this.errorMsg(this, "rect is not in server rect");
            }else if(rect.getMinX() - spdpRect.getMinX() > error
                 && spdpRect.getMaxX() - rect.getMaxX() > error
                 && rect.getMinY() - spdpRect.getMinY() > error
                 && spdpRect.getMaxY() - rect.getMaxY() > error){
                this.errorMsg(this, "ConstraintParameter is not on border of ConstraintProperty");
            }
        }
        super.validateServers(store);
    }
}
