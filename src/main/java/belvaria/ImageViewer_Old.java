/*
 * Swing panel that draws a fixed image inside a one-pixel black border and marks a selected 8-by-8
 * tile with a red square. Clicks and drags over the image move that tile cursor, repaint, and pass
 * the new tile coordinates to every registered InfoViewerChanged listener;
 * updateImageModifiedToInfoComponents sends them the image itself.
 */
package belvaria;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public class ImageViewer_Old extends JPanel
{
	BufferedImage img;
	
	List<InfoViewerChanged> infoComponents = new ArrayList<InfoViewerChanged>();
	
	/**
	 * In tile units, not pixels; tile (2,1) covers pixels 16 to 23 across and 8 to 15 down.
	 */
	Point cursor = new Point(0,0);

	public ImageViewer_Old(BufferedImage img)
	{
		initComponents();
		
		this.img = img;
		
		// Two extra pixels on each axis hold the border; all four size settings are pinned so
		// layouts keep the panel at the image size.
		Dimension d = new Dimension(img.getWidth() + 2, img.getHeight() + 2);
		setSize(d);
		setMaximumSize(d);
		setMinimumSize(d);
		setPreferredSize(d);
	} 
	
	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		
		g.drawImage(img, 1, 1, img.getWidth(), img.getHeight(), this);
		
		g.setColor(Color.red);
		// Tile to pixel is times 8 plus the border offset; drawRect with width 8 spans 9 pixels,
		// so its right and bottom lines fall on the next tile's first pixels.
		g.drawRect(cursor.x*8+1, cursor.y*8+1, 8, 8);
	}
	
	public void addInfoComponents(InfoViewerChanged iv)
	{
		infoComponents.add(iv);
	}
	
	public BufferedImage getBufferedImage()
	{
		return img;
	}
	
		private void initComponents() {
		setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				MouseClicked(evt);
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent evt) {
				MouseDragged(evt);
			}
		});

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(0, 398, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(0, 298, Short.MAX_VALUE));
	}

	private void MouseClicked(MouseEvent evt)
	{
		// The image is drawn at (1,1), inside the border; clicks outside the image area are ignored.
		int x = evt.getX() - 1;
		int y = evt.getY() - 1;
		if(x >=0 && y >= 0 && x < img.getWidth() && y < img.getHeight())
		{
			// Shifting right by 3 divides by 8: x = 19 gives tile 2.
			cursor.x = x >> 3;
			cursor.y = y >> 3;
			
			repaint();
			updateTuleCursorToInfoComponents();
		}
	} 
	
	private void MouseDragged(MouseEvent evt)
	{
		// Dragging reuses the click handling, so the cursor follows the pointer while it stays
		// over the image.
		MouseClicked(evt);
	}

	public void updateTuleCursorToInfoComponents()
	{
		for(int i=0; i < infoComponents.size(); i++)
		{
			InfoViewerChanged ivc = infoComponents.get(i);
			ivc.setTuleCursor(cursor.x, cursor.y);
		}
	}
	
	public void updateImageModifiedToInfoComponents()
	{
		for(int i=0; i < infoComponents.size(); i++)
		{
			InfoViewerChanged ivc = infoComponents.get(i);
			ivc.imageModified(img);
		}
	}
	
}
