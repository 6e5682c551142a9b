/*
 * Receives a viewer's selected tile coordinates and its image when changed.
 */
package belvaria;

import java.awt.image.BufferedImage;

public interface InfoViewerChanged 
{
	public void setTuleCursor(int x, int y);
	public void imageModified(BufferedImage img);
}
