/*
 * Converts an image into printable data. main cuts it into 8x8 tiles, maps each pixel to a 3-bit
 * value, spreads that over four bit planes via planermap and prints each tile as two byte lists.
 * It then prints a fixed palette packed from 3-bit components, and toBufferedImage redraws any
 * Image into an ARGB buffer that getRGB can read.
 */
package quanorio;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class ConvertBWImagePCE {

    /**
     * Row n holds bit n of the column index 0..15; for example, column 5 gives 1,0,1,0.
     */
    static public final byte planermap[][] = {{0,1,0,1,0,1,0,1,0,1,0,1,0,1,0,1},
                                   {0,0,1,1,0,0,1,1,0,0,1,1,0,0,1,1},
                                   {0,0,0,0,1,1,1,1,0,0,0,0,1,1,1,1},
                                   {0,0,0,0,0,0,0,0,1,1,1,1,1,1,1,1}};

    public static void main(String Imagepath) throws Exception {
        BufferedImage img =toBufferedImage(new ImageIcon(Imagepath).getImage());

        List data=new ArrayList();
        // Width and height must be multiples of 8, or getRGB throws on the last partial tile.
        for (int yi=0 ; yi<img.getHeight() ; yi+=8)  {
            for (int xi=0 ; xi<img.getWidth() ; xi+=8)  {
                byte octet[][]=new byte[8][4];
                for (int j=0 ; j<8 ; j++)   {
                    for (int i=0 ; i<8 ; i++)   {
                        //get pixel color
                        int color=(img.getRGB(xi+i,yi+j)&0xFF)>>5;
                        for (int oc=0 ; oc<4 ; oc++)    {
                            // Pixel i lands in bit 7-i, with the leftmost pixel in the high bit.
                            // Each octet row holds one byte per plane.
                            octet[j][oc]|=(planermap[oc][color])<<(7-i);
                        }
                    }
                }
                data.add(octet);
            }
        }
        String code="\t\t//Image black & white "+img.getWidth()+"x"+img.getHeight()+"\n";
        for (int i=0 ; i<data.size() ; i++) {
            String plan1="\t\tdata.byte = [";
            String plan3="\t\tdata.byte = [";
            code+="\t\t//char "+i+"\n";
            byte octet[][]=(byte[][]) data.get(i);
            for (int ln=0 ; ln<8 ; ln++) {
                plan1+="$"+String.format("%02x",octet[ln][0])+",$"+String.format("%02x",octet[ln][1]);
                plan3+="$"+String.format("%02x",octet[ln][2])+",$"+String.format("%02x",octet[ln][3]);
                if (ln!=7) {
                    plan1+=",";
                    plan3+=",";
                }
            }
            code+=plan1+"];\n"+plan3+"];\n";
        }
        System.out.println(code);

        ////build a palette
        byte col[]={ 4,4,4,
                     7,7,0,
                     0,7,0,
                     0,0,7,
                     7,0,0,
                     7,0,7,
                     0,7,7,
                     4,7,0,
                     2,4,0,
                     0,4,4,
                     0,4,7,
                     4,2,0};
        for (int i=0 ; i<col.length ; i+=3) {
            // The first value of a triple fills bits 6..8, the second bits 3..5 and the third bits
            // 0..2. For example, 4,4,4 gives 0x124, printed as $24 then $01.
            int colorpce=(col[i]<<6)|(col[i+1]<<3)|col[i+2];
            System.out.print( "$"+String.format("%02x",(byte) (colorpce&0xFF))+","+
                              "$"+String.format("%02x",(byte) (colorpce>>8))+"\n");
        }
    }

    public static BufferedImage toBufferedImage(Image image) {
        image = new ImageIcon(image).getImage();
        BufferedImage dest = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics g = dest.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return dest;
    }

}
