/*
 * Draws a dependency as a line whose two ends get different end styles, with arrow size 5 and line
 * width 0, plus labels. The constructor binds the holder, builds the view and refreshes it once.
 * Each later refresh re-reads the depth, runs the full initialization again, moves the labels
 * below the depth and updates the endpoints.
 */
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
		// The holder must be set first, because refreshPresentation() and update() read the presentation back
		// through getHolder().
		setHolder(new PresentationHolder(presentation.getModel(), presentation));
		initializeView();
		refreshPresentation();
	}

	/**
	 * ビューを初期化します。
	 */
	public void initializeView() {
		configureBase();
		initializeLine();
		initializeLabels();
	}

	/**
	 * configureLine() runs inside configureBase(), so the line settings are applied after the base
	 * settings on every initializeView().
	 */
	@Override
	protected void configureBase() {
		super.configureBase();
		configureLine();
	}

	/**
	 * For example, a depth of 5 gives label layer 3.
	 */
	public void layoutLabel() {
		// Two steps below getDepth().
		setLabelLayer(getDepth() - 2);
	}

	@Override
	public void refreshPresentation() {
		PresentationHolder holder = (PresentationHolder) this.getHolder();
		IDependencyPresentation presentation = (IDependencyPresentation) holder
				.getPresentation();
		setDepth(presentation.getDepth());

		initializeView();
		layoutLabel();

		updateEndpoints();
	}

	// 表示要素が無効になっていれば更新しない
	@Override
	public void update(Observable o, Object arg) {
		PresentationHolder h = (PresentationHolder) this.getHolder();
		if (h.getPresentation().isValid()) {
			refreshPresentation();
		} else {
			return;
		}
	}

	@Override
	protected int getLineSelectionFlags() {
		return 1;
	}

	@Override
	protected void configureLine() {
		setEndStyle(0, 16);
		setEndStyle(1, 0);
		setLineWidth(0);
		setArrowSize(5);
	}

	// 可視状態をモデルの設定から反映する
	@Override
	protected void applyVisibility() {
		super.applyVisibility();
		setVisible(((IBinaryRelationPresentation) (((PresentationHolder) lineView
				.getHolder()).getPresentation())).isVisibility());
	}

	/**
	 * Only the line is marked, and no relayout follows.
	 */
	@Override
	public void setSelected(boolean isSelected) {
		lineView.setSelected(isSelected);
	}
}
