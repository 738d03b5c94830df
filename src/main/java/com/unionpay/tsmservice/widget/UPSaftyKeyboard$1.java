/*
 * Dispatches Handler messages to the owning keyboard's show, hide and editor-change listeners by
 * message code. It returns true for codes 0 to 2 and false for any other code, so the Handler can
 * handle those itself.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class UPSaftyKeyboard$1 implements Handler.Callback {
   final UPSaftyKeyboard keyboard;

   UPSaftyKeyboard$1(UPSaftyKeyboard keyboard) {
      this.keyboard = keyboard;
   }

   // 0: keyboard shown, 1: keyboard hidden, 2: editor changed (value in arg1)
   @Override
   public final boolean handleMessage(Message message) {
      switch(message.what) {
      case 0:
         if(this.keyboard.onShowListener != null) {
            this.keyboard.onShowListener.onShow();
         }

         return true;
      case 1:
         if(this.keyboard.onHideListener != null) {
            this.keyboard.onHideListener.onHide();
         }

         // This runs on every hide message, after the hide listener and even when no hide listener
         // is set.
         UPSaftyKeyboard.access$8200(this.keyboard);
         return true;
      case 2:
         if(this.keyboard.editorChangeListener != null) {
            // editorState takes arg1 only while a listener is registered; otherwise arg1 is
            // ignored.
            this.keyboard.editorState = message.arg1;
            this.keyboard.editorChangeListener.onEditorChanged(this.keyboard.editorState);
         }

         return true;
      default:
         return false;
      }
   }
}
