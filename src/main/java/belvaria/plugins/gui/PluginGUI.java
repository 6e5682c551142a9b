/*
 * Contract for plugin panels: parameters, image info, computing and initialisation.
 */
package belvaria.plugins.gui;

public interface PluginGUI {
	
	
	public void setParam(String param,Object value);
	public Object getParam(String param);
	public String getImageInfo();
	public void compute();

	public void init();	
	

}
