/*
 * End-to-end tests that start the application on freshly copied data and check each user job.
 * These cover the start-up notice, the schema error, category and view options, filters across
 * both tabs, remarks and ingredient links. They also cover clipboard copy and paste, save files,
 * exit with auto-save, settings, help and version. Expected strings join row numbers in display
 * order, so they depend on the data files that freshFolder copies. Each test reads the UI through
 * onEdt or waitFor from AppDriver.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.Permission;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test for each job of the program, started as AppFrame.main starts it. */
class JobsTest extends AppDriver {

	@BeforeEach
	void setUp() throws Exception {
		// Without the config file, every start shows the first-start notice, which start()
		// answers.
		freshFolder();
	}

	@AfterEach
	void tearDown() throws Exception {
		// Disposing every window keeps start() in the next test from picking up a frame left over
		// from this one.
		closeAll();
	}

	private static JCheckBox check(AppFrame frame, int number) {
		// The row's first check box is the name check, the one the user ticks to mark a package as
		// obtained.
		return find(bazaarRow(frame, number), JCheckBox.class, c -> true);
	}

	private static String bazaar(AppFrame frame) throws Exception {
		return onEdt(() -> shown(frame.getBazaarPanel().getTablePanel()));
	}

	private static String loot(AppFrame frame) throws Exception {
		return onEdt(() -> shown(frame.getLootPanel().getTablePanel()));
	}

	/**
	 * Save files are XMLDecoder streams whose top object is a SaveData.
	 */
	private static SaveData read(File file) throws Exception {
		try (XMLDecoder decoder = new XMLDecoder(new FileInputStream(file))) {
			return (SaveData) decoder.readObject();
		}
	}

