/*
 * A dialog that edits a Config. setVisible(boolean, Config) loads the given config into two check
 * boxes, two range-checked number fields and five colour buttons, then shows the dialog. OK
 * validates the numbers, applies every control to a copy of that config, stores the copy as the
 * result and hides the dialog. Cancel or closing the window hides it with no result. Each colour
 * button keeps its current colour as the background of a ColorPanel child, and the show, pick and
 * OK paths all read or write that child.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

// 設定ダイアログ
public class ConfigDialog extends JDialog {
	/**
	 * Settings the dialog does not edit, such as the save file name and frame bounds, reach the
	 * result through a copy of this object.
	 */
	private Config oldConfig;
	/**
	 * Stays null until OK succeeds; it is cleared each time the dialog is shown.
	 */
	private Config newConfig;
	
	// コンストラクタ
	public ConfigDialog(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}

	// GUIパーツの初期化
	private void initComponents() {
		commonPanel = new JPanel();
		autoSaveChk = new JCheckBox();
		autoLoadChk = new JCheckBox();
		guiPanel = new JPanel();
		sizeChk = new JCheckBox();
		// Limits the display format to three integer digits; the attached verifier then narrows
		// the accepted range to 0..999.
		NumberFormat scrollIncrementFormat = NumberFormat.getIntegerInstance();
		scrollIncrementFormat.setMaximumIntegerDigits(3);
		scrollIncrementTextField = new JFormattedTextField(scrollIncrementFormat);
		scrollIncrementTextField.setInputVerifier(new NumberInputVerifier(0, 999));
		JLabel scrollIncrementLabel = new JLabel();
		NumberFormat fontSizeFormat = NumberFormat.getIntegerInstance();
		fontSizeFormat.setMaximumIntegerDigits(3);
		fontSizeTextField = new JFormattedTextField(fontSizeFormat);
		// Font sizes are accepted only from 8 to 100 inclusive.
		fontSizeTextField.setInputVerifier(new NumberInputVerifier(8, 100));
		JLabel fontSizeLabel = new JLabel();
		JPanel gapGuiPanel = new JPanel();
		designPanel = new JPanel();
		JLabel textColorLabel = new JLabel();
		textColorButton = new JButton();
		// The ColorPanel must stay the button's first child, because the colour handlers and
		// setVisible reach it with getComponent(0) and cast it.
		textColorButton.add(new ColorPanel());
		JLabel bgColorLabel = new JLabel();
		bgColorButton = new JButton();
		bgColorButton.add(new ColorPanel());
		JLabel lineColorLabel = new JLabel();
		lineColorButton = new JButton();
		lineColorButton.add(new ColorPanel());
		JLabel linkColorLabel = new JLabel();
		linkColorButton = new JButton();
		linkColorButton.add(new ColorPanel());
		JLabel thColorLabel = new JLabel();
		thColorButton = new JButton();
		thColorButton.add(new ColorPanel());
		gapDesignPanel = new JPanel();
		bottomPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();

		// The four sections are stacked in a single column of the content pane, rows 0 to 3.
		getContentPane().setLayout(new GridBagLayout());

		// Closing the window does not go through cancelButtonActionPerformed, but the result is
		// still null because setVisible cleared it.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("\u8a2d\u5b9a");
		setResizable(false);

		// 共通設定パネル
		{
			commonPanel.setLayout(new BoxLayout(commonPanel, BoxLayout.Y_AXIS));
			commonPanel.setBorder(BorderFactory.createTitledBorder("\u4e00\u822c"));
			{
				// 自動保存
				autoSaveChk.setText("\u7d42\u4e86\u6642\u306b\u4ea4\u6613\u54c1\u8cfc\u5165\u8a18\u9332\u3092\u81ea\u52d5\u3067\u4fdd\u5b58");
				// The empty border and zero margin let the check boxes line up flush with the
				// panel's left edge.
				autoSaveChk.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				autoSaveChk.setMargin(new Insets(0, 0, 0, 0));
				commonPanel.add(autoSaveChk);
			}
			{
				// 自動読込
				autoLoadChk.setText("\u958b\u59cb\u6642\u306b\u6700\u5f8c\u306b\u4fdd\u5b58\u3055\u308c\u305f\u60c5\u5831\u3092\u81ea\u52d5\u3067\u8aad\u8fbc\u307f");
				autoLoadChk.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				autoLoadChk.setMargin(new Insets(0, 0, 0, 0));
				commonPanel.add(autoLoadChk);
			}

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			// Internal padding of 10 pixels widens and heightens each section beyond its preferred
			// size.
			gridBagConstraints.ipadx = 10;
			gridBagConstraints.ipady = 10;
			getContentPane().add(commonPanel, gridBagConstraints);
		}
		// GUI関連パネル
		{
			guiPanel.setLayout(new GridBagLayout());
			guiPanel.setBorder(BorderFactory.createTitledBorder("GUI"));
			{
				// アプリの位置・サイズを保存
				sizeChk.setText("\u8d77\u52d5\u6642\u306b\u524d\u56de\u306e\u30d5\u30ec\u30fc\u30e0\u4f4d\u7f6e\u3092\u518d\u73fe");
				sizeChk.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				sizeChk.setMargin(new Insets(0, 0, 0, 0));
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				// Row 2 places this check box below the font-size row (0) and the scroll row (1),
				// spanning the label and field columns.
				gridBagConstraints.gridy = 2;
				gridBagConstraints.gridwidth = 2;
				gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				guiPanel.add(sizeChk, gridBagConstraints);
			}
			{
				// マウスホイールのスクロール量
				scrollIncrementTextField.setColumns(5);
				scrollIncrementTextField.setHorizontalAlignment(JTextField.RIGHT);
				// Placeholder only; setVisible overwrites it with the config's value before the
				// dialog appears.
				scrollIncrementTextField.setText("0");
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 1;
				gridBagConstraints.gridy = 1;
				gridBagConstraints.anchor = GridBagConstraints.EAST;
				guiPanel.add(scrollIncrementTextField, gridBagConstraints);
				scrollIncrementLabel.setText("\u30de\u30a6\u30b9\u30db\u30a4\u30fc\u30eb\u306e\u30b9\u30af\u30ed\u30fc\u30eb\u91cf\uff1a");
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = 1;
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				guiPanel.add(scrollIncrementLabel, gridBagConstraints);
			}
			{
				// フォントサイズ
				fontSizeTextField.setColumns(5);
				fontSizeTextField.setHorizontalAlignment(JTextField.RIGHT);
				fontSizeTextField.setText("0");
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 1;
				gridBagConstraints.gridy = 0;
				gridBagConstraints.anchor = GridBagConstraints.EAST;
				guiPanel.add(fontSizeTextField, gridBagConstraints);
				fontSizeLabel.setText("\u30d5\u30a9\u30f3\u30c8\u30b5\u30a4\u30ba\uff1a");
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = 0;
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				guiPanel.add(fontSizeLabel, gridBagConstraints);
			}
			{
				// An empty filler: its gaps prefer 72x51 but can grow, and in column 2, spanning
				// three rows with weightx 1, it takes the spare width so the labels and fields
				// stay at the left.
				GroupLayout gapGuiLayout = new GroupLayout(gapGuiPanel);
				gapGuiPanel.setLayout(gapGuiLayout);
				gapGuiLayout.setHorizontalGroup(
					gapGuiLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGap(0, 72, Short.MAX_VALUE)
				);
				gapGuiLayout.setVerticalGroup(
					gapGuiLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGap(0, 51, Short.MAX_VALUE)
				);
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 2;
				gridBagConstraints.gridy = 0;
				gridBagConstraints.gridheight = 3;
				gridBagConstraints.fill = GridBagConstraints.BOTH;
				gridBagConstraints.weightx = 1.0D;
				guiPanel.add(gapGuiPanel, gridBagConstraints);
			}

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.ipadx = 10;
			gridBagConstraints.ipady = 10;
			getContentPane().add(guiPanel, gridBagConstraints);
		}
		// デザイン設定パネル
		{
			designPanel.setLayout(new GridBagLayout());
			designPanel.setBorder(BorderFactory.createTitledBorder("\u8272"));
			{
				// テキスト色
				textColorLabel.setText("\u30c6\u30ad\u30b9\u30c8\u306e\u8272\uff1a");
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = 0;
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				designPanel.add(textColorLabel, gridBagConstraints);
				// All five colour buttons share one handler, which finds the panel to change from
				// the event source.
				textColorButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						colorButtonActionPerformed(e);
					}
				});
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 1;
				gridBagConstraints.gridy = 0;
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				designPanel.add(textColorButton, gridBagConstraints);
			}
			{
				// テーブルの背景色
				bgColorLabel.setText("\u8868\u306e\u80cc\u666f\u8272\uff1a");
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = 1;
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				designPanel.add(bgColorLabel, gridBagConstraints);
				bgColorButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						colorButtonActionPerformed(e);
					}
				});
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 1;
				gridBagConstraints.gridy = 1;
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				designPanel.add(bgColorButton, gridBagConstraints);
			}
			{
				// テーブルの罫線の色
				lineColorLabel.setText("\u7f6b\u7dda\u306e\u8272\uff1a");
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = 2;
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				designPanel.add(lineColorLabel, gridBagConstraints);
				lineColorButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						colorButtonActionPerformed(e);
					}
				});
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 1;
				gridBagConstraints.gridy = 2;
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				designPanel.add(lineColorButton, gridBagConstraints);
			}
			{
				// リンクの色
				linkColorLabel.setText("\u30ea\u30f3\u30af\u306e\u8272\uff1a");
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = 3;
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				designPanel.add(linkColorLabel, gridBagConstraints);
				linkColorButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						colorButtonActionPerformed(e);
					}
				});
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 1;
				gridBagConstraints.gridy = 3;
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				designPanel.add(linkColorButton, gridBagConstraints);
			}
			{
				// テーブル見出しの背景色
				thColorLabel.setText("\u8868\u898b\u51fa\u3057\u306e\u80cc\u666f\u8272\uff1a");
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = 4;
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				designPanel.add(thColorLabel, gridBagConstraints);
				thColorButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						colorButtonActionPerformed(e);
					}
				});
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 1;
				gridBagConstraints.gridy = 4;
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				designPanel.add(thColorButton, gridBagConstraints);
			}
			{
				// This is an empty filler in the same role as gapGuiPanel, taking the spare width to
				// the right of the colour rows.
				GroupLayout gapDesignLayout = new GroupLayout(gapDesignPanel);
				gapDesignPanel.setLayout(gapDesignLayout);
				gapDesignLayout.setHorizontalGroup(
					gapDesignLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGap(0, 134, Short.MAX_VALUE)
				);
				gapDesignLayout.setVerticalGroup(
					gapDesignLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGap(0, 65, Short.MAX_VALUE)
				);

				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
				gridBagConstraints.fill = GridBagConstraints.BOTH;
				gridBagConstraints.weightx = 1.0D;
				designPanel.add(gapDesignPanel, gridBagConstraints);
			}

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.ipadx = 10;
			gridBagConstraints.ipady = 10;
			getContentPane().add(designPanel, gridBagConstraints);
		}
		// 画面下部
		{
			{
				// 下部ボタンパネル
				bottomPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
				{
					// OK
					okButton.setText("OK");
					okButton.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							okButtonActionPerformed(e);
						}
					});
					bottomPanel.add(okButton);
				}
				{
					// CANCEL
					cancelButton.setText("CANCEL");
					cancelButton.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							cancelButtonActionPerformed(e);
						}
					});
					bottomPanel.add(cancelButton);
				}

				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = 3;
				gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints.ipadx = 10;
				gridBagConstraints.ipady = 10;
				gridBagConstraints.anchor = GridBagConstraints.EAST;
				getContentPane().add(bottomPanel, gridBagConstraints);
			}
		}

		// Sizes the dialog to its components' preferred sizes; because the dialog cannot be
		// resized, this size is final.
		pack();
	}
	
	// 色ボタンで呼び出される色選択
	private void colorButtonActionPerformed(ActionEvent evt) {
		// The cast holds because this handler is registered only on the colour buttons.
		JButton button = (JButton) evt.getSource();
		ColorPanel color = (ColorPanel) button.getComponent(0);
		
		// Returns null when the chooser is cancelled, in which case the panel keeps its previous
		// colour. A picked colour lives only in the panel until OK is pressed.
		Color c = JColorChooser.showDialog(this, "色選択", color.getBackground());
		if (c != null) {
			color.setBackground(c);
		}
	}
	
	private void cancelButtonActionPerformed(ActionEvent evt) {
		// Only hides the dialog; newConfig is still null from setVisible, so getResult reports no
		// change.
		setVisible(false);
	}

	private void okButtonActionPerformed(ActionEvent evt) {
		// The verifiers normally run only when focus leaves a field, so they are called here to
		// check both values no matter where the focus is. A failed check returns early, leaving
		// the dialog open and the result null.
		if (!fontSizeTextField.getInputVerifier().verify(fontSizeTextField)) {
			// 入力が正しくない場合はダイアログを閉じない
			return;
		}
		if (!scrollIncrementTextField.getInputVerifier().verify(scrollIncrementTextField)) {
			// 入力が正しくない場合はダイアログを閉じない
			return;
		}
		
		try {
			// Working on a copy leaves oldConfig unchanged. Because the copy's change flags start
			// false, the setters below raise them only for real differences: for example, an old
			// font size of 12 and a field showing 14 make fontSizeChanged true.
			Config config = oldConfig.copy();
			config.setAutoLoad(autoLoadChk.isSelected());
			config.setAutoSave(autoSaveChk.isSelected());
			// parseInt succeeds here because the verifier above already parsed this same text and
			// found it in range.
			config.setFontSize(Integer.parseInt(fontSizeTextField.getText()));
			config.setScrollIncrement(Integer.parseInt(scrollIncrementTextField.getText()));
			config.setSaveFrameBounds(sizeChk.isSelected());
			config.setTextColor(((ColorPanel) textColorButton.getComponent(0)).getBackground());
			config.setBgColor(((ColorPanel) bgColorButton.getComponent(0)).getBackground());
			config.setLineColor(((ColorPanel) lineColorButton.getComponent(0)).getBackground());
			config.setLinkColor(((ColorPanel) linkColorButton.getComponent(0)).getBackground());
			config.setThColor(((ColorPanel) thColorButton.getComponent(0)).getBackground());

			newConfig = config;
			
			setVisible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// このダイアログを表示する
	public void setVisible(boolean b, Config oldConfig) {
		// Callers must show the dialog through this overload, since OK copies oldConfig and would
		// fail without it.
		this.oldConfig = oldConfig;  // 引数に指定された Config 保持
		
		this.newConfig = null;  // 2回目以降の表示のための初期化
		
		autoSaveChk.setSelected(oldConfig.isAutoSave());
		autoLoadChk.setSelected(oldConfig.isAutoLoad());
		fontSizeTextField.setText(String.valueOf(oldConfig.getFontSize()));
		scrollIncrementTextField.setText(String.valueOf(oldConfig.getScrollIncrement()));
		sizeChk.setSelected(oldConfig.isSaveFrameBounds());
		((ColorPanel) textColorButton.getComponent(0)).setBackground(oldConfig.getTextColor());
		((ColorPanel) bgColorButton.getComponent(0)).setBackground(oldConfig.getBgColor());
		((ColorPanel) lineColorButton.getComponent(0)).setBackground(oldConfig.getLineColor());
		((ColorPanel) linkColorButton.getComponent(0)).setBackground(oldConfig.getLinkColor());
		((ColorPanel) thColorButton.getComponent(0)).setBackground(oldConfig.getThColor());
		
		// When the dialog was built as modal, this call blocks until OK or Cancel hides it, so the
		// caller can read getResult right afterwards.
		super.setVisible(b);
	}
	
	// ダイアログが閉じられたあとで設定を取得する
	public Config getResult() {
		// Null when the dialog was cancelled or closed, or when OK did not finish; otherwise a new
		// Config carrying the edited values and change flags.
		return newConfig;
	}

	// 色パネル (ボタン中央に表示)
	private class ColorPanel extends JPanel {
		private Dimension size;
		
		public ColorPanel() {
			Font f = getFont();
			// The fixed size is the width of the word "color" in the panel's font by the font's
			// point size, reported as preferred, minimum and maximum alike so the button cannot
			// stretch or squeeze the swatch.
			int w = SwingUtilities.computeStringWidth(getFontMetrics(f), "color");
			int h = f.getSize();
			size = new Dimension(w, h);
			
			setOpaque(true);
		}
		
		@Override
		public Dimension getPreferredSize() {
			return size;
		}

		@Override
		public Dimension getMaximumSize() {
			return size;
		}

		@Override
		public Dimension getMinimumSize() {
			return size;
		}
	}
	
	// 数値入力フィールド用の入力ベリファイヤ
	private class NumberInputVerifier extends InputVerifier {
		private int min;
		private int max;
		
		public NumberInputVerifier(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public boolean verify(JComponent component) {
			try {
				// 数値かつ範囲内のみ有効
				int num = Integer.parseInt(((JFormattedTextField) component).getText());
				return min <= num && num <= max;
			} catch (Exception e) {
				return false;
			}
		}
		
	}

	// GUI
	private JCheckBox autoLoadChk;
	private JCheckBox autoSaveChk;
	private JButton bgColorButton;
	private JPanel bottomPanel;
	private JButton cancelButton;
	private JPanel commonPanel;
	private JPanel designPanel;
	private JFormattedTextField fontSizeTextField;
	private JPanel gapDesignPanel;
	private JPanel guiPanel;
	private JButton lineColorButton;
	private JButton linkColorButton;
	private JButton okButton;
	private JFormattedTextField scrollIncrementTextField;
	private JCheckBox sizeChk;
	private JButton textColorButton;
	private JButton thColorButton;
	
}
