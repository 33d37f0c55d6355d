/*
 * Vertical panel that lines up columns of components to a shared width. Callers register
 * FixComponents by column index, then call fixWidthAll, which finds each column's widest preferred
 * width and gives it to every component in that column. Minimum and maximum sizes are tied to the
 * preferred size, so layouts do not stretch or squeeze the panel. enableRightClickEvent adds one
 * shared copy popup listener to every JLabel nested inside the panel at the time of the call.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class TablePanel extends JPanel {

  /**
   * The array holds one raw list per column, because Java cannot create arrays of a generic type.
   */
  private ArrayList[] lists;
  private int[] columnWidth;
  private CopyPopup copyPopup;

  public TablePanel(int columnCount) {
    super();
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setOpaque(false);
    lists = new ArrayList[columnCount];
    for (int i = 0; i < columnCount; i++) {
      lists[i] = new ArrayList<>();
    }

    copyPopup = new CopyPopup();
  }

  public void setBorderLineColor(Color color) {
    setBorder(BorderFactory.createLineBorder(color));
  }

  public void registerColumn(int col, FixComponent component) {
    // col must lie between zero and columnCount minus one, or an ArrayIndexOutOfBoundsException is
    // thrown.
    lists[col].add(component);
  }

  public void fixWidthAll() {
    int size = lists.length;
    // Widths are recomputed from zero on each call. If a column has preferred widths 40, 55 and
    // 30, all three are fixed to 55, and an empty column stays at 0.
    columnWidth = new int[size];

    for (int i = 0; i < size; i++) {
      ArrayList list = lists[i];

      // 一番大きい文字の大きさを取得
      Iterator<FixComponent> itr = list.iterator();
      while (itr.hasNext()) {
        int width = itr.next().getPreferredWidth();
        columnWidth[i] = Math.max(width, columnWidth[i]);
      }

      // 幅を合わせる
      itr = list.iterator();
      while (itr.hasNext()) {
        itr.next().fixSize(columnWidth[i]);
      }
    }
  }

  @Override
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  @Override
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  public void enableRightClickEvent() {
    addClickListener(this);
  }

  private void addClickListener(Container container) {
    for (Component view : container.getComponents()) {
      // JLabel is checked first because a JLabel is itself a Container; the children of a label
      // are not searched.
      if (view instanceof JLabel) {
        view.addMouseListener(copyPopup);
      }
      else if (view instanceof Container) {
        addClickListener((Container)view);
      }
    }
  }
}
