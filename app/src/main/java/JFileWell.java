/*
 * A small-font label that shows one file's system icon and name. The file can be set by code or by
 * dropping exactly one existing regular file onto the label. An anonymous drop-target listener
 * screens each drag, shows a highlight border while an acceptable drag hovers, and clears it on
 * exit or after the drop. A successful drop goes through setFile, which updates icon and text and
 * then notifies the registered ActionListeners. The constructor ends with setFile(null) to show
 * the placeholder text, before any listener can be registered.
 */
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.filechooser.FileView;

/** Label which holds a file which can be changed by dragging and
dropping a single file onto it. */
public class JFileWell extends JLabel {
   
   /**
    * Shared by all wells: the default label font derived to plain 10 point, set on each well in
    * the constructor.
    */
   static Font FONT = new JLabel().getFont().deriveFont(Font.PLAIN, 10);
   
   
   /**
    * Null while no file is selected.
    */
   private File file;
   
   public JFileWell(){
      super();
      
      super.setFont(FONT);
      
      ////  Setup File Drop Handling
      super.setDropTarget(new DropTarget(
         this, DND_ACCEPTABLE_ACTIONS,
         new DropTargetListener() {
            
            public void dragEnter(DropTargetDragEvent dtde) {
               // Only an acceptable drag gets the highlight border. dragOver and dropActionChanged
               // repeat the check because the user can change the drop action mid-drag.
               if (isDragOk(dtde)) {
                  setBorder(dndAcceptBorder);
                  dtde.acceptDrag(DND_ACCEPTABLE_ACTIONS);
               } else {
                  dtde.rejectDrag();
               }
            }
            
            public void dragOver(DropTargetDragEvent dtde) {
               if (isDragOk(dtde)) {
                  dtde.acceptDrag(DND_ACCEPTABLE_ACTIONS);
               } else {
                  dtde.rejectDrag();
               }
            }
            
            public void dropActionChanged(DropTargetDragEvent dtde) {
               if (isDragOk(dtde)) {
                  dtde.acceptDrag(DND_ACCEPTABLE_ACTIONS);
               } else {
                  dtde.rejectDrag();
               }
            }
            
            public void dragExit(DropTargetEvent dte) {
               setBorder(null);
            }
            
            
            // All three conditions must hold: the well is enabled, the drag offers a file list,
            // and the source permits copying. A disabled well therefore rejects every drag.
            private boolean isDragOk(DropTargetDragEvent dtde) {
               return  isEnabled()
                  && (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
                  && ((DND_ACCEPTABLE_ACTIONS & dtde.getSourceActions()) != 0);
            }
            
            
            private boolean isDropOk(DropTargetDropEvent dtde) {
               return  isEnabled()
                  && (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
                  && ((DND_ACCEPTABLE_ACTIONS & dtde.getSourceActions()) != 0);
            }
            
            
            public void drop(DropTargetDropEvent dtde) {
               try {
                  if (isDropOk(dtde)) {
                     boolean dropAccepted = false;
                     try {
                        // The drop is accepted before its data is read. The real outcome is
                        // reported afterwards through dropComplete.
                        dtde.acceptDrop(DND_ACCEPTABLE_ACTIONS);
                        try
                        {
                           List fileList = (List)(
                              dtde.getTransferable().getTransferData(
                              DataFlavor.javaFileListFlavor));
                           // A list of two files, a directory or a missing file leaves the current
                           // file unchanged and ends with dropComplete(false).
                           if (fileList.size() == 1) {
                              File file = (File)fileList.get(0);
                              if (file.exists() && file.isFile()) {
                                 setFile(file);
                                 dropAccepted = true;
                              }
                           }
                        } catch (UnsupportedFlavorException ufe) {
                        } catch (IOException ioe) {
                        }
                     } finally {
                        // Runs even if reading the data throws, so the drag source always gets a
                        // completion result.
                        dtde.dropComplete(dropAccepted);
                     }
                  } else {
                     dtde.rejectDrop();
                  }
               } finally {
                  // Clears the highlight on every path, whether the drop was accepted, rejected or
                  // failed.
                  setBorder(null);
               }
            }
            
         }
         
         , true));
         
         ////  Initialize With No File Yet Selected
         setFile(null);
         
   }
   
   
   
   public void setFile(File file) {
      this.file = file;
      // Null shows the placeholder text with no icon. Listeners are notified on every call, even
      // when the same file is set again.
      if (file == null)
      {
         super.setIcon(null);
         super.setText("no file selected");
      }
      else
      {
         super.setIcon(getIconForFile(file));
         super.setText(file.getName());
      }
      fireFileChanged();
   }
   
   public File getFile() {
      return file;
   }
   
   
   private static final int DND_ACCEPTABLE_ACTIONS = DnDConstants.ACTION_COPY;
   /**
    * Each well has its own border instance, shown only while an acceptable drag hovers over it.
    */
   private Border dndAcceptBorder = BorderFactory.createLineBorder(SystemColor.textHighlight, 3);
   
   
   
   ////              File Changed Notification                           ////
   
   
   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
   }
   public boolean isEnabled() {
      return super.isEnabled();
   }
   
   /** List of ActionListeners monitoring changes to this JFileWell's file. */
   private java.util.List fileListeners = new ArrayList();
   
   /**
    * The same event object is reused for every notification: its source is this well and its
    * command string is null.
    */
   private final ActionEvent fileChangedEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
   
   public void addActionListener(ActionListener listener) {
      fileListeners.add(listener);
   }
   public void removeActionListener(ActionListener listener) {
      fileListeners.remove(listener);
   }
   
   private void fireFileChanged() {
      // Copies the listeners to an array first, so a listener may add or remove listeners during
      // notification without disturbing the loop.
      ActionListener[] fileListenersArr = new ActionListener[ fileListeners.size() ];
      fileListeners.toArray( fileListenersArr );
      for (ActionListener l : fileListenersArr) { l.actionPerformed(fileChangedEvent); }
   }
   
   
   
   
   private static Icon getIconForFile(File file) {
      // Creates a file chooser on each call only to reach the look-and-feel's FileView, which
      // supplies the icon.
      JFileChooser fvHelper = new JFileChooser();
      FileView fView = fvHelper.getUI().getFileView(fvHelper);
      Icon fIcon = fView.getIcon(file);
      return fIcon;
   }
}
