/*
 * Base step that keeps parameters in a map, holds a name and GUI panel, and links steps into a
 * doubly linked chain; its Compute does nothing and returns 0. Constructing a step with a parent
 * makes it the parent's next step, replacing any earlier one.
 */
package belvaria.plugins;

import belvaria.plugins.gui.PluginPanel;

import java.util.HashMap;

public class ImageProcessModel implements ImageProcess {
	
	
	
	protected HashMap<String,Object> paramList = new HashMap<String, Object>();
	protected String pname=NO_NAME;
	
	protected PluginPanel panelPlugin=null;
	
	ImageProcessModel ip_parent;
	ImageProcessModel ip_next;
	
	public ImageProcessModel(ImageProcessModel parent)
	{
		super();
		ip_parent = parent;
		if(parent!=null) ip_parent.ip_next = this;
	}
	

	@Override
	public HashMap<String,Object> getParams() {
		return paramList;
	}

	@Override
	public String getName() {
		return pname;
	}


	@Override
	public void setParam(String paramName,Object Value) {
		paramList.put(paramName, Value);	
	}

	@Override
	public Object getParam(String paramName) {
		return paramList.get(paramName);
	}
	

	@Override
	public PluginPanel getGUI() {
		return panelPlugin;
	}


	@Override
	public int Compute() {
		return 0;
	}
	
	/**
	 * Walks back through the parents, never testing this step itself, and returns the first one
	 * whose name matches, or null at the chain's start.
	 */
	@Override
	public ImageProcess findPreviousProcessNamed(String name) {

		ImageProcessModel cur=this;
		while(true)
		{
			cur=cur.ip_parent;	
			if(cur==null) break;
			else if(cur.getName().equals(name)) 
				break;
		}
		return cur;
	}
	
	@Override
	public ImageProcess findNextProcessNamed(String name) {

		ImageProcessModel cur=this;
		while(true)
		{
			cur=cur.ip_next;
			if(cur==null) break;
			else if(cur.getName().equals(name)) 
				break;
		}
		return cur;
	}

	@Override
	public ImageProcess getNext() {
		return ip_next;
	}
	@Override
	public ImageProcess getParent() {
		return ip_parent;
	}
	
	

}
