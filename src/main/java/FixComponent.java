/*
 * Lets a component report natural width, freeze its width, and take a line border.
 */
import java.awt.Color;

public interface FixComponent{

	public abstract void fixSize( int width );

	public abstract int getPreferredWidth();

	public abstract void setBorderLineColor( Color lineColor );
}
