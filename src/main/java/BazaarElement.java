/**
 * One bazaar package, with its contents and the ingredients it needs; order in sorted sets comes
 * from the package number.
 */
public final class BazaarElement implements Comparable{

	/**
	 * The fields from here to bazaarRemark keep their defaults until setParameter runs. The arrays
	 * are kept as passed, so the getters return those same array objects.
	 */
	private int bazaarNumber;	// setParameter で設定されるもの。
	private String bazaarName;
	private NodeAttribute.Bazaar.Category bazaarCategory;
	private int bazaarPrice;
	private Content[] bazaarContents;
	private Ingredient[] bazaarIngredients;
	private String bazaarRemark;
	private BazaarElementPanel bazaarElementPanel;	// インスタンス生成後に setPanel() メソッドで設定
	/**
	 * Set from the row's check box; it does not by itself change bazaarConfirmed.
	 */
	private boolean bazaarChecked;	// 入手チェック
	/**
	 * Changes only in confirm(). Clearing the check and then confirming again turns it back to
	 * false.
	 */
	private boolean bazaarConfirmed;	// 入手チェックの反映
	private boolean bazaarFiltered;	// Filter で設定。

	public void setParameter( int bazaarNumber, String bazaarName, NodeAttribute.Bazaar.Category bazaarCategory, int bazaarPrice, Content[] bazaarContents, Ingredient[] bazaarIngredients, String bazaarRemark ){
		this.bazaarNumber = bazaarNumber;
		this.bazaarName = bazaarName;
		this.bazaarCategory = bazaarCategory;
		this.bazaarPrice = bazaarPrice;
		this.bazaarContents = bazaarContents;
		this.bazaarIngredients = bazaarIngredients;
		this.bazaarRemark = bazaarRemark;
	}

	public int getNumber(){
		return bazaarNumber;
	}

	public String getName(){
		return bazaarName;
	}

	public NodeAttribute.Bazaar.Category getCategory(){
		return bazaarCategory;
	}

	public int getPrice(){
		return bazaarPrice;
	}

	public Content[] getContents(){
		return bazaarContents;
	}

	public Ingredient[] getIngredients(){
		return bazaarIngredients;
	}

	public String getRemark(){
		return bazaarRemark;
	}

	/**
	 * Null and "" both count as no remark; BazaarElementPanel underlines the name only when this
	 * returns true.
	 */
	public boolean hasRemark(){
		return bazaarRemark != null && !bazaarRemark.isEmpty();
	}

	public void setChecked( boolean bl ){
		bazaarChecked = bl;
	}

	public boolean isChecked(){
		return bazaarChecked;
	}

	public void confirm(){
		// [説明] 現在の入手チェックを確定状態として引き継ぐ。  
		bazaarConfirmed = bazaarChecked;
	}

	public boolean isConfirmed(){
		return bazaarConfirmed;
	}

	public void setFiltered( boolean bl ){
		bazaarFiltered = bl;
	}

	public boolean isFiltered(){
		return bazaarFiltered;
	}

	public boolean containsFilterWord( String filterWord ){
		// A case-sensitive substring test on the name alone; the contents, ingredients and remark
		// are not searched.
		return bazaarName.contains( filterWord );
	}

	public void setPanel( BazaarElementPanel panel ){
		bazaarElementPanel = panel;
	}

	public BazaarElementPanel getPanel(){
		return bazaarElementPanel;
	}

	@Override
	public int compareTo( Object obj ){
		// Any other object compares as equal.
		if( !(obj instanceof BazaarElement) )
			return 0;

		// Orders by ascending number: package 3 against package 5 gives 3 - 5 = -2, so 3 sorts
		// first.
		return bazaarNumber - ((BazaarElement)obj).bazaarNumber;
	}

	public static final class Content{

		// 成分 1 件分の情報。  

		private String name;
		/**
		 * BazaarElementPanel shows it after the name as "name ×magnitude".
		 */
		private int magnitude;

		public Content( String name, int magnitude ){
			this.name = name;
			this.magnitude = magnitude;
		}

		public String getName(){
			return name;
		}

		public int getMagnitude(){
			return magnitude;
		}
	}

	public static final class Ingredient{

		// 素材 1 件分の情報。リンク先のおたからは AppFrame.registerElementLinks で設定。  

		private BazaarElement owner;
		/**
		 * loot is the text shown in the loot column; lootNumber is kept separately from it.
		 */
		private String loot;
		private int lootNumber;
		private int quantity;
		/**
		 * Stays null until setLink runs. BazaarElementPanel underlines the loot label only if the
		 * link is already set when the row is built, so a link set later leaves a built label
		 * plain.
		 */
		private LootElement link;

		/**
		 * owner lets code that holds only an ingredient reach the package it belongs to.
		 */
		public Ingredient( BazaarElement owner, String loot, int lootNumber, int quantity ){
			this.owner = owner;
			this.loot = loot;
			this.lootNumber = lootNumber;
			this.quantity = quantity;
		}

		public BazaarElement getOwner(){
			return owner;
		}

		public String getLoot(){
			return loot;
		}

		public int getLootNumber(){
			return lootNumber;
		}

		public int getQuantity(){
			return quantity;
		}

		public LootElement getLink(){
			return link;
		}

		public void setLink( LootElement link ){
			this.link = link;
		}
	}
}
