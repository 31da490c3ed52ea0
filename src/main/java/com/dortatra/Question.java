/*
 * Turns one pipe-separated line into a question. parse splits and checks the line, the private
 * constructor stores the four parts, and the getters hand them back.
 */
package com.dortatra;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One quiz question, read from a line of the question file: topic, question, right answer and
 * then the choices, separated by "|". The question may hold HTML.
 */
public class Question {
	private final String questionType;
	private final String question;
	private final String answer;
	private final ArrayList<String> answers;

	private Question(String questionType, String question, String answer,
			ArrayList<String> answers) {
		this.questionType = questionType;
		this.question = question;
		this.answer = answer;
		this.answers = answers;
	}

	/**
	 * Reads one line. A line missing a field, or whose answer is not one of its choices, throws
	 * IllegalArgumentException.
	 */
	public static Question parse(String line) {
		// The -1 limit keeps trailing empty fields, so "a|b|c|d|" gives five fields, the last one
		// empty, and is refused below instead of being dropped.
		String[] fields = line.split("\\|", -1);
		if (fields.length < 4) {
			throw new IllegalArgumentException("Expected topic|question|answer|choices: " + line);
		}
		// Each field is trimmed before the empty test, so a field of only spaces counts as empty,
		// and the trimmed values are what get stored.
		for (int i = 0; i < fields.length; i++) {
			fields[i] = fields[i].trim();
			if (fields[i].length() == 0) {
				throw new IllegalArgumentException("Empty field " + (i + 1) + ": " + line);
			}
		}
		// Choices are field 3 onward in file order, so for "Logic|Q|3|2|3|4" they are [2, 3, 4].
		ArrayList<String> answers = new ArrayList<String>(
				Arrays.asList(fields).subList(3, fields.length));
		// The trimmed answer must equal one of the choices exactly, with case counting.
		if (!answers.contains(fields[2])) {
			throw new IllegalArgumentException("The answer is not one of the choices: " + line);
		}
		return new Question(fields[0], fields[1], fields[2], answers);
	}

	public String getQuestionType() {
		return questionType;
	}

	public String getQuestion() {
		return question;
	}

	public ArrayList<String> getAnswers() {
		return answers;
	}

	public String getAnswer() {
		return answer;
	}
}
