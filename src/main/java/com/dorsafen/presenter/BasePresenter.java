/*
 * Lifecycle hook that presenters implement so their owner can signal teardown.
 */
package com.dorsafen.presenter;

public interface BasePresenter {

    void onDestory();
}
