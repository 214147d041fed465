/*
 * Plain holder for one message record: id, mobile number, content, code and time, all kept as
 * Strings and set only through the constructor or the public fields.
 */
package com.calredex.zushouji;

public class Msgs {
	public String id;
	public String mobile;
	public String content;
	public String code;
	public String time;

	public Msgs(String id, String mobile, String content, String code, String time) { 
		this.id = id;
		this.mobile = mobile;		
		this.content=content;
		this.code=code;
		this.time=time;
    }
    public String getid() { 
        return id; 
    }
    public String getmobile() { 
        return mobile; 
    }
    public String getcontent() {
        return content;
    }
    public String getcode() {
        return code;
    }
    public String gettime() {
        return time;
    }
    
}
