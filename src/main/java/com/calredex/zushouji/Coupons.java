/*
 * Plain holder for one coupon record; all five values, price and date included, are kept as
 * Strings, so any caller that needs numbers or dates must parse them.
 */
package com.calredex.zushouji;

public class Coupons {
	public String id;
	public String title;
	public String price;
	public String status;
	public String date;

	public Coupons(String id, String title, String price, String status, String date) { 
		this.id = id;
		this.title = title;		
		this.price=price;
		this.status=status;
		this.date=date;
    }
    public String getid() { 
        return id; 
    }
    public String gettitle() { 
        return title; 
    }
    public String getprice() {
        return price;
    }
    public String getstatus() {
        return status;
    }
    public String getdate() {
        return date;
    }
    
}
