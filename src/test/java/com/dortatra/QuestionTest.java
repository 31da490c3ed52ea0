/*
 * Plain JUnit tests of Question.parse that need no Android runtime. One good line is read field by
 * field, and five bad lines must each throw IllegalArgumentException.
 */
package com.dortatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class QuestionTest {
	@Test
	public void parseReadsTopicQuestionAnswerAndChoicesInOrder() {
		Question question = Question.parse("Logic|Which is <b>odd</b>?|3|2|3|4");
		assertEquals("Logic", question.getQuestionType());
		assertEquals("Which is <b>odd</b>?", question.getQuestion());
		assertEquals("3", question.getAnswer());
		assertEquals(Arrays.asList("2", "3", "4"), question.getAnswers());
	}

	@Test
	public void parseRefusesLinesItCannotRead() {
		// In order, these lines have one field, three fields, an empty question, an empty trailing
		// choice, and an answer 5 that is not among the choices.
		String[] unreadable = { "Logic", "Logic|Which is odd?|3", "Logic||3|2|3",
				"Logic|Which is odd?|3|2|", "Logic|Which is odd?|5|2|3|4" };
		for (String line : unreadable) {
			try {
				Question.parse(line);
				fail("Read " + line);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
