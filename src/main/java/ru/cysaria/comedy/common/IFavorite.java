/*
 * Read-only view of an item's title and description strings.
 */
package ru.cysaria.comedy.common;

public interface IFavorite {
    String getTitle();

    String getDescription();

}
