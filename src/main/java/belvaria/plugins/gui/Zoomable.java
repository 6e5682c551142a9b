/*
 * Contract for components whose integer zoom factor can be set and read.
 */
package belvaria.plugins.gui;

public interface Zoomable {
	
	public void setZoom(int value);
	
	public int getZoom();

}
