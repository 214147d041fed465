/*
 * Plain holder for one consultation record: six String fields, set once through the constructor
 * and read through the public fields or the getters.
 */
package com.calredex.zushouji;

public class Consults {
	public String id;
	public String model;
	public String question;
	public String answer;
	public String status;
	public String time;

	/**
	 * Every argument is a String, so callers must pass them in exactly this order (id, model,
	 * question, answer, status, time); a swapped pair still compiles.
	 */
	public Consults(String id, String model, String question, String answer, String status, String time) { 
		this.id = id;
		this.model = model;		
		this.question=question;
		this.answer=answer;
		this.status=status;
		this.time=time;
    }
    public String getId() { 
        return id; 
    }
    public String getModel() { 
        return model; 
    }
    public String getQuestion() {
        return question;
    }
    public String getAnswer() {
        return answer;
    }
    public String getStatus() {
        return status;
    }
    public String getTime() {
        return time;
    }
    
}
