/*
 * Builds a tab that lists trade items read from an XML file, with category checkboxes, a switch
 * for showing already-confirmed items, and a text filter. The calls have to come in order.
 * readDocument fills the element array. initTableComponents then builds one hidden row panel per
 * element, plus a header and an empty-state panel. setFilter must supply a Filter before any
 * filter call. updateDisplay decides which rows are visible from each element's filtered and
 * confirmed flags and the category checkboxes. Row checks feed the loot panel's keep quantities,
 * and setSaveData and fetchSaveDataByRef copy checkbox, filter and per-item check state to and
 * from a SaveData object.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** 交易品一覧タブのパネル。
    <p>
    表示条件、フィルタ、保存データに応じて交易品テーブルの表示を更新する。
*/
public final class BazaarPanel extends JPanel
{
    private JCheckBox accessoryChk;
    private JCheckBox armorChk;
    private JButton confirmBtn;
    /**
     * When this box is off, updateDisplay hides every row whose element reports isConfirmed,
     * whatever its category box says.
     */
    private JCheckBox displayCheckedChk;
    private JLabel displayLabel;
    private JButton filterButton;
    private JLabel filterLabel;
    private JPanel filterPane;
    /**
     * Holds Filter.FilterSwitch values; a user change re-runs the filter through
     * filterSwitchBoxListener, while setFilterSwitch changes it silently.
     */
    private JComboBox filterSwitchBox;
    private JTextField filterTextField;
    private JPanel leftAlignPane;
    private JCheckBox otherChk;
    private JPanel topPane;
    private JCheckBox weaponChk;

    /** タブ名 */
    public static final String TAB_NAME = "交易品一覧";

    /** 交易品データxmlファイル */
    public static final String XML_FILE = "bazaar_list.xml";

    /** XMLスキーマ */
    public static final String XSD_FILE = "bazaar_list.xsd";

    /** 表示列数 */
    public static final int TABLE_COLUMNS = 8;

    /** 「番号」「名前」「種別」「売却額」「成分」「素材」「素材数」「備蓄」の順 */
    public static final int COLUMN_NUMBER = 0;
    public static final int COLUMN_NAME = 1;
    public static final int COLUMN_CATEGORY = 2;
    public static final int COLUMN_PRICE = 3;
    public static final int COLUMN_CONTENTS = 4;
    public static final int COLUMN_LOOT = 5;
    public static final int COLUMN_QUANTITY = 6;
    /**
     * The last index is 7, so indexes 0 through 7 cover all TABLE_COLUMNS = 8 columns.
     */
    public static final int COLUMN_KEEP_QUANTITY = 7;

    /**
     * Supplies the config colors, the loot panel, the active tab and the remark area that this
     * panel reads and writes.
     */
    private AppFrame ownerFrame;

    private JScrollPane scrollPane;
    private JPanel viewPanel;
    private TablePanel tablePanel;
    /**
     * Parallel to elements: the row at index i shows elements[i]; it stays null until
     * initTableComponents runs.
     */
    private BazaarElementPanel[] elementPanels;
    private JPanel headerPanel;
    /**
     * Last row of the table, shown only when updateDisplay finds no visible item row.
     */
    private JPanel emptyPanel;

    /**
     * Stays null until readXml completes; a failed read in readDocument leaves it unchanged.
     */
    private BazaarElement[] elements;
    /**
     * Must be set through setFilter before filter runs; updateDisplay then reads each element's
     * isFiltered flag.
     */
    private Filter elementFilter;

    private PastePopup pastePopup;

