/*
 * Shows the loot list tab: a strip of radio buttons, check boxes and a filter field above a
 * scrollable table with one row per loot entry. Calls must come in order: readDocument parses the
 * XML into elementMap keyed by number. initTableComponents then builds a header, one hidden row
 * panel per entry and an empty-result row. Finally updateDisplay decides which rows show. Control
 * changes run updateDisplay again. Filter changes push the text and switch into the Filter given
 * to setFilter, then refresh this panel and the frame's bazaar panel. SaveData carries the control
 * state in and out.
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
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * タブ「おたから一覧」の表示に関するクラス
 */
public final class LootPanel extends JPanel
{
    /**
     * Frame that owns this tab. It supplies the Config colors, the active-tab check, the remark
     * display and the bazaar panel.
     */
    private AppFrame          ownerFrame;

    // 項目現出表示用コンポーネント
    // 全売アイテム
    private JRadioButton procurementRadio;
    // 売却制限アイテム
    private JRadioButton yetRadio;
    // 全表示
    private JRadioButton allRadio;
    // 特殊交易品
    private JCheckBox    specialChk;
    /**
     * Narrows the rows the radio group picks. specialChk gates SPECIAL_BAZAAR rows, and this box
     * gates the rows that reach the default branch of updateDisplay.
     */
    private JCheckBox    otherChk;

