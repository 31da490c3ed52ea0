/*
 * Runs a multiple-choice review for one question category: it reads matching lines from the
 * question assets, shuffles them with a seed, parses up to the requested count, then shows one
 * question at a time and scores each answer through a dialog. The seed, the current index and both
 * counters go into the saved instance state, so a recreated activity reshuffles the same loaded
 * lines into the same order and resumes at the same question. Loading runs in an AsyncTask whose
 * onPostExecute starts the display. After that, each answer dialog's OK button advances the index
 * and shows either the next question or the final score.
 */
package com.dortatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class Numerical_Reasoning extends Activity {
	private static final String TAG = "Numerical_Reasoning";

	/**
	 * Seeds the shuffle; keeping it across recreation keeps the question order stable.
	 */
	private long seed;
	/**
	 * Read from the launching intent on every creation; the copy written in onSaveInstanceState is
	 * not read back in onCreate.
	 */
	private int numberOfQuestions;
	/**
	 * Index into questions of the question on screen; it reaches questions.size() once the last
	 * answer is confirmed.
	 */
	private int currentQuestion;
	/**
	 * The two counters sum to the number of answered questions, which is the denominator of the
	 * final score.
	 */
	private int correctAnswers;
	private int incorrectAnswers;
	/**
	 * Replaced on the loading thread and read on the UI thread only from onPostExecute onward.
	 */
	private ArrayList<Question> questions;
	
	//For review alert
	MediaPlayer applausePlayer;
	/**
	 * Created in onCreate and released in onDestroy; correct and wrong play on each answer,
	 * applause at the end.
	 */
	MediaPlayer correctPlayer;
	MediaPlayer wrongPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		applausePlayer = MediaPlayer.create(getApplicationContext(), R.raw.applause);
		correctPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
		wrongPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
		
		/* Only if there is no previously saved instance should: the seed, currentQuestion, correctAnswers, and incorrectAnswers be generated. */
		questions = new ArrayList<Question>();
		// Each key is checked on its own, so a bundle missing one key still restores the others
		// and uses a fresh value for that one.
		if (null != savedInstanceState) {
			if (savedInstanceState.containsKey("seed")) {
				seed = savedInstanceState.getLong("seed");
			} else {
				seed = new Random().nextLong();
			}
			if (savedInstanceState.containsKey("currentQuestion")) {
				currentQuestion = savedInstanceState.getInt("currentQuestion");
			} else {
				currentQuestion = 0;
			}
			if (savedInstanceState.containsKey("correctAnswers")) {
				correctAnswers = savedInstanceState.getInt("correctAnswers");
			} else {
				correctAnswers = 0;
			}
			if (savedInstanceState.containsKey("incorrectAnswers")) {
				incorrectAnswers = savedInstanceState.getInt("incorrectAnswers");
			} else {
				incorrectAnswers = 0;
			}
		} else {
			seed = new Random().nextLong();
			currentQuestion = 0;
			correctAnswers = 0;
			incorrectAnswers = 0;
		}

		// Retrieve the number of questions from the passed intent.
		
          
		numberOfQuestions = getIntent().getExtras().getInt("numberOfQuestions");

		// The string names the asset folder that loadQuestions lists.
		new LoadQuestionsTask().execute("questions");
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putLong("seed", seed);
		outState.putInt("currentQuestion", currentQuestion);
		outState.putInt("correctAnswers", correctAnswers);
		outState.putInt("incorrectAnswers", incorrectAnswers);
		outState.putInt("numberOfQuestions", numberOfQuestions);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// After release these players must not be started, so no dialog callback may run past this
		// point.
		applausePlayer.release();
		correctPlayer.release();
		wrongPlayer.release();
		super.onDestroy();
	}

	/**
	 * An <code>AsyncTask</code> for loading the questions from file. It is
	 * necessary that the work be done asynchronously in order to keep the user
	 * interface responsive.
	 * 
	 */
	private class LoadQuestionsTask extends AsyncTask<String, Integer, Void> {
		@Override
		protected Void doInBackground(String... questionFilePaths) {
			ArrayList<String> questionsTemp = new ArrayList<String>();

			for (String questionFilePath : questionFilePaths)
				questionsTemp.addAll(loadQuestions(questionFilePath));

			// Shuffle the collection of questions.
			Random r = new Random(seed);
			// The same seed applied to the same list always gives the same permutation, which is
			// what makes the restored currentQuestion point at the same question.
			Collections.shuffle(questionsTemp, r);
			int parseExceptionCount = 0;
			
			// Trim the list of unparsed questions down to the requested size (or as close as we actually have).
			if (numberOfQuestions < questionsTemp.size()) {

				questions = new ArrayList<Question>();

				for (String question : questionsTemp.subList(0, numberOfQuestions))
					try {
						questions.add(Question.parse(question));
					} catch (IllegalArgumentException e) {
						parseExceptionCount++;
						Log.e(TAG, "Unable to parse question: " + question, e);
						continue;
					}
				if (parseExceptionCount > 0)
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(
									getApplicationContext(),
									"Question/s could not be parsed, and have been logged. Please send the developer a bug report including log output.",
									Toast.LENGTH_LONG).show();
						}
					});

			} else {
				questions = new ArrayList<Question>();
				for (String question : questionsTemp)
					try {
						questions.add(Question.parse(question));
					} catch (IllegalArgumentException  e) {
						parseExceptionCount++;
						Log.e(TAG, "Unable to parse question: " + question, e);
						continue;
					}

				if (parseExceptionCount > 0)
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(
									getApplicationContext(),
									"Question/s could not be parsed, and have been logged. Please send the developer a bug report including log output.",
									Toast.LENGTH_LONG).show();
						}
					});
			}

			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			// Start displaying questions
			// If no questions are found, or the review had already finished before a recreation,
			// close the activity.
			if (questions.isEmpty() || currentQuestion >= questions.size()) {
					finish();
			} else {
				// Display Question with ID <code>currentQuestion</code>
				displayQuestion(currentQuestion);
			}

		}

		/**
		 * Helper method to display the next question.
		 * 
		 * @param questionID
		 *            the index of the question to display
		 */
		private void displayQuestion(final int questionID) {

			// The layout is inflated again for every question, so each call gets fresh views and a
			// fresh click listener.
			setContentView(R.layout.review);

			// Display the current topic.
			TextView quizTopic = (TextView) findViewById(R.id.quiz_topic);
			quizTopic.setText(questions.get(questionID).getQuestionType());

			// Display the question.
			TextView quizQuestion = (TextView) findViewById(R.id.quiz_question);
			// The question text is rendered as HTML, so markup in a question line is formatted
			// rather than shown literally.
			quizQuestion.setText(Html.fromHtml(questions.get(questionID)
					.getQuestion()));

			ListView quizAnswers = (ListView) findViewById(R.id.quiz_answers);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					Numerical_Reasoning.this, R.layout.quiz_answer_row,
					questions.get(questionID).getAnswers()
							.toArray(new String[0]));

			quizAnswers.setAdapter(adapter);

			quizAnswers.setOnItemClickListener(new ListView.OnItemClickListener() {
				String selectedAnswer = "";
				String correctAnswer = "";
				
				@Override
				public void onItemClick(final AdapterView<?> parent,
						final View view, final int position, final long id) {

					// Determine whether or not the answer is correct.
					selectedAnswer = ((TextView) view).getText()
							.toString();

					// The clicked row's text must equal the answer string exactly, including case
					// and spacing, to count as correct.
					if (selectedAnswer.equals(questions.get(questionID).getAnswer())) {
						// The score is counted when the dialog is dismissed, with the advance.
						correctPlayer.start();
						
						AlertDialog.Builder alert = new AlertDialog.Builder(Numerical_Reasoning.this);
	     			   	alert.setTitle("Review Note");
	     			   	
	     			   	correctAnswer = questions.get(questionID).getAnswer();	     			   	
	     			   	alert
	     			   	.setMessage(correctAnswer + " is the correct answer.\nYou are correct!");
	     			   	alert.setNegativeButton("OK",
	     						new DialogInterface.OnClickListener() {
	     							public void onClick(DialogInterface dialog, int which) {
	     								// Only the OK button advances and scores; dismissing the
	     								// dialog another way leaves the same question showing and
	     								// clickable.
	     								dialog.cancel();
	     		     			   		correctAnswers++;
	     		     			   		currentQuestion++;
	     		     			   		
	     		     			   		// Equivalent to currentQuestion < questions.size(): with
	     		     			   		// 10 questions, confirming the tenth sets the index to 10
	     		     			   		// and takes the final-score branch.
	     		     			   		if (currentQuestion <= questions.size() - 1) {
	     		     			   			displayQuestion(currentQuestion);
	     		     			   		} else {	     		     			   			
	     		     			   			applausePlayer.start();
	     		     			   		
	     		    						AlertDialog.Builder alertDialog = new AlertDialog.Builder(Numerical_Reasoning.this);
	     		    						alertDialog.setTitle("REVIEW FINISHED!");

	     		    						// The denominator counts only the answers given in
	     		    						// this activity, including any restored from the saved
	     		    						// state.
	     		    						alertDialog.setMessage("Your score is " + correctAnswers + " out of " + (correctAnswers + incorrectAnswers));
	     		    						
	     		    						alertDialog.setNegativeButton("OK",
	     		    								new DialogInterface.OnClickListener() {
	     		    									public void onClick(
	     		    											DialogInterface dialog, int which) {
	     		    										// Closing the activity here is the normal way out of
	     		    										// the review, since the back button does not leave
	     		    										// it.
	     		    										finish();
	     		    										dialog.cancel();
	     		    									}
	     		    								});
	     		    					
	     		    						alertDialog.show();
	     		    					}
	     								
	     							}
	     						});
	     			   	alert.show();
					} else  {
						// This branch mirrors the correct one, except that it plays the wrong
						// sound, shows the right answer and increments incorrectAnswers.
						wrongPlayer.start();
						
						AlertDialog.Builder alert = new AlertDialog.Builder(Numerical_Reasoning.this);
	     			   	alert.setTitle("Review Note");
	     			   	
	     			 	correctAnswer = questions.get(questionID).getAnswer();
	     			 					
	     			   	alert
	     			   	.setMessage(selectedAnswer + " is incorrect.\nThe correct answer is " + correctAnswer);
	     			   	alert.setNegativeButton("OK",
	     						new DialogInterface.OnClickListener() {
	     							public void onClick(DialogInterface dialog, int which) {
	     								dialog.cancel();
	     		     			   		incorrectAnswers++;
	     		     			   		currentQuestion++;
	     		     			   		
	     		     			   		if (currentQuestion <= questions.size() - 1) {
	     		     			   			displayQuestion(currentQuestion);
	     		     			   		} else {	     		     			   			
	     		     			   			applausePlayer.start();
	     		     			   		
	     		    						AlertDialog.Builder alertDialog = new AlertDialog.Builder(Numerical_Reasoning.this);
	     		    						alertDialog.setTitle("REVIEW FINISHED!");

	     		    						alertDialog.setMessage("Your score is " + correctAnswers + " out of " + (correctAnswers + incorrectAnswers));
	     		    						
	     		    						alertDialog.setNegativeButton("OK",
	     		    								new DialogInterface.OnClickListener() {
	     		    									public void onClick(
	     		    											DialogInterface dialog, int which) {
	     		    										finish();
	     		    										dialog.cancel();
	     		    									}
	     		    								});
	     		    					
	     		    						alertDialog.show();
	     		    					}
	     								
	     							}
	     						});
	     			   	alert.show();
					} 

				}

			});
		}
	}
	
	/**
	 * Lists every file in the given asset folder and keeps each line that starts with the category
	 * prefix, in file order and then line order.
	 */
	private ArrayList<String> loadQuestions(String questionFilePath) {
		ArrayList<String> questions = new ArrayList<String>();
		String inputLine;
		try {
			// Get a list of the files that are in the assets/questions
			// directory.
			String[] assetsList = this.getAssets().list(questionFilePath);
			for (String file : assetsList) {

				// Open the text file asset for reading.
				InputStream fileInputStream = this.getAssets().open(
						questionFilePath + "/" + file);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(fileInputStream));

				while (null != (inputLine = reader.readLine())) {
					if (inputLine.startsWith("Numerical Reasoning")) {
						if (inputLine.length() != 0) {
							questions.add(inputLine);
						}
					}
				}
				reader.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "IOException while reading questions from file.", e);
			// Called from the loading thread, so the toast is posted to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(
							getApplicationContext(),
							"A problem was encountered while loading the questions, and has been logged. Please send the developer a bug report including log output.",
							Toast.LENGTH_LONG).show();
				}
			});
		}

		return questions;
	}

	@Override
	public void onBackPressed() {
		// Back is intercepted with a notice dialog instead of closing the activity, so the review
		// ends only through the final score dialog or an empty load.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(Numerical_Reasoning.this);
		alertDialog.setTitle("CSE Reviewer");
		alertDialog.setMessage("Finished the review first!");

        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
          }
        });


         alertDialog.show();
    }
}
