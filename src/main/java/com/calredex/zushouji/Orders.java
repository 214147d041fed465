/*
 * Holds one order as the raw strings read from the order JSON. Order uses it to build its list
 * rows and the extras sent to Detail.
 */
package com.calredex.zushouji;

public class Orders {

	/**
	 * Price, status and time stay as text exactly as the server sent them; no parsing or checking
	 * happens here.
	 */
	public String id, model, color, store, price, image, pay, status, time;

	public Orders(String id, String model, String color, String store, String price, String image, String pay, String status, String time) {
		this.id = id;
		this.model = model;
		this.color = color;
		this.store = store;
		this.price = price;
		this.image = image;
		this.pay = pay;
		this.status = status;
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public String getModel() {
		return model;
	}

	public String getColor() {
		return color;
	}

	public String getStore() {
		return store;
	}

	public String getPrice() {
		return price;
	}

	public String getImage() {
		return image;
	}

	public String getPay() {
		return pay;
	}

	public String getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}
}
