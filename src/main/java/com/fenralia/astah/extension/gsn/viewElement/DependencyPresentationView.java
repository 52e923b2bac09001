/*
 * Draws a dependency as a relation line whose holder wraps the dependency's model and its
 * presentation. The constructor sets the holder, builds the views and then refreshes. Each refresh
 * copies the depth from the presentation, rebuilds the line and labels, puts the labels below the
 * element's layer and updates the endpoints. Observer updates are ignored while the presentation
 * is invalid.
 */
package com.fenralia.astah.extension.gsn.viewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jviewElement.RelationViewElement;

import java.util.Observable;

public class DependencyPresentationView extends RelationViewElement
{
    public DependencyPresentationView(IDependencyPresentation dpv)
    {
        // The holder has to be set before initializeViews and refreshPresentation, since both read
        // it.
        setHolder(new PresentationHolder(dpv.getModel(), dpv));
        initializeViews();
        refreshPresentation();
    }

    public void initializeViews()
    {
        configureBase();
        initializeLine();
        initializeLabels();
    }

    @Override
    protected void configureBase()
    {
        super.configureBase();
        configureLine();
    }

    public void updateLabelPosition()
    {
        // Labels go two layers below the element; for example, layer 10 puts the labels on layer
        // 8.
        setLabelLayer(getLayer()-2);
    }

    @Override
    public void refreshPresentation()
    {
        // The depth is copied from the presentation before the views are rebuilt, so the rebuilt
        // figures see the current depth.
        setDepth(((IDependencyPresentation)((PresentationHolder)getHolder()).getPresentation()).getDepth());

        initializeViews();

        updateLabelPosition();
        updateEndpoints();
    }

    @Override
    public void update(Observable observable, Object obj)
    {
        // Notifications for an invalid presentation are dropped, so nothing reads a stale model.
        if(!((PresentationHolder)getHolder()).getPresentation().isValid()) return;
        refreshPresentation();
    }

    @Override
    protected void configureLine()
    {
        // The two ends of the line get different end styles, and the line has zero width and arrow
        // size 5.
        setEndStyle(0, 17);
        setEndStyle(1, 0);
        setLineWidth(0);
        setArrowSize(5);
    }
    
    @Override
    protected void applyVisibility()
    {
        super.applyVisibility();
        // Visibility follows the flag of the line view's own presentation and is set after the
        // superclass has applied its rules, so it wins.
        setVisible(((IBinaryRelationPresentation)((PresentationHolder)lineView.getHolder()).getPresentation()).isVisibility());
    }

    @Override
    public void setSelected(boolean b) {
        // Selection goes only to the line view; the labels are not marked as selected.
        lineView.setSelected(b);
    }
}
