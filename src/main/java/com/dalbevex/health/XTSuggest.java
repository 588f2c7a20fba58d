/*
 * Holds one advice record as immutable data: the constructor sets the three values once, and the
 * getters only read them.
 */
package com.dalbevex.health;

/**
 * The measurement advice of a user: a score, the result and the suggestion.
 */
public class XTSuggest {
	private int score;
	private String result;
	private String suggest;

	public XTSuggest(int score, String result, String suggest) {
		this.score = score;
		this.result = result;
		this.suggest = suggest;
	}

	public int getScore() {
		return score;
	}

	public String getResult() {
		return result;
	}

	public String getSuggest_str() {
		return suggest;
	}
}
