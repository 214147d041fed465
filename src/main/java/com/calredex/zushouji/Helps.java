/*
 * Holds one question-and-answer entry with an id; the fields are public and mutable, and the
 * getters return them unchanged.
 */
package com.calredex.zushouji;

public class Helps {
	public String id;
	public String ask;
	public String answer;

	public Helps(String id, String ask, String answer) { 
		this.id = id;
		this.ask = ask;		
		this.answer = answer;
    }
    public String getid() { 
        return id; 
    }
    public String getask() { 
        return ask; 
    }
    public String getanswer() {
        return answer;
    }
}
