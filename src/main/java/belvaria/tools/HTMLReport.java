package belvaria.tools;

import belvaria.Kernel;
import belvaria.image.histo.Histo;
import belvaria.pce.PCEColor;
import belvaria.pce.PaletteList;
import belvaria.plugins.ImageProcess;
import belvaria.plugins.ImageProcessLoader;
import belvaria.plugins.ImageProcessPCERender;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * This class washe the report generator.<br/>
 * After loading all IP as creating the structure
 * directory for export the report, here : <br/>
 * <table><tr><td>
 *image_xxx_report/<br/>
 *<OL><LI><I>index.html</I> This is the entry point for see the
 * report</LI><li><I>[css]</I> directory : contains the css (for styling
 * the report page and colors informations.</li><li><i>[images]</i>
 * directory : all images exported (normal and pce format).</li>
 * </OL>
 * </td></tr>
 * </table>
 */
public class HTMLReport {

    /*   Constants   */

    // TEMPLATE TAG Text 
    public final static String TAG_PAGE_TITLE = "PAGE_TITLE";
    public final static String TAG_VERSION = "VERSION";
    public final static String TAG_RESUME = "RESUME";
    public final static String TAG_IMAGE="IMAGE";
    public final static String TAG_IMAGE_WIDTH = "IMAGE_WIDTH";
    public final static String TAG_IMAGE_HEIGHT = "IMAGE_HEIGHT";
    public final static String TAG_IMAGE_INFO = "IMAGE_INFO";
    public final static String TAG_IMAGES_BLOCK = "IMAGES_BLOCK";

    // Name of index entry point for rapport
    public final static String FILE_INDEX_PAGE = "index.html";

    // Name of image block template inside of index page
    public final static String FILE_TEMPLATE_IMAGE = "template_image.html";

    // Name of CSS file format. 
    public final static String FILE_CSS_DESCRIPTION = "i2pce.css";

    // Name of directory that contain images
    public final static String DIR_IMAGES = "images";

    // Resource path for finding templates
    public final static String DIR_TEMPLATE = "/belvaria/html/";

    // Name of directory that contain the css description
    public final static String DIR_CSS = "css";

    // extension of filename with inside report directory
    public final static String FILENAME_EXTENTION = "_report";

    /**
     * It's the head of Image Process List.
     */
    private ImageProcessLoader head;

    /**
     * Content off the index.html (page template).
     */
    private String page_template = "";
    /**
     * content of the template_image.html.
     */
    private String image_block_template = "";

    /**
     * Content of i2pce.css format.
     */
    private String css_desc = "";

    /**
     * Load templates into :  page_template, image_block_template, css_desc
     * and set the metadata into the page.<br>
     * If no IP loading ignore this.
     *
     * @param ip the ImageProcessLoader head.
     */
    public HTMLReport(ImageProcessLoader ip) {
        head = ip;
        
        // With a null head no template is loaded and save must not be called, because it reads
        // parameters from head.
        if (head != null) {
            try {
                // while initialisation of class, loadTemplate
                // For extract the page structure & specific CSS description
                page_template = loadTemplate(FILE_INDEX_PAGE);
                image_block_template = loadTemplate(FILE_TEMPLATE_IMAGE);
                css_desc = loadTemplate(DIR_CSS+"/"+FILE_CSS_DESCRIPTION);
            }
            catch (IOException ex) {
                // A missing template is only logged; that field stays empty and the report goes on
                // with it.
                Logger.getLogger(HTMLReport.class.getName()).log(Level.SEVERE, null, ex);
            }
    
            // Set metadata on the rapport page
            page_template = setTagValue(page_template, TAG_VERSION, Kernel.VERSION);
            // The title uses "i_file", while file names and the resume use "i_fileName".
            page_template = setTagValue(page_template, TAG_PAGE_TITLE, "Report for "+ip.getParam("i_file"));
            page_template = setTagValue(page_template, TAG_RESUME, updateResume());
        }
    }

    /**
     * Save the report into the [originalfilename]_report directory.<br>
     * It's in this diretory are added images (into html markup) and
     * copy of the index page.
     *
     * @throws IOException when the index or css file cannot be written
     */
    public void save() throws IOException {
        // The report directory is built from the "i_fileName" parameter plus "_report", for
        // example "pic.png" gives "pic.png_report".
        String filename = (String)head.getParam("i_fileName") + FILENAME_EXTENTION;

        File dirReport = new File(filename);
        // mkdir results are not checked; existing directories are reused and files in them are
        // overwritten.
        dirReport.mkdir();
        File dirImages = new File(filename+"/"+HTMLReport.DIR_IMAGES);
        dirImages.mkdir();
        File dirCSS = new File(filename+"/"+HTMLReport.DIR_CSS);
        dirCSS.mkdir();

        FileWriter indexFile = null;
        FileWriter cssFile = null;
        
        // build images resume into block of template_image loaded previously
        String imgBlock = updateInfo();

        // and set in the html page
        String htmlPage = setTagValue(page_template, TAG_IMAGES_BLOCK, imgBlock);
       
        // Save the presntation page for report
        try {            
            // build the index page
            indexFile = new FileWriter(filename+"/"+FILE_INDEX_PAGE);
            // close here and again in finally; a second close on a closed FileWriter has no
            // effect.
            indexFile.write(htmlPage);
            indexFile.close();

            // Save the css descriptions
            cssFile = new FileWriter(filename+"/"+DIR_CSS+"/"+FILE_CSS_DESCRIPTION);
            cssFile.write(css_desc);
            cssFile.close();
        }
        finally {
            try {
                if (indexFile != null) indexFile.close();
                // If closing indexFile throws, cssFile is not closed.
                if (cssFile != null) cssFile.close();
            } catch (IOException ex) {
                Logger.getLogger(HTMLReport.class.getName()).log(Level.SEVERE, null, ex);
            }
        }      
    }

    /**
     * Fill the fileName, image size, new size and date in html.
     * 
     * @return String HTML code that content the data
     */
    private String updateResume() {
        String resume = "";
        int width = ((Integer)head.getParam("i_image_width"));
        int height = ((Integer)head.getParam("i_image_height"));
        int nwidth = ((Integer)head.getParam("i_image_new_width"));
        int nheight = ((Integer)head.getParam("i_image_new_height"));
        String infoResize = "";
        // The resize note is added only when the new size differs from the source size.
        if (nwidth != width || height != nheight)
            infoResize = "resize to " + nwidth + "x"+nheight ;
        // Filename
        resume += "File name : " + head.getParam("i_fileName") + "<BR />\n";
        // Image size (and resize)
        resume += "Size : " + width + "x" + height + " " + infoResize + "<BR />\n";
        // Date
        SimpleDateFormat sdf = new SimpleDateFormat ("dd/MM/yyyy H:mm:ss");
        Date date = new Date();
        String sDate = sdf.format(date);
        resume += "Date: " + sDate + "<BR />\n";
 
        return resume;
    }
    /**
     * Extract information about each images process.
     * infoline : metadata per image (color most displayed, number of color ...)
     * 
     * @return the image blocks of all image processes in HTML code
     */
    private String updateInfo() {
        String content = "", infoline, imageInfo = "";
        ImageProcess ip = head;
        // do/while: the head is always processed, so head must not be null.
        do {
            // Each process gets a fresh copy of the image block so tags filled for one image do
            // not carry to the next.
            String iblock = new String(image_block_template);
            infoline = "<div class=\"processName\">Image process "+ip.getName()+":</div><BR />\n";

            // get and show imageprocess data like as metadata
            HashMap<String, Object> hm = ip.getParams();

            String imagePath = "";
            // Map iteration order is not fixed, so the histogram and palette lines may appear in
            // any order within one block.
            for (Map.Entry entry : hm.entrySet()) {
                if (entry.getKey().equals("i_histo")) {
                    Color colMD = new Color(((Histo)entry.getValue()).hs.getColorMostDisplay().color);
                    //  Number of color
                    infoline += "Number of Color : " + ((Histo)entry.getValue()).getColorSize() + "<BR />\n";
                    //  Color most displayed
                    infoline += "Color most displayed : ";
                    // rectangle sample of color most displayed and code in RGB
                    infoline += "<span style=\"background-color: #"+String.format("%06x", colMD.getRGB()&0xFFFFFF)+";border: 1px solid #000;\" >&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</span>";
                    infoline+=" RGB("+colMD.getRed()+","+colMD.getGreen()+","+colMD.getBlue()+")";
                    infoline += "<BR />\n";
                }
                if (entry.getKey().equals("i_output")) {
                    String filename = (String)head.getParam("i_fileName") + FILENAME_EXTENTION;
                    //Test type of image
                    imagePath = filename+"/"+DIR_IMAGES+"/"+ip.getName();
                    // PCE render processes are saved with mode 1 and all others with mode 2.
                    if (ip instanceof ImageProcessPCERender) {
                        Kernel.getInstance().saveScreenShot(ip, 1, imagePath);
                    }
                    else {
                        Kernel.getInstance().saveScreenShot(ip, 2, imagePath);
                    }
                    
                    // The image link is relative to index.html and assumes the screenshot is saved
                    // as name + ".png".
                    iblock = setTagValue(iblock, TAG_IMAGE, DIR_IMAGES+"/"+ip.getName()+".png");
                }

                // If this image have one palette PCE, build viewer
                if (entry.getKey().equals("i_pce_palette")) {
                    PaletteList pcepal = (PaletteList)entry.getValue();
                    if (pcepal!=null) {
                        // Null palettes are skipped, so processes without one show no table.
                        infoline += buildPaletteViewer(pcepal);
                    }
                }
            }

            // Set all information for this image process
            content += setTagValue(iblock, TAG_IMAGE_INFO, infoline);
           
            // next
            ip = ip.getNext();
        }
        while (ip != null);
        // return the full template content with informations
        return content;
                
    }

    /**
     * search tag item defined by tagName and replace with value.<br>
     * Tag are defined by #XXXXX# and here sensitive to case.
     *
     * @param expr
     * @param tagName
     * @param value
     * @return
     */
    private String setTagValue(String expr, String tagName, String value) {
        // Every occurrence of the marker is replaced; an unknown tag leaves the text unchanged.
        return expr.replace("#"+tagName+"#", value);
    }

    /**
     * Load a template file, usually index.html (the report entry point).
     * Set HTML information.
     *
     * @param templateName
     * @return String Content of template file.
     * @throws IOException
     */
    private String loadTemplate(String templateName) throws IOException {
        String content = "";
        // Templates are read as class-path resources under DIR_TEMPLATE; the reader is closed
        // once read.
        InputStream in = this.getClass().getResourceAsStream(DIR_TEMPLATE+templateName);
        BufferedReader input = new BufferedReader(new
            InputStreamReader(in));

        String line;
        while ((line = input.readLine()) != null) {
            // Line breaks are normalised to "\n" and a final newline is always added.
            content += line + "\n";
        }
        input.close();

        return content;
     }

    /**
     * 
     * Build a "palette viewer" : a simple table.<br>
     * It's represent palettes in the PCE file after processing.
     *
     * @param pcepal the palette to see
     * @return this table in HTML code
     */
    private String buildPaletteViewer(PaletteList pcepal) {
        String palHTML = "<table>";

        for (int j=0; j<pcepal.getNumberOfPalette(); j++) {
            palHTML += "<tr><td>"+j+"</td>";
            // Each palette row shows up to 16 colours; null entries leave no cell, so that row is
            // shorter.
            for (int i=0; i<16; i++) {
                PCEColor c = pcepal.getColorFromPalette(j, i);
                if (c!=null) {
                    // String c (for the 'title' atobute) 'RGB_PCE(r,g,b)' IN RGB PCE
                    String colorPCE = "RGB_PCE("+c.getPCERed()+","+c.getPCEGreen()+","+c.getPCEBlue()+")";
                    palHTML += "<td><span style=\"background-color: #"+String.format("%06x", c.getColor().getRGB()&0xFFFFFF)+"\" title=\""+colorPCE+"\">&nbsp;&nbsp;&nbsp;&nbsp;</span></td>";
                }
            }
            palHTML+= "</tr>";
        }
        palHTML += "</table>";
        return palHTML;
    }
}
