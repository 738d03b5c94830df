/*
 * Carries three one-way notifications over Android Binder: a status code with a message, a batch
 * of messages with a count, and a list of sessions. The receiving side extends Stub, whose
 * onTransact decodes each call by its transaction code and hands it to the implementation. The
 * calling side gets a Proxy from asInterface, which writes each call into a Parcel and waits for
 * the reply. For onMessage and onSession, no list goes out. The receiver fills a fresh empty list,
 * and that list comes back in the reply to fill the caller's list.
 */
package com.ixrelor.im.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixrelor.im.aidl.MessageItem;
import com.ixrelor.im.aidl.SessionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 回调接口，只包含3个回调方法
 * 1、onStatusChanged 状态改变回调（登录成功、账号已注销（LOG_OUT）、账号在其他机型登陆（FAILURE）、长时间无心跳（KEEP_LIVE））
 * @see IMMessageListenerConst
 * 2、onSession session回调
 * 3、onMessage 接收消息回调
 * */
public interface OnIMMessageListener extends IInterface {

	public void onStatusChanged(int status, String msg) throws RemoteException;

	public void onMessage(List<MessageItem> messages, int receivedMsg) throws RemoteException;

	public void onSession(List<SessionItem> sections) throws RemoteException;

	public static abstract class Stub extends Binder implements com.ixrelor.im.listener.OnIMMessageListener {
		/**
		 * Sent as the interface token on every call and checked by enforceInterface, so both sides
		 * must use the same string or the call is rejected.
		 */
		private static final java.lang.String DESCRIPTOR = "com.ixrelor.im.listener.OnIMMessageListener";

		/**
		 * Codes follow declaration order from FIRST_CALL_TRANSACTION. Stub and Proxy share these
		 * constants, so a reordering must keep them matched.
		 */
		static final int TRANSACTION_onStatusChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onMessage = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_onSession = (IBinder.FIRST_CALL_TRANSACTION + 2);

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface find it when the
			// caller is in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.ixrelor.im.listener.OnIMMessageListener
		 * interface, generating a proxy if needed.
		 */
		public static com.ixrelor.im.listener.OnIMMessageListener asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// In the same process this returns the Stub itself, so calls skip marshaling; across
			// processes a Proxy wraps the remote binder.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.ixrelor.im.listener.OnIMMessageListener))) {
				return ((com.ixrelor.im.listener.OnIMMessageListener) iin);
			}
			return new com.ixrelor.im.listener.OnIMMessageListener.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// Answers the framework's descriptor query, used to identify which interface this
				// binder serves.
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_onStatusChanged:
					data.enforceInterface(DESCRIPTOR);
					// Fields are read in the order the Proxy wrote them: the int status first,
					// then the message string.
					int _arg0;
					_arg0 = data.readInt();
					java.lang.String _arg1;
					_arg1 = data.readString();
					this.onStatusChanged(_arg0, _arg1);
					reply.writeNoException();
					return true;
				case TRANSACTION_onMessage:
					data.enforceInterface(DESCRIPTOR);
					// The message list is not read from the request. The implementation gets an
					// empty list, and whatever it adds is written into the reply after the
					// no-exception marker.
					java.util.List<MessageItem> _arg0_0 = new ArrayList<MessageItem>();
					int _arg1_0;
					_arg1_0 = data.readInt();
					this.onMessage(_arg0_0, _arg1_0);
					reply.writeNoException();
					reply.writeTypedList(_arg0_0);
					return true;
				case TRANSACTION_onSession:
					data.enforceInterface(DESCRIPTOR);
					java.util.List<SessionItem> _arg0_0_0 = new ArrayList<SessionItem>();
					this.onSession(_arg0_0_0);
					reply.writeNoException();
					reply.writeTypedList(_arg0_0_0);
					return true;
			}
			// Codes not handled here fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.ixrelor.im.listener.OnIMMessageListener {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onStatusChanged(int result, java.lang.String msg) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					// The token must come first. The stub checks it before reading any argument.
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(result);
					_data.writeString(msg);
					// Flags 0 make this a blocking call that waits for the reply parcel.
					mRemote.transact(Stub.TRANSACTION_onStatusChanged, _data, _reply, 0);
					// Rethrows an exception the remote side wrote into the reply before any result
					// is read.
					_reply.readException();
				} finally {
					// Parcels come from a shared pool, so they are recycled in finally even when
					// transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onMessage(List<MessageItem> messages, int receivedMsg) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(receivedMsg);
					mRemote.transact(Stub.TRANSACTION_onMessage, _data, _reply, 0);
					_reply.readException();
					// Typed entries from the reply are read into the caller's list with
					// MessageItem.CREATOR, so that list carries the result back.
					_reply.readTypedList(messages, MessageItem.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onSession(List<SessionItem> sections) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_onSession, _data, _reply, 0);
					_reply.readException();
					// Same out-style transfer as onMessage: the session list built by the receiver
					// is read into sections.
					_reply.readTypedList(sections, SessionItem.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

}
