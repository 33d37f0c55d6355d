/*
 * Tests four rule areas of the program on small hand-built fixtures. The helpers create loot and
 * packages and link each ingredient both ways. The tests then drive Filter, the keep quantities,
 * SaveData and Config, and check only the visible outcomes. shown joins the names of unfiltered
 * elements, packages first and then loot, so each expected string lists exactly what stays
 * visible, in that order.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: filter spreading, keep quantities, save data lookup, config flags. */
class RulesTest {

	private static LootElement loot(int number, String name) {
		LootElement loot = new LootElement();
		loot.setParameter(number, name, NodeAttribute.Loot.Category.BAZAAR, 0, "", new LootElement.Supplier[0]);
		return loot;
	}

	/** A package needing the given loot, quantity 1 + its index, linked as AppFrame links them. */
	private static BazaarElement bazaar(int number, String name, NodeAttribute.Bazaar.Category category, LootElement... loots) {
		BazaarElement element = new BazaarElement();
		BazaarElement.Ingredient[] ingredients = new BazaarElement.Ingredient[loots.length];
		for (int i = 0; i < loots.length; i++) {
			// The fourth argument is number + i. In the keep-quantity test, packages 2, 3 and 5
			// therefore each need that many of their single loot.
			ingredients[i] = new BazaarElement.Ingredient(element, loots[i].getName(), loots[i].getNumber(), number + i);
			// Linking in both directions lets filter spreading and keep quantities walk from a
			// loot to its packages and back.
			ingredients[i].setLink(loots[i]);
			loots[i].addLink(ingredients[i]);
		}
		element.setParameter(number, name, category, 0, new BazaarElement.Content[0], ingredients, "");
		return element;
	}

	private static String shown(BazaarElement[] packages, LootElement... loots) {
		StringBuilder names = new StringBuilder();
		for (BazaarElement element : packages) {
			// Filtered elements add nothing, so the string holds only the visible names.
			names.append(element.isFiltered() ? "" : element.getName());
		}
		for (LootElement element : loots) {
			names.append(element.isFiltered() ? "" : element.getName());
		}
		return names.toString();
	}

	@Test
	void filterSwitchesAndSpreadAlongLinks() {
		LootElement fang = loot(1, "牙");
		LootElement shell = loot(2, "甲羅");
		BazaarElement sword = bazaar(1, "剣", NodeAttribute.Bazaar.Category.WEAPON, fang, shell);
		BazaarElement armor = bazaar(2, "鎧", NodeAttribute.Bazaar.Category.ARMOR, fang);
		BazaarElement shield = bazaar(3, "盾", NodeAttribute.Bazaar.Category.ARMOR, shell);
		// Checking and confirming armor makes it a confirmed package, which stops the AT_ONCE
		// spread at it.
		armor.setChecked(true);
		armor.confirm();
		BazaarElement[] packages = { sword, armor, shield };
		TreeMap<Integer, LootElement> map = new TreeMap<>();
		map.put(1, fang);
		map.put(2, shell);
		Filter filter = new Filter(packages, map);

		filter.setFilter(Filter.FilterSwitch.MATCH, "剣");
		// MATCH shows the hit and its own loot but goes no further.
		assertEquals("剣牙甲羅", shown(packages, fang, shell));
		// the spread from a hit goes on through unconfirmed packages only
		filter.setFilter(Filter.FilterSwitch.AT_ONCE, "剣");
		// The spread runs 剣 to 牙 and 甲羅, then on to 盾 through 甲羅, while confirmed 鎧 stays hidden.
		assertEquals("剣盾牙甲羅", shown(packages, fang, shell));
		// a loot hit directly shows its confirmed owners too
		filter.setFilter(Filter.FilterSwitch.MATCH, "牙");
		assertEquals("剣鎧牙甲羅", shown(packages, fang, shell));
		// A comma followed by a full-width space separates the two terms, and each one is a hit.
		filter.setFilter(Filter.FilterSwitch.MATCH, "鎧,　盾");
		assertEquals("鎧盾牙甲羅", shown(packages, fang, shell));
		// ALL shows every element even though the text matches nothing.
		filter.setFilter(Filter.FilterSwitch.ALL, "無いもの");
		assertEquals("剣鎧盾牙甲羅", shown(packages, fang, shell));
	}

	@Test
	void keepQuantityFormatsAndProcurement() {
		LootElement unused = loot(1, "石");
		// A loot with no links has no keep quantity and is not procured.
		unused.updateKeepQuantity();
		assertEquals("-", unused.getKeepQuantityText());
		assertFalse(unused.isProcurement());

		LootElement single = loot(2, "牙");
		BazaarElement sword = bazaar(2, "剣", NodeAttribute.Bazaar.Category.WEAPON, single);
		single.updateKeepQuantity();
		assertEquals("2", single.getKeepQuantityText());
		sword.setChecked(true);
		single.updateKeepQuantity();
		// Checking the only package that needs the loot drops its keep to 0 and makes it a
		// procurement.
		assertEquals("0", single.getKeepQuantityText());
		assertTrue(single.isProcurement());

		LootElement shared = loot(3, "甲羅");
		BazaarElement armor = bazaar(3, "鎧", NodeAttribute.Bazaar.Category.ARMOR, shared);
		bazaar(5, "飾り", NodeAttribute.Bazaar.Category.LOOT, shared);
		shared.updateKeepQuantity();
		// 5 comes from the LOOT-category package and 8 is 3 + 5.
		assertEquals("(5 / 8)", shared.getKeepQuantityText());
		armor.setChecked(true);
		shared.updateKeepQuantity();
		// The checked armor's 3 drops out of the total, and a keep still remains.
		assertEquals("(5 / 5)", shared.getKeepQuantityText());
		assertFalse(shared.isProcurement());
	}

	@Test
	void saveDataFindsACheckByNumberThenByName() {
		SaveData data = new SaveData();
		data.addCheck(1, "剣", true);
		data.addCheck(2, "鎧", false);
		assertTrue(data.isCheck(1, "剣"));
		// No check has number 7, so the name finds the entry.
		assertTrue(data.isCheck(7, "剣"));
		// Number 1 exists, but with a different name the result is false.
		assertFalse(data.isCheck(1, "盾"));
		assertFalse(data.isCheck(2, "鎧"));
	}

	@Test
	void configChangeFlagsAndCopy() {
		Config config = new Config();
		// Setting the current value leaves the flag unset.
		config.setFontSize(config.getFontSize());
		assertFalse(config.isFontSizeChanged());
		config.setFontSize(20);
		assertTrue(config.isFontSizeChanged());
		config.setTextColor(Color.RED);
		// The first call already set the flag, and repeating the value does not clear it.
		config.setTextColor(Color.RED);
		assertTrue(config.isColorChanged());

		// The copy keeps the values, starts with cleared flags, and holds an equal but separate
		// bounds object.
		Config copy = config.copy();
		assertFalse(copy.isFontSizeChanged());
		assertFalse(copy.isColorChanged());
		assertEquals(20, copy.getFontSize());
		assertEquals(Color.RED, copy.getTextColor());
		assertNotSame(config.getFrameBounds(), copy.getFrameBounds());
		assertEquals(config.getFrameBounds(), copy.getFrameBounds());
	}
}
