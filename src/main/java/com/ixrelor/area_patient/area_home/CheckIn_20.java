package com.ixrelor.area_patient.area_home;

import com.ixrelor.base.BasePOJO;

/**
 * 签到获得糖币的返回值POJO
 */
public class CheckIn_20 extends BasePOJO{

	/**
	 * @return the curCheckinCoin
	 */
	public int getCurCheckinCoin() {
		return curCheckinCoin;
	}

	/**
	 * @param curCheckinCoin the curCheckinCoin to set
	 */
	public void setCurCheckinCoin(int curCheckinCoin) {
		this.curCheckinCoin = curCheckinCoin;
	}

	/**
	 * @return the nextCheckinCoin
	 */
	public int getNextCheckinCoin() {
		return nextCheckinCoin;
	}

	/**
	 * @param nextCheckinCoin the nextCheckinCoin to set
	 */
	public void setNextCheckinCoin(int nextCheckinCoin) {
		this.nextCheckinCoin = nextCheckinCoin;
	}

	/**
	 * Keep this fixed. Changing it stops older serialized instances from being read back.
	 */
	private static final long serialVersionUID = 1L;
	
	private int curCheckinCoin;// 当前签到获取的糖币

    private int nextCheckinCoin;// 明天签到获得的糖币

	
}
