/*
 * A JLabel whose size can be frozen. After fixSize, the preferred, minimum and maximum sizes all
 * return one Dimension: the given width and the height the label preferred at that call.
 * getPreferredWidth reads the superclass directly, so it still reports the natural text width
 * after fixing, and a caller can measure before choosing a width.
 */
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class FLabel extends JLabel implements FixComponent{

	private Dimension fixedSize;

	public FLabel( String text ){
		super( text );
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
