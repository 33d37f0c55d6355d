/*
 * Shows a right-click popup menu that offers to paste the clipboard's text into a given text
 * field. Of the mouse callbacks, only mouseClicked does work: it reads text from the system
 * clipboard, puts that text into the menu item's label, and opens the menu at the click point.
 * Choosing the item pastes into the field. The menu that is shown is the separate popup field, not
 * this object.
 */
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class PastePopup extends JPopupMenu implements MouseListener, ActionListener {
  private JPopupMenu popup;
  private JMenuItem menuItem;
  private JTextField pasteField;

  private String pasteText;

  public PastePopup(JTextField pasteField) {
    popup = new JPopupMenu();
    menuItem = new JMenuItem();
    menuItem.addActionListener(this);
    popup.add(menuItem);
    this.pasteField = pasteField;
  }

  @Override
  public void mousePressed(MouseEvent event) {
  }

  @Override
  public void mouseReleased(MouseEvent event) {
  }

  @Override
  public void mouseEntered(MouseEvent event) {
  }

  @Override
  public void mouseExited(MouseEvent event) {
  }

  @Override
  public void mouseClicked(MouseEvent event) {
    // Only right-button clicks open the menu; other clicks return before the clipboard is read.
    if (!SwingUtilities.isRightMouseButton(event)) {
      return;
    }

    try {
      Transferable transferable = getToolkit().getSystemClipboard().getContents(this);
      // If the clipboard is empty or holds no text, no menu appears and pasteText keeps whatever
      // it held before.
      if (transferable == null || !transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
        return;
      }

      pasteText = (String)transferable.getTransferData(DataFlavor.stringFlavor);
      // The label quotes the clipboard text in brackets, so a clipboard holding abc gives a label
      // ending in 「abc」.
      menuItem.setText("貼付け「" + pasteText + "」");
      popup.show(event.getComponent(), event.getX(), event.getY());
    }
    catch (Exception e) {
      // Any failure while reading the clipboard is printed, and the menu is not shown.
      e.printStackTrace();
    }
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // The field's paste reads the system clipboard again at this moment rather than using
    // pasteText, so the field gets whatever the clipboard holds when the item is chosen.
    pasteField.paste();
  }
}
