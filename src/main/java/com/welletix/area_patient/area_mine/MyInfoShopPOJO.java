/*
 * Carries the coupon and coin counts from the shop-info reply; MineFragment shows both only when
 * ActionBase reports success.
 */
package com.welletix.area_patient.area_mine;

import com.welletix.model.ActionBase;

public class MyInfoShopPOJO extends ActionBase {
	private int coupon;
	private int coin;
	
	public int getCoin() {
		return coin;
	}

	public int getCoupon() {
		return coupon;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}
}
