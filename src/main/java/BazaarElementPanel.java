/*
 * Lays out one package as a GridBagLayout row. The number, name, category, price and contents
 * cells span as many grid rows as there are ingredients, so they stay level with the stacked
 * ingredient lines. Static helpers build the header row and the "no match" row from plain labels,
 * so all three kinds of row share column indexes and widths through the TablePanel. The
 * constructor links the element to this panel. The lookup methods map a clicked loot label or an
 * ingredient to its line, by the array position that the constructor used.
 */
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * One table row for a bazaar package; every cell is registered with TablePanel under its
 * BazaarPanel.COLUMN_ index, and each ingredient takes a line of its own in the last three columns.
 */
public final class BazaarElementPanel extends JPanel{

	// BazaarPanel.COLUMN_ の順
	private static final String[] HEADERS = { "番号", "名前", "種別", "売却額", "成分", "素材", "素材数", "備蓄" };
	/**
	 * Shown as the single row when nothing matches: "対象なし" sits under the name and "-" in every
	 * other column. It must stay parallel to HEADERS, one entry per COLUMN_ constant.
	 */
	private static final String[] EMPTY_TEXTS = { "-", "対象なし", "-", "-", "-", "-", "-", "-" };

	/**
	 * After construction, bazaarElem.getPanel() returns this row.
	 */
	private BazaarElement bazaarElem;
	private JCheckBox nameCheckBox;
	private JLabel nameLabel;
	/**
	 * Index i belongs to ingredients[i]; lookups depend on that order.
	 */
	private JLabel[] lootLabels;	// 素材ごと
	private JLabel[] keepQuantityLabels;	// 素材ごと

	// Tips

	public static BazaarElementPanel getParentPanel( JComponent comp ){
		// [説明] 親コンポーネントから BazaarElementPanel を探す。見つからない場合は null。  
		return (BazaarElementPanel)SwingUtilities.getAncestorOfClass( BazaarElementPanel.class, comp );
	}

	// Sub-Panel

	public static JPanel getHeaderPanel( TablePanel parentTable, Color fgColor, Color lineColor, Color bgColor ){
		// Headers pass a background color, so their labels become opaque and painted.
		return getLinePanel( parentTable, HEADERS, fgColor, lineColor, bgColor );
	}

	public static JPanel getEmptyPanel( TablePanel parentTable, Color fgColor, Color lineColor ){
		// With a null background each label is left transparent.
		return getLinePanel( parentTable, EMPTY_TEXTS, fgColor, lineColor, null );
	}

	private static JPanel getLinePanel( TablePanel parentTable, String[] texts, Color fgColor, Color lineColor, Color bgColor ){
		// [説明] 1 列 1 ラベルの行を返す。背景色があれば塗る。  
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
		panel.setOpaque( false );
		// Label i is registered under column i, so the array order is the column order.
		for( int i = 0; i < texts.length; i++ ){
			FLabel label = new FLabel( texts[i] );
			label.setOpaque( bgColor != null );
			label.setBackground( bgColor );
			label.setForeground( fgColor );
			label.setBorderLineColor( lineColor );
			parentTable.registerColumn( i, label );
			panel.add( label );
		}
		return panel;
	}

	// Initialize

