/*
 * Holds one loot item: the values set by setParameter, the ingredient back-links added through
 * addLink, the panel showing it, and two flags. updateKeepQuantity walks the links, skipping
 * ingredients whose owner is checked, and derives the keep-quantity text and the procurement flag
 * from the rest. compareTo orders items by lootNumber, which the TreeSet in Filter relies on.
 */
import java.util.ArrayList;

public final class LootElement implements Comparable{

	/**
	 * The panel's keep-quantity label starts with this text.
	 */
	public static final String KEEP_QUANTITY_DUMMY = " (?? / ??)";

	private int lootNumber;	// setParameter で設定されるもの。
	private String lootName;
	private NodeAttribute.Loot.Category lootCategory;
	private int lootSalesprice;
	private Supplier[] lootSuppliers;
	/**
	 * Stays null until updateKeepQuantity first runs.
	 */
	private String keepQuantityText;
	private String lootRemark;
	/**
	 * Each entry is an ingredient of some BazaarElement, reached through getOwner; the list only
	 * grows.
	 */
	private ArrayList<BazaarElement.Ingredient> links;	// コンストラクタで初期化
	private LootElementPanel lootElementPanel;	// インスタンス生成後に setPanel() メソッドで設定
	private boolean lootProcurement;
	private boolean lootFiltered;	// Filter で設定。

	public LootElement(){
		links = new ArrayList<>();
	}

	/**
	 * Both flags are reset to false on every call, so re-running setParameter clears earlier
	 * filter and procurement state.
	 */
	public void setParameter( int lootNumber, String lootName, NodeAttribute.Loot.Category lootCategory, int lootSalesprice, String lootRemark, Supplier[] lootSuppliers ){
		this.lootNumber = lootNumber;
		this.lootName = lootName;
		this.lootCategory = lootCategory;
		this.lootSalesprice = lootSalesprice;
		this.lootSuppliers = lootSuppliers;
		this.lootRemark = lootRemark;

		lootProcurement = false;
		lootFiltered = false;
	}

	public int getNumber(){
		return lootNumber;
	}

	public String getName(){
		return lootName;
	}

	public NodeAttribute.Loot.Category getCategory(){
		return lootCategory;
	}

	public int getSalesprice(){
		return lootSalesprice;
	}

	public LootElement.Supplier[] getSuppliers(){
		return lootSuppliers;
	}

	public String getRemark(){
		return lootRemark;
	}

	/**
	 * A null remark and an empty remark both count as having no remark.
	 */
	public boolean hasRemark(){
		return lootRemark != null && !lootRemark.isEmpty();
	}

	public void addLink( BazaarElement.Ingredient ingredient ){
		links.add( ingredient );
	}

	public ArrayList<BazaarElement.Ingredient> getLinks(){
		return links;
	}

	public void setPanel( LootElementPanel panel ){
		lootElementPanel = panel;
	}

	public LootElementPanel getPanel(){
		return lootElementPanel;
	}

	/**
	 * Plain case-sensitive substring test; an empty word matches every item.
	 */
	public boolean containsFilterWord( String filterWord ){
		return lootName.contains( filterWord );
	}

	public void setFiltered( boolean bl ){
		lootFiltered = bl;
	}

	public boolean isFiltered(){
		return lootFiltered;
	}

	/**
	 * Trace with three links: A checked qty 5, B unchecked qty 3, C unchecked qty 2 with category
	 * LOOT. The result is max 3, sum 5, contLoot true, text "(3 / 5)", procurement false. With a
	 * single checked link the text is "0" and procurement is true.
	 */
	public void updateKeepQuantity(){
		// [説明] リンク元の素材から所持数欄の表示テキストを更新する。  
		boolean isCheckedBazaar = false;	// チェック済みの素材があるか
		int maxQuantity = 0;	// 未チェック素材の必要個数の最大値
		int minQuantitySum = 0;	// 未チェック素材の必要個数の和
		// Counts every link, checked ones included. Two links with one checked therefore still use
		// the "max / sum" form, such as "4 / 4".
		int len = links.size();
		boolean contLoot = false;	// 未チェック素材に LOOT 種別のものが含まれているか
		StringBuilder quantityText = new StringBuilder();

		// [説明] 各種パラメータの導出。  
		for( BazaarElement.Ingredient ingredient : links ){
			BazaarElement elem = ingredient.getOwner();
			if( elem.isChecked() ){
				isCheckedBazaar = true;
				continue;
			}
			int quantity = ingredient.getQuantity();
			maxQuantity = Math.max( quantity, maxQuantity );
			minQuantitySum += quantity;

			if( elem.getCategory() == NodeAttribute.Bazaar.Category.LOOT ){
				contLoot = true;
			}
		}

		// [説明] 所持数の状態に応じた所持数欄の更新。  
		lootProcurement = isCheckedBazaar && maxQuantity == 0;
		if( len == 0 ){
			// [説明] リンクが無い場合は記号で表示する。  
			quantityText.append( '-' );
		}else if( len == 1 ){
			quantityText.append( maxQuantity );
		}else{
			quantityText.append( maxQuantity );
			quantityText.append( " / " );
			quantityText.append( minQuantitySum );
		}

		// Parentheses mark that at least one unchecked owner has the LOOT category.
		if( contLoot ){
			quantityText.insert( 0, '(' );
			quantityText.append( ')' );
		}

		keepQuantityText = quantityText.toString();
	}

	public String getKeepQuantityText(){
		return keepQuantityText;
	}

	public boolean isProcurement(){
		return lootProcurement;
	}

	/**
	 * A non-LootElement compares as equal. Two items with the same number compare as 0, so a
	 * TreeSet keeps only one of them.
	 */
	@Override
	public int compareTo( Object obj ){
		if( !(obj instanceof LootElement) )
			return 0;

		LootElement element = (LootElement)obj;
		return lootNumber - element.lootNumber;
	}

	/**
	 * One supplier entry. It has no setters, so its values stay as constructed.
	 */
	public static final class Supplier{

		// ネストクラス。  
		// 入手先の 1 件分の情報。  

		private String supName;
		private NodeAttribute.Loot.SupplierCategory supCategory;
		private String supLocation;
		private String supArea;
		private NodeName.Loot.Means supMeans;

		public Supplier( String supName, NodeAttribute.Loot.SupplierCategory supCategory, String supLocation, String supArea, NodeName.Loot.Means supMeans ){

			this.supName = supName;
			this.supCategory = supCategory;
			this.supLocation = supLocation;
			this.supArea = supArea;
			this.supMeans = supMeans;
		}

		public String getName(){
			return supName;
		}

		public NodeAttribute.Loot.SupplierCategory getCategory(){
			return supCategory;
		}

		public String getLocation(){
			return supLocation;
		}

		public String getArea(){
			return supArea;
		}

		public NodeName.Loot.Means getMeans(){
			return supMeans;
		}
	}
}
