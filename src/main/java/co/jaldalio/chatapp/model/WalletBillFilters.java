/*
 * Filter options for bill queries: a category list and a direction list, each entry pairing a code
 * with its display name.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class WalletBillFilters {

    public List<Category> categories;
    public List<Direction> directions;

    public static class Category {
        public String category;
        public String name;
    }

    public static class Direction {
        public String direction;
        public String name;
    }
}