	private static JMenuItem popupItem(String text) throws Exception {
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				// A popup menu may live in its own window, so all windows are searched and only
				// showing items count.
				JMenuItem item = find(window, JMenuItem.class, m -> m.isShowing() && text.equals(m.getText()));
				if (item != null) {
					return item;
				}
			}
			return null;
		});
	}

	@Test
	void startShowsTheNoticeOnceAndBothListsWithKeepQuantities() throws Exception {
		AppFrame frame = start();
		JTabbedPane tabs = find(frame.getContentPane(), JTabbedPane.class, t -> true);
		assertEquals("交易品一覧", tabs.getTitleAt(0));
		assertEquals("おたから一覧", tabs.getTitleAt(1));
		assertTrue(label(frame.getBazaarPanel().getHeaderPanel(), "備蓄").isVisible());
		// With no options changed, all seven packages and eight loot items show.
		assertEquals("1234567", bazaar(frame));
		assertEquals("12345678", loot(frame));

		StringBuilder keep = new StringBuilder();
		for (int number = 1; number <= 8; number++) {
			keep.append(lootRow(frame, number).getKeepQuantityLabel().getText()).append(',');
		}
		assertEquals("5 / 10,2 / 3,1,4,(2),1,2,-,", keep.toString());
		// This ingredient's keep label shows the same "5 / 10" as loot row 1.
		BazaarElement.Ingredient fang = bazaarRow(frame, 5).getElement().getIngredients()[1];
		assertEquals("5 / 10", bazaarRow(frame, 5).getKeepQuantityLabel(fang).getText());
		// the supplier's name under 名前, its location and area under 出現地点例
		assertEquals("野犬", label(lootRow(frame, 1), "野犬").getText());
		assertEquals("東の草原 / 北の丘", label(lootRow(frame, 1), "北の丘").getText());
	}

	@Test
	void aDataFileThatBreaksItsSchemaGivesTheErrorBox() throws Exception {
		File loot = new File(HERE, LootPanel.XML_FILE);
		// Replacing every "換金" in loot_list.xml makes the file fail its schema; freshFolder
		// restores it before the next test.
		Files.writeString(loot.toPath(), Files.readString(loot.toPath()).replace("換金", "不明"));
		AppFrame.main(new String[0]);
		// The notice still comes first because no config exists, and the failed read then shows
		// the box titled "ERROR".
		answer(dialog("注意"), JOptionPane.OK_OPTION);
		Dialog error = dialog("ERROR");
		assertEquals("loot_list.xml読み込み失敗", message(error));
		answer(error, JOptionPane.OK_OPTION);
	}

	@Test
	void bazaarRowsFollowTheCategoryBoxes() throws Exception {
		AppFrame frame = start();
		BazaarPanel panel = frame.getBazaarPanel();
		// Each click flips one category box. The expected strings record which packages remain,
		// ending with "対象なし" once all four have flipped.
		click(button(panel, "武器"));
		assertEquals("23456", bazaar(frame));
		click(button(panel, "防具"));
		click(button(panel, "アクセサリー"));
		click(button(panel, "その他"));
		assertEquals("対象なし", bazaar(frame));
		click(button(panel, "武器"));
		assertEquals("17", bazaar(frame));
	}

	@Test
	void checkingAPackageRecountsItsLootOnBothTabs() throws Exception {
		AppFrame frame = start();
		LootPanel lootPanel = frame.getLootPanel();
		// Checking package 2 takes loot 1's label from "5 / 10" to "5 / 7", and package 1's first
		// ingredient shows the same text.
		click(check(frame, 2));
		assertEquals("5 / 7", lootRow(frame, 1).getKeepQuantityLabel().getText());
		BazaarElement.Ingredient fang = bazaarRow(frame, 1).getElement().getIngredients()[0];
		assertEquals("5 / 7", bazaarRow(frame, 1).getKeepQuantityLabel(fang).getText());

		click(button(lootPanel, "全売アイテム"));
		assertEquals("3", loot(frame));
		click(check(frame, 3));
		// Checking package 3 brings loot 6 and 7 into the 全売アイテム view next to 3.
		assertEquals("367", loot(frame));
		click(button(lootPanel, "売却制限アイテム"));
		assertEquals("12458", loot(frame));
	}

	@Test
	void applyingTheChecksHidesConfirmedPackages() throws Exception {
		AppFrame frame = start();
		BazaarPanel panel = frame.getBazaarPanel();
		click(check(frame, 2));
		assertEquals("1234567", bazaar(frame));
		// Checking alone hides nothing; only applying the checks hides package 2.
		click(button(panel, "入手チェックの反映"));
		assertEquals("134567", bazaar(frame));
		click(button(panel, "入手済み項目も表示"));
		assertEquals("1234567", bazaar(frame));
		click(button(panel, "入手済み項目も表示"));
		// Unchecking does not show the package again, because the confirmed state changes only
		// when the checks are applied once more.
		click(check(frame, 2));
		assertEquals("134567", bazaar(frame));
		click(button(panel, "入手チェックの反映"));
		assertEquals("1234567", bazaar(frame));
	}

	@Test
	void theFilterFollowsIngredientLinksOnBothTabs() throws Exception {
		AppFrame frame = start();
		JTextField field = find(frame.getBazaarPanel(), JTextField.class, f -> true);
		JComboBox<?> box = find(frame.getBazaarPanel(), JComboBox.class, b -> true);
		onEdt(() -> {
			field.setText("剣");
			// Selecting MATCH applies the current text at once, with no action event.
			box.setSelectedItem(Filter.FilterSwitch.MATCH);
			return null;
		});
		assertEquals("1", bazaar(frame));
		assertEquals("12", loot(frame));
		onEdt(() -> {
			field.setText(" 剣 牙");	// a leading space; 牙 hits a loot that 剣's package reached first
			field.postActionEvent();
			return null;
		});
		// Space-separated words are matched one by one, and a leading space is ignored.
		assertEquals("125", bazaar(frame));
		assertEquals("123", loot(frame));
		onEdt(() -> {
			field.setText("剣");
			box.setSelectedItem(Filter.FilterSwitch.AT_ONCE);
			return null;
		});
		// After the switch to AT_ONCE with just "剣", the earlier rows stay, since no action event
		// was posted.
		assertEquals("125", bazaar(frame));
		assertEquals("123", loot(frame));

		onEdt(() -> {
			// On switching tabs, the loot panel takes over the bazaar panel's filter text and
			// switch.
			frame.setActiveTab(frame.getLootPanel());
			return null;
		});
		JTextField lootField = find(frame.getLootPanel(), JTextField.class, f -> true);
		assertEquals("剣", lootField.getText());
		assertEquals(Filter.FilterSwitch.AT_ONCE, frame.getLootPanel().getFilterSwitch());
		onEdt(() -> {
			// Commas separate words as spaces do; 鱗 and 灯籠 give packages 3 and 6 and loot items 5
			// to 7.
			lootField.setText("鱗, 灯籠");
			lootField.postActionEvent();
			return null;
		});
		assertEquals("36", bazaar(frame));
		assertEquals("567", loot(frame));

		onEdt(() -> {
			// ALL shows every row on both tabs even with filter text present.
			find(frame.getLootPanel(), JComboBox.class, b -> true).setSelectedItem(Filter.FilterSwitch.ALL);
			return null;
		});
		assertEquals("1234567", bazaar(frame));
		assertEquals("12345678", loot(frame));
	}

	@Test
	void clickingAnUnderlinedNameShowsItsRemark() throws Exception {
		AppFrame frame = start();
		JTextArea remark = find(frame.getContentPane(), JTextArea.class, t -> true);
		mouse(label(bazaarRow(frame, 1), "鉄の剣セット"), MouseEvent.BUTTON1);
		// The remark area shows the name in brackets, a newline, then the remark.
		assertEquals("[鉄の剣セット]\n序盤向けの片手剣。", remark.getText());
		mouse(label(lootRow(frame, 5), "祭りの灯籠"), MouseEvent.BUTTON1);
		assertEquals("[祭りの灯籠]\n祭りの日にだけ手に入る。", remark.getText());
	}

	@Test
	void clickingAnIngredientOpensTheLootTabAtItsRow() throws Exception {
		AppFrame frame = start();
		onEdt(() -> {
			find(frame.getContentPane(), JSplitPane.class, s -> true).setDividerLocation(200);	// so that the loot table scrolls
			frame.validate();
			return null;
		});
		mouse(label(bazaarRow(frame, 3), "銀の鱗"), MouseEvent.BUTTON1);
		assertSame(frame.getLootPanel(), frame.getActiveTab());
		JScrollBar bar = find(frame.getLootPanel(), JScrollPane.class, s -> true).getVerticalScrollBar();
		// The bar settles at row 7's y, limited to maximum minus visible amount when the row sits
		// near the end. Polling covers a scroll that happens later.
		waitFor(() -> bar.getValue() > 0 && bar.getValue() == Math.min(lootRow(frame, 7).getY(), bar.getMaximum() - bar.getVisibleAmount()));
	}

	@Test
	void lootRowsFollowTheViewAndCategoryOptions() throws Exception {
		AppFrame frame = start();
		LootPanel panel = frame.getLootPanel();
		click(button(panel, "売却制限アイテム"));
		assertEquals("1245678", loot(frame));
		click(button(panel, "特殊交易品"));
		click(button(panel, "イベント・その他"));
		assertEquals("1278", loot(frame));
		click(button(panel, "全売アイテム"));
		assertEquals("3", loot(frame));
		click(button(panel, "全表示"));
		assertEquals("12378", loot(frame));
		onEdt(() -> {
			find(panel, JTextField.class, f -> true).setText("無いもの");
			find(panel, JComboBox.class, b -> true).setSelectedItem(Filter.FilterSwitch.MATCH);
			return null;
		});
		assertEquals("対象なし", loot(frame));
	}

	@Test
	void copyPutsTheCellTextWithoutTagsOnTheClipboard() throws Exception {
		AppFrame frame = start();
		// Button 3 opens the row's popup, which offers コピー.
		mouse(label(bazaarRow(frame, 1), "鉄の剣セット"), MouseEvent.BUTTON3);
		click(popupItem("コピー"));
		// The copied text has no <html><u> tags, even for an underlined name.
		assertEquals("鉄の剣セット", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	@Test
	void pastePutsTheClipboardIntoTheFilterField() throws Exception {
		AppFrame frame = start();
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("灯籠"), null);
		JTextField field = find(frame.getBazaarPanel(), JTextField.class, f -> true);
		mouse(field, MouseEvent.BUTTON3);
		// The paste item's text includes the clipboard content in 「」.
		click(popupItem("貼付け「灯籠」"));
		assertEquals("灯籠", field.getText());
	}

	@Test
	void newOpenSaveAndSaveAs() throws Exception {
		AppFrame frame = start();
		BazaarPanel panel = frame.getBazaarPanel();
		File file = new File(HERE, "mine.ff12bf");
		click(check(frame, 2));
		click(button(panel, "入手済み項目も表示"));
		onEdt(() -> {
			panel.setFilterText("剣");
			return null;
		});
		clickLater(menu(frame, "上書き保存"));	// no name yet: it asks one
		choose(file);
		waitFor(file::exists);
		SaveData saved = read(file);
		// The saved file holds package 2's check, the display toggle and the filter text.
		assertTrue(saved.isCheck(2, "革の鎧セット"));
		assertTrue(saved.isBazaarDisplayChecked());
		assertEquals("剣", saved.getFilterText());

		click(check(frame, 3));
		clickLater(menu(frame, "名前を付けて保存"));
		choose(file);
		// Saving over an existing file asks first, in a dialog titled "確認".
		answer(dialog("確認"), JOptionPane.YES_OPTION);
		// The save finishes after the dialog closes, so the file is read again until it holds the
		// new check.
		waitFor(() -> read(file).isCheck(3, "守りの腕輪"));

		click(menu(frame, "新規作成"));
		assertFalse(check(frame, 2).isSelected());
		assertFalse(button(panel, "入手済み項目も表示").isSelected());
		assertEquals("", panel.getFilterText());
		assertEquals("1234567", bazaar(frame));

		clickLater(menu(frame, "開く"));
		choose(file);
		waitFor(() -> check(frame, 3).isSelected());
		assertTrue(check(frame, 2).isSelected());
		assertEquals("剣", panel.getFilterText());
		click(button(panel, "入手済み項目も表示"));
		// With the display toggle off, packages 2 and 3 stay hidden, so opening a file applies its
		// checks as confirmed.
		assertEquals("14567", bazaar(frame));
		// 新規作成 clears the confirmed state too, not only the check boxes.
		click(menu(frame, "新規作成"));	// the confirmed packages show again
		assertEquals("1234567", bazaar(frame));
	}

	@Test
	void exitKeepsTheSettingsAndAutoSavesForTheNextStart() throws Exception {
		AppFrame frame = start();
		File file = new File(HERE, "auto.ff12bf");
		clickLater(menu(frame, "名前を付けて保存"));
		choose(file);
		waitFor(file::exists);
		click(check(frame, 3));
		// Built from the size before the move, since only the location changes.
		Rectangle bounds = new Rectangle(40, 50, frame.getWidth(), frame.getHeight());
		onEdt(() -> {
			frame.setLocation(40, 50);	// moved only
			return null;
		});
		// The config takes the new bounds shortly after the move, so the test polls.
		waitFor(() -> bounds.equals(frame.getConfig().getFrameBounds()));

		// Grants every permission but refuses exit when java.lang.Runtime is on the stack, so
		// System.exit throws here instead of ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				for (StackTraceElement caller : new Throwable().getStackTrace()) {
					if (caller.getClassName().equals("java.lang.Runtime")) {	// System.exit, not setDefaultCloseOperation
						throw new SecurityException("exit");
					}
				}
			}
		});
		try {
			onEdt(() -> {
				// The closing event runs the program's exit path on the event thread; the
				// SecurityException comes back from invokeAndWait and is caught below.
				frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
				return null;
			});
		} catch (Exception exited) {
			// the window's EXIT_ON_CLOSE
		} finally {
			// Removed in finally so later tests run without the exit check.
			System.setSecurityManager(null);
		}
		assertTrue(new File(HERE, AppFrame.CONFIG_FILE_NAME).exists());
		// Auto-save has written package 3's check into the file that was last saved under a name.
		assertTrue(read(file).isCheck(3, "守りの腕輪"));
		closeAll();

		AppFrame next = start();	// config.xml now exists: no notice
		// The next start restores the moved bounds and reopens auto.ff12bf, so package 3 is
		// checked and hidden.
		assertEquals(bounds, next.getBounds());
		assertTrue(check(next, 3).isSelected());
		assertEquals("124567", bazaar(next));
	}

	@Test
	void settingsApplyOnOkOnlyWithNumbersInRange() throws Exception {
		AppFrame frame = start();
		clickLater(menu(frame, "設定"));
		Dialog dialog = dialog("設定");
		JFormattedTextField font = find(dialog, JFormattedTextField.class, f -> f.getText().equals("12"));
		JFormattedTextField scroll = find(dialog, JFormattedTextField.class, f -> f.getText().equals("32"));
		JCheckBox autoSave = find(dialog, JCheckBox.class, c -> true);
		assertTrue(autoSave.isSelected());
		// Each pair has one bad value: a font of 101, a non-number, or a scroll of 1000. OK then
		// leaves the dialog open.
		for (String[] wrong : new String[][] { { "101", "40" }, { "x", "40" }, { "20", "1000" } }) {
			onEdt(() -> {
				font.setText(wrong[0]);
				scroll.setText(wrong[1]);
				return null;
			});
			click(button(dialog, "OK"));
			assertTrue(dialog.isShowing());
		}
		onEdt(() -> {
			scroll.setText("40");
			return null;
		});
		click(autoSave);
		// The color button is the only JButton with empty text.
		clickLater(find(dialog, JButton.class, b -> b.getText().isEmpty()));
		Dialog chooser = dialog("色選択");
		onEdt(() -> {
			find(chooser, JColorChooser.class, c -> true).setColor(Color.RED);
			return null;
		});
		click(button(chooser, "OK"));
		click(button(dialog, "OK"));
		// Polls because the new settings reach the frame after the dialog closes.
		waitFor(() -> frame.getConfig().getFontSize() == 20);

		Config config = frame.getConfig();
		assertEquals(20, config.getFontSize());
		assertEquals(20, UIManager.getFont("Label.font").getSize());
		assertEquals(40, find(frame.getBazaarPanel(), JScrollPane.class, s -> true).getVerticalScrollBar().getUnitIncrement());
		assertFalse(config.isAutoSave());
		assertEquals(Color.RED, label(bazaarRow(frame, 2), "革の鎧セット").getForeground());
		FLabel header = (FLabel) label(frame.getBazaarPanel().getHeaderPanel(), "番号");
		// After the font grows to 20, the header's preferred width is not above its actual
		// preferred size.
		assertTrue(header.getPreferredWidth() <= header.getPreferredSize().width);	// not cut short

		clickLater(menu(frame, "設定"));
		Dialog again = dialog("設定");
		onEdt(() -> {
			find(again, JFormattedTextField.class, f -> f.getText().equals("20")).setText("30");
			return null;
		});
		// Cancel keeps the same Config object and the font of 20, even though 30 was typed.
		click(button(again, "CANCEL"));
		waitFor(() -> !again.isShowing());
		assertSame(config, frame.getConfig());
		assertEquals(20, UIManager.getFont("Label.font").getSize());
	}

	@Test
	void helpWithoutABrowserGivesTheErrorBox() throws Exception {
		// Runs only where the desktop cannot open a browser, since otherwise help would open one.
		assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE),
				"this desktop has a browser");
		AppFrame frame = start();
		clickLater(menu(frame, "ヘルプ"));
		Dialog error = dialog("ERROR");
		assertEquals("help.htmlが開けません。", message(error));
		answer(error, JOptionPane.OK_OPTION);
	}

	@Test
	void theVersionDialogShows() throws Exception {
		AppFrame frame = start();
		clickLater(menu(frame, "バージョン情報"));
		Dialog version = dialog("バージョン情報");
		// The version message contains the frame title.
		assertTrue(message(version).contains(AppFrame.TITLE));
		answer(version, JOptionPane.OK_OPTION);
	}
}
