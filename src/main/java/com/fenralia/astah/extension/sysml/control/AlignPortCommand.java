package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Spreads the ports on each side of every owner part evenly between that side's first and last
 * port, then places each port's name outside the part.
 */
public class AlignPortCommand extends AutoAlignPortCommand{
	private List topPorts = new ArrayList();
	private List bottomPorts = new ArrayList();
	private List leftPorts = new ArrayList();
	private List rightPorts = new ArrayList();
	
	/**
	 * Top and bottom ports are ordered left to right, and left and right ports top to bottom, so
	 * the first and last ports mark the span of each side.
	 */
	private static final Comparator byX = new LocationXComparator();
	private static final Comparator byY = new LocationYComparator();
	
	@Override
	protected void alignPorts(){
		List partPresentations = getOwnerPresentations();
		// The side lists are instance fields shared by all owners. collectPorts clears them, so
		// each owner must be collected right before it is spread.
		for(int i=0; i< partPresentations.size(); i++){
			ILabelPresentation partPresentation = (ILabelPresentation)partPresentations.get(i);
			this.collectPorts(partPresentation);
			this.spreadPortsHorizontally(partPresentation, topPorts,"top");
			this.spreadPortsHorizontally(partPresentation, bottomPorts,"bottom");
			this.spreadPortsVertically(partPresentation, leftPorts,"left");
			this.spreadPortsVertically(partPresentation, rightPorts,"right");
		}
		
	}
	
	/**
	 * Collect the port presentations to align
	 * 
	 * Sort each port of the owner into the top/bottom/left/right list by the side it lies on
	 * @param owner the presentation that owns the ports
	 */
	@Override
	protected void collectPorts(ILabelPresentation owner){
		topPorts.clear();
		bottomPorts.clear();
		leftPorts.clear();
		rightPorts.clear();
		
		double topLine = owner.getLocation().y;
		double bottomLine = owner.getLocation().y + owner.getHeight();
		double leftLine = owner.getLocation().x;
		double rightLine = owner.getLocation().x + owner.getWidth();
		
		List presentationList = Arrays.asList(presentations);
		for(int i =0;i<presentationList.size(); i++){
			Object hasPort = presentationList.get(i);
			if( hasPort instanceof IPortPresentation ){				
				IPortPresentation aPort = (IPortPresentation)hasPort;
				// Only ports whose first server is this owner belong to it. Ports of other parts
				// in the selection are skipped.
				if( aPort.getServer(0).equals(owner) ){
					double portCenterTopDistanceY = aPort.getLocation().y + aPort.getHeight()/2 ;
					double portCenterLeftDistanceX = aPort.getLocation().x + aPort.getWidth()/2 ;
					// Sides are matched by exact floating-point equality of the port centre with
					// the owner's edge, so a port even slightly off the edge is left out of every
					// list. A centre on a corner matches top or bottom first.
					if( portCenterTopDistanceY == topLine ){
						 topPorts.add(aPort);	
					} else if( portCenterTopDistanceY == bottomLine ){
						 bottomPorts.add(aPort);	
					} else if( portCenterLeftDistanceX  == leftLine ){
						 leftPorts.add(aPort);	
					} else if( portCenterLeftDistanceX  == rightLine ){
						 rightPorts.add(aPort);	
					}
				}
			}
		}
		Collections.sort(topPorts,byX);
		Collections.sort(bottomPorts,byX);
		Collections.sort(leftPorts,byY);
		Collections.sort(rightPorts,byY);
	}
	
