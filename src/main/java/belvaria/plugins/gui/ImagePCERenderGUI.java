package belvaria.plugins.gui;

import belvaria.Kernel;
import belvaria.image.histo.RGBMapper;
import belvaria.pce.BAT;
import belvaria.pce.PaletteList;
import belvaria.pce.Tile;
import belvaria.pce.TileList;
import belvaria.plugins.ImageProcess;
import belvaria.plugins.ImageProcessPCEColors;
import belvaria.plugins.gui.tools.options.ExportOptions;
import belvaria.plugins.gui.tools.options.RenderControl;
import belvaria.vdc.gui.tools.VRAMStatus2;

import java.util.HashMap;
import java.util.List;

import org.jdesktop.layout.GroupLayout;

public class ImagePCERenderGUI extends PluginPanel {
	
    private BAT bat;
    private PaletteList palList;
	private TileList tiles;
	private RGBMapper mapper;
    
	// Specific tile viewer for a PC Engine screen
	private PCEScreen pcescr;
	
	private RenderControl rCtrl;
	
	// Store the tile addr
	private int imgAddr;
	
	private ExportOptions expOpt;
	
	private VRAMStatus2 vramStat;
	
    public ImagePCERenderGUI(ImageProcess ip) {
        super(ip);
        
        // Bat
        bat = (BAT)ip.getParam("i_pce_bat");
        
        // Palette 
        palList = (PaletteList)ip.getParam("i_pce_palettes");
        
        // Access to color mapper
        ImageProcessPCEColors ipp = (ImageProcessPCEColors)ip.findPreviousProcessNamed("PCE Color");
        mapper = (RGBMapper)ipp.getParam("i_rgb_mapper");
        
        // Screen of the PC Engine
        pcescr = new PCEScreen(mapper,bat,palList);
        pcescr.setVisible(true);
        pcescr.setSize(128,128);
        pcescr.setPreferredSize(pcescr.getSize());
        viewerProcessPanel.add(pcescr);
        // Registered with the kernel so other parts of the program can reach this screen.
        Kernel.getInstance().setPCEScreen(pcescr);
        
        // Place the options components of this final process
        rCtrl = new RenderControl(ip);
        infoProcessPanel.add(rCtrl);
        rCtrl.setVisible(true);
        
        expOpt = new ExportOptions(ip);
        infoProcessPanel.add(expOpt);
        expOpt.setVisible(true);
        
        vramStat = new VRAMStatus2(pcescr);
		this.infoProcessPanel.add(vramStat);
		vramStat.setVisible(true);
    }

    @Override
    public void init() {
    	bat = (BAT)ip.getParam("i_pce_bat");
        palList = (PaletteList)ip.getParam("i_pce_palettes");
    	tiles = (TileList)ip.getParam("i_tiles");
    	imgAddr = (Integer)ip.getParam("i_image_addr");
    	    	
		HashMap<Integer,List<Tile>> similarTiles = (HashMap<Integer,List<Tile>>)ip.getParam("i_similar_tile");
		// Before writing in the VRAM, if some tiles are similar, point the bat on it
		// and remove this tile from the main list before transmit it to VRAM
		prepapreAllData(bat, tiles, similarTiles);

		// Send the raw tile collection
    	pcescr.bat = bat;
    	pcescr.palList = palList;
    	pcescr.writeInVRAM(imgAddr,tiles.getTiles());
    	
    	// Check if we active the crt emulator
		Boolean crtOption = (Boolean)ip.getParam("i_crt_emul");
		// A null value would throw on unboxing if setCRTEmul takes a boolean.
		pcescr.setCRTEmul(crtOption);
     	pcescr.update();
     	// Optionals test
     	rCtrl.updateOptions();
     	// The position lock follows the BAT optimisation flag; a null flag throws on unboxing.
     	if ((Boolean)ip.getParam("i_optimize_bat"))
     		rCtrl.setLockPosition(true);
     	else rCtrl.setLockPosition(false);
     	expOpt.updateOptions();
     	// Update output bat
     	ip.setParam("i_output", pcescr.getPCERender());
     	Kernel.getInstance().setTextInfo(getImageInfo());
    	
     	// Update the VRAMStatus2 tools panel
     	vramStat.cleanTileList();
     	vramStat.addTileList(tiles);
    }

	/**
	 * Points the BAT at the first of each group of similar tiles and removes
	 * the duplicates from the tile list.
	 * @param bat
	 * @param tl
	 * @param similarTiles
	 */
	private void prepapreAllData(BAT bat, TileList tl, HashMap<Integer,List<Tile>> similarTiles)
	{
		// +++debug
		int count=0;
		
		// Tiles are matched by hashCode, so tiles with equal hashes count as similar even if their
		// pixels differ.
		boolean optData = (Boolean)ip.getParam("i_optimize_data");
	    // When the data optimisation is active, reorganize the bat
        if (optData) {
        	// Row-major scan; the index j*width+i passed to setTile below follows this order.
        	for (int j=0;j< bat.getHeight();j++) { 
        		for (int i=0;i< bat.getWidth();i++) {
        			// The palette is read before the tile is replaced so the cell keeps its own
        			// palette.
        			int tpal = bat.getPaletteTile(i,j);
	        		Tile t = bat.getTile(i,j);
	        		if (t != null) {
	        			List<Tile> lstSimTiles = similarTiles.get(t.hashCode());
	        			if (lstSimTiles != null) {
	        				// Take the first referenced and remove the other
	        				Tile tRef = lstSimTiles.get(0);
	        				// The first tile of each group stays in the list; only later copies
	        				// are removed and point at it.
	        				if (t!=tRef) {
	        					// Put the referenced tile at the correct BAT
	        					bat.setTile((j*bat.getWidth()+i),tRef,tpal);
	        					// Remove the current tile from the list to transmit
	        					tl.removeTile(t);
	        				}
	        			}
	        		}
        		}
        	}
        }
	}
	
	@Override
	public String getImageInfo()
	{
    	// Get the image output in PCE Format
    	bat = (BAT)ip.getParam("i_pce_bat");
    	
    	// Get the size of the image in tiles
    	String imageInfo=bat.getWidth()+"x"+bat.getHeight()+" tiles on the BAT";
    	
		return imageInfo;
	}
	
	private void initComponents() {//GEN-BEGIN:initComponents
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(0, 553, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(0, 48, Short.MAX_VALUE)
		);
	}//GEN-END:initComponents

}
