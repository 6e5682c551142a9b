/*
 * Declares one step in a chain of image-processing steps: each step keeps inputs and results in a
 * string-keyed parameter map, runs through Compute, offers a GUI panel, and links to the steps
 * before and after it.
 */
package belvaria.plugins;

import belvaria.plugins.gui.PluginPanel;

import java.util.HashMap;

public interface ImageProcess {
	
	/**
	 * Shared parameter keys; a step builds its IMAGE_INPUT from its parent's IMAGE_OUTPUT.
	 */
	public  static final String IMAGE_INPUT = "i_input";
	public  static final String IMAGE_OUTPUT= "i_output";
	public  static final String COLOR_NUMBER= "i_nColor";
	public  static final String IMAGE_FILE= "i_file";
	public  static final String IMAGE_HISTOGRAM= "i_histo";
	public  static final String COMPUTE_TYPE = "i_compute_type";
	
	public static final String NO_NAME = "No name";
	
	public String getName();
	public int Compute();
	public void setParam(String s, Object o);
	public Object getParam(String paramName);
	public HashMap<String,Object> getParams();
	
	public ImageProcess findPreviousProcessNamed(String name);
	public ImageProcess findNextProcessNamed(String name);
	
	public PluginPanel getGUI();
	
	public ImageProcess getNext();
	public ImageProcess getParent();
}
