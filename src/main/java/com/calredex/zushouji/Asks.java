/*
 * Holds one consultation record as six strings (id, user, model, question, answer, time), all set
 * by the constructor; the fields are public, so they can also be changed directly besides the
 * getters.
 */
package com.calredex.zushouji;

public class Asks {

	public String id;
	public String user;
	public String model;
	public String question;
	public String answer;
	public String time;

	public Asks(String id, String user, String model, String question, String answer, String time) {
		this.id = id;
		this.user = user;
		this.model = model;
		this.question = question;
		this.answer = answer;
		this.time = time;
	}

	public String getid() {
		return id;
	}

	public String getuser() {
		return user;
	}

	public String getmodel() {
		return model;
	}

	public String getquestion() {
		return question;
	}

	public String getanswer() {
		return answer;
	}

	public String gettime() {
		return time;
	}

}