    /**
     * Shared by the three radio buttons and both check boxes. ItemListener fires on deselection as
     * well as selection, so switching radios runs updateDisplay twice. initTableComponents must
     * have run before any of these controls changes state, because updateDisplay reads
     * elementPanels and emptyPanel.
     */
    private ItemListener chkListener = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
            updateDisplay();
        }
    };

    // フィルタ機能用コンポーネント
    private JTextField       filterTextField;
    /**
     * Holds ALL, MATCH and AT_ONCE in that order. ALL starts selected because a JComboBox selects
     * the first item added to it.
     */
    private JComboBox<Filter.FilterSwitch> filterSwitchBox;
    private JButton          filterButton;
    private PastePopup       pastePopup;

    /**
     * Kept in a field so that setFilterSwitch can detach and reattach this same instance around a
     * programmatic selection.
     */
    private ActionListener filterSwitchBoxListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            filter();
        }
    };

    /**
     * コンストラクタ
     * @param owner 親フレーム
     */
    public LootPanel(AppFrame owner)
    {
        ownerFrame = owner;
        // Only the controls are built here. The table exists only after readDocument and
        // initTableComponents have been called.
        initComponents();
    }

    /**
     * GUI定義
     */
    private void initComponents()
    {
        dspGroup    = new ButtonGroup();
        topPanel    = new JPanel();
        leftAlignPane   = new JPanel();
        displayLabel    = new JLabel();
        filterLabel     = new JLabel();

        yetRadio  = new JRadioButton();
        procurementRadio  = new JRadioButton();
        allRadio    = new JRadioButton();
        specialChk  = new JCheckBox();
        otherChk    = new JCheckBox();

        filterPane          = new JPanel();
        filterTextField     = new JTextField();
        filterSwitchBox     = new JComboBox<>();
        filterButton        = new JButton();

        setLayout(new BorderLayout());

        topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        leftAlignPane.setLayout(new GridBagLayout());

        displayLabel.setText("表示項目：");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Pads the label's height by 20 pixels, which sets a minimum height for its row of
        // controls.
        gridBagConstraints.ipady    = 20;
        gridBagConstraints.anchor   = GridBagConstraints.WEST;
        gridBagConstraints.insets   = new Insets(0, 0, 0, 10);
        leftAlignPane.add(displayLabel, gridBagConstraints);

        filterLabel.setText("フィルタ：");
        // A fresh object resets every field to its default, so gridx, gridy and ipady from the
        // previous label don't carry over to later components.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx    = 0;
        gridBagConstraints.gridy    = 1;
        gridBagConstraints.ipady    = 20;
        gridBagConstraints.anchor   = GridBagConstraints.WEST;
        gridBagConstraints.insets   = new Insets(0, 0, 0, 10);
        leftAlignPane.add(filterLabel, gridBagConstraints);

        // All three radios join dspGroup, so selecting one deselects the others.
        dspGroup.add(yetRadio);
        yetRadio.setText("売却制限アイテム");
        yetRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        yetRadio.setMargin(new Insets(0, 0, 0, 0));
        yetRadio.addItemListener(chkListener);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor   = GridBagConstraints.WEST;
        gridBagConstraints.insets   = new Insets(0, 0, 0, 10);
        leftAlignPane.add(yetRadio, gridBagConstraints);


        dspGroup.add(procurementRadio);
        procurementRadio.setText("全売アイテム");
        procurementRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        procurementRadio.setMargin(new Insets(0, 0, 0, 0));
        procurementRadio.addItemListener(chkListener);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor   = GridBagConstraints.WEST;
        gridBagConstraints.insets   = new Insets(0, 0, 0, 10);
        leftAlignPane.add(procurementRadio, gridBagConstraints);

        dspGroup.add(allRadio);
        // Selected before chkListener is added below, so this default doesn't call updateDisplay
        // while elementPanels is still null.
        allRadio.setSelected(true);
        allRadio.setText("全表示");
        allRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        allRadio.setMargin(new Insets(0, 0, 0, 0));
        allRadio.addItemListener(chkListener);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor   = GridBagConstraints.WEST;
        // A 30-pixel right inset sets the radio group apart from the check boxes.
        gridBagConstraints.insets   = new Insets(0, 0, 0, 30);
        leftAlignPane.add(allRadio, gridBagConstraints);

        // Same order as allRadio: the default checked state is set before the listener is
        // attached. The same holds for otherChk below.
        specialChk.setSelected(true);
        specialChk.setText("特殊交易品");
        specialChk.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        specialChk.setMargin(new Insets(0, 0, 0, 0));
        specialChk.addItemListener(chkListener);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets   = new Insets(0, 0, 0, 10);
        leftAlignPane.add(specialChk, gridBagConstraints);

        otherChk.setSelected(true);
        otherChk.setText("イベント・その他");
        otherChk.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        otherChk.setMargin(new Insets(0, 0, 0, 0));
        otherChk.addItemListener(chkListener);
        leftAlignPane.add(otherChk, new GridBagConstraints());

        filterPane.setLayout(new GridBagLayout());

        // Ten columns only sets the preferred width. fill HORIZONTAL with weightx 1 lets the field
        // take any spare width in filterPane.
        filterTextField.setColumns(10);
        pastePopup = new PastePopup(filterTextField);
        filterTextField.addMouseListener(pastePopup);
        // A JTextField fires an ActionEvent when Enter is pressed, so Enter applies the filter
        // just as the button does.
        filterTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                filterTextFieldActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill     = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx  = 1;
        gridBagConstraints.insets   = new Insets(0, 0, 0, 10);
        filterPane.add(filterTextField, gridBagConstraints);

        // Items are added before filterSwitchBoxListener is registered. The first addItem selects
        // ALL and fires an action event, which would otherwise call filter() before setFilter has
        // supplied elementFilter.
        filterSwitchBox.addItem(Filter.FilterSwitch.ALL);
        filterSwitchBox.addItem(Filter.FilterSwitch.MATCH);
        filterSwitchBox.addItem(Filter.FilterSwitch.AT_ONCE);
        filterSwitchBox.addActionListener(filterSwitchBoxListener);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets   = new Insets(0, 0, 0, 10);
        filterPane.add(filterSwitchBox, gridBagConstraints);

        filterButton.setText("フィルタ適用");
        filterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                filterButtonActionPerformed(evt);
            }
        });
        filterPane.add(filterButton, new GridBagConstraints());

        // Puts the filter strip in column 1 of row 1, to the right of filterLabel. It spans the
        // remaining columns and stretches horizontally.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx        = 1;
        gridBagConstraints.gridy        = 1;
        gridBagConstraints.gridwidth    = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill         = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor       = GridBagConstraints.WEST;
        leftAlignPane.add(filterPane, gridBagConstraints);

        // FlowLayout LEFT keeps leftAlignPane at its preferred size, pinned to the left of the
        // NORTH area.
        topPanel.add(leftAlignPane);

        add(topPanel, BorderLayout.NORTH);
    }

    private void filterButtonActionPerformed(ActionEvent evt)
    {
        filter();
    }

    private void filterTextFieldActionPerformed(ActionEvent evt)
    {
        filter();
    }

    private JPanel    topPanel;
    private JPanel    leftAlignPane;
    private ButtonGroup dspGroup;
    private JPanel filterPane;
    private JLabel displayLabel;
    private JLabel filterLabel;

    // 親フレーム取得
    public AppFrame getOwner()
    {
        return ownerFrame;
    }

    /**
     * 読み出したお宝一覧保持用変数
     */
    private TreeMap<Integer, LootElement>elementMap;

    /**
     * Returns the field itself. It is null until readXml has run.
     */
    public TreeMap<Integer, LootElement> getElementMap()
    {
        return elementMap;
    }

    public static final String TAB_NAME = "おたから一覧";
    /**
     * Passed together to AppUtil.readXML by readDocument.
     */
    public static final String XML_FILE = "loot_list.xml";
    public static final String XSD_FILE = "loot_list.xsd";

    /**
     * データ読み出し
     */
    public void readDocument()
    {
        // Any exception is shown in a message box and printed, not rethrown. If AppUtil.readXML
        // fails, readXml never runs and elementMap keeps its old value, which is null on the first
        // load. A failure inside readXml leaves its partly filled new map in place.
        try {
            readXml(AppUtil.readXML(XML_FILE, XSD_FILE));
        } catch (Exception e) {
            AppUtil.showErrorMessageBox(XML_FILE + "読み込み失敗");
            e.printStackTrace();
        }
    }

    /**
     * Matches the eight COLUMN_ indices 0 through 7 and is the column count given to TablePanel.
     */
    public static final int TABLE_COLUMNS = 8;

    public static final int COLUMN_NUMBER          = 0;
    public static final int COLUMN_NAME            = 1;
    public static final int COLUMN_SALES_PRICE     = 2;
    public static final int COLUMN_KEEP_QUANTITY   = 3;
    public static final int COLUMN_SUPPLIER_CATEGORY = 4;
    public static final int COLUMN_SUPPLIER_AREA   = 5;
    public static final int COLUMN_SUPPLIER_NAME   = 6;
    public static final int COLUMN_SUPPLIER_MEANS  = 7;

    // GUI
    private JPanel viewPanel;
    private TablePanel tablePanel;

    /**
     * One panel per elementMap entry, in ascending number order, because a TreeMap's values()
     * iterates by key.
     */
    private LootElementPanel[]elementPanels;

    private JPanel headerPanel;
    /**
     * Made visible by updateDisplay only when no element row is left visible.
     */
    private JPanel emptyPanel;

    private JScrollPane scrollPane;

    /**
     * GUI初期化
     */
    public void initTableComponents()
    {
        // Checked only with assertions enabled (java -ea). Without them, a null map fails at
        // elementMap.size() instead.
        assert elementMap  != null : "elements is not initialize";

        // Colors are read once here and handed to each panel as it is built.
        Config config = ownerFrame.getConfig();
        Color textColor = config.getTextColor();
        Color bgColor   = config.getBgColor();
        Color lineColor = config.getLineColor();
        Color linkColor = config.getLinkColor();
        Color thColor   = config.getThColor();

        tablePanel  = new TablePanel(TABLE_COLUMNS);
        // Added before any element row, so the header is the table's first row.
        headerPanel = LootElementPanel.getHeaderPanel(tablePanel, textColor, lineColor, thColor);
        tablePanel.add(headerPanel);

        // One listener instance serves every row's name. lootClicked works out the row from the
        // event source.
        MouseAdapter lootMouseListener = new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e) {
                lootClicked(e);
            }
        };

        // Translates LootElement to LootElementPanel
        elementPanels = new LootElementPanel[elementMap.size()];

        int i = 0;
        for (LootElement element : elementMap.values()) {
            LootElementPanel panel =
                    new LootElementPanel(tablePanel, element, textColor, lineColor, linkColor);

            panel.addNameClickListener(lootMouseListener);
            // Every row starts hidden, so nothing appears until updateDisplay runs.
            panel.setVisible(false);
            tablePanel.add(panel);
            elementPanels[i++] = panel;
        }

        // Added after all element rows, so the empty-result row sits at the bottom of the table.
        emptyPanel = LootElementPanel.getEmptyPanel(tablePanel, textColor, lineColor);
        tablePanel.add(emptyPanel);

        tablePanel.enableRightClickEvent();
        tablePanel.setBorderLineColor(lineColor);
        // Runs after every row is in place, so the width pass covers the header, all element rows
        // and the empty row.
        tablePanel.fixWidthAll();

        // setup view panel
        viewPanel = new JPanel();
        // viewPanel's default FlowLayout keeps tablePanel at its preferred size inside the scroll
        // pane, with bgColor filling the space around it.
        viewPanel.setBackground(bgColor);
        viewPanel.add(tablePanel);

        scrollPane = new JScrollPane(viewPanel);
        // CENTER gives the table all the space below the control strip in NORTH.
        add(scrollPane,  BorderLayout.CENTER);
    }

    public JPanel getViewPanel()
    {
        return viewPanel;
    }

    public JPanel getHeaderPanel()
    {
        return headerPanel;
    }

    public TablePanel getTablePanel()
    {
        return tablePanel;
    }

    public void setScrollIncrement(int pixel)
    {
        // scrollPane is created in initTableComponents, so this method and setScrollPosition must
        // be called after it.
        scrollPane.getVerticalScrollBar().setUnitIncrement(pixel);
    }

    /**
     * dspGroupで指定された出現条件に基づいて項目表示/非表示
     */
    public void updateDisplay()
    {
        // Only one grouped radio can be selected, so yetRadio's state is implied when both of
        // these are false.
        boolean isProcurement = procurementRadio.isSelected();
        boolean isAll         = allRadio.isSelected();
        boolean isOtherDsp    = otherChk.isSelected();
        boolean isSpecialDsp  = specialChk.isSelected();

        boolean hasVisible = false;

        for (int i = 0, len = elementPanels.length; i < len; i++) {
            LootElementPanel panel = elementPanels[i];
            LootElement element = panel.getElement();

            // Entries rejected by the current filter stay hidden whatever the radios and check
            // boxes say.
            if (element.isFiltered()) {
                // do not display
                panel.setVisible(false);
                continue;
            }

            boolean isVisible;
            switch (element.getCategory()) {
            // == binds tighter than |, so this reads isAll | (match). Example: under yetRadio,
            // isAll and isProcurement are false, so only BAZAAR entries whose isProcurement() is
            // false show. Under procurementRadio, only those returning true show.
            case BAZAAR:
                // 全表示 || (isProcurement == 選択中の表示項目)
                isVisible = isAll | element.isProcurement() == isProcurement;
                panel.setVisible(isVisible);
                break;
            // Example: under allRadio, isProcurement is false, so only special entries whose
            // isProcurement() is false show, and only while specialChk is checked.
            case SPECIAL_BAZAAR:
                // (isProcurement == 選択中の表示項目) && 特殊交易品表示?
                isVisible = (element.isProcurement() == isProcurement) & isSpecialDsp;
                panel.setVisible(isVisible);
                break;
            // Encashment rows show under procurementRadio or allRadio and hide under yetRadio. No
            // check box affects them.
            case ENCASHMENT:
                // (全売アイテム | 全表示)
                isVisible = (isProcurement | isAll);
                panel.setVisible(isVisible);
                break;
            // USE and EVENT land here. Example: under procurementRadio, !isProcurement and isAll
            // are both false, so these rows hide even with otherChk checked.
            default:
                // (全売アイテム以外 | 全表示) && イベント・その他表示?
                isVisible = (!isProcurement | isAll) & isOtherDsp;
                panel.setVisible(isVisible);
                break;
            }
            // Records whether any row was made visible. Filtered rows leave via continue and never
            // count.
            hasVisible |= isVisible;
        }
        // Also shown when elementPanels is empty, since hasVisible stays false.
        emptyPanel.setVisible(!hasVisible);
    }

    /**
     * Walks the rows in table order and refreshes each one by number. Each call looks its element
     * up again in elementMap.
     */
    public void updateKeepQuantityAll()
    {
        for (int i = 0, len = elementPanels.length; i < len; i++) {
            LootElementPanel panel = elementPanels[i];
            LootElement element = panel.getElement();

            updateKeepQuantity(element.getNumber());
        }
    }
    /**
     * Numbers missing from elementMap are ignored. The element recomputes its keep quantity. The
     * same text then goes to its own row's label and to the label for each linked ingredient in
     * that ingredient owner's panel, so every place listing this loot shows the same figure.
     */
    public void updateKeepQuantity(int num)
    {
        LootElement element = elementMap.get(num);
        if (element == null) {
            return;
        }
        ArrayList<BazaarElement.Ingredient>links = element.getLinks();
        element.updateKeepQuantity();
        String str = element.getKeepQuantityText();

        element.getPanel().getKeepQuantityLabel().setText(str);
        for (BazaarElement.Ingredient ingredient : links) {
            ingredient.getOwner().getPanel().getKeepQuantityLabel(ingredient).setText(str);
        }
    }

    /**
     * Supplied through setFilter. filter() asserts it is present, so setFilter must be called
     * before the user can trigger filtering.
     */
    private Filter elementFilter;

    public void setFilter(Filter filter)
    {
        this.elementFilter = filter;
    }

    public String getFilterText()
    {
        return filterTextField.getText();
    }

    public void setFilterText(String text)
    {
        filterTextField.setText(text);
    }
    public Filter.FilterSwitch getFilterSwitch()
    {
        // getSelectedItem returns Object even on a typed JComboBox, hence the cast.
        return (Filter.FilterSwitch)filterSwitchBox.getSelectedItem();
    }
    public void setFilterSwitch(Filter.FilterSwitch filterSwitch)
    {
        // フィルタスイッチが更新されてもフィルタを実行しないようにする
        filterSwitchBox.removeActionListener(filterSwitchBoxListener);
        // JComboBox notifies its ActionListeners from setSelectedItem, which is why the listener
        // is detached around this call.
        filterSwitchBox.setSelectedItem(filterSwitch);
        filterSwitchBox.addActionListener(filterSwitchBoxListener);
    }

    public void resizeTablePanel()
    {
        tablePanel.fixWidthAll();
    }



    /**
     * Restores the control state. Each radio or check box whose state changes fires chkListener
     * and so updateDisplay, which means the table must already exist. Setting a selected grouped
     * radio to false has no effect, so the final mode comes from the flags that are true. The
     * filter text and switch are restored without running filter(): setText fires no ActionEvent,
     * and setFilterSwitch detaches the box's listener.
     */
    public void setSaveData(SaveData saveData)
    {
        // Check box
        procurementRadio.setSelected(saveData.isLootProcurementDsp());
        yetRadio.setSelected(saveData.isLootYetDsp());
        allRadio.setSelected(saveData.isLootAllDsp());
        otherChk.setSelected(saveData.isLootOtherDsp());
        specialChk.setSelected(saveData.isLootSpecialDsp());

        // Filter
        filterTextField.setText(saveData.getFilterText());
        setFilterSwitch(saveData.getFilterSwitch());
    }
    /**
     * Writes the control state into the caller's SaveData. The filter fields are written only
     * while this panel is the frame's active tab; otherwise the values already in saveData stay.
     */
    public void fetchSaveDataByRef(SaveData saveData)
    {
        // Check box
        saveData.setLootProcurementDsp(procurementRadio.isSelected());
        saveData.setLootYetDsp(yetRadio.isSelected());
        saveData.setLootAllDsp(allRadio.isSelected());
        saveData.setLootOtherDsp(otherChk.isSelected());
        saveData.setLootSpecialDsp(specialChk.isSelected());

        // Filter
        if (ownerFrame.getActiveTab() == this) {
            saveData.setFilterText(filterTextField.getText());
            saveData.setFilterSwitch((Filter.FilterSwitch)filterSwitchBox.getSelectedItem());
        }
    }

    public void setScrollPosition(int y)
    {
        // The scroll bar's model clamps a y outside its range to the nearest valid value.
        scrollPane.getVerticalScrollBar().setValue(y);
    }


    /** Initialize Members **/
    /* Read XML */
    private void readXml(Document doc)
    {
        // A new map replaces any earlier one, so each call rebuilds the data from scratch. Row
        // panels built from an older map are not touched here.
        elementMap  = new TreeMap<>();

        // Starts below the document's first node and steps with AppUtil.getNextNode; each node it
        // returns becomes one LootElement. A later entry with a number already in the map replaces
        // the earlier one.
        Node child = doc.getFirstChild().getFirstChild();
        while ((child = AppUtil.getNextNode(child)) != null) {
            LootElement lootElement = readXmlElement(child);
            elementMap.put(lootElement.getNumber(), lootElement);
        }
    }

    /**
     * Reads one loot node by position: the name, salesprice and remark children in that order,
     * then any run of supplier children. Texts become enums through getByName, which returns null
     * for labels it doesn't know.
     */
    private LootElement readXmlElement(Node lootNode)
    {
        LootElement element = new LootElement();
        ArrayList<LootElement.Supplier> list = new ArrayList<>();

        // loot
        int num = AppUtil.getAttributeValue(lootNode, NodeAttribute.Loot.NUMBER);
        // Category.getByName maps empty text to BAZAAR.
        NodeAttribute.Loot.Category category = NodeAttribute.Loot.Category.getByName(
          AppUtil.getAttributeText(lootNode, NodeAttribute.Loot.CATEGORY)
        );
        // name
        Node nameNode = AppUtil.getNextNode(lootNode.getFirstChild());
        String name = AppUtil.getNodeText(nameNode);
        // salesprice
        Node salesNode = AppUtil.getNextNode(nameNode);
        int salesprice = AppUtil.getNodeValue(salesNode);
        // remark
        Node remarkNode = AppUtil.getNextNode(salesNode);
        String remark = AppUtil.getNodeText(remarkNode);
        // supplier
        Node supplierNode = AppUtil.getNextNode(remarkNode);
        // Stops at the first sibling that isn't a supplier, or at the end. A loot with no
        // suppliers gets an empty array.
        while (supplierNode != null && supplierNode.getNodeName().equals(NodeName.Loot.SUPPLIER)) {
            LootElement.Supplier supplier;
            NodeAttribute.Loot.SupplierCategory supCategory = NodeAttribute.Loot.SupplierCategory.getByName(
               AppUtil.getAttributeText(supplierNode, NodeAttribute.Loot.SUPPLIER_CATEGORY)
            );
            // location
            Node locationNode = AppUtil.getNextNode(supplierNode.getFirstChild());
            String location = AppUtil.getNodeText(locationNode);

            // area
            Node areaNode = AppUtil.getNextNode(locationNode);
            String area = AppUtil.getNodeText(areaNode);

            // name
            Node supplierNameNode = AppUtil.getNextNode(areaNode);
            String supplierName = AppUtil.getNodeText(supplierNameNode);

            // means
            NodeName.Loot.Means means = NodeName.Loot.Means.getByName(AppUtil.getNodeText(AppUtil.getNextNode(supplierNameNode)));

            supplier = new LootElement.Supplier(supplierName, supCategory, location, area, means);

            list.add(supplier);
            supplierNode = AppUtil.getNextNode(supplierNode);
        }
        // toArray fills the pre-sized array in list order, so the suppliers keep their document
        // order.
        LootElement.Supplier[]suppliers = new LootElement.Supplier[list.size()];
        list.toArray(suppliers);

        element.setParameter(num, name, category, salesprice, remark, suppliers);

        return element;
    }

    private void lootClicked(MouseEvent e)
    {
        // Only left clicks act; any other button returns at once.
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        JComponent clickComp = (JComponent)e.getSource();
        // Maps the clicked name component back to its row panel, and through it to the element.
        LootElementPanel panel = LootElementPanel.getParentPanel(clickComp);
        LootElement      loot  = panel.getElement();

        // Entries without a remark leave the frame's current remark unchanged. Example: a loot
        // named X with remark Y shows as [X], a newline, then Y.
        if (loot.hasRemark()) {
            ownerFrame.setRemark("[" + loot.getName() + "]" + "\n" + loot.getRemark());
        }
    }

    private void filter()
    {
        assert elementFilter != null : "filter is not ready";

        Filter.FilterSwitch filterSwitch = (Filter.FilterSwitch)filterSwitchBox.getSelectedItem();

        // The filter is updated before either redraw. The bazaar panel is refreshed as well, so
        // its rows follow the same filter call.
        elementFilter.setFilter(filterSwitch, filterTextField.getText());
        updateDisplay();
        ownerFrame.getBazaarPanel().updateDisplay();
    }
}
