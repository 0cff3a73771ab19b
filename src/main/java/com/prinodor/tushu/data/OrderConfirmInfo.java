/*
 * Holds one order confirmation record, built from a JSON object by parseJson and read back through
 * getters. The setters and toString let callers change or log it afterwards. Being Serializable,
 * an instance can be written with standard Java serialization.
 */
package com.prinodor.tushu.data;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderConfirmInfo implements Serializable {
	private String courier;
	private long createTime;
	private int free;
	private int id;
	private String money;
	private int status;
	private int times;

	public String getCourier() {
		return courier;
	}

	public void setCourier(String courier) {
		this.courier = courier;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getFree() {
		return free;
	}

	public void setFree(int free) {
		this.free = free;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	@Override
	public String toString() {
		return "OrderConfirmInfo [courier=" + courier + ", createTime="
				+ createTime + ", free=" + free + ", id=" + id + ", money="
				+ money + ", status=" + status + ", times=" + times + "]";
	}

	/**
	 * Requires a non-null object. Each field is read with an opt call, so a missing key never
	 * throws: numbers fall back to 0 and strings to the empty string. For example, {"id":5} yields
	 * id 5, money "" and createTime 0.
	 */
	public static OrderConfirmInfo parseJson(JSONObject json) {
		OrderConfirmInfo info = new OrderConfirmInfo();
		info.courier = json.optString("courier");
		info.createTime = json.optLong("createTime");
		info.free = json.optInt("free");
		info.id = json.optInt("id");
		info.money = json.optString("money");
		info.status = json.optInt("status");
		info.times = json.optInt("times");
		return info;
	}

}
