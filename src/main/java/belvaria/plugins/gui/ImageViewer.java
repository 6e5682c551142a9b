/*
 * Shows a process's image scaled by an integer zoom. It overlays either an 8x8 tile cursor or, in
 * pencil mode, a round brush that paints into an ARGB overlay image. Mouse listeners set up in
 * initComponents move the cursor, paint or resize the brush, and for the PCE palette process
 * highlight the tiles that share a palette. Each in-bounds press or drag passes the tile under the
 * cursor to every registered InfoViewerChanged. paint draws the image, the tile highlight, the
 * cursor or brush and the grid, in that order, then resizes the panel to the zoomed image plus a
 * one-pixel border.
 */
package belvaria.plugins.gui;

import belvaria.InfoViewerChanged;
import belvaria.Kernel;
import belvaria.image.PalettesTilesPCEMapper;
import belvaria.image.histo.RGBMapper;
import belvaria.plugins.ImageProcess;
import belvaria.plugins.ImageProcessPCEPalette;
import belvaria.plugins.ImageProcessQuantizer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public final class ImageViewer extends JPanel implements Zoomable {

	/**
	 * The owning process; its concrete type decides what a right-drag and a mouse release do.
	 */
	ImageProcess ip;
	BufferedImage bi;
	/**
	 * Brush overlay, the same size as bi, created lazily by pencilScreen; pixels whose RGB is
	 * nonzero count as painted. mouseDragged draws into it, so it relies on paint in pencil mode
	 * or on setPencilScreen having created it first.
	 */
	BufferedImage pencilImage;
	Color colorCursor = Color.RED;

	/**
	 * True shows the tile cursor; false switches to pencil mode, where the brush outline follows
	 * the mouse.
	 */
	boolean cursorDisplayed = true;
	boolean showTilesGrid = false;
	Point cursor = new Point(0, 0);
	List<InfoViewerChanged> infoComponents = new ArrayList<InfoViewerChanged>();
	int zoom = 1;
	int pencilSize = 10;
	Color colorPencil = Color.RED;
	Color colorGrid = Color.WHITE;
	/**
	 * Palette number drawn on each highlighted tile, taken from the palette-tile mapper on a
	 * right-drag.
	 */
	int PalNum=0;
/**
 * Button from the last press, kept because drag events do not report which button started the
 * drag.
 */
private int buttonPressed;
/**
 * True while a right-drag in pencil mode resizes the brush instead of moving the cursor; cleared
 * on release.
 */
private boolean contextAction = false;
/**
 * Tile coordinates (in 8-pixel units) that share the palette of the tile under the cursor; null
 * means no highlight.
 */
private List<Point> tileGroup = null;


	public ImageViewer(ImageProcess ip) {
		this.ip = ip;
		initComponents();
		Kernel.getInstance().addComponentToZoom(this);
		// Removes the GroupLayout installed by initComponents, so no layout manager positions
		// children.
		setLayout(null);
		// Focus is required for the key listener to receive events.
		setFocusable(true);
		requestFocusInWindow();
	}


	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2 = (Graphics2D) g;
		if (bi != null) {
			g2.drawImage(bi, 1, 1, bi.getWidth() * zoom, bi.getHeight() * zoom, this);
			if (tileGroup != null) {
				g2.setComposite(AlphaComposite.SrcOver.derive(0.5f));
				for(int i=0;i<tileGroup.size();i++) {
					Point tg = tileGroup.get(i);
					g2.setColor(Color.CYAN);
					// Tile coordinates are scaled by 8 and the zoom: tile (2,1) at zoom 3 gives a
					// rectangle at (49,25), 24 pixels wide.
					g2.drawRect((tg.x * zoom)*8 + 1, (tg.y * zoom)*8 + 1, 8 * zoom, 8 * zoom);
					// The palette number is drawn only from zoom 2, where a tile is at least 16
					// pixels; the black copy one pixel lower acts as a shadow.
					if (zoom > 1) {
						g2.setColor(Color.BLACK);
						g2.drawString(""+PalNum,(tg.x * zoom)*8+3, (tg.y * zoom)*8+15);
						g2.setColor(Color.WHITE);
						g2.drawString(""+PalNum,(tg.x * zoom)*8+2, (tg.y * zoom)*8+14);
					}
				}
				g2.setComposite(AlphaComposite.SrcOver.derive(1f));
			}
			if (cursorDisplayed) {
				g2.setColor(colorCursor);
				// The mask clears the low three bits to snap to the tile origin: cursor.x 13
				// becomes 8, drawn at x 17 at zoom 2.
				g2.drawRect((cursor.x & 0xfffffff8) * zoom + 1, (cursor.y & 0xfffffff8) * zoom + 1, 8 * zoom, 8 * zoom);
			}
			else {
				// In pencil mode, the image with the overlay applied is drawn over the plain image
				// before the brush outline.
				pencilScreen(g2);
				g2.setColor(colorPencil);
				g2.drawOval((cursor.x - pencilSize / 2) * zoom + 1, (cursor.y - pencilSize / 2) * zoom + 1, pencilSize * zoom, pencilSize * zoom);
				// While the brush is being resized, its size is shown as text at the cursor on a
				// translucent background.
				if (contextAction) {
					FontMetrics fm = g2.getFontMetrics();
					Rectangle2D rb = fm.getStringBounds("" + pencilSize, g2);				
					g2.setColor(new Color(0x10808080, true));
					g2.fillRect(cursor.x * zoom, cursor.y * zoom-rb.getBounds().height+3, rb.getBounds().width,rb.getBounds().height);
					g2.setColor(Color.WHITE);
					g2.drawString(""+pencilSize,cursor.x * zoom, cursor.y * zoom);
				}
			}
			if (showTilesGrid) {
				g2.setComposite(AlphaComposite.SrcOver.derive(0.2f));
				g2.setColor(colorGrid);
				// Lines are spaced 8*zoom apart and the loop runs one image pixel past the edge,
				// so the right and bottom borders get a line too.
				for (int i = 0; i < (bi.getWidth() + 1) * zoom; i = i + zoom * 8)
					g2.drawLine(i + 1, 1, i + 1, bi.getHeight() * zoom + 1);
				for (int i = 0; i < (bi.getHeight() + 1) * zoom; i = i + zoom * 8)
					g2.drawLine(1, i + 1, bi.getWidth() * zoom + 1, i + 1);
				g2.setComposite(AlphaComposite.SrcOver.derive(1f));
			}
			// Resizing here lets a zoom change, which setZoom only repaints, also change the panel
			// size.
			setSize(bi.getWidth() * zoom + 2, bi.getHeight() * zoom + 2);
			setPreferredSize(getSize());
			setMinimumSize(getSize());
			doLayout();
		}

	}

	public boolean isShowTilesGrid() {
		return showTilesGrid;
	}

	public void setShowTilesGrid(boolean showTilesGrid) {
		this.showTilesGrid = showTilesGrid;
		repaint();
	}

	public void swapColorGrid() {
		if (colorGrid == Color.WHITE) {
			colorGrid = Color.BLACK;
		}
		else {
			colorGrid = Color.WHITE;
		}
		repaint();
	}

	public RGBMapper getRGBMapper() {
		// Searches back through the process chain for the step named "PCE Color" and returns its
		// mapper, or null if there is none.
		ImageProcess ippcec = ip.findPreviousProcessNamed("PCE Color");
		if (ippcec != null) {
			return ((RGBMapper) ippcec.getParam("i_rgb_mapper"));
		}
		return null;
	}

	private void pencilScreen(Graphics g) {
		if (pencilImage == null) {
			pencilImage = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_ARGB);
		}

		// A fresh image is built on every paint by visiting each pixel. Where the overlay RGB is
		// zero, the image pixel is copied. Elsewhere the stored value is the image pixel masked to
		// its red channel with alpha 0x80.
		BufferedImage bi2 = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < bi.getHeight(); y++) {
			for (int x = 0; x < bi.getWidth(); x++) {
				int rgb = bi.getRGB(x, y);
				int penrgb = pencilImage.getRGB(x, y);
				if ((penrgb & 0x00ffffff) == 0) {
					bi2.setRGB(x, y, rgb);
				}
				else {
					bi2.setRGB(x, y, penrgb & 0xffffffff);
					bi2.setRGB(x, y, rgb & 0x80ff0000);
				}
			}
		}
		g.drawImage(bi2, 1, 1, bi.getWidth() * zoom, bi.getHeight() * zoom, this);
	}

	public BufferedImage getPencilScreen() {
		return pencilImage;
	}

	/**
	 * The replacement must match bi's size, because pencilScreen reads both images at the same
	 * coordinates.
	 */
	public void setPencilScreen(BufferedImage virtualbi) {
		this.pencilImage = virtualbi;
		repaint();
	}

	public Color getColorCursor() {
		return colorCursor;
	}

	public void setColorCursor(Color colorCursor) {
		this.colorCursor = colorCursor;
	}

	public boolean isCursorDisplayed() {
		return cursorDisplayed;
	}

	public void setCursorDisplayed(boolean cursorDisplayed) {
		this.cursorDisplayed = cursorDisplayed;
		repaint();
	}

	public BufferedImage getImage() {
		return bi;
	}

	public void addInfoComponents(InfoViewerChanged iv) {
		infoComponents.add(iv);
	}

	/**
	 * Sizes the panel for zoom 1 plus the border; paint corrects the size for other zooms.
	 * Listeners are notified even when bi is null.
	 */
	public void setImage(BufferedImage bi) {

		this.bi = bi;
		if (bi != null) {
			Dimension d = new Dimension(bi.getWidth() + 2, bi.getHeight() + 2);
			setSize(d);
			setMaximumSize(d);
			setMinimumSize(d);
			setPreferredSize(d);
		}
		updateImageModifiedToInfoComponents();
	}

	public Color getColorPencil() {
		return colorPencil;
	}

	public void setColorPencil(Color colorPencil) {
		this.colorPencil = colorPencil;
	}

	/**
	 * Only repaints; paint applies the new size.
	 */
	public void setZoom(int value) {
		zoom = value;
		repaint();
	}

	public int getZoom() {
		return zoom;
	}

	public void updateTuleCursorToInfoComponents() {
		for (int i = 0; i < infoComponents.size(); i++) {
			InfoViewerChanged ivc = infoComponents.get(i);
			// Shifting by 3 turns pixel coordinates into tile coordinates: pixel 21 is tile 2.
			ivc.setTuleCursor(cursor.x >> 3, cursor.y >> 3);
		}
	}

	public void updateImageModifiedToInfoComponents() {
		for (int i = 0; i < infoComponents.size(); i++) {
			InfoViewerChanged ivc = infoComponents.get(i);
			ivc.setTuleCursor(cursor.x >> 3, cursor.y >> 3);
		}

	}

	private void initComponents() {
		addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent evt) {
				ImageViewer.this.mousePressed(evt);
			}

			public void mouseReleased(MouseEvent evt) {
				ImageViewer.this.mouseReleased(evt);
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {

			public void mouseMoved(MouseEvent evt) {
				ImageViewer.this.mouseMoved(evt);
			}

			public void mouseDragged(MouseEvent evt) {
				ImageViewer.this.mouseDragged(evt);
			}
		});
		addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent evt) {
				ImageViewer.this.keyReleased(evt);
			}
		});
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(
						GroupLayout.LEADING
				).add(
						0, 400, Short.MAX_VALUE
				)
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(
						GroupLayout.LEADING
				).add(
						0, 300, Short.MAX_VALUE
				)
		);
	}

	private void mouseDragged(MouseEvent evt) {
		// The image is drawn at (1,1), inside the border. Events outside the zoomed image are
		// ignored, which also keeps the cursor within the image.
		int x = evt.getX() - 1;
		int y = evt.getY() - 1;
		if (x >= 0 && y >= 0 && x < bi.getWidth() * zoom && y < bi.getHeight() * zoom) {
			if (contextAction==false) {
				// Integer division maps screen to image pixels: x 37 at zoom 4 is pixel 9.
				cursor.x = x / zoom;
				cursor.y = y / zoom;
			}
			else {
				// The brush size is the distance from the fixed cursor to the pointer, in screen
				// pixels with no division by zoom: offsets 6 and 8 give 10.
				int lx=cursor.x*zoom-x;
				int ly=cursor.y*zoom-y;
				pencilSize=(int)Math.sqrt(lx*lx + ly*ly);
			}
			if (isCursorDisplayed() == false) {
				// The left button stamps a filled disc into the overlay in image coordinates.
				if (buttonPressed==MouseEvent.BUTTON1) {
					Graphics2D vg = pencilImage.createGraphics();
					vg.setColor(colorPencil);
					vg.fillOval(cursor.x - pencilSize / 2, cursor.y - pencilSize / 2, pencilSize, pencilSize);
					vg.dispose();
				}
				else if (buttonPressed==MouseEvent.BUTTON3) {
					contextAction=true;
				}
			}
			if (ip  instanceof ImageProcessPCEPalette) {
				if (buttonPressed==MouseEvent.BUTTON3){
					PalettesTilesPCEMapper ptmap=(PalettesTilesPCEMapper) ip.getParam("i_palettes_tiles_mapper");
					// A right press or drag on the palette process looks up every tile sharing the
					// palette of the tile under the cursor.
					Point tile=new Point(cursor.x>>3,cursor.y>>3);
					tileGroup=ptmap.getTilesOfSamePalette(tile);
					PalNum=ptmap.getPaletteNumberOfTiles(tile);
				}
			}
			repaint();
			updateTuleCursorToInfoComponents();
		}
	}


	private void mouseReleased(MouseEvent evt) {
		contextAction=false;
		if (ip instanceof ImageProcessQuantizer) {
			int ditheringMode=(Integer)ip.getParam("i_dithering_mode");
			// Releasing in pencil mode recomputes a quantizer in masked-dithering mode so the
			// painted overlay takes effect.
			if (ditheringMode==ImageProcessQuantizer.MODE_DITHERING_WITH_MASK && cursorDisplayed==false) {			
				ip.Compute();
			}
		} else if (ip instanceof ImageProcessPCEPalette) {
			// The highlight disappears only on the next repaint, because nothing is repainted
			// here.
			tileGroup=null;
		}
		
	}

	private void mouseMoved(MouseEvent evt) {
		// Plain motion moves only the brush; the tile cursor moves only on a press or drag.
		if (cursorDisplayed == false) {
			cursor.x = (evt.getX() - 1) / zoom;
			cursor.y = (evt.getY() - 1) / zoom;
			repaint();
		}
	}

	private void mousePressed(MouseEvent evt) {
		buttonPressed=evt.getButton();
		// A press is handled as a drag, so a single click moves the cursor or paints once.
		mouseDragged(evt);

	}

	private void keyReleased(KeyEvent evt) {

		System.out.println("key !!");

	}

}
