import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Marks bazaar and loot elements as hidden or shown from a search string, spreading matches along
 * ingredient links.
 */
public final class Filter{

	public static enum FilterSwitch{
		ALL( "全表示" ),
		MATCH( "対象のみ" ),
		AT_ONCE( "一度に" );

		private String name;

		private FilterSwitch( String name ){
			this.name = name;
		}

		@Override
		public String toString(){
			return name;
		}
	}

	/**
	 * Words are split on commas, ASCII spaces, full-width spaces and tabs, with runs collapsed.
	 */
	private static final String SPLIT = "[, 　\t]+";

	private BazaarElement[] bazaarElements;
	private LootElement[] lootElements;
	private TreeSet<BazaarElement> bazaarSet;	// setFilter で初期化
	private TreeSet<LootElement> lootSet;	// setFilter で初期化
	private Pattern splitPattern;

	public Filter( BazaarElement[] bazaarElems, TreeMap<Integer, LootElement> lootMap ){
		this.bazaarElements = bazaarElems;

		lootElements = new LootElement[lootMap.size()];
		lootMap.values().toArray( lootElements );

		splitPattern = Pattern.compile( SPLIT );
	}

	public void setFilter( FilterSwitch fs, String filterText ){
		// [説明] フィルター処理。  
		// 引数： 表示方法、フィルター文字列  

		// [説明] 全表示ならばフィルター条件を無視して全て表示。  
		if( fs == FilterSwitch.ALL ){
			// Flag false means shown here: in ALL mode everything is cleared to visible and the
			// sets are left as they were.
			setFilterFlagAll( false );
			return;
		}

		// Hide everything first, then clear the flag only on matches and on elements reached
		// through links.
		setFilterFlagAll( true );

		// [説明] フィルターワードで対応する素材かルートアイテムを取得しフィルター対象とする。  
		// 一度にの場合、フィルターされたルートアイテムから逆リンク内容に基づいて素材もフィルター対象とする。  
		// 1. フィルターワードの分割。カンマや空白で区切る。
		String[] filterWords = splitPattern.split( filterText );
		// 2. フィルターワード毎にElementを取得する。
		int len = filterWords.length;
		boolean isAtOnce = fs == FilterSwitch.AT_ONCE;
		// New sets on each call; they also stop the mutual recursion from revisiting an element.
		bazaarSet = new TreeSet<>();	// フィルター対象素材
		lootSet = new TreeSet<>();	// フィルター対象ルートアイテム
		for( int i = 0; i < len; i++ ){
			// A text that begins with a separator splits into an empty first word, which every name
			// contains; it is skipped when other words follow.
			if( filterWords[i].isEmpty() && len > 1 ){
				continue;
			}
			// 1. BazaarElement の取得
			int lenBazaar = bazaarElements.length;
			for( int j = 0; j < lenBazaar; j++ ){
				if( bazaarElements[j].containsFilterWord( filterWords[i] ) ){
					registerElement( isAtOnce, bazaarElements[j] );
				}
			}
			// 2. LootElement の取得
			int lenLoot = lootElements.length;
			for( int j = 0; j < lenLoot; j++ ){
				if( lootElements[j].containsFilterWord( filterWords[i] ) ){
					// A loot element hit directly is registered with isDirect true, so all of its
					// owners are shown, confirmed ones included.
					registerElement( isAtOnce, true, lootElements[j] );
				}
			}
		}
	}

	private void registerElement( boolean isAtOnce, boolean isDirect, LootElement element ){
		// [説明] isDirect : 引数の element は直接フィルター対象となるか。  
		// 直接フィルター対象となる場合は、確定しているものもフィルター対象とする。  

		// [説明] ルートアイテムを登録し、フィルター対象としフラグを変更。  
		if( lootSet.add( element ) ){
			element.setFiltered( false );	// 次々とフィルター表示状態にする。
		}

		// [説明] 関連する BazaarElement の登録処理。  
		// 対象に直接ヒットした場合、もしくは一度にの場合に有効。  
		// 先に間接登録されていても逆リンクを辿る。BazaarElement 側の登録済み判定で再帰は止まる。
		if( !isDirect && !isAtOnce )
			return;

		// [説明] 直接ヒットでなければ、逆リンク先から確定していないものだけ対象処理とする。  
		for( BazaarElement.Ingredient ingred : element.getLinks() ){
			BazaarElement bazaarElem = ingred.getOwner();
			// On an indirect visit, confirmed owners are skipped so the spread stops at them.
			if( isDirect || !bazaarElem.isConfirmed() ){
				registerElement( isAtOnce, bazaarElem );
			}
		}
	}

	private void registerElement( boolean isAtOnce, BazaarElement element ){
		// [説明] BazaarElement を登録し、フィルター対象としフラグを変更。  
		if( bazaarSet.add( element ) ){
			element.setFiltered( false );
		}else{
			// [説明] 既にセットに含まれているならば既に処理済みの情報。
			return;	// 2 度手間を抑止する。
		}

		// [説明] 素材のリンク先ルートアイテムを登録する。  
		// 一度にの場合で、確定していない素材のときのみ更に逆リンクを辿る。  
		// 登録するだけなので isDirect は false で良い。
		for( BazaarElement.Ingredient ingred : element.getIngredients() ){
			LootElement lootElem = ingred.getLink();
			if( lootElem != null ){
				// Spreading back from this loot item continues only in AT_ONCE mode and only while
				// this bazaar element is not confirmed.
				registerElement( isAtOnce && !element.isConfirmed(), false, lootElem );
			}
		}
	}

	private void setFilterFlagAll( boolean filtered ){
		// [説明] 対象素材、ルートアイテムのフィルターフラグを一括変更する。  

		{
			int len = bazaarElements.length;
			for( int i = 0; i < len; i++ ){
				bazaarElements[i].setFiltered( filtered );
			}
		}

		{
			int len = lootElements.length;
			for( int i = 0; i < len; i++ ){
				lootElements[i].setFiltered( filtered );
			}
		}
	}
}
