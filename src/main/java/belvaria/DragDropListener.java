/*
 * Accepts drops on the component it is registered for. Only a drop that carries a list of files is
 * accepted, as a copy, and the first file of that list goes to the Image2PCE object given at
 * construction, through its loadImage method. The four drag-tracking callbacks are empty, so no
 * feedback is given while dragging, and only the drop itself is handled.
 */
package belvaria;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads an image file dropped on the tab area of the main window.
 */
public class DragDropListener implements DropTargetListener {

    private Image2PCE i2p;

    public DragDropListener(Image2PCE i2p) {
        this.i2p = i2p;
    }

    public void dragEnter(DropTargetDragEvent dtde) {
    }

    public void dragOver(DropTargetDragEvent dtde) {
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    public void dragExit(DropTargetEvent dte) {
    }

    public void drop(DropTargetDropEvent dtde) {
        // A drop of anything that is not a list of files, such as dragged text, is rejected before
        // its transferable is read.
        if (!dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            dtde.rejectDrop();
            return;
        }
        dtde.acceptDrop(DnDConstants.ACTION_COPY);
        try {
            List<File> files = (List<File>) dtde.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            // Only the first file is loaded when several are dropped.
            if (!files.isEmpty()) {
                i2p.loadImage(files.get(0));
            }
            // Success is reported even when the list is empty and nothing was loaded; failing to
            // read the transfer data reports false instead.
            dtde.dropComplete(true);
        } catch (UnsupportedFlavorException ex) {
            Logger.getLogger(DragDropListener.class.getName()).log(Level.SEVERE, null, ex);
            dtde.dropComplete(false);
        } catch (IOException ex) {
            Logger.getLogger(DragDropListener.class.getName()).log(Level.SEVERE, null, ex);
            dtde.dropComplete(false);
        }
    }
}
