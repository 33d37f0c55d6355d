/**
 * Holds the XML element names for loot_list.xml and bazaar_list.xml as string constants, plus the
 * Means enum for a supplier's means text. LootPanel.readXmlElement compares only SUPPLIER by name,
 * to end its supplier loop. It reaches the other loot children by their position, so the remaining
 * names here describe the expected layout rather than drive the parsing.
 */
public final class NodeName
{
    /**
     * loot_list.xml
     */
    public static final class Loot
    {
        // loot_list要素
        public static final String LOOT_LIST = "loot_list";
        // loot要素
        public static final String LOOT = "loot";
        // name要素
        public static final String NAME = "name";
        // salesprice要素
        public static final String SALESPRICE = "salesprice";
        // remark要素
        public static final String REMARK = "remark";
        // supplier要素
        public static final String SUPPLIER = "supplier";
        // location要素
        public static final String LOCATION = "location";
        // area要素
        public static final String AREA = "area";
        // means要素
        public static final String MEANS = "means";

        /**
         * Parsed in LootPanel.readXmlElement from the text of the node after a supplier's name
         * node. toString returns the label, so any text built from a constant shows that label.
         */
        public enum Means
        {
            DROP    ("落とす"),
            STEAL   ("盗む"),
            POACH   ("密猟"),
            REWARD  ("報酬");

            /**
             * Label compared by getByName and returned by toString.
             */
            private String name;
            private Means(String name)
            {
                this.name = name;
            }
            @Override
            public String toString()
            {
                return name;
            }

            /**
             * Exact String.equals match against each label; a null name throws
             * NullPointerException.
             */
            public static Means getByName(String name)
            {
                if (name.equals(DROP.name)) {
                    return DROP;
                } else if(name.equals(STEAL.name)) {
                    return STEAL;
                } else if(name.equals(POACH.name)) {
                    return POACH;
                } else if(name.equals(REWARD.name)) {
                    return REWARD;
                }
                // Unrecognised text yields null, which LootPanel passes to the Supplier
                // constructor as it is.
                return null;
            }
        }
    }

    /**
     * bazaar_list.xml
     */
    public static final class Bazaar
    {
        // bazaar_list要素
        public static final String BAZAAR_LIST = "bazaar_list";
        // package要素
        public static final String PACKAGE = "package";
        // name要素
        public static final String NAME = "name";
        // price要素
        public static final String PRICE = "price";
        // content要素
        public static final String CONTENT = "content";
        // item要素
        public static final String ITEM = "item";
        // quantity要素
        public static final String QUANTITY = "quantity";
        // ingredient要素
        public static final String INGREDIENT = "ingredient";
        // remark要素
        public static final String REMARK = "remark";
    }

}
