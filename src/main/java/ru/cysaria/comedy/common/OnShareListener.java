/*
 * Callback that receives a single ISharable item.
 */
package ru.cysaria.comedy.common;

public interface OnShareListener {
    public abstract void onShare(ISharable si);
}
