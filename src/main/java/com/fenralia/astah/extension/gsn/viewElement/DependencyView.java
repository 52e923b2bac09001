package com.fenralia.astah.extension.gsn.viewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jviewElement.RelationViewElement;

import java.util.Observable;

public class DependencyView extends RelationViewElement {

	/**
	 * コンストラクタ
	 * 
	 */
	public DependencyView(IDependencyPresentation presentation) {
		// The holder must be set first, because a() and update() read the presentation back
		// through H().
		a(new PresentationHolder(presentation.getModel(), presentation));
		initializeView();
		a();
	}

	/**
	 * ビューを初期化します。
	 */
	public void initializeView() {
		g();
		c();
		f();
	}

	@Override
	protected void g() {
		super.g();
		h();
	}

	public void layoutLabel() {
		// Two steps below M().
		b(getDepth() - 2);
	}

	@Override
	public void a() {
		PresentationHolder holder = (PresentationHolder) this.getHolder();
		IDependencyPresentation presentation = (IDependencyPresentation) holder
				.getPresentation();
		g(presentation.getDepth());

		initializeView();
		layoutLabel();

		n();
	}

	// 表示要素が無効になっていれば更新しない
	@Override
	public void update(Observable o, Object arg) {
		PresentationHolder h = (PresentationHolder) this.getHolder();
		if (h.getPresentation().isValid()) {
			a();
		} else {
			return;
		}
	}

	@Override
	protected int d() {
		return 1;
	}

	@Override
	protected void h() {
		b(0, 16);
		b(1, 0);
		l(0);
		m(5);
	}

	// 可視状態をモデルの設定から反映する
	@Override
	protected void o() {
		super.o();
		a(((IBinaryRelationPresentation) (((PresentationHolder) i
				.H()).getPresentation())).isVisibility());
	}

	@Override
	public void h(boolean isSelected) {
		i.h(isSelected);
	}
}
