/*
 * Callback receiving one IPlayable and an item count.
 */
package ru.cysaria.comedy.common;

import ru.cysaria.comedy.music.IPlayable;

public interface OnFavoriteListener {
    public abstract void onFavorite(IPlayable fi, int itemsCount);
}
