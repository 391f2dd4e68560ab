/*
 * Title and description pair handed to OnShareListener.onShare.
 */
package ru.cysaria.comedy.common;

public interface ISharable {
    String getTitle();

    String getDescription();
}
