/*
 * A JPanel with the same fixed-size behaviour as FLabel. After fixSize, the preferred, minimum and
 * maximum sizes all return one Dimension holding the given width and the height preferred at that
 * call. getPreferredWidth still reports the natural width from the superclass. setBorderLineColor
 * wraps the content in a 1-pixel line plus side padding taken from the font.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class FPanel extends JPanel implements FixComponent{

	private Dimension fixedSize;

	public FPanel( LayoutManager layout ){
		super( layout );
		// Not opaque, so what is painted behind the panel shows through around its children.
		setOpaque( false );
	}

	@Override
	public void setBorderLineColor( Color lineColor ){
		// [説明] 枠線を設定する。  
		// Insets の右左のマージンは "x" の横幅の 1/3 とする。  
		int marginLeftRight = SwingUtilities.computeStringWidth( getFontMetrics( getFont() ), "x" ) / 3;

		Border border = BorderFactory.createEmptyBorder( 0, marginLeftRight, 0, marginLeftRight );
		setBorder( BorderFactory.createCompoundBorder( BorderFactory.createLineBorder( lineColor, 1 ), border ) );
	}

	@Override
	public void fixSize( int width ){
		// [説明] サイズを固定する。  
		// 高さは Preferred の値となる。  
		fixedSize = new Dimension( width, super.getPreferredSize().height );
	}

	@Override
	public int getPreferredWidth(){
		return super.getPreferredSize().width;
	}

	@Override
	public Dimension getPreferredSize(){
		// [説明] fixSize でサイズが固定されていればその値を返し、  
		// 固定されていなければ親クラスの値を返す。  
		if( fixedSize != null )
			return fixedSize;

		return super.getPreferredSize();
	}

	@Override
	public Dimension getMaximumSize(){
		// [説明] fixSize でサイズが固定されていればその値を返し、  
		// 固定されていなければ親クラスの値を返す。  
		if( fixedSize != null )
			return fixedSize;

		return super.getMaximumSize();
	}

	@Override
	public Dimension getMinimumSize(){
		// [説明] fixSize でサイズが固定されていればその値を返し、  
		// 固定されていなければ親クラスの値を返す。  
		if( fixedSize != null )
			return fixedSize;

		return super.getMinimumSize();
	}
}
