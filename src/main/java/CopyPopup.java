/*
 * A mouse listener for labels. A right click takes the label's text, strips simple HTML tags and
 * shows a popup with a single copy item. Choosing that item puts the stripped text on the system
 * clipboard. The text is kept in a field between the click and the menu action, so the copy always
 * uses the label most recently right-clicked.
 */
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

// データ表示 JLabel 用のコピーポップアップ
public class CopyPopup extends JPopupMenu implements MouseListener, ActionListener {
	/**
	 * Matches only tags made of lowercase letters and slashes, such as <html> or </b>, so
	 * "<html><b>100</b></html>" becomes "100". Tags with attributes or uppercase letters stay in
	 * the text.
	 */
	private static final String ERASE_TAG = "<[/a-z]+>";
	private Pattern eraseTagPattern;
	
	/**
	 * The menu that is shown is this separate popup, not the CopyPopup instance itself.
	 */
	private JPopupMenu popup;
	private JMenuItem menuItem;
	private String copyText;
	
	public CopyPopup() {
		popup = new JPopupMenu();
		menuItem = new JMenuItem("コピー");
		menuItem.addActionListener(this);
		popup.add(menuItem);
		
		// タグ消去用のパターンをコンパイル
		eraseTagPattern = Pattern.compile(ERASE_TAG);
	}

	// 右クリック検出
	public void mouseClicked(MouseEvent e) {
		if (!SwingUtilities.isRightMouseButton(e)) {
			// 右ボタン以外は無視
			return;
		}
		
		// 対象の JLabel からテキスト取得
		copyText = ((JLabel) e.getSource()).getText();
		// HTML 装飾されたテキストがあるので消す
		copyText = eraseTagPattern.matcher(copyText).replaceAll("").trim();
		
		// ポップアップ表示
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	// クリップボードにコピー
	public void actionPerformed(ActionEvent e) {
		// If the menu item is chosen before any right click, copyText is still null.
		Clipboard cb = getToolkit().getSystemClipboard();
		StringSelection selection = new StringSelection(copyText);
		cb.setContents(selection, selection);
	}
	
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	
}
