/*
 * Mutable settings object that holds on/off display switches for the bazaar and loot categories, a
 * filter text with its switch, and a map of check states. Each entry in the map is keyed by
 * package number and carries a name. addCheck writes entries, isCheck reads them by number with a
 * fallback to name, and clearCheck starts a new map. Getters and setters expose every field, and
 * the check map is handed out and stored as the same object, not a copy.
 */
import java.util.TreeMap;

/**
 * Holds display switches, filter settings and per-package check states; the defaults here apply
 * when nothing else has been set.
 */
public final class SaveData {
  /**
   * All four bazaar category switches start on.
   */
  private boolean bazaarWeaponDsp = true;
  private boolean bazaarArmorDsp = true;
  private boolean bazaarAccessoryDsp = true;
  private boolean bazaarOtherDsp = true;

  // バザーのチェックボックス（チェック済み部分表示用）
  private boolean bazaarDisplayChecked = false;

  // loot関連
  private boolean lootYetDsp = false;
  /**
   * Procurement and the yet flag above start off; all, other and special start on.
   */
  private boolean lootProcurementDsp = false;
  private boolean lootAllDsp = true;
  private boolean lootOtherDsp = true;
  private boolean lootSpecialDsp = true;

  // フィルタ関連
  private String filterText = "";
  /**
   * The filter starts with the ALL switch.
   */
  private Filter.FilterSwitch filterSwitch = Filter.FilterSwitch.ALL;

  // チェック関連
  private TreeMap<Integer, Check> checkMap = new TreeMap<>();

  public void clearCheck() {
    // This swaps in a new map instead of emptying the old one, so a map already obtained through
    // getCheckMap keeps its entries.
    checkMap = new TreeMap<>();
  }

  /**
   * One entry per package number; adding to an existing number overwrites its earlier check.
   */
  public void addCheck(int number, String name, boolean checked) {
    Check check = new Check();
    check.setName(name);
    check.setChecked(checked);

    // The TreeMap keeps entries in ascending number order, and the fallback scan in isCheck
    // depends on that order.
    checkMap.put(number, check);
  }

  /**
   * Looks up by number first, but only trusts that entry if its name still matches, since the
   * numbers in the package list may have shifted.
   */
  public boolean isCheck(int number, String name) {
    // Example with the map holding 3 as "A", checked. isCheck(3, "A") returns true at once.
    // isCheck(5, "A") finds no entry for 5, and the scan then finds "A" and returns true.
    // isCheck(3, "B") sees a different name, the scan finds no "B", and it returns false.
    Check check = checkMap.get(number);
    // A stored name must not be null, because equals is called on it; a null name argument simply
    // matches nothing.
    if (check != null && check.getName().equals(name)) {
      return check.isChecked();
    }

    // 番号で一致しない場合は名前で全件を探索
    for (Check item : checkMap.values()) {
      if (item.getName().equals(name)) {
        return item.isChecked();
      }
    }

    // A name that is not found counts as unchecked, and so does any lookup in an empty map.
    return false;
  }

  public boolean isBazaarWeaponDsp() {
    return bazaarWeaponDsp;
  }

  public void setBazaarWeaponDsp(boolean bazaarWeaponDsp) {
    this.bazaarWeaponDsp = bazaarWeaponDsp;
  }

  public boolean isBazaarArmorDsp() {
    return bazaarArmorDsp;
  }

  public void setBazaarArmorDsp(boolean bazaarArmorDsp) {
    this.bazaarArmorDsp = bazaarArmorDsp;
  }

  public boolean isBazaarAccessoryDsp() {
    return bazaarAccessoryDsp;
  }

  public void setBazaarAccessoryDsp(boolean bazaarAccessoryDsp) {
    this.bazaarAccessoryDsp = bazaarAccessoryDsp;
  }

  public boolean isBazaarOtherDsp() {
    return bazaarOtherDsp;
  }

  public void setBazaarOtherDsp(boolean bazaarOtherDsp) {
    this.bazaarOtherDsp = bazaarOtherDsp;
  }

  public boolean isBazaarDisplayChecked() {
    return bazaarDisplayChecked;
  }

  public void setBazaarDisplayChecked(boolean bazaarDisplayChecked) {
    this.bazaarDisplayChecked = bazaarDisplayChecked;
  }

  public boolean isLootYetDsp() {
    return lootYetDsp;
  }

  public void setLootYetDsp(boolean lootYetDsp) {
    this.lootYetDsp = lootYetDsp;
  }

  public boolean isLootProcurementDsp() {
    return lootProcurementDsp;
  }

  public void setLootProcurementDsp(boolean lootProcurementDsp) {
    this.lootProcurementDsp = lootProcurementDsp;
  }

  public boolean isLootAllDsp() {
    return lootAllDsp;
  }

  public void setLootAllDsp(boolean lootAllDsp) {
    this.lootAllDsp = lootAllDsp;
  }

  public boolean isLootOtherDsp() {
    return lootOtherDsp;
  }

  public void setLootOtherDsp(boolean lootOtherDsp) {
    this.lootOtherDsp = lootOtherDsp;
  }

  public boolean isLootSpecialDsp() {
    return lootSpecialDsp;
  }

  public void setLootSpecialDsp(boolean lootSpecialDsp) {
    this.lootSpecialDsp = lootSpecialDsp;
  }

  public String getFilterText() {
    return filterText;
  }

  public void setFilterText(String filterText) {
    this.filterText = filterText;
  }

  public Filter.FilterSwitch getFilterSwitch() {
    return filterSwitch;
  }

  public void setFilterSwitch(Filter.FilterSwitch filterSwitch) {
    this.filterSwitch = filterSwitch;
  }

  public TreeMap<Integer, Check> getCheckMap() {
    // This returns the live map, so changes made through it are seen by isCheck and addCheck.
    return checkMap;
  }

  public void setCheckMap(TreeMap<Integer, Check> checkMap) {
    // The map must not be null, since addCheck and isCheck use it without a check.
    this.checkMap = checkMap;
  }

  /**
   * Holds a name and its check flag; a new Check is unchecked and has a null name until it is set.
   */
  public static final class Check {
    private boolean checked;
    private String name;

    public boolean isChecked() {
      return checked;
    }

    public void setChecked(boolean checked) {
      this.checked = checked;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }
  }
}
