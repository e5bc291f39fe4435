/*
 * Holds a category name, id and color. Two Categories are equal when both id and category match,
 * and the constant hashCode means equal Categories always share a hash.
 */
package com.norlelin.paladin.seneweb.rest.resource;

public class Category implements Resource {

    public String category;
    public String id;
    public String color;

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof Category) {
            Category cat = (Category) o ;
            if ((this.id.equals(cat.id))&&(this.category.equals(cat.category))) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
