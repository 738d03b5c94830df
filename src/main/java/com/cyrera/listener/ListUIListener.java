package com.cyrera.listener;

/**
 * Told when a page of a list has come back: requestType 1 create, 2 refresh, 3 load more; empty when the list
 * now holds nothing; noMore when the last page was short.
 */
public interface ListUIListener {
    void onLoadFinish(int requestType, boolean success, boolean empty, boolean noMore);
}