	public BazaarElementPanel( TablePanel parentTable, BazaarElement bazaarElem, Color fgColor, Color lineColor, Color linkColor ){
		super( new GridBagLayout() );
		setOpaque( false );
		this.bazaarElem = bazaarElem;
		// Linked before the cells exist, so the element already points at this row while it is
		// being built.
		this.bazaarElem.setPanel( this );

		BazaarElement.Ingredient[] ingredients = bazaarElem.getIngredients();
		int len = ingredients.length;
		// [説明] 素材が複数ある場合は、その行数分の高さで配置する。  
		GridBagConstraints gridBC = new GridBagConstraints();
		gridBC.gridy = 0;
		// With 3 ingredients the fixed cells span 3 grid rows; with none they still span 1, so the
		// row keeps one line.
		gridBC.gridheight = Math.max( len, 1 );
		gridBC.fill = GridBagConstraints.BOTH;

		// gridy stays 0 for every spanning cell, so they all start on the first ingredient line.
		addCell( parentTable, gridBC, BazaarPanel.COLUMN_NUMBER, lineColor )
				.add( newLabel( String.valueOf( bazaarElem.getNumber() ), false, fgColor, linkColor ), inCell( GridBagConstraints.EAST, 0 ) );

		// [説明] 名前: 入手チェックと名前。備考がある場合は下線付きで表示する。  
		FPanel namePanel = addCell( parentTable, gridBC, BazaarPanel.COLUMN_NAME, lineColor );
		nameCheckBox = new JCheckBox();
		nameCheckBox.setOpaque( false );
		// Default constraints give the check box no extra width. The label's weightx of 1 takes
		// the spare space, so the name stays to the right of the box.
		namePanel.add( nameCheckBox, new GridBagConstraints() );
		nameLabel = newLabel( bazaarElem.getName(), bazaarElem.hasRemark(), fgColor, linkColor );
		namePanel.add( nameLabel, inCell( GridBagConstraints.WEST, 0 ) );

		addCell( parentTable, gridBC, BazaarPanel.COLUMN_CATEGORY, lineColor )
				.add( newLabel( String.valueOf( bazaarElem.getCategory() ), false, fgColor, linkColor ), inCell( GridBagConstraints.WEST, 0 ) );
		addCell( parentTable, gridBC, BazaarPanel.COLUMN_PRICE, lineColor )
				.add( newLabel( String.valueOf( bazaarElem.getPrice() ), false, fgColor, linkColor ), inCell( GridBagConstraints.EAST, 0 ) );

		// [説明] 成分: 1 行に 1 件。  
		FPanel contentsPanel = addCell( parentTable, gridBC, BazaarPanel.COLUMN_CONTENTS, lineColor );
		BazaarElement.Content[] contents = bazaarElem.getContents();
		// Contents stack inside one cell, at gridy 0, 1, 2 and so on, instead of using grid rows
		// of the row panel.
		for( int i = 0; i < contents.length; i++ ){
			String text = contents[i].getName() + " ×" + contents[i].getMagnitude();
			contentsPanel.add( newLabel( text, false, fgColor, linkColor ), inCell( GridBagConstraints.WEST, i ) );
		}

		// [説明] 素材: 1 件 1 行。リンク先のおたからがあれば下線付きで表示する。  
		gridBC.gridheight = 1;
		lootLabels = new JLabel[len];
		keepQuantityLabels = new JLabel[len];
		for( int i = 0; i < len; i++ ){
			gridBC.gridy = i;
			// The underline and link color reflect getLink() at this moment only.
			lootLabels[i] = newLabel( ingredients[i].getLoot(), ingredients[i].getLink() != null, fgColor, linkColor );
			addCell( parentTable, gridBC, BazaarPanel.COLUMN_LOOT, lineColor ).add( lootLabels[i], inCell( GridBagConstraints.WEST, 0 ) );
			addCell( parentTable, gridBC, BazaarPanel.COLUMN_QUANTITY, lineColor )
					.add( newLabel( String.valueOf( ingredients[i].getQuantity() ), false, fgColor, linkColor ), inCell( GridBagConstraints.EAST, 0 ) );
			// LootPanel.updateKeepQuantity がリンク先の所持数で書き換える
			keepQuantityLabels[i] = newLabel( LootElement.KEEP_QUANTITY_DUMMY, false, fgColor, linkColor );
			addCell( parentTable, gridBC, BazaarPanel.COLUMN_KEEP_QUANTITY, lineColor ).add( keepQuantityLabels[i], inCell( GridBagConstraints.EAST, 0 ) );
		}
		// Here the label arrays have length 0, so both lookup methods return null and
		// addLootClickListener adds nothing.
		if( len == 0 ){
			// [説明] 素材が無い場合は "-" で埋める。  
			for( int column = BazaarPanel.COLUMN_LOOT; column <= BazaarPanel.COLUMN_KEEP_QUANTITY; column++ ){
				addCell( parentTable, gridBC, column, lineColor ).add( newLabel( "-", false, fgColor, linkColor ), inCell( GridBagConstraints.WEST, 0 ) );
			}
		}
	}

	/**
	 * Changes the shared gridBC in place: gridx becomes the column index, so the COLUMN_ constant
	 * also picks the grid column. The cell is registered with the table before it is added.
	 */
	private FPanel addCell( TablePanel parentTable, GridBagConstraints gridBC, int column, Color lineColor ){
		FPanel cell = new FPanel( new GridBagLayout() );
		cell.setBorderLineColor( lineColor );
		parentTable.registerColumn( column, cell );
		gridBC.gridx = column;
		add( cell, gridBC );
		return cell;
	}

	private static GridBagConstraints inCell( int anchor, int gridy ){
		// [説明] セル内のラベル配置。余った横幅はラベル側に振る。  
		GridBagConstraints gridDown = new GridBagConstraints();
		gridDown.anchor = anchor;
		gridDown.gridy = gridy;
		gridDown.weightx = 1;
		return gridDown;
	}

	private static JLabel newLabel( String text, boolean link, Color fgColor, Color linkColor ){
		// Linked text is wrapped as "<html><u>text</u></html>", so getText() on such a label
		// returns the tagged form, not the bare name.
		JLabel label = new JLabel( link ? "<html><u>" + text + "</u></html>" : text );
		label.setForeground( link ? linkColor : fgColor );
		return label;
	}

	// Method

	public BazaarElement getElement(){
		return bazaarElem;
	}

	/**
	 * Matches by identity. An ingredient of another package, or an equal but separate object,
	 * gives null.
	 */
	public JLabel getKeepQuantityLabel( BazaarElement.Ingredient ingredient ){
		BazaarElement.Ingredient[] ingredients = bazaarElem.getIngredients();
		for( int i = 0; i < ingredients.length; i++ ){
			if( ingredients[i] == ingredient )
				return keepQuantityLabels[i];
		}
		return null;
	}

	/**
	 * Also by identity and index: the label at position i maps to getIngredients()[i], and any
	 * other label gives null.
	 */
	public BazaarElement.Ingredient getIngredientFromLootLabel( JLabel label ){
		for( int i = 0; i < lootLabels.length; i++ ){
			if( lootLabels[i] == label )
				return bazaarElem.getIngredients()[i];
		}
		return null;
	}

	public void addNameCheckListener( ItemListener listener ){
		nameCheckBox.addItemListener( listener );
	}

	public void setNameChecked( boolean checked ){
		// If the state changes, setSelected fires item events, so listeners added through
		// addNameCheckListener run as they would for a user click.
		nameCheckBox.setSelected( checked );
	}

	public void addNameClickListener( MouseListener listener ){
		nameLabel.addMouseListener( listener );
	}

	public void addLootClickListener( MouseListener listener ){
		// One listener serves every loot label of the row; it can tell which label was clicked
		// with getIngredientFromLootLabel.
		for( JLabel label : lootLabels )
			label.addMouseListener( listener );
	}
}
