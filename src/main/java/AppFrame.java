/*
 * Main window of an item-tracking tool: it joins two tabbed table panels (bazaar and loot), a
 * read-only remark area and a menu bar into one frame. It keeps the shared state: the settings
 * object, which is read from and written to an XML file in the working directory, and the current
 * save data. The constructor must load settings, then save data, then set fonts, then build
 * components; readDocument then fills both panels after the window opens. Data moves between
 * panels and files through XMLEncoder/XMLDecoder. Each file is checked against a list of allowed
 * elements and names before it is decoded.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.FontUIResource;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class AppFrame extends JFrame {

	/**
	 * Plain title; the three variants below are shown in turn while readDocument works and are
	 * replaced by it at the end.
	 */
	public static final String TITLE = "FF12おたから管理ツール";							//タイトル
	public static final String TITLE_READING_BAZAAR = TITLE+" [交易情報読込み中]";		//タイトル・交易読込中
	public static final String TITLE_READING_LOOT = TITLE+" [おたから情報読込み中]";		//タイトル・おたから読込中
	public static final String TITLE_LAYOUT = TITLE+" [表作成中]";						//タイトル・表作成
	/**
	 * Relative names, so the settings file, default save name and help page are resolved against
	 * the working directory.
	 */
	public static final String CONFIG_FILE_NAME = "config.xml";							//設定ファイル名
	public static final String DEFAULT_FILE_NAME = "save.ff12bf";							//初期ファイル名
	public static final String HELP_FILE_NAME = "help.html";							//ヘルプファイル名

	private BazaarPanel bazaarPanel;
	private LootPanel lootPanel;
	/**
	 * Built by readDocument from both panels' elements and handed to both, so one filter object
	 * serves both tabs.
	 */
	private Filter filter;				//共有フィルタ
	/**
	 * Read by loadConfig before anything else; the settings dialog may replace it with a new
	 * object.
	 */
	private Config config;				//設定
	/**
	 * Never null once the constructor has run, because setSaveData puts an empty SaveData in place
	 * of null.
	 */
	private SaveData saveData;			//保存データ

    /**
     * The order of steps matters: autoLoadFile reads config, updateFont changes look-and-feel
     * defaults before any panel is created, and the saved divider location needs splitPane, which
     * exists only after initComponents.
     */
    public AppFrame() {
    	//オーナー登録
        AppUtil.setOwner(this);
        /*設定読み込み*/
        loadConfig();
        //保存データ読み込み
        autoLoadFile();
        //フォントサイズ設定
        updateFont(config.getFontSize());
        //UI初期化
        initComponents();
        //ウィンドウサイズ
        if(config.isSaveFrameBounds()) {//サイズを保存する場合
        	// Extended state is applied after the bounds, so a frame saved maximized reopens
        	// maximized while keeping its normal bounds for restore.
        	setBounds(config.getFrameBounds());
        	setExtendedState(config.getFrameExtendedState());
        	splitPane.setDividerLocation(config.getFrameDividerLocation());
        }else{
        	pack();
        }
    }

    /**
     * Creates every component and wires each listener to a private handler; the panels get this
     * frame as their owner.
     */
    private void initComponents() {
        splitPane = new JSplitPane();
        tabbedPane = new JTabbedPane();
        bazaarPanel = new BazaarPanel(this);
        tabbedPane.addTab(BazaarPanel.TAB_NAME,bazaarPanel);
        lootPanel = new LootPanel(this);
        tabbedPane.addTab(LootPanel.TAB_NAME,lootPanel);
        remarkPane = new JScrollPane();
        remarkTextArea = new JTextArea();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        newFileMenu = new JMenuItem();
        openFileMenu = new JMenuItem();
        saveFileMenu = new JMenuItem();
        saveAsFileMenu = new JMenuItem();
        fileMenuSeparator = new JSeparator();
        closeMenu = new JMenuItem();
        helpMenu = new JMenu();
        configMenu = new JMenuItem();
        helpHtmlMenu = new JMenuItem();
        versionMenu = new JMenuItem();

        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle(TITLE);
        setMinimumSize(new Dimension(128, 512));
        setName("frameFF12"); // NOI18N
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
            @Override
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });
        // Moves are sent to the same handler as resizes, so the saved position follows the window
        // as well as its size.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
            @Override
            public void componentMoved(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        // A resize weight of 1.0 gives all extra height to the tabbed tables, so the remark area
        // below keeps its height.
        splitPane.setDividerLocation(200);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setResizeWeight(1.0);

        // Registered after both tabs were added, so the selection change fired by adding the first
        // tab never reaches the handler while lootPanel is still null.
        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                tabbedPaneStateChanged(evt);
            }
        });
        splitPane.setTopComponent(tabbedPane);

        remarkTextArea.setColumns(20);
        remarkTextArea.setEditable(false);
        remarkTextArea.setLineWrap(true);
        remarkTextArea.setRows(3);
        remarkPane.setViewportView(remarkTextArea);

        // In a vertical split the right component is the bottom one, so the remark area sits under
        // the tabs.
        splitPane.setRightComponent(remarkPane);

        getContentPane().add(splitPane, BorderLayout.CENTER);

        fileMenu.setText("ファイル");

        newFileMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
        newFileMenu.setText("新規作成");
        newFileMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                newFileMenuActionPerformed(evt);
            }
        });
        fileMenu.add(newFileMenu);

        openFileMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
        openFileMenu.setText("開く");
        openFileMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openFileMenuActionPerformed(evt);
            }
        });
        fileMenu.add(openFileMenu);

        saveFileMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        saveFileMenu.setText("上書き保存");
        saveFileMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveFileMenuActionPerformed(evt);
            }
        });
        fileMenu.add(saveFileMenu);

        // Ctrl+Shift+S for save-as, which sets it apart from Ctrl+S for overwrite above.
        saveAsFileMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        saveAsFileMenu.setText("名前を付けて保存");
        saveAsFileMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveAsFileMenuActionPerformed(evt);
            }
        });
        fileMenu.add(saveAsFileMenu);
        fileMenu.add(fileMenuSeparator);

        closeMenu.setText("終了");
        closeMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                closeMenuActionPerformed(evt);
            }
        });
        fileMenu.add(closeMenu);

        menuBar.add(fileMenu);

        helpMenu.setText("設定");

        configMenu.setText("設定");
        configMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                configMenuActionPerformed(evt);
            }
        });
        helpMenu.add(configMenu);

        helpHtmlMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        helpHtmlMenu.setText("ヘルプ");
        helpHtmlMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                helpHtmlMenuActionPerformed(evt);
            }
        });
        helpMenu.add(helpHtmlMenu);

        versionMenu.setText("バージョン情報");
        versionMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                versionMenuActionPerformed(evt);
            }
        });
        helpMenu.add(versionMenu);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);
    }

    //アプリケーションウィンドウ位置・サイズ変更 参照時：常に
    private void formComponentResized(java.awt.event.ComponentEvent evt) {
    	// Extended state is always stored, but bounds only in the NORMAL state; when maximized,
    	// getBounds is the screen size and would overwrite the size the window should restore to.
    	int extendedState = getExtendedState();
    	config.setFrameExtendedState(extendedState);
    	if(extendedState==JFrame.NORMAL) {//通常状態のみ
    		config.setFrameBounds(getBounds());
    	}
    }

    /**
     * Opens the help page with the system browser; any failure, such as a missing file or a
     * desktop without browse support, ends in an error box.
     */
    private void helpHtmlMenuActionPerformed(java.awt.event.ActionEvent evt) {
    	try {
    		Desktop.getDesktop().browse(new File(HELP_FILE_NAME).toURI());
		} catch (Exception e) {
			e.printStackTrace();
			AppUtil.showErrorMessageBox(HELP_FILE_NAME+"が開けません。");
		}
    }

    /**
     * The dialog is modal, so getResult runs only after it closes; a null result means it was
     * cancelled and nothing changes.
     */
    private void configMenuActionPerformed(java.awt.event.ActionEvent evt) {
    	ConfigDialog dialog = new ConfigDialog(this,true);
    	dialog.setVisible(true,config);
    	Config config = dialog.getResult();
    	if(config!=null) {
    		// The whole settings object is replaced, so other code must read settings through
    		// getConfig and not keep an old reference.
    		this.config = config;
			//色設定 (罫線の余白が変わるので列幅の再調整より先)
			if(this.config.isColorChanged()) {
				updateColor();
			}
			//フォントサイズ変更
			if(this.config.isFontSizeChanged()) {
				updateFont(this.config.getFontSize());
				// Both tables are resized after the font change, because cell sizes depend on the
				// new font.
				bazaarPanel.resizeTablePanel();
				lootPanel.resizeTablePanel();
			}
			//スクロールピッチ設定
			bazaarPanel.setScrollIncrement(this.config.getScrollIncrement());
			lootPanel.setScrollIncrement(this.config.getScrollIncrement());
    	}
    }

    private void versionMenuActionPerformed(java.awt.event.ActionEvent evt) {
		JOptionPane.showMessageDialog(this,
				"<html><h1>"+TITLE+"</h1>"+"試作版 "+"version α.1"+"</html>",
				"バージョン情報",JOptionPane.INFORMATION_MESSAGE
				);
    }

    /**
     * Settings are written before the data save, so they are kept even if the data save fails.
     * Exit happens only after a good save, or after the user says yes on failure; on No the
     * program stays open.
     */
    private void closeMenuActionPerformed(java.awt.event.ActionEvent evt) {
    	//現状の状態を保存
    	saveConfig();
    	//自動保存
        try {
			//保存データファイル保存
			autoSaveFile();
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
			if(JOptionPane.showConfirmDialog(
					AppFrame.this,
					"オートセーブ失敗、そのまま終了しますか?",
					"ERROR",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.ERROR_MESSAGE)==JOptionPane.YES_OPTION) {
				System.exit(0);
			}
		}
    }

    private void saveAsFileMenuActionPerformed(java.awt.event.ActionEvent evt) {
    	saveFileAs();
    }

    /**
     * With no remembered file name this acts as save-as. Any failure shows a box and then opens
     * save-as, so the user can still keep the data elsewhere.
     */
    private void saveFileMenuActionPerformed(java.awt.event.ActionEvent evt) {
    	try {
    		String saveFileName = config.getSaveFileName();
    		if(saveFileName==null||saveFileName.isEmpty()) {
    			saveAsFileMenuActionPerformed(null);
    		}else{
    			saveDataFile(new File(saveFileName));
    		}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtil.showErrorMessageBox("上書き保存を失敗しました。名前を付けて保存してください。");
			saveFileAs();
		}
    }

    /**
     * Loads a chosen file and hands the new save data to both panels before each redraw; a
     * cancelled dialog does nothing, and a missing or rejected file only shows an error box.
     */
    private void openFileMenuActionPerformed(java.awt.event.ActionEvent evt) {
    	try {
			JFileChooser fileChooser = new JFileChooser(".");
			fileChooser.addChoosableFileFilter(
					new FileNameExtensionFilter("交易品購入記録(*.ff12bf)", "ff12bf")
					);
			fileChooser.setSelectedFile(
					AppUtil.getDefaultFile(config.getSaveFileName(),DEFAULT_FILE_NAME)
					);
			// Only APPROVE_OPTION is handled; cancel and error both leave data and settings as
			// they were.
			if(fileChooser.showOpenDialog(this)==JFileChooser.APPROVE_OPTION) {//承認された場合のみ処理
				File file = fileChooser.getSelectedFile();
				if(file.exists()) {
					//保存データファイル読込
					loadDataFile(file);
					//設定：保存ファイル名
					config.setSaveFileName(file.getPath());
					//保存データ設定
					bazaarPanel.setSaveData(saveData);
					//再表示
					bazaarPanel.updateDisplay();
					//保存データ設定
					lootPanel.setSaveData(saveData);
					//再表示
					lootPanel.updateDisplay();
				}else{
					AppUtil.showErrorMessageBox("ファイルオープン失敗");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtil.showErrorMessageBox("ファイルオープン失敗");
		}
    }

    /**
     * Installs empty save data and forgets the file name, so a later overwrite save goes through
     * save-as; both panels then get the new object and redraw.
     */
    private void newFileMenuActionPerformed(java.awt.event.ActionEvent evt) {
    	//保存データ設定（クリアー）
    	setSaveData(null);
    	//設定：保存ファイル名
    	config.setSaveFileName(null);
    	//保存データ設定
    	bazaarPanel.setSaveData(saveData);
    	//再表示
    	bazaarPanel.updateDisplay();
    	//保存データ設定
		lootPanel.setSaveData(saveData);
    	//再表示
		lootPanel.updateDisplay();
    }

    /**
     * Runs before the default close operation acts. The close operation is set back to EXIT at the
     * start of each call, because an earlier refusal may have left it as DO_NOTHING; a No on
     * failure sets DO_NOTHING and the window stays open.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
    	//現状の状態を保存
    	saveConfig();
    	//自動保存
    	setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        try {
			//保存データファイル保存
			autoSaveFile();
		} catch (Exception e) {
			e.printStackTrace();
			if(JOptionPane.showConfirmDialog(
					AppFrame.this,
					"オートセーブ失敗、そのまま終了しますか?",
					"ERROR",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.ERROR_MESSAGE)==JOptionPane.NO_OPTION) {
				setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			}
		}
    }

    //パネル切替
    private void tabbedPaneStateChanged(javax.swing.event.ChangeEvent evt) {
		//フィルター状態コピー
    	if(tabbedPane.getSelectedComponent() instanceof BazaarPanel) {//交易
    		// Copies the keyword and switch state from the tab being left to the tab being shown,
    		// so the same filter follows the user between tabs.
    		bazaarPanel.setFilterText(lootPanel.getFilterText());//Loot:Filter(keyword,switch)
    		bazaarPanel.setFilterSwitch(lootPanel.getFilterSwitch());
    	}else{//おたから
    		lootPanel.setFilterText(bazaarPanel.getFilterText());//Bazaar:Filter(keyword)
    		lootPanel.setFilterSwitch(bazaarPanel.getFilterSwitch());
    	}
    }

    //アプリケーション起動直後
    private void formWindowOpened(java.awt.event.WindowEvent evt) {
    	// Heavy loading waits until the window is shown, because readDocument draws on the frame's
    	// graphics and shows progress in the title.
    	readDocument();//文書読み込み
    }

    /**
     * Creates and shows the frame on the event dispatch thread, where Swing components must be
     * built.
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new AppFrame().setVisible(true);
            }
        });
    }

    /**
     * Rewrites every look-and-feel default whose key ends in "font", keeping name and style and
     * changing size; for example "Label.font" at 12 becomes the same font at fontSize. Components
     * made later use the new defaults, and updateUIAll refreshes those that already exist.
     */
    public void updateFont(int fontSize) {
		for(Object key:UIManager.getLookAndFeelDefaults().keySet()) {
			if(key.toString().toLowerCase().endsWith("font")) {//フォント設定のキーのみ
				// The cast assumes each matching key holds a FontUIResource.
				FontUIResource fontResource = (FontUIResource)UIManager.get(key);
				FontUIResource newFontResource = new FontUIResource(fontResource.getName(),fontResource.getStyle(),fontSize);
				UIManager.put(key, newFontResource);
			}
		}
    	//メイン
    	updateUIAll(getRootPane());
    }

    /**
     * Applies the configured colours to both panels the same way: background on the view panel,
     * text and line colours through its subtree, header background, then the table border colour.
     */
    public void updateColor() {
    	//背景色・ボーダーライン色
    	Color bgColor = config.getBgColor();
		//交易品
		JPanel viewPanel = bazaarPanel.getViewPanel();
		viewPanel.setBackground(bgColor);
		updateComponentColor(viewPanel);
		updateComponentBgColor(bazaarPanel.getHeaderPanel());
		//div
		TablePanel tablePanel = bazaarPanel.getTablePanel();
		tablePanel.setBorderLineColor(config.getLineColor());
		//おたから
		viewPanel = lootPanel.getViewPanel();
		viewPanel.setBackground(bgColor);
		updateComponentColor(viewPanel);
		updateComponentBgColor(lootPanel.getHeaderPanel());
		//div
		tablePanel = lootPanel.getTablePanel();
		tablePanel.setBorderLineColor(config.getLineColor());
    }

    //再表示のような使い方もできるので注意
    public void readDocument() {
    	//初期化
    	Container contentPane = getContentPane();
    	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // getGraphics returns null on a frame that is not displayable, so this needs the window to
        // be already shown, as it is in formWindowOpened.
        Graphics g = getGraphics();
        contentPane.remove(splitPane);
        g.clearRect(0, 0, getWidth(), getHeight());
        g.dispose();
        //交易品管理表読み込み
        setTitle(TITLE_READING_BAZAAR);
        bazaarPanel.readDocument();//文書読み込み
        //おたから管理表作成
        setTitle(TITLE_READING_LOOT);
        lootPanel.readDocument();//文書読み込み
        //表作成
        setTitle(TITLE_LAYOUT);
        //参照付与
        registerElementLinks();
        //フィルター共有
    	filter = new Filter(bazaarPanel.getElements(), lootPanel.getElementMap());
    	bazaarPanel.setFilter(filter);
    	lootPanel.setFilter(filter);
    	//テーブル部コンポーネント座標生成
        bazaarPanel.initTableComponents();
        lootPanel.initTableComponents();
        //在庫浸透更新
        lootPanel.updateKeepQuantityAll();
        //保存データ設定
        bazaarPanel.setSaveData(saveData);
        //再表示
    	bazaarPanel.updateDisplay();
		//保存データ設定
		lootPanel.setSaveData(saveData);
    	//再表示
		lootPanel.updateDisplay();
		//通常タイトルに戻す
		setTitle(TITLE);
		//ホイール（bazaarPanel,lootPanelを作った後）
        bazaarPanel.setScrollIncrement(config.getScrollIncrement());
        lootPanel.setScrollIncrement(config.getScrollIncrement());
        //終了処理
        contentPane.add(splitPane,BorderLayout.CENTER);
        // Cursor and repaint come last, after the split pane is back in the content pane.
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        repaint();
    }

    /**
     * Lets the panels show a detail text in the area under the tabs.
     */
    public void setRemark(String text) {
    	remarkTextArea.setText(text);
    }

    public BazaarPanel getBazaarPanel() {
    	return bazaarPanel;
    }

    public LootPanel getLootPanel() {
    	return lootPanel;
    }

    public void setActiveTab(JComponent panel) {
    	tabbedPane.setSelectedComponent(panel);
    }

    public JComponent getActiveTab() {
    	// The cast holds because both tabs are panels added in initComponents.
    	return (JComponent)tabbedPane.getSelectedComponent();
    }

    public Config getConfig() {
    	return config;
    }

    /**
     * Links each bazaar ingredient to the loot element found under its loot number, but only when
     * the names also match; a missing number or a different name leaves that ingredient unlinked.
     * Each link is set on both sides: the loot element lists the ingredient and the ingredient
     * points back.
     */
    public void registerElementLinks(){
    	BazaarElement[] bazaarElements = bazaarPanel.getElements();
    	TreeMap<Integer, LootElement> lootElementMap = lootPanel.getElementMap();
    	for(int i = 0, bazaarRowCount = bazaarElements.length; i<bazaarRowCount; i++) {
    		for(BazaarElement.Ingredient ingredient:bazaarElements[i].getIngredients()) {
    			int lootNumber = ingredient.getLootNumber();
    			String name = ingredient.getLoot();
    			LootElement lootElement = lootElementMap.get(lootNumber);
    			if(lootElement!=null&&name.equals(lootElement.getName())) {
    				lootElement.addLink(ingredient);
    				ingredient.setLink(lootElement);
    			}
    		}
    	}
    }

    /**
     * Any failure, whether a missing file, bad XML or a wrong type in the cast, gives default
     * settings and the first-run notice, so config is never null afterwards.
     */
    public void loadConfig() {
    	try {
    		FileInputStream file = new FileInputStream(CONFIG_FILE_NAME);
    		BufferedInputStream buf = new BufferedInputStream(file);
    		// try-with-resources closes the decoder and, through it, the file stream.
    		try (XMLDecoder decoder = new XMLDecoder(buf)) {
    			config = (Config)decoder.readObject();
    		}
		} catch (Exception e) {//ファイルが無い
			e.printStackTrace();
			config = new Config();
			JOptionPane.showMessageDialog(this,
					"このソフトウェアは試作版です。誤動作の可能性を認識した上で使用してください。\n"+
					"このソフトウェアはいわゆる自分用ソフトです。\n"+
					"仕様に分かりにくい部分もあると思われます。\n"+
					"ヘルプファイルを確認してから使用してください。",
					"注意",JOptionPane.INFORMATION_MESSAGE
					);
		}
    }

    /**
     * The divider location is not tracked by any listener, so it is read here just before writing;
     * bounds and extended state were stored on each resize or move.
     */
    public void saveConfig() {
		try {
			config.setFrameDividerLocation(splitPane.getDividerLocation());
			FileOutputStream file = new FileOutputStream(CONFIG_FILE_NAME);
			BufferedOutputStream buf = new BufferedOutputStream(file);
			XMLEncoder encoder = new XMLEncoder(buf);
			encoder.writeObject(config);
			encoder.close();
		} catch (Exception e) {
			AppUtil.showErrorMessageBox("設定ファイル保存失敗");
		}
    }

    /**
     * The file is checked first and only decoded if the check passes; a rejected file throws and
     * leaves the current save data as it was.
     */
    public void loadDataFile(File file) throws Exception {
		checkSaveData(file);//保存データ以外を作るファイルは読まない
		FileInputStream fi = new FileInputStream(file);
		BufferedInputStream bi = new BufferedInputStream(fi);
		SaveData saveData;
		try (XMLDecoder decoder = new XMLDecoder(bi)) {
			saveData = (SaveData)decoder.readObject();
		}
		//保存データ設定
		setSaveData(saveData);
    }

    //XMLEncoder が保存データに書く要素と属性
    private static final List<String> SAVE_DATA_TAGS = Arrays.asList("java", "object", "void", "class", "string", "char", "int", "boolean", "null");
    /**
     * Attributes whose values name a class, method or property; each value must be one of the
     * names collected in checkSaveData.
     */
    private static final List<String> SAVE_DATA_NAMED = Arrays.asList("class", "method", "property");//値は下の名前のみ
    /**
     * Attributes allowed with any value.
     */
    private static final List<String> SAVE_DATA_FREE = Arrays.asList("version", "id", "idref", "code");

    //保存データのクラス・プロパティと、その読込で呼ぶメソッド以外を名指すファイルは例外
    private static void checkSaveData(File file) throws Exception {
    	// Besides the two data classes this allows the decoder class named in the root <java>
    	// element, plus Enum, Filter.FilterSwitch and valueOf for enum values, and put for map
    	// entries.
    	TreeSet<String> names = new TreeSet<>(Arrays.asList(
    			XMLDecoder.class.getName(), SaveData.class.getName(), SaveData.Check.class.getName(),
    			Enum.class.getName(), Filter.FilterSwitch.class.getName(), "put", "valueOf"));
    	for(Class<?> type:new Class<?>[] {SaveData.class, SaveData.Check.class}) {
    		// Stopping the bean scan at Object leaves out the getClass-based "class" property, so
    		// only properties the two classes declare are added.
    		for(PropertyDescriptor property:Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors()) {
    			names.add(property.getName());
    		}
    	}
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	// The parser refuses any DOCTYPE declaration, so no document type definition or entity is
    	// read.
    	factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    	NodeList elements = factory.newDocumentBuilder().parse(file).getElementsByTagName("*");
    	for(int i = 0; i<elements.getLength(); i++) {
    		Element element = (Element)elements.item(i);
    		String tag = element.getTagName();
    		// && binds tighter than ||: a tag not in the list is rejected, and a <class> element
    		// is also rejected when its text is not a collected name.
    		if(!SAVE_DATA_TAGS.contains(tag)||tag.equals("class")&&!names.contains(element.getTextContent())) {
    			throw new IOException(file+": <"+tag+">");
    		}
    		NamedNodeMap attributes = element.getAttributes();
    		for(int j = 0; j<attributes.getLength(); j++) {
    			String name = attributes.item(j).getNodeName();
    			String value = attributes.item(j).getNodeValue();
    			// Named attributes must hold a collected name; any other attribute must be one of
    			// the free ones.
    			if(SAVE_DATA_NAMED.contains(name)?!names.contains(value):!SAVE_DATA_FREE.contains(name)) {
    				throw new IOException(file+": "+name+"=\""+value+"\"");
    			}
    		}
    	}
    }

    /**
     * Gathers a fresh snapshot from both panels and keeps it as the current save data before
     * writing.
     */
    public void saveDataFile(File file) throws Exception {
		saveData = fetchSaveData();
		FileOutputStream fo = new FileOutputStream(file);
		BufferedOutputStream bo = new BufferedOutputStream(fo);
		XMLEncoder encoder = new XMLEncoder(bo);
		encoder.writeObject(saveData);
		encoder.close();
    }

    /**
     * Returns early only after a successful load. Every other path, including auto-load turned off
     * or no remembered name, falls through to clear the file name and install empty data.
     */
    private void autoLoadFile() {
    	File file = null;
    	try {
        	if(config.isAutoLoad()) {
        		String saveFileName = config.getSaveFileName();
        		if(saveFileName!=null&&!saveFileName.isEmpty()) {//ファイル名が無ければ、ロードしない
        			file = new File(saveFileName);
        			if(file.exists()&&file.isFile()) {//ファイルがあれば、
        				loadDataFile(file);//保存データファイル読込
        				return;
        			}else{
            			AppUtil.showErrorMessageBox("オートロード失敗");
        			}
        		}
        	}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtil.showErrorMessageBox("オートロード失敗");
		}
    	config.setSaveFileName(null);//保存ファイル名クリア
    	setSaveData(null);//オートロード失敗時
    }

    private void setSaveData(SaveData saveData) {
    	this.saveData = saveData;
    	if(this.saveData==null) {
    		this.saveData = new SaveData();
    	}
    }

    /**
     * Writes only when auto-save is on; otherwise it does nothing and the callers go on to exit.
     */
    private void autoSaveFile() throws Exception {
    	if(config.isAutoSave()) {
    		String saveFileName = config.getSaveFileName();
			saveDataFile(new File(saveFileName));//保存データファイル保存
    	}
    }

    /**
     * Both panels write into the same new object by reference, each adding its own part.
     */
    private SaveData fetchSaveData() {
    	SaveData saveData = new SaveData();
    	bazaarPanel.fetchSaveDataByRef(saveData);
    	lootPanel.fetchSaveDataByRef(saveData);
    	return saveData;
    }

    /**
     * Cancel returns with nothing saved. For an existing file a No answer also saves nothing, and
     * the remembered name changes only after a successful write.
     */
    private void saveFileAs() {
    	try {
			JFileChooser fileChooser = new JFileChooser(".");
			fileChooser.addChoosableFileFilter(
					new FileNameExtensionFilter("交易品購入記録(*.ff12bf)", "ff12bf")
					);
			fileChooser.setSelectedFile(
					AppUtil.getDefaultFile(config.getSaveFileName(),DEFAULT_FILE_NAME)
					);
			if(fileChooser.showSaveDialog(this)!=JFileChooser.APPROVE_OPTION) {
				return;
			}
			File file = fileChooser.getSelectedFile();
			// The dialog appears only when the file already exists, because || skips it for a new
			// file.
			if(!file.exists()||JOptionPane.showConfirmDialog(
					AppFrame.this,
					"\""+file.getPath()+"\" は既に存在します。上書きしますか?",
					"確認",
					JOptionPane.YES_NO_OPTION
					)==JOptionPane.YES_OPTION) {
				//保存データファイル保存
				saveDataFile(file);
				//設定：保存ファイル名
				config.setSaveFileName(file.getPath());
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtil.showErrorMessageBox("ファイル保存失敗");
		}
    }

    /**
     * Recurses depth first through JComponent children; children that are not JComponents are
     * skipped along with their subtrees.
     */
    private void updateUIAll(JComponent comp) {
    	for(Component c:comp.getComponents()) {
    		if(c instanceof JComponent) {
    			JComponent jc = (JComponent)c;
    			jc.updateUI();
    			updateUIAll(jc);
    		}
    	}
    }

    private void updateMenuFont(MenuElement menu, Font font) {
    	//文字サイズ変更
    	for(MenuElement m:menu.getSubElements()) {
    		if(m instanceof JMenuItem) {
    			JMenuItem mi = (JMenuItem)m;
    			mi.setFont(font);
    			updateMenuFont(mi, font);
    		}
    	}
    }

    /**
     * Walks the whole subtree. Labels whose text starts with "<", such as HTML link text, get the
     * link colour, other labels get the text colour, and FixComponent children also get the line
     * colour.
     */
    private void updateComponentColor(JComponent comp) {
    	//コンポーネント文字色
		Color textColor = config.getTextColor();//初期値黒
		//ボーダーライン色
		Color lineColor = config.getLineColor();
		//リンク文字色
		Color linkColor = config.getLinkColor();//初期値青
		Color headerColor = config.getThColor();//初期値白
		for(Component c:comp.getComponents()) {
			if(c instanceof JLabel) {
				String text = ((JLabel)c).getText();
				if(text!=null&&text.startsWith("<")) {//リンクラベル '<' (0x3C):(LESS)THAN SIGN
					c.setForeground(linkColor);//リンク文字色
				}else{
					c.setForeground(textColor);//コンポーネント文字色
				}
			}
			if(c instanceof FixComponent) {
				((FixComponent)c).setBorderLineColor(lineColor);
			}
			if(c instanceof JComponent) {
				updateComponentColor((JComponent)c);
			}
		}
    }

    /**
     * Sets the header colour on FLabel children without descending into them; other JComponent
     * children get text and line colours through updateComponentColor.
     */
    private void updateComponentBgColor(JComponent comp) {
    	//背景色・th色
		for(Component c:comp.getComponents()){
			if(c instanceof FLabel) {
				((FLabel)c).setBackground(config.getThColor());
			}else if(c instanceof JComponent) {
				updateComponentColor((JComponent)c);
			}
		}
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JMenuItem closeMenu;							//終了
    private JMenuItem configMenu;							//設定
    private JMenu fileMenu;									//ファイル
    private JSeparator fileMenuSeparator;
    private JMenuItem helpHtmlMenu;							//help
    private JMenu helpMenu;
    private JMenuBar menuBar;
    private JMenuItem newFileMenu;							//新規作成
    private JMenuItem openFileMenu;							//開く
    private JScrollPane remarkPane;
    /**
     * Shows the text passed to setRemark.
     */
    private JTextArea remarkTextArea;						//文言
    private JMenuItem saveAsFileMenu;						//名前をつけて保存
    private JMenuItem saveFileMenu;							//上書き保存
    private JSplitPane splitPane;
    private JTabbedPane tabbedPane;
    private JMenuItem versionMenu;							//バージョン情報
    // End of variables declaration//GEN-END:variables

}
