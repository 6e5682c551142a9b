/*
 * Reduces the colours of an image in place: each entry point builds a NeuQuant over the pixels and
 * calls init() before any convert(). It then overwrites every pixel with its convert() result and
 * returns the same object it was given. An IOException is logged rather than thrown, so the caller
 * gets back the input, converted only as far as the loop had reached.
 */
package pgs.color;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Quantizer {
   
     public static BufferedImage indexImage(BufferedImage image)   {
        return indexImage(image,255);
     }

     public static BufferedImage indexImage(BufferedImage image,int numColors)   {
        try {
            int x=image.getWidth();
            int y=image.getHeight();
            NeuQuant nq=new NeuQuant(image,x,y,numColors);
            nq.init();
            for (int yIndex=0 ; yIndex < y ; yIndex++)  {
                for (int xIndex=0 ; xIndex < x ; xIndex++)  {
                    int argb=image.getRGB(xIndex,yIndex);
                    image.setRGB(xIndex,yIndex,nq.convert(argb));
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(Quantizer.class.getName()).log(Level.SEVERE, null, ex);
        }
        return image;
     }

     public static Color[][] indexImage(Color[][] colors,int numColors)   {
        try {
            int y=colors.length;
            // Rows are the first index, so the width comes from row 0. An empty array fails here,
            // and every row is taken to be as long as the first.
            int x=colors[0].length;
            NeuQuant nq=new NeuQuant(colors,x,y,numColors);
            nq.init();
            for (int yIndex=0 ; yIndex < y ; yIndex++)  {
                for (int xIndex=0 ; xIndex < x ; xIndex++)  {
                    int rgb=colors[yIndex][xIndex].getRGB();
                    colors[yIndex][xIndex] = new Color(nq.convert(rgb));
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(Quantizer.class.getName()).log(Level.SEVERE, null, ex);
        }
        return colors;
     }

}
