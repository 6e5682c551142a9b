/*
 * Renders a PCE background screen from a BAT, a local array of 16-bit VRAM words and a
 * PaletteList. update copies the BAT into the start of VRAM and sizes the panel, and writeInVRAM
 * stores tile data. Each call to getPCERender, which paint also uses, rebuilds the whole image
 * from these. Every BAT word selects a palette and a tile, and readTule decodes that tile's 8x8
 * pixels into 4-bit palette indices. An optional CRT effect darkens lines and blurs the result
 * when zoom is above 1.
 */
package belvaria.plugins.gui;

import belvaria.image.filter.Blur;
import belvaria.image.histo.RGBMapper;
import belvaria.pce.BAT;
import belvaria.pce.PCEColor;
import belvaria.pce.PaletteList;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public class PCEScreen extends JPanel {


    /**
     * 32768 words; the length is a power of two, so addresses wrap by masking with length-1.
     */
    short vram[] = new short[256*256/2];
    /**
     * Panel size in pixels, recomputed by update.
     */
    int ws=256;
    int hs=256;
    int zoom=2;
    BAT bat;
    PaletteList palList;
    private RGBMapper colorMap;
	private boolean crtOption;
	private BufferedImage fullscreen;    
    
    public PCEScreen(RGBMapper mapper,BAT bat,PaletteList pal) {
        this.bat=bat;
        this.palList=pal;
        this.colorMap=mapper;
        initComponents();
        update();
    }
    
    public int getBATSizeInBytes() {
    	// One word per BAT entry: a 32x32 BAT is 2048 bytes.
    	return (bat.getWidth()*bat.getHeight())*2;
    }
    
    public int getVRAMSizeInBytes() {
    	return vram.length*2;
    }
    
    public void update() {
    	if (bat!=null) {
	    	// A 32x32 BAT at zoom 2 gives a 512x512 panel.
	    	ws=bat.getWidth()*8*zoom;
	        hs=bat.getHeight()*8*zoom;
	        this.setSize(ws,hs);
	        this.setPreferredSize(this.getSize());
	        this.setMaximumSize(this.getSize());
	        this.setMinimumSize(this.getSize());
	        
	        short[] batmap=bat.getBAT();
	        // The BAT occupies VRAM from word 0, so tile data written there is overwritten.
	        for(int i=0;i<batmap.length;i++) {
	        	vram[i]=batmap[i];
	        }
    	}
        this.repaint();
    }
    
    
    /**
     * Renders the current VRAM, BAT and palettes, CRT effect included; null until a palette list
     * is present.
     */
    public BufferedImage getPCERender() {
        if (palList!=null) {
            // every palette shares the background color of palette 0
            for(int i=1;i<16;i++) {
                palList.setColorFromPalette(i,0,palList.getColorFromPalette(0,0));
            }
            // Runs after the background colors are shared, so every tile sees the same color 0.
            readBat();
        }
		return fullscreen;
	}


	public void paint(Graphics g) {
        if (palList!=null) {
            g.drawImage(getPCERender(),0,0,this);
        }
    }
    
    private void initComponents() {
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
    

    private void readBat() {
    	// A new image is allocated on each render, in zoomed pixels.
    	fullscreen=new BufferedImage((bat.getWidth()<<3)*zoom,(bat.getHeight()<<3)*zoom,BufferedImage.TYPE_INT_RGB);
    	Graphics2D gfs=(Graphics2D)fullscreen.getGraphics();
        int addr=0;
        for(int j=0;j<bat.getHeight();j++)        
        for(int i=0;i<bat.getWidth();i++) {
            // The top four bits pick the palette and the low 12 bits the tile; each tile spans 16
            // words. Entry 0x2105 gives palette 2 and word address 0x1050.
            int numPal=(vram[addr]>>12)&0xf;
            int tuleAddr=((vram[addr]&0xfff)<<4);
            BufferedImage imgTule=readTule(tuleAddr,numPal);
            gfs.drawImage(imgTule,i*8*zoom,j*8*zoom,8*zoom,8*zoom,null);
            addr++;
        }
        // With zoom 1 the line height zoom/2 would be 0, so the effect is skipped.
        if (crtOption==true && zoom!=1) {
            gfs.setComposite(AlphaComposite.SrcOver.derive(0.2f));
            gfs.setColor(Color.BLACK);
            for(int i=0;i<(bat.getHeight()<<3)*zoom;i=i+zoom) {
                // Draws one darkened band, zoom/2 high, per image row, starting one pixel below
                // the row.
                gfs.fillRect(0,i+1,(bat.getWidth()<<3)*zoom,zoom/2);                                
            }
            gfs.setComposite(AlphaComposite.SrcOver.derive(1f));
            // The blurred copy becomes the image that getPCERender returns.
            fullscreen=Blur.blurImage(fullscreen);
        }
        gfs.dispose();
    }

    
    private BufferedImage readTule(int tuleAddr, int numPal) {
        tuleAddr=tuleAddr&(vram.length-1);
        BufferedImage imgTule=new BufferedImage(8,8,BufferedImage.TYPE_INT_RGB);
        PCEColor[] palette=palList.getPalette(numPal);
        
        for(int y=0;y<8;y++) {
            // Row y takes planes 0 and 1 from the high and low bytes of word y, and planes 2 and 3
            // from the word 8 later.
            int addr=tuleAddr+y;
            byte bitmap0=(byte) ((vram[addr]>>8)&0xff);
            byte bitmap1=(byte) ((vram[addr])&0xff);        
            byte bitmap2=(byte) ((vram[addr+8]>>8)&0xff);
            byte bitmap3=(byte)((vram[addr+8])&0xff);

            for(int x=0;x<8;x++) {
                byte colorPixel=0;

                // Plane bits are combined from 3 down to 0, with bit 7 as the leftmost pixel. Bits
                // 1,0,1,1 give index 11.
                colorPixel |=((byte)((bitmap3 >>( 7-x))&1));
                colorPixel=(byte) (colorPixel<<1);
                colorPixel |=((byte)((bitmap2>>(7-x))&1));
                colorPixel=(byte) (colorPixel<<1);
                colorPixel |=((byte)((bitmap1>>(7-x))&1));
                colorPixel=(byte) (colorPixel<<1);
                colorPixel |=((byte)((bitmap0>>(7-x))&1));

                imgTule.setRGB(x,y,palette[colorPixel].getColor().getRGB());
            }
        }
        return imgTule;
    }	


    /**
     * Null palette entries become black.
     */
    private Color[] convertToColor(PCEColor[] palette) {
        Color[] col=new Color[palette.length];
        for(int i=0;i<col.length;i++) {
            if (palette[i]!=null) {
                col[i]=palette[i].getColor();
            }    
            else {
                col[i]=new Color(0,0,0);
            }
        }
        return col;
    }

    
    public void writeInVRAM(int addr,byte[] data) {
        // addr is a word address; each byte pair forms one big-endian word, so bytes 0x12 and 0x34
        // store 0x1234. An odd trailing byte is ignored, and indexes wrap around VRAM.
        addr=addr&(vram.length-1);
        for(int i=0;i<data.length/2;i++) {
            vram[(addr+i)&(vram.length-1)]=(short)((short)(data[i*2]<<8)&0xff00);
            vram[(addr+i)&(vram.length-1)]|=(data[i*2+1]&0xff);
        }
    }


	/**
	 * The repaint rebuilds the image with or without the effect.
	 */
	void setCRTEmul(boolean crtOption) {
		this.crtOption=crtOption;
		this.repaint();
	}

    
    
}