	/**
	 * Arrange ports with their synthetic name horizontally on the top/bottom line
	 * 
	 * Arrange ports and their synthetic name equidistantly and horizontally on the top/bottom line.
	 * Arrange from left to right, by extending from the left port.
	 * 
	 * @param partPresentation the presentation of a Part which the port belongs
	 * @param portList the list of ports to adjust the location
	 * @param direction the side of the part (top or bottom)
	 */
	private void spreadPortsHorizontally(ILabelPresentation partPresentation, List portList,String direction){
		// With one port, the division below is 0/0 = NaN. It is never used, though, because only
		// the first port is visited and it does not move.
		if(portList.isEmpty()){
			return;
		}
		IPortPresentation firstPort = (IPortPresentation)portList.get(0);
		IPortPresentation lastPort = (IPortPresentation)portList.get(portList.size() -1);
		
		double distacne = lastPort.getLocation().x - firstPort.getLocation().x;
		// Example: ports at x = 10 and x = 70 with four ports give a step of 20, so the ports land
		// at 10, 30, 50 and 70.
		distacne = distacne / ( portList.size() -1);
		double inintX = firstPort.getLocation().x;
		double currentMargin = 0;
		for(Iterator portIte = portList.iterator() ; portIte.hasNext();){
			IPortPresentation port = (IPortPresentation)portIte.next();
			// The check relies on the step being non-zero. If the first and last port share an x,
			// the step is 0 and every port takes this branch, so none of them move.
			if(currentMargin==0){//the first port stays where it is; only its name is placed
				this.placePortName(port, partPresentation, inintX, direction);
				currentMargin = distacne;
			}else{
				double newX =  inintX + currentMargin;
				// This is really a horizontal offset, despite its name, and it is applied to the
				// port's connections too.
				double deltaY = newX - port.getLocation().x;
				Vec2d vector = new Vec2d(deltaY, 0);
				port.move(vector);
				this.moveUsages(port, vector);
				this.placePortName(port,partPresentation, newX,direction);
				currentMargin += distacne;
			}
		}
	}
	/**
	 * Arrange ports with their synthetic name vertically on the left/right line
	 * 
	 * Arrange ports and their synthetic name equidistantly and vertically on the left/right line.
	 * Arrange from top to bottom, by extending from the top port.
	 * 
	 * @param partPresentation the presentation of a Part which the port belongs
	 * @param portList the list of ports to adjust the locatio
	 * @param direction the side of the part (left or right)
	 */
	private void spreadPortsVertically(ILabelPresentation partPresentation, List portList, String direction){
		if(portList.isEmpty()){
			return;
		}
		IPortPresentation firstPort = (IPortPresentation)portList.get(0);
		IPortPresentation lastPort = (IPortPresentation)portList.get(portList.size() -1);
		
		double distacne = lastPort.getLocation().y - firstPort.getLocation().y;
		distacne = distacne / ( portList.size() -1);
		double inintY = firstPort.getLocation().y;
		double currentMargin = 0;
		for(Iterator portIte = portList.iterator() ; portIte.hasNext();){
			IPortPresentation port = (IPortPresentation)portIte.next();
			// Same rule as the horizontal case: a step of 0 leaves every port where it is.
			if(currentMargin==0){//the first port stays where it is; only its name is placed
				this.placePortName(port, partPresentation, inintY, direction);
				currentMargin = distacne;
			}else{
				double newY =  inintY + currentMargin;
				double deltaY = newY - port.getLocation().y;
				Vec2d vector = new Vec2d(0, deltaY);
				port.move(vector);
				this.moveUsages(port, vector);
				this.placePortName(port,partPresentation, newY,direction);
				currentMargin += distacne;
			}
		}
	}

	/**
	 * Arrange the port's name on the port
	 * @param port the port presentation
	 * @param partPresentation owner part
	 * @param intLocation the port's x (top/bottom) or y (left/right) location
	 * @param side the side of part(top,bottom,left,right)
	 */
	private void placePortName(IPortPresentation port,ILabelPresentation partPresentation, double intLocation,String side){
		// The visibility flags are forced on while the name is positioned and restored afterwards,
		// so the name can be placed even when it is hidden.
		final int MARGIN_FROM_PORT = 4; //Margin to insert between the port line and the port's name
		
		Rectangle2d rect = partPresentation.getBoundsRect();
		boolean havePortNameVisible = port.getNameVisibility();
		boolean havePortTypeVisible = port.getTypeVisibility();
		if(!havePortNameVisible && !havePortTypeVisible){//make sure that the port's name is shown
			port.setNameVisibility(true);
			port.setTypeVisibility(true);
		}
		double portNameNewX = 0;
		double portNameNewY = 0;
		double deltaX = 0;
		
		double deltaY = 0;
		ILabelPresentation portName = port.getNamePresentation();
		
		if(side.equals("left")){
			// The name sits to the left of the port, which straddles the edge by half its width,
			// with a gap of MARGIN_FROM_PORT.
			portNameNewX = rect.x - (port.getWidth()/2) - portName.getWidth() - MARGIN_FROM_PORT;
			portNameNewY = intLocation - portName.getHeight()/2 - 1;//1 means portName has 1 pixel margin
		}else if(side.equals("right")){
			portNameNewX = rect.x + partPresentation.getWidth() - (port.getWidth()/2) + port.getWidth() + MARGIN_FROM_PORT;
			portNameNewY = intLocation - portName.getHeight()/2 - 1;
		}else if(side.equals("top")){
			deltaY =  rect.y - (port.getHeight()/2);
			portNameNewX = intLocation + port.getWidth()/2 - portName.getWidth()/2;
			portNameNewY = deltaY - portName.getHeight() - MARGIN_FROM_PORT;
		}else if(side.equals("bottom")){//bottom
			// This is the y of the port's top where it straddles the bottom edge. The name is
			// pushed down by the port's height plus the margin.
			deltaY =  rect.y + rect.getHeight() - (port.getHeight()/2);
			portNameNewX = intLocation + port.getWidth()/2 - portName.getWidth()/2;
			portNameNewY = deltaY + port.getHeight() +  MARGIN_FROM_PORT;
		}
		// An unknown side leaves both coordinates at 0.
		this.setLocalPosition(portName, portNameNewX, portNameNewY);
		this.alignUsages(port, side);
		if(!havePortNameVisible && !havePortTypeVisible){//revert the situation that was before operation executes.
			port.setNameVisibility(havePortNameVisible);
			port.setTypeVisibility(havePortTypeVisible);
		}
	}
}