    /** チェックボックス用リスナ（表示項目更新） */
    private ItemListener chkListener = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Shared by all five checkboxes, so any toggle, including a programmatic setSelected
            // that changes state, recomputes row visibility; it needs elementPanels to exist.
            updateDisplay();
        }
    };

    /** フィルタ切替用リスナ */
    private ActionListener filterSwitchBoxListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Re-filters and refreshes both this table and the loot panel, because the loot
            // panel's display depends on this tab's state.
            filter(true);
        }
    };

    /** フレーム参照を保持し、上部の表示要素を作成する。
        @param frame フレーム参照 */
    public BazaarPanel(AppFrame frame)
    {
        ownerFrame = frame;
        // Only the top control area is built here; the table is created later by
        // initTableComponents, once the elements are loaded.
        initComponents();
    }

    /** 再作成しない表示要素のコンポーネントを設定する */
    private void initComponents()
    {
        // leftAlignPane is a two-row grid. Row 0 holds the display label, four category boxes, the
        // confirmed-items box and the confirm button, each placed after the previous one. Row 1
        // holds the filter label and the filter pane.
        topPane = new JPanel();
        leftAlignPane = new JPanel();
        displayLabel = new JLabel();
        weaponChk = new JCheckBox();
        armorChk = new JCheckBox();
        accessoryChk = new JCheckBox();
        otherChk = new JCheckBox();
        displayCheckedChk = new JCheckBox();
        confirmBtn = new JButton();
        filterLabel = new JLabel();
        filterPane = new JPanel();
        filterTextField = new JTextField();
        filterSwitchBox = new JComboBox();
        filterButton = new JButton();

        setLayout(new BorderLayout());

        topPane.setLayout(new FlowLayout(FlowLayout.LEFT));

        leftAlignPane.setLayout(new GridBagLayout());

        displayLabel.setText("表示項目：");

        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            // ipady adds 20 pixels to the label's height, which sets a minimum height for the
            // first grid row; the right inset of 10 leaves a gap before the next cell.
            gridBagConstraints.ipady = 20;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(0, 0, 0, 10);
            leftAlignPane.add(displayLabel, gridBagConstraints);
        }

        weaponChk.setText("武器");
        // The empty border and zero margin strip the checkbox's default padding so it sits as
        // tightly as the label.
        weaponChk.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        weaponChk.setMargin(new Insets(0, 0, 0, 0));
        weaponChk.addItemListener(chkListener);

        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(0, 0, 0, 10);
            leftAlignPane.add(weaponChk, gridBagConstraints);
        }

        armorChk.setText("防具");
        armorChk.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        armorChk.setMargin(new Insets(0, 0, 0, 0));
        armorChk.addItemListener(chkListener);

        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(0, 0, 0, 10);
            leftAlignPane.add(armorChk, gridBagConstraints);
        }

        accessoryChk.setText("アクセサリー");
        accessoryChk.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        accessoryChk.setMargin(new Insets(0, 0, 0, 0));
        accessoryChk.addItemListener(chkListener);

        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(0, 0, 0, 10);
            leftAlignPane.add(accessoryChk, gridBagConstraints);
        }

        otherChk.setText("その他");
        otherChk.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        otherChk.setMargin(new Insets(0, 0, 0, 0));
        otherChk.addItemListener(chkListener);

        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(0, 0, 0, 10);
            leftAlignPane.add(otherChk, gridBagConstraints);
        }

        displayCheckedChk.setText("入手済み項目も表示");
        displayCheckedChk.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        displayCheckedChk.setMargin(new Insets(0, 0, 0, 0));
        displayCheckedChk.addItemListener(chkListener);

        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(0, 0, 0, 10);
            leftAlignPane.add(displayCheckedChk, gridBagConstraints);
        }

        confirmBtn.setText("入手チェックの反映");
        confirmBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                confirmBtnActionPerformed(e);
            }
        });

        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            // The confirm button fills its cell horizontally and is anchored to the east edge of
            // that cell.
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = GridBagConstraints.EAST;
            leftAlignPane.add(confirmBtn, gridBagConstraints);
        }

        filterLabel.setText("フィルタ：");

        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            // gridx 0 and gridy 1 start the second row at the first column, under the display
            // label.
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.ipady = 20;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(0, 0, 0, 10);
            leftAlignPane.add(filterLabel, gridBagConstraints);
        }

        filterPane.setLayout(new GridBagLayout());

        // Ten columns only sets the preferred width; weightx 1.0 lets the field take any extra
        // width inside filterPane.
        filterTextField.setColumns(10);

        // PastePopup is attached as a mouse listener on the field.
        pastePopup = new PastePopup(filterTextField);
        filterTextField.addMouseListener(pastePopup);

        // Pressing Enter in the field applies the filter, the same as the button.
        filterTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                filterTextFieldActionPerformed(e);
            }
        });

        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.insets = new Insets(0, 0, 0, 10);
            filterPane.add(filterTextField, gridBagConstraints);
        }

        // The items are added before the listener is attached, so the automatic selection of the
        // first item (ALL) does not call filter while elementFilter is still null.
        filterSwitchBox.addItem(Filter.FilterSwitch.ALL);
        filterSwitchBox.addItem(Filter.FilterSwitch.MATCH);
        filterSwitchBox.addItem(Filter.FilterSwitch.AT_ONCE);

        filterSwitchBox.addActionListener(filterSwitchBoxListener);

        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(0, 0, 0, 10);
            filterPane.add(filterSwitchBox, gridBagConstraints);
        }

        filterButton.setText("フィルタ適用");
        filterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                filterButtonActionPerformed(e);
            }
        });
        // Default constraints place the button in the next cell to the right of the switch box.
        filterPane.add(filterButton, new GridBagConstraints());

        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 1;
            // The filter row fills the rest of row 1 under the checkboxes.
            gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            leftAlignPane.add(filterPane, gridBagConstraints);
        }

        // FlowLayout.LEFT keeps leftAlignPane at its preferred size at the top-left instead of
        // stretching it across the tab.
        topPane.add(leftAlignPane);

        add(topPane, BorderLayout.NORTH);
    }

    private void filterButtonActionPerformed(ActionEvent e)
    {
        filter(true);
    }

    private void filterTextFieldActionPerformed(ActionEvent e)
    {
        filter(true);
    }

    private void confirmBtnActionPerformed(ActionEvent e)
    {
        // Requires elements to have been loaded. Every element is confirmed and then visibility is
        // recomputed, so from then on confirmed rows are hidden unless the confirmed-items box is
        // on.
        int count = elements.length;

        for(int index = 0; index < count; index++)
            elements[index].confirm();

        updateDisplay();
    }

    /** フレーム参照を取得する
        @return フレーム参照 */
    public AppFrame getOwner()
    {
        return ownerFrame;
    }

    /** 交易品要素の配列を取得する
        @return 要素の配列 */
    public BazaarElement[] getElements()
    {
        // Returns the live array rather than a copy, so callers see and share the same
        // BazaarElement objects.
        return elements;
    }

    /** 交易品xmlを読み込む。失敗時はエラーダイアログを表示する */
    public void readDocument()
    {
        // bazaar_list.xmlの読み込み
        try
        {
            // Reads the XML and checks it against the XSD; any exception, whether from reading or
            // from readXml, ends in the dialog and a stack trace.
            readXml(AppUtil.readXML(BazaarPanel.XML_FILE, BazaarPanel.XSD_FILE));
        }
        catch(Exception exception)
        {
            AppUtil.showErrorMessageBox(BazaarPanel.XML_FILE + "読み込み失敗");
            exception.printStackTrace();
        }
    }

    /** テーブルなど表示要素を作成し、配置する */
    public void initTableComponents()
    {
        // The assert only fires when assertions are enabled; otherwise a null elements fails at
        // elements.length below.
        assert elements != null : "elements is not initialize";

        // 色取得
        Config config = ownerFrame.getConfig();
        Color textColor = config.getTextColor();
        Color bgColor = config.getBgColor();
        Color lineColor = config.getLineColor();
        Color linkColor = config.getLinkColor();
        Color thColor = config.getThColor();

        // The header is added first, then one row per element, then the empty panel, so the table
        // rows keep that order.
        tablePanel = new TablePanel(TABLE_COLUMNS);

        // ヘッダ作り
        headerPanel = BazaarElementPanel.getHeaderPanel(tablePanel, textColor, lineColor, thColor);
        tablePanel.add(headerPanel);

        // セルリスナなどの設定
        final ItemListener checkListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                packageChecked(e);
            }
        };
        final MouseAdapter nameClickListener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                packageClicked(e);
            }
        };
        final MouseAdapter lootClickListener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                lootClicked(e);
            }
        };

        // セル作成
        BazaarElementPanel panel;
        int count = elements.length;

        elementPanels = new BazaarElementPanel[count];
        for(int index = 0; index < count; index++)
        {
            panel = new BazaarElementPanel(tablePanel, elements[index], textColor, lineColor, linkColor);
            panel.addNameCheckListener(checkListener);
            panel.addNameClickListener(nameClickListener);
            panel.addLootClickListener(lootClickListener);
            panel.setVisible(false); // 表示/非表示はupdateDisplayで決める
            tablePanel.add(panel);

            elementPanels[index] = panel;
        }

        // 空表示パネル作り
        emptyPanel = BazaarElementPanel.getEmptyPanel(tablePanel, textColor, lineColor);
        // The empty panel is added after all item rows so it appears as the last row of the table.
        tablePanel.add(emptyPanel);

        // テーブルにすべてのセルが揃ったタイミングでテーブルイベントを有効にし、テーブル線の色を設定して、列をヘッダに合わせる
        tablePanel.enableRightClickEvent();
        tablePanel.setBorderLineColor(lineColor);
        tablePanel.fixWidthAll();

        // スクロールさせるための表示パネル作成
        viewPanel = new JPanel();
        viewPanel.setBackground(bgColor);
        viewPanel.add(tablePanel);

        // スクロールペイン作成
        scrollPane = new JScrollPane(viewPanel);
        // The scroll pane goes into CENTER, below the controls that initComponents put in NORTH.
        add(scrollPane, BorderLayout.CENTER);
    }

    /** テーブルパネル以外も含む表示部を取得する
        @return 大枠の表示パネル */
    public JPanel getViewPanel()
    {
        return viewPanel;
    }

    /** ヘッダ部の表示パネルを取得する
        @return ヘッダ部のパネル */
    public JPanel getHeaderPanel()
    {
        return headerPanel;
    }

    /** テーブル部の表示パネルを取得する
        @return テーブルパネル */
    public TablePanel getTablePanel()
    {
        return tablePanel;
    }

    /** スクロール量を設定する
        @param increment 変化量 */
    public void setScrollIncrement(int increment)
    {
        // Needs initTableComponents to have created scrollPane first.
        scrollPane.getVerticalScrollBar().setUnitIncrement(increment);
    }

    /** 表示設定条件に従った表示項目更新 */
    public void updateDisplay()
    {
        // The checks run in order: a filtered element is hidden first; then a confirmed element is
        // hidden unless the confirmed-items box is on; only then does its category box decide. For
        // example, an unfiltered, unconfirmed ARMOR item with the armor box on becomes visible and
        // sets hasVisible. A confirmed WEAPON item with the confirmed-items box off stays hidden
        // even when the weapon box is on.
        boolean checked = displayCheckedChk.isSelected();
        boolean weapon = weaponChk.isSelected();
        boolean armor = armorChk.isSelected();
        boolean accessory = accessoryChk.isSelected();
        boolean other = otherChk.isSelected();
        // This only turns true in the category branch, and only when the matching box is on, so it
        // counts rows actually shown.
        boolean hasVisible = false;

        BazaarElementPanel panel;
        BazaarElement element;
        int count = elementPanels.length;

        for(int index = 0; index < count; index++)
        {
            panel = elementPanels[index];
            element = panel.getElement();

            if(element.isFiltered())
                panel.setVisible(false);
            else
                // 入手済みチェックについてはフィルタ後に処理する
            if(element.isConfirmed() && !checked)
                panel.setVisible(false);
            else
                switch(element.getCategory())
                {
                    case WEAPON: panel.setVisible(weapon); hasVisible |= weapon; break;
                    case ARMOR: panel.setVisible(armor); hasVisible |= armor; break;
                    case ACCESSORY: panel.setVisible(accessory); hasVisible |= accessory; break;
                    // default covers every category other than WEAPON, ARMOR and ACCESSORY, all
                    // controlled by the other box.
                    default: panel.setVisible(other); hasVisible |= other;
                }
        }

        // 空表示パネルは表示物がなければ表示
        emptyPanel.setVisible(!hasVisible);
    }

    /** フィルタを設定する
        @param filter フィルタ */
    public void setFilter(Filter filter)
    {
        this.elementFilter = filter;
    }

    /** フィルタテキストを取得する
        @return 現在のフィルタテキスト */
    public String getFilterText()
    {
        return filterTextField.getText();
    }

    /**
     * Only sets the text; the filter is not re-applied until Enter, the button, a switch change or
     * setSaveData calls filter.
     */
    public void setFilterText(String filterText)
    {
        filterTextField.setText(filterText);
    }

    public Filter.FilterSwitch getFilterSwitch()
    {
        // Returns whichever FilterSwitch is selected; the box is filled only with FilterSwitch
        // values.
        return (Filter.FilterSwitch)filterSwitchBox.getSelectedItem();
    }

    /** リスナを発火させずにフィルタ切替を設定する
        @param filterSwitch フィルタ切替 */
    public void setFilterSwitch(Filter.FilterSwitch filterSwitch)
    {
        // The caller must apply the filter afterwards, as setSaveData does. A value not in the
        // list leaves the selection unchanged, since the box is not editable.
        filterSwitchBox.removeActionListener(filterSwitchBoxListener);
        filterSwitchBox.setSelectedItem(filterSwitch);
        filterSwitchBox.addActionListener(filterSwitchBoxListener);
    }

    /** テーブルの列幅を再調整する */
    public void resizeTablePanel()
    {
        // Needs tablePanel, so it works only after initTableComponents.
        tablePanel.fixWidthAll();
    }

    /** 保存データを設定する
        @param saveData 保存データ */
    public void setSaveData(SaveData saveData)
    {
        // Each setSelected that changes a box fires chkListener, so elementPanels must already
        // exist before save data is applied.
        weaponChk.setSelected(saveData.isBazaarWeaponDsp());
        armorChk.setSelected(saveData.isBazaarArmorDsp());
        accessoryChk.setSelected(saveData.isBazaarAccessoryDsp());
        otherChk.setSelected(saveData.isBazaarOtherDsp());
        displayCheckedChk.setSelected(saveData.isBazaarDisplayChecked());

        BazaarElementPanel panel;
        int count = elementPanels.length;

        for(int index = 0; index < count; index++)
        {
            panel = elementPanels[index];
            BazaarElement element = panel.getElement();
            // Saved checks are matched by both the item number and the name.
            boolean check = saveData.isCheck(element.getNumber(), element.getName());
            panel.setNameChecked(check);

            // The checks from the save are confirmed at once, as if the confirm button had been
            // pressed, so an unchecked item does not stay confirmed from an earlier file.
            element.confirm();
        }

        filterTextField.setText(saveData.getFilterText());

        // setFilterSwitch avoids the switch listener, so the filter is applied once below and not
        // also by the selection change.
        setFilterSwitch(saveData.getFilterSwitch());

        // フィルタ適用
        filter(false);
    }

    /** 保存データを更新する ※データ参照を渡し、データを更新する
        @param saveData 保存データ */
    public void fetchSaveDataByRef(SaveData saveData)
    {
        // The five display checkboxes are written on every call, whether or not this tab is
        // active.
        saveData.setBazaarWeaponDsp(weaponChk.isSelected());
        saveData.setBazaarArmorDsp(armorChk.isSelected());
        saveData.setBazaarAccessoryDsp(accessoryChk.isSelected());
        saveData.setBazaarOtherDsp(otherChk.isSelected());
        saveData.setBazaarDisplayChecked(displayCheckedChk.isSelected());

        // フィルタ状態は表示中のタブの場合のみ保存する
        if(ownerFrame.getActiveTab() == this)
        {
            // When another tab is active, the saved filter text and switch are left as they were
            // in saveData.
            saveData.setFilterText(filterTextField.getText());
            saveData.setFilterSwitch((Filter.FilterSwitch)filterSwitchBox.getSelectedItem());
        }

        // チェックリストの保持
        BazaarElementPanel panel;
        BazaarElement element;
        int count = elementPanels.length;
        for(int index = 0; index < count; index++)
        {
            panel = elementPanels[index];
            element = panel.getElement();
            // Stores the element's checked state, not its confirmed state, under its number and
            // name.
            saveData.addCheck(element.getNumber(), element.getName(), element.isChecked());
        }
    }

    /** 交易品一覧xml読み込み
        @param bazaarXml Dom参照 */
    private void readXml(Document bazaarXml)
    {
        ArrayList<BazaarElement> elementList = new ArrayList<BazaarElement>();

        // 最初の要素から読み込み
        Node elementNode = bazaarXml.getFirstChild().getFirstChild();

        // 要素ごとの処理
        while((elementNode = AppUtil.getNextNode(elementNode)) != null)
            elementList.add(readXmlElement(elementNode));

        // The elements keep the order in which they were read from the document.
        elements = new BazaarElement[elementList.size()];
        elementList.toArray(elements);
    }

    /**
     * Parses one item. It reads the number and category attributes, then child nodes in a fixed
     * order: name, price, zero or more content nodes (name, magnitude), zero or more ingredient
     * nodes (name with a loot number attribute, quantity), and finally the remark.
     */
    private BazaarElement readXmlElement(Node elementNode)
    {
        BazaarElement element;

        Node node;
        int number;
        NodeAttribute.Bazaar.Category category;
        String name;
        int price;
        ArrayList<BazaarElement.Content> contentList = new ArrayList<BazaarElement.Content>();
        BazaarElement.Content[] contents;
        ArrayList<BazaarElement.Ingredient> ingredientList = new ArrayList<BazaarElement.Ingredient>();
        BazaarElement.Ingredient[] ingredients;
        String remark;

        // The element is created before parsing because each Ingredient is constructed with a
        // reference to it; its values are filled in last through setParameter.
        element = new BazaarElement();

        // 属性読み込み
        number = AppUtil.getAttributeValue(elementNode, NodeAttribute.Bazaar.NUMBER);
        // The category attribute's text is turned into a Category through getByName.
        category = NodeAttribute.Bazaar.Category.getByName(AppUtil.getAttributeText(elementNode, NodeAttribute.Bazaar.CATEGORY));

        // 主要部読み込み
        node = AppUtil.getNextNode(elementNode.getFirstChild());
        name = AppUtil.getNodeText(node);

        node = AppUtil.getNextNode(node);
        price = AppUtil.getNodeValue(node);

        // 成分読み込み
        node = AppUtil.getNextNode(node);
        // The loop consumes nodes while their name is the content name; the first node with
        // another name is left for the ingredient loop.
        while(node.getNodeName().equals(NodeName.Bazaar.CONTENT))
        {
            Node contentNode = AppUtil.getNextNode(node.getFirstChild());
            String contentName;
            int magnitude;

            contentName = AppUtil.getNodeText(contentNode);

            contentNode = AppUtil.getNextNode(contentNode);
            magnitude = AppUtil.getNodeValue(contentNode);

            contentList.add(new BazaarElement.Content(contentName, magnitude));

            node = AppUtil.getNextNode(node);
        }

        contents = new BazaarElement.Content[contentList.size()];
        contentList.toArray(contents);

        // 素材読み込み
        while(node.getNodeName().equals(NodeName.Bazaar.INGREDIENT))
        {
            Node ingredientNode = AppUtil.getNextNode(node.getFirstChild());
            String ingredientName;
            int lootNumber;
            int quantity;

            ingredientName = AppUtil.getNodeText(ingredientNode);
            lootNumber = AppUtil.getAttributeValue(ingredientNode, NodeAttribute.Bazaar.LOOT_NUMBER);

            ingredientNode = AppUtil.getNextNode(ingredientNode);
            quantity = AppUtil.getNodeValue(ingredientNode);

            ingredientList.add(new BazaarElement.Ingredient(element, ingredientName, lootNumber, quantity));

            node = AppUtil.getNextNode(node);
        }

        ingredients = new BazaarElement.Ingredient[ingredientList.size()];
        ingredientList.toArray(ingredients);

        // 備考読み込み
        remark = AppUtil.getNodeText(node);

        // 要素設定
        element.setParameter(number, name, category, price, contents, ingredients, remark);

        return element;
    }

    /** パッケージチェックリスナ
        @param e ItemEventオブジェクト */
    private void packageChecked(ItemEvent e)
    {
        // The event source is the row's name checkbox, and getParentPanel leads from it to the row
        // and its element.
        JCheckBox checkBox = (JCheckBox)e.getSource();
        BazaarElementPanel panel = BazaarElementPanel.getParentPanel(checkBox);
        LootPanel lootPanel = ownerFrame.getLootPanel();
        BazaarElement element = panel.getElement();

        // 当該交易品
        element.setChecked(checkBox.isSelected());

        // 関連素材
        BazaarElement.Ingredient[] ingredients = element.getIngredients();
        int count = ingredients.length;

        // Each ingredient's loot number is handed to the loot panel so it recomputes that item's
        // keep quantity from the new checked state.
        for(int index = 0; index < count; index++)
            lootPanel.updateKeepQuantity(ingredients[index].getLootNumber());

        // 表示更新
        updateDisplay();
        // Both tables are refreshed, because the check changes this tab's rows and the loot
        // panel's quantities.
        lootPanel.updateDisplay();
    }

    /** パッケージクリックリスナ: 備考メッセージ書き込み
        @param e MouseEventオブジェクト */
    private void packageClicked(MouseEvent e)
    {
        if(!SwingUtilities.isLeftMouseButton(e)) // 左クリックのみ
            return;

        JComponent nameLabel = (JComponent)e.getSource();
        BazaarElementPanel panel = BazaarElementPanel.getParentPanel(nameLabel);
        BazaarElement element = panel.getElement();

        // Items without a remark leave the remark area unchanged.
        if(!element.hasRemark())
            return;

        // フレーム書き込み
        ownerFrame.setRemark('[' + element.getName() + "]\n" + element.getRemark());
    }

    /** 素材クリックリスナ: 素材タブへ切り替え、該当素材までスクロールする
        @param e MouseEventオブジェクト */
    private void lootClicked(MouseEvent e)
    {
        if(!SwingUtilities.isLeftMouseButton(e))
            return;

        JLabel ingredientLabel = (JLabel)e.getSource();
        BazaarElementPanel panel = BazaarElementPanel.getParentPanel(ingredientLabel);
        // Returns null when the clicked label maps to no ingredient; that click is ignored.
        BazaarElement.Ingredient ingredient = panel.getIngredientFromLootLabel(ingredientLabel);

        if(ingredient == null)
            return;

        LootElement lootElement = ingredient.getLink();

        // A null link means no loot element was linked to this ingredient, so there is nothing to
        // scroll to.
        if(lootElement == null) // リンク先の素材がない
            return;

        // タブ遷移とスクロールを設定
        LootPanel lootPanel = ownerFrame.getLootPanel();
        // The scroll target is the y position of the loot element's row panel; it is set before
        // the tab is switched.
        lootPanel.setScrollPosition(lootElement.getPanel().getY());
        ownerFrame.setActiveTab(lootPanel);
    }

    /** フィルタ適用
        @param updates UI要素の更新を行うか指定する */
    private void filter(boolean updates)
    {
        assert elementFilter != null : "filter is not ready";

        // The current switch and text are read from the controls each time, so a call always uses
        // what is on screen.
        Filter.FilterSwitch filterSwitch = (Filter.FilterSwitch)filterSwitchBox.getSelectedItem();

        elementFilter.setFilter(filterSwitch, filterTextField.getText());

        // setSaveData passes false and skips both refreshes; the user-triggered paths pass true.
        if(updates)
        {
            updateDisplay();
            ownerFrame.getLootPanel().updateDisplay();
        }
    }
}
