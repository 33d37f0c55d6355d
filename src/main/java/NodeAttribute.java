/**
 * Names the XML attributes read from loot_list.xml and the bazaar data, and maps the Japanese
 * label texts used there to enum constants. Each enum keeps its label in a private field and
 * returns it from toString. Each getByName compares its input with every label in turn and returns
 * null when none matches.
 */
public final class NodeAttribute
{
    /**
     * loot_list.xml
     */
    public static final class Loot
    {
        // loot属性
        public final static String NUMBER  = "number";
        /**
         * Same attribute text as SUPPLIER_CATEGORY. LootPanel reads CATEGORY from the loot node
         * and SUPPLIER_CATEGORY from each supplier node.
         */
        public final static String CATEGORY = "category";

        // supplier属性
        public final static String SUPPLIER_CATEGORY = "category";

        /**
         * supplier区画
         */
        public enum SupplierCategory
        {
            NORMAL ("雑魚"),
            MOB    ("モブ"),
            BOSS   ("ボス"),
            RARE   ("レア"),
            RARE1  ("レア(1)");

            /**
             * Label compared by getByName and returned by toString.
             */
            private String name;
            private SupplierCategory(String name)
            {
                this.name = name;
            }
            @Override
            public String toString()
            {
                return name;
            }

            /**
             * Uses an exact, case-sensitive String.equals. A null name throws
             * NullPointerException, because equals is called on it.
             */
            public static SupplierCategory getByName(String name)
            {
                if (name.equals(NORMAL.name)) {
                    return NORMAL;
                } else if(name.equals(MOB.name)) {
                    return MOB;
                } else if(name.equals(BOSS.name)) {
                    return BOSS;
                } else if(name.equals(RARE.name)) {
                    return RARE;
                } else if(name.equals(RARE1.name)) {
                    return RARE1;
                }
                return null;
            }
        }

        /**
         * loot区画
         */
        public enum Category
        {
            /**
             * LootPanel.updateDisplay branches on these: BAZAAR, SPECIAL_BAZAAR and ENCASHMENT
             * each have their own rule, while USE and EVENT share its default branch.
             */
            BAZAAR          ("交易"),
            USE             ("使用"),
            ENCASHMENT      ("換金"),
            EVENT           ("イベント"),
            SPECIAL_BAZAAR  ("特殊交易");

            private String name;
            private Category(String name)
            {
                this.name = name;
            }
            @Override
            public String toString()
            {
                return name;
            }

            /**
             * Empty text counts as BAZAAR, so a loot whose category text comes back empty is
             * treated as an ordinary bazaar entry. Any other unknown label gives null.
             */
            public static Category getByName(String name)
            {
                if (name.equals(BAZAAR.name) || name.length() == 0) {
                    return BAZAAR;
                } else if(name.equals(EVENT.name)) {
                    return EVENT;
                } else if(name.equals(SPECIAL_BAZAAR.name)) {
                    return SPECIAL_BAZAAR;
                } else if(name.equals(ENCASHMENT.name)) {
                    return ENCASHMENT;
                } else if(name.equals(USE.name)) {
                    return USE;
                }
                return null;
            }
        }
    }

    public static final class Bazaar
    {
        public final static String NUMBER  = "number";
        public final static String CATEGORY = "category";
        /**
         * Holds the same text, number, as NUMBER.
         */
        public final static String LOOT_NUMBER = "number";

        public enum Category
        {
            KEYITEM ("だいじなもの"),
            WEAPON  ("武器"),
            ARMOR   ("防具"),
            ACCESSORY ("アクセサリー"),
            ITEM    ("戦闘アイテム"),
            LOOT    ("おたから");

            private String name;
            private Category(String name)
            {
                this.name = name;
            }
            @Override
            public String toString()
            {
                return name;
            }

            /**
             * Tests the labels in a different order from the declaration. This has no effect on
             * the result, because every label is distinct.
             */
            public static Category getByName(String name)
            {
                if(name.equals(WEAPON.name)) {
                    return WEAPON;
                } else if(name.equals(ARMOR.name)) {
                    return ARMOR;
                } else if(name.equals(ACCESSORY.name)) {
                    return ACCESSORY;
                } else if(name.equals(ITEM.name)) {
                    return ITEM;
                } else if(name.equals(LOOT.name)) {
                    return LOOT;
                } else if(name.equals(KEYITEM.name)) {
                    return KEYITEM;
                }
                return null;
            }
        }
    }
}
