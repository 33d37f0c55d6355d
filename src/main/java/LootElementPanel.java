/*
 * Builds one GridBagLayout table row for a LootElement, plus a static header row and a static "no
 * results" row. Columns 0 to 3 (number, name, sales price, keep quantity) span every supplier row.
 * Columns 4 to 7 are repeated once per supplier. Each data cell is a bordered FPanel, or a
 * bordered FLabel for dashes, and is passed to parentTable.registerColumn under the matching
 * LootPanel column key. The constructor links the element back to this panel. getParentPanel lets
 * code holding a child component find its row.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class LootElementPanel extends JPanel{

	private TablePanel parentTable;
	private LootElement lootElem;
	/**
	 * Kept so addNameClickListener can attach listeners to the name text.
	 */
	private JLabel nameLabel;
	/**
	 * Starts with LootElement.KEEP_QUANTITY_DUMMY and is handed out by getKeepQuantityLabel so
	 * other code can change its text.
	 */
	private JLabel keepQuantityLabel;

	// Tips

	public static LootElementPanel getParentPanel( JComponent comp ){
		// [説明] 親コンポーネントから LootElementPanel を探す。  
		// 見つかるまで上へ上へと探していく。  
		// 見つからない場合は null を返す。  
		Container pointedComp = comp;
		// The walk starts at comp itself, so passing a LootElementPanel returns it unchanged. A
		// component with no such ancestor runs up to a null parent.
		while( pointedComp != null ){
			if( pointedComp instanceof LootElementPanel ){
				return (LootElementPanel)pointedComp;
			}
			pointedComp = pointedComp.getParent();
		}

		// 見つからなかった場合
		return null;
	}

	// Sub-Panel

	public static JPanel getHeaderPanel( TablePanel parentTable, Color fgColor, Color lineColor, Color bgColor ){
		// [説明] ヘッダーのパネルを返す。  
		JPanel panel = new JPanel( new GridBagLayout() );
		panel.setOpaque( false );
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridheight = 2;
		// VERTICAL fill stretches the two-row labels to the full header height so their borders
		// meet the lower row.
		gc.fill = GridBagConstraints.VERTICAL;

		// [説明] ジャンク番号  
		FLabel numLabel = new FLabel( "No." );
		// Header labels are opaque with bgColor, unlike the transparent cells of data rows.
		numLabel.setOpaque( true );
		numLabel.setForeground( fgColor );
		numLabel.setBorderLineColor( lineColor );
		numLabel.setBackground( bgColor );
		parentTable.registerColumn( LootPanel.COLUMN_NUMBER, numLabel );
		panel.add( numLabel, gc );

		// [説明] 基本項目  
		FLabel nameLabel = new FLabel( "アイテム名" );
		nameLabel.setOpaque( true );
		nameLabel.setForeground( fgColor );
		nameLabel.setBorderLineColor( lineColor );
		nameLabel.setBackground( bgColor );
		parentTable.registerColumn( LootPanel.COLUMN_NAME, nameLabel );
		panel.add( nameLabel, gc );

		FLabel salespriceLabel = new FLabel( "売却価格" );
		salespriceLabel.setOpaque( true );
		salespriceLabel.setForeground( fgColor );
		salespriceLabel.setBorderLineColor( lineColor );
		salespriceLabel.setBackground( bgColor );
		parentTable.registerColumn( LootPanel.COLUMN_SALES_PRICE, salespriceLabel );
		panel.add( salespriceLabel, gc );

		FLabel keepQuantityLabel = new FLabel( "所持数" );
		keepQuantityLabel.setOpaque( true );
		keepQuantityLabel.setForeground( fgColor );
		keepQuantityLabel.setBorderLineColor( lineColor );
		keepQuantityLabel.setBackground( bgColor );
		parentTable.registerColumn( LootPanel.COLUMN_KEEP_QUANTITY, keepQuantityLabel );
		panel.add( keepQuantityLabel, gc );

		// [説明] 入手先  
		gc.gridheight = 1;
		gc.gridwidth = 4;
		gc.fill = GridBagConstraints.HORIZONTAL;
		FLabel procurementLabel = new FLabel( "入手先" );
		procurementLabel.setOpaque( true );
		procurementLabel.setForeground( fgColor );
		procurementLabel.setBorderLineColor( lineColor );
		procurementLabel.setBackground( bgColor );
		procurementLabel.setHorizontalAlignment( SwingConstants.CENTER );
		panel.add( procurementLabel, gc );

		// From here gridx and gridy are explicit. gridx is advanced after each add, so each
		// sub-header lands one column to the right on row 1.
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.gridx = 4;
		gc.gridy = 1;
		gc.fill = GridBagConstraints.NONE;

		FLabel suppliercategoryLabel = new FLabel( "種別" );
		suppliercategoryLabel.setOpaque( true );
		suppliercategoryLabel.setForeground( fgColor );
		suppliercategoryLabel.setBorderLineColor( lineColor );
		suppliercategoryLabel.setBackground( bgColor );
		parentTable.registerColumn( LootPanel.COLUMN_SUPPLIER_CATEGORY, suppliercategoryLabel );
		panel.add( suppliercategoryLabel, gc );
		gc.gridx = 5;

		FLabel locationLabel = new FLabel( "出現地点例" );
		locationLabel.setOpaque( true );
		locationLabel.setForeground( fgColor );
		locationLabel.setBorderLineColor( lineColor );
		locationLabel.setBackground( bgColor );
		parentTable.registerColumn( LootPanel.COLUMN_SUPPLIER_AREA, locationLabel );
		panel.add( locationLabel, gc );
		gc.gridx = 6;

		FLabel nameOfSuppliersLabel = new FLabel( "名前" );
		nameOfSuppliersLabel.setOpaque( true );
		nameOfSuppliersLabel.setForeground( fgColor );
		nameOfSuppliersLabel.setBorderLineColor( lineColor );
		nameOfSuppliersLabel.setBackground( bgColor );
		parentTable.registerColumn( LootPanel.COLUMN_SUPPLIER_NAME, nameOfSuppliersLabel );
		panel.add( nameOfSuppliersLabel, gc );
		gc.gridx = 7;

		FLabel nameOfMeansLabel = new FLabel( "手段" );
		nameOfMeansLabel.setOpaque( true );
		nameOfMeansLabel.setForeground( fgColor );
		nameOfMeansLabel.setBorderLineColor( lineColor );
		nameOfMeansLabel.setBackground( bgColor );
		parentTable.registerColumn( LootPanel.COLUMN_SUPPLIER_MEANS, nameOfMeansLabel );
		panel.add( nameOfMeansLabel, gc );

		return panel;
	}

	/**
	 * A single-row "no results" line using BoxLayout along X. Every label is registered under the
	 * same column keys as the data rows, and the labels are left non-opaque, unlike the header.
	 */
	public static JPanel getEmptyPanel( TablePanel parentTable, Color fgColor, Color lineColor ){
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
		panel.setOpaque( false );

		FLabel noLabel = new FLabel( "-" );
		noLabel.setForeground( fgColor );
		noLabel.setBorderLineColor( lineColor );
		parentTable.registerColumn( LootPanel.COLUMN_NUMBER, noLabel );
		panel.add( noLabel );

		FLabel nameLabel = new FLabel( "対象なし" );
		nameLabel.setForeground( fgColor );
		nameLabel.setBorderLineColor( lineColor );
		parentTable.registerColumn( LootPanel.COLUMN_NAME, nameLabel );
		panel.add( nameLabel );

		FLabel salespriceLabel = new FLabel( "-" );
		salespriceLabel.setForeground( fgColor );
		salespriceLabel.setBorderLineColor( lineColor );
		parentTable.registerColumn( LootPanel.COLUMN_SALES_PRICE, salespriceLabel );
		panel.add( salespriceLabel );

		FLabel keepQuantityLabel = new FLabel( "-" );
		keepQuantityLabel.setForeground( fgColor );
		keepQuantityLabel.setBorderLineColor( lineColor );
		parentTable.registerColumn( LootPanel.COLUMN_KEEP_QUANTITY, keepQuantityLabel );
		panel.add( keepQuantityLabel );

		FLabel categoryLabel = new FLabel( "-" );
		categoryLabel.setForeground( fgColor );
		categoryLabel.setBorderLineColor( lineColor );
		parentTable.registerColumn( LootPanel.COLUMN_SUPPLIER_CATEGORY, categoryLabel );
		panel.add( categoryLabel );

		FLabel locationLabel = new FLabel( "-" );
		locationLabel.setForeground( fgColor );
		locationLabel.setBorderLineColor( lineColor );
		parentTable.registerColumn( LootPanel.COLUMN_SUPPLIER_AREA, locationLabel );
		panel.add( locationLabel );

		FLabel supNameLabel = new FLabel( "-" );
		supNameLabel.setForeground( fgColor );
		supNameLabel.setBorderLineColor( lineColor );
		parentTable.registerColumn( LootPanel.COLUMN_SUPPLIER_NAME, supNameLabel );
		panel.add( supNameLabel );

		FLabel meansLabel = new FLabel( "-" );
		meansLabel.setForeground( fgColor );
		meansLabel.setBorderLineColor( lineColor );
		parentTable.registerColumn( LootPanel.COLUMN_SUPPLIER_MEANS, meansLabel );
		panel.add( meansLabel );

		return panel;
	}

	// Initialize

	public LootElementPanel( TablePanel parentTable, LootElement lootElem, Color fgColor, Color lineColor, Color remarkColor ){
		// Each instance is one row of the table; the layout places its cells on gridy 0 up to the
		// supplier count minus one.
		super( new GridBagLayout() );
		setOpaque( false );
		this.lootElem = lootElem;
		// The back-reference lets code that holds only the element reach its row.
		this.lootElem.setPanel( this );
		this.parentTable = parentTable;

		LootElement.Supplier[] supplierArray = lootElem.getSuppliers();
		int len = supplierArray.length;
		// [説明] 入手先が複数ある場合は、その行数分の高さで配置する。  
		GridBagConstraints gridBC = new GridBagConstraints();
		gridBC.gridy = 0;
		// With 3 suppliers, gridheight becomes 3, and columns 0 to 3 cover gridy 0, 1 and 2. With
		// 0 or 1 supplier, the default gridheight of 1 is kept.
		if( len > 1 ){
			gridBC.gridheight = len;
		}
		// BOTH fill stretches each bordered cell over all spanned rows, so its border runs the
		// full row height.
		gridBC.fill = GridBagConstraints.BOTH;

		// [説明] セル内のラベル配置。  
		GridBagConstraints gridDown = new GridBagConstraints();
		gridDown.anchor = GridBagConstraints.WEST;
		// The label's grid column takes all spare width, so the anchor alone decides whether the
		// text sits at the left or right of the cell.
		gridDown.weightx = 1;	// 横方向に余計に余っている場合の全振り先指定

		// [説明] ジャンク番号  
		gridBC.gridx = 0;
		JLabel numberLabel = new JLabel( String.valueOf( lootElem.getNumber() ) );
		numberLabel.setForeground( fgColor );
		numberLabel.setHorizontalAlignment( SwingConstants.RIGHT );
		FPanel numberPanel = new FPanel( new GridBagLayout() );
		numberPanel.setBorderLineColor( lineColor );
		gridDown.anchor = GridBagConstraints.EAST;
		numberPanel.add( numberLabel, gridDown );
		parentTable.registerColumn( LootPanel.COLUMN_NUMBER, numberPanel );
		add( numberPanel, gridBC );

		// [説明] アイテム名  
		// 備考がある場合は下線付きで表示する。  
		gridBC.gridx = 1;
		JLabel nameLabel;
		// Items with a remark get an HTML-underlined name in remarkColor; others use fgColor.
		if( lootElem.hasRemark() ){
			StringBuilder rawText = new StringBuilder();
			rawText.append( "<html><u>" );
			rawText.append( lootElem.getName() );
			rawText.append( "</u></html>" );
			nameLabel = new JLabel( rawText.toString() );
			nameLabel.setForeground( remarkColor );
		}else{
			nameLabel = new JLabel( lootElem.getName() );
			nameLabel.setForeground( fgColor );
		}
		FPanel namePanel = new FPanel( new GridBagLayout() );
		namePanel.setBorderLineColor( lineColor );
		gridDown.anchor = GridBagConstraints.WEST;
		namePanel.add( nameLabel, gridDown );
		parentTable.registerColumn( LootPanel.COLUMN_NAME, namePanel );
		add( namePanel, gridBC );
		this.nameLabel = nameLabel;

		// [説明] 売却価格  
		gridBC.gridx = 2;
		JLabel salespriceLabel = new JLabel( String.valueOf( lootElem.getSalesprice() ) );
		salespriceLabel.setForeground( fgColor );
		salespriceLabel.setHorizontalAlignment( SwingConstants.RIGHT );
		FPanel salespricePanel = new FPanel( new GridBagLayout() );
		salespricePanel.setBorderLineColor( lineColor );
		gridDown.anchor = GridBagConstraints.EAST;
		salespricePanel.add( salespriceLabel, gridDown );
		parentTable.registerColumn( LootPanel.COLUMN_SALES_PRICE, salespricePanel );
		add( salespricePanel, gridBC );

		// [説明] 所持数  
		gridBC.gridx = 3;
		// Shown until other code replaces the text through getKeepQuantityLabel.
		JLabel keepQuantityLabel = new JLabel( LootElement.KEEP_QUANTITY_DUMMY );
		keepQuantityLabel.setForeground( fgColor );
		keepQuantityLabel.setHorizontalAlignment( SwingConstants.RIGHT );

		this.keepQuantityLabel = keepQuantityLabel;
		FPanel keepQuantityPanel = new FPanel( new GridBagLayout() );
		keepQuantityPanel.setBorderLineColor( lineColor );
		gridDown.anchor = GridBagConstraints.EAST;
		keepQuantityPanel.add( keepQuantityLabel, gridDown );
		parentTable.registerColumn( LootPanel.COLUMN_KEEP_QUANTITY, keepQuantityPanel );
		add( keepQuantityPanel, gridBC );

		if( len > 0 ){
			// [説明] 入手先  
			gridBC.gridheight = 1;	// 重要。gridy を利用し高さ 1 として各種表示コンポーネントを配置
			gridDown.anchor = GridBagConstraints.WEST;
			int i = 0;
			// A do-while is safe here only because len > 0 is already checked; each pass fills one
			// grid row, gridy i, across columns 4 to 7.
			do{
				gridBC.gridy = i;
				gridBC.gridx = 4;

				JLabel supplierCategoryLabel = new JLabel( supplierArray[i].getCategory().toString() );
				supplierCategoryLabel.setForeground( fgColor );
				FPanel supplierCategoryPanel = new FPanel( new GridBagLayout() );
				supplierCategoryPanel.setBorderLineColor( lineColor );
				supplierCategoryPanel.add( supplierCategoryLabel, gridDown );
				parentTable.registerColumn( LootPanel.COLUMN_SUPPLIER_CATEGORY, supplierCategoryPanel );
				add( supplierCategoryPanel, gridBC );

				gridBC.gridx = 5;
				// Location and area share one cell, joined by " / ".
				JLabel locationLabel = new JLabel( supplierArray[i].getLocation() + " / " + supplierArray[i].getArea() );
				locationLabel.setForeground( fgColor );
				FPanel locationPanel = new FPanel( new GridBagLayout() );
				locationPanel.setBorderLineColor( lineColor );
				locationPanel.add( locationLabel, gridDown );
				parentTable.registerColumn( LootPanel.COLUMN_SUPPLIER_AREA, locationPanel );
				add( locationPanel, gridBC );

				gridBC.gridx = 6;
				JLabel nameOfSuppliersLabel = new JLabel( supplierArray[i].getName() );
				nameOfSuppliersLabel.setForeground( fgColor );
				FPanel nameOfSuppliersPanel = new FPanel( new GridBagLayout() );
				nameOfSuppliersPanel.setBorderLineColor( lineColor );
				nameOfSuppliersPanel.add( nameOfSuppliersLabel, gridDown );
				parentTable.registerColumn( LootPanel.COLUMN_SUPPLIER_NAME, nameOfSuppliersPanel );
				add( nameOfSuppliersPanel, gridBC );

				gridBC.gridx = 7;
				JLabel nameOfMeansLabel = new JLabel( supplierArray[i].getMeans().toString() );
				nameOfMeansLabel.setForeground( fgColor );
				FPanel nameOfMeansPanel = new FPanel( new GridBagLayout() );
				nameOfMeansPanel.setBorderLineColor( lineColor );
				nameOfMeansPanel.add( nameOfMeansLabel, gridDown );
				parentTable.registerColumn( LootPanel.COLUMN_SUPPLIER_MEANS, nameOfMeansPanel );
				add( nameOfMeansPanel, gridBC );

				i++;
			}while( i < len );
		}else{
			// [説明] データが無い場合は "-" で埋める。  
			gridBC.gridx = 4;
			FLabel supplierCategoryLabel = new FLabel( "-" );
			supplierCategoryLabel.setForeground( fgColor );
			supplierCategoryLabel.setBorderLineColor( lineColor );
			parentTable.registerColumn( LootPanel.COLUMN_SUPPLIER_CATEGORY, supplierCategoryLabel );
			add( supplierCategoryLabel, gridBC );

			gridBC.gridx = 5;
			FLabel locationLabel = new FLabel( "-" );
			locationLabel.setForeground( fgColor );
			locationLabel.setBorderLineColor( lineColor );
			parentTable.registerColumn( LootPanel.COLUMN_SUPPLIER_AREA, locationLabel );
			add( locationLabel, gridBC );

			gridBC.gridx = 6;
			FLabel supplierNameLabel = new FLabel( "-" );
			supplierNameLabel.setForeground( fgColor );
			supplierNameLabel.setBorderLineColor( lineColor );
			parentTable.registerColumn( LootPanel.COLUMN_SUPPLIER_NAME, supplierNameLabel );
			add( supplierNameLabel, gridBC );

			gridBC.gridx = 7;
			FLabel meansLabel = new FLabel( "-" );
			meansLabel.setForeground( fgColor );
			meansLabel.setBorderLineColor( lineColor );
			parentTable.registerColumn( LootPanel.COLUMN_SUPPLIER_MEANS, meansLabel );
			add( meansLabel, gridBC );
		}
	}

	// Method

	public LootElement getElement(){
		return lootElem;
	}

	/**
	 * Returns the live label, so text set on it shows in this row.
	 */
	public JLabel getKeepQuantityLabel(){
		return keepQuantityLabel;
	}

	/**
	 * The listener sits on the name label only, so clicks on the cell's padding outside the text
	 * do not reach it. From the event's source component, getParentPanel can recover this row.
	 */
	public void addNameClickListener( MouseListener listener ){
		nameLabel.addMouseListener( listener );
	}
}
