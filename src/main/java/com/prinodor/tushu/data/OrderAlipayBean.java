/*
 * Holds a pay number and an order info string with plain getters and setters; both stay null until
 * set.
 */
package com.prinodor.tushu.data;

public class OrderAlipayBean extends BaseBean {
	private String payno;
	private String orderInfo;
	public String getPayno() {
		return payno;
	}
	public void setPayno(String payno) {
		this.payno = payno;
	}
	public String getOrderInfo() {
		return orderInfo;
	}
	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}
}
