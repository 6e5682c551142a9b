/*
 * Base panel for a plugin GUI. It forwards parameter access and compute to its ImageProcess and
 * keeps an ImageViewer handed in through setImageViewer. initComponents builds a vertical split on
 * the left, with the info panel above the other-parameters panel, and a scrolling viewer panel on
 * the right. The constructor then replaces the generated layouts of those three panels and moves
 * the divider, so it must run after initComponents.
 */
package belvaria.plugins.gui;

import belvaria.StickLayout;
import belvaria.plugins.ImageProcess;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PluginPanel extends JPanel implements PluginGUI {
	
	ImageProcess ip;
	/**
	 * Null until setImageViewer is called.
	 */
	ImageViewer iv;
	
    /**
     * Panels that callers fill: info and parameter controls, and the viewers.
     */
    protected JPanel infoProcessPanel;
	private JPanel jPanel1;
	private JScrollBar jScrollBar1;
	private JScrollPane jScrollPane1;
    public JPanel otherParams;
    protected JPanel viewerProcessPanel;
    public JSplitPane splitParam;
    
	public PluginPanel(ImageProcess ip) {
		this.ip=ip;
        initComponents();
        // GridLayout(0,1) stacks added viewers in one column of equal heights.
        viewerProcessPanel.setLayout(new GridLayout(0,1));
        infoProcessPanel.setLayout(new StickLayout(2));
        otherParams.setLayout(new StickLayout(2));
        // Overrides the 200 set in initComponents.
        splitParam.setDividerLocation(800);
    }
	
	public void closeAllParamatersWindow() {
	}

    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {
    	jScrollBar1 = new JScrollBar();
    	jPanel1 = new JPanel();
    	jScrollPane1 = new JScrollPane();
    	viewerProcessPanel = new JPanel();
    	splitParam = new JSplitPane();
    	infoProcessPanel = new JPanel();
    	otherParams = new JPanel();


    	viewerProcessPanel.setBorder(BorderFactory.createEtchedBorder());

    	GroupLayout viewerProcessPanelLayout = new GroupLayout(viewerProcessPanel);
    	viewerProcessPanel.setLayout(viewerProcessPanelLayout);
    	viewerProcessPanelLayout.setHorizontalGroup(
    			viewerProcessPanelLayout.createParallelGroup(
    					GroupLayout.LEADING
    			).add(
    					0, 872, Short.MAX_VALUE
    			)
    	);
    	viewerProcessPanelLayout.setVerticalGroup(
    			viewerProcessPanelLayout.createParallelGroup(
    					GroupLayout.LEADING
    			).add(
    					0, 674, Short.MAX_VALUE
    			)
    	);
    	// The viewer panel scrolls inside jScrollPane1, which fills jPanel1.
    	jScrollPane1.setViewportView(viewerProcessPanel);

    	GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    	jPanel1.setLayout(jPanel1Layout);
    	jPanel1Layout.setHorizontalGroup(
    			jPanel1Layout.createParallelGroup(
    					GroupLayout.LEADING
    			).add(
    					0, 880, Short.MAX_VALUE
    			).add(
    					jPanel1Layout.createParallelGroup(
    							GroupLayout.LEADING
    					).add(
    							GroupLayout.TRAILING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 880, Short.MAX_VALUE
    					)
    			)
    	);
    	jPanel1Layout.setVerticalGroup(
    			jPanel1Layout.createParallelGroup(
    					GroupLayout.LEADING
    			).add(
    					0, 0, Short.MAX_VALUE
    			).add(
    					jPanel1Layout.createParallelGroup(
    							GroupLayout.LEADING
    					).add(
    							GroupLayout.TRAILING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 682, Short.MAX_VALUE
    					)
    			)
    	);

    	splitParam.setBorder(BorderFactory.createEtchedBorder());
    	splitParam.setDividerLocation(200);
    	splitParam.setDividerSize(14);
    	splitParam.setOrientation(JSplitPane.VERTICAL_SPLIT);
    	splitParam.setName("Options");
    	splitParam.setOneTouchExpandable(true);

    	infoProcessPanel.setPreferredSize(new Dimension(264, 454));

    	GroupLayout infoProcessPanelLayout = new GroupLayout(infoProcessPanel);
    	infoProcessPanel.setLayout(infoProcessPanelLayout);
    	infoProcessPanelLayout.setHorizontalGroup(
    			infoProcessPanelLayout.createParallelGroup(
    					GroupLayout.LEADING
    			).add(
    					0, 266, Short.MAX_VALUE
    			)
    	);
    	infoProcessPanelLayout.setVerticalGroup(
    			infoProcessPanelLayout.createParallelGroup(
    					GroupLayout.LEADING
    			).add(
    					0, 198, Short.MAX_VALUE
    			)
    	);

    	// In a vertical split the left component is placed on top.
    	splitParam.setLeftComponent(infoProcessPanel);

    	GroupLayout otherParamsLayout = new GroupLayout(otherParams);
    	otherParams.setLayout(otherParamsLayout);
    	otherParamsLayout.setHorizontalGroup(
    			otherParamsLayout.createParallelGroup(
    					GroupLayout.LEADING
    			).add(
    					0, 266, Short.MAX_VALUE
    			)
    	);
    	otherParamsLayout.setVerticalGroup(
    			otherParamsLayout.createParallelGroup(
    					GroupLayout.LEADING
    			).add(
    					0, 466, Short.MAX_VALUE
    			)
    	);

    	splitParam.setRightComponent(otherParams);

    	GroupLayout layout = new GroupLayout(this);
    	this.setLayout(layout);
    	// The split keeps its preferred width of 270, and jPanel1 takes the remaining width.
    	layout.setHorizontalGroup(
    			layout.createParallelGroup(
    					GroupLayout.LEADING
    			).add(
    					layout.createSequentialGroup(
    					).add(
    							splitParam, GroupLayout.PREFERRED_SIZE, 270, GroupLayout.PREFERRED_SIZE
    					).addPreferredGap(
    							LayoutStyle.RELATED
    					).add(
    							jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE
    					)
    			)
    	);
    	layout.setVerticalGroup(
    			layout.createParallelGroup(
    					GroupLayout.LEADING
    			).add(
    					splitParam, GroupLayout.DEFAULT_SIZE, 682, Short.MAX_VALUE
    			).add(
    					jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE
    			)
    	);
    }

    // </editor-fold>                        

    public void setParam(String param, Object value) {
    	// Stores nothing locally; the process holds all parameter state.
    	ip.setParam(param, value);
    	
    }

    public Object getParam(String param) {
    	return ip.getParam(param);
    }

	@Override
	public void compute() {
		ip.Compute();
	}

	@Override
	public void init() {
	}

	public ImageViewer getImageViewer() {
		return iv;
	}

	public void setImageViewer(ImageViewer iv) {
		this.iv=iv;
	}

	@Override
	public String getImageInfo() {
		// The runtime class name, so each subclass reports its own name.
		return getClass().getName();
	}

    
}
