/*
 * Runs one multiple-choice review session. onCreate restores or seeds the progress counters and
 * starts LoadQuestionsTask, which reads matching lines from the asset folder off the UI thread,
 * shuffles them with the stored seed and parses them into questions. onPostExecute then shows the
 * question at currentQuestion. Each answer tap plays a sound and opens a dialog; its OK button
 * advances the score and the index, then shows the next question or the final score. The seed,
 * index and counters are saved in onSaveInstanceState, so a recreated activity rebuilds the same
 * order and resumes at the same question.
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
import android.widget.AdapterView.OnItemClickListener;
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

public class PhilCon extends Activity {

	/**
	 * Serves both as the log tag and as the prefix a line in the asset files must start with to be
	 * kept as a question.
	 */
	private static final String TAG = "Constitution";

	/**
	 * Seed for the shuffle. Keeping it across recreation gives the same shuffled order, so a
	 * restored currentQuestion still points at the same question.
	 */
	private long seed; 
	private int currentQuestion;
	private int correctAnswers;
	private int incorrectAnswers;
	private int numberOfQuestions;
	/**
	 * Created in onCreate and released in onDestroy; they play on a right answer, a wrong answer
	 * and at the end of the review.
	 */
	MediaPlayer applausePlayer, correctPlayer, wrongPlayer;
	/**
	 * Filled on the background thread by LoadQuestionsTask and read on the UI thread from
	 * onPostExecute onward.
	 */
	private ArrayList<Question> questions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applausePlayer = MediaPlayer.create(getApplicationContext(),R.raw.applause);
		correctPlayer = MediaPlayer.create(getApplicationContext(),R.raw.correct);
		wrongPlayer = MediaPlayer.create(getApplicationContext(),R.raw.wrong);
		questions = new ArrayList<Question>();

		// Each key is checked on its own, so a bundle that lacks some keys still falls back to a
		// fresh seed or to zero counts.
		if (savedInstanceState != null) {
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
		Bundle extras = getIntent().getExtras();
		// The question count is read from the launching intent's extras on every create,
		// recreation included.
		numberOfQuestions = extras.getInt("numberOfQuestions");
		// The whole "questions" asset folder is read, shuffled and parsed on a worker thread; the
		// list is used only once onPostExecute runs.
		new LoadQuestionsTask().execute("questions");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These four values are what onCreate reads back to resume the same session.
		outState.putLong("seed", seed);
		outState.putInt("currentQuestion", currentQuestion);
		outState.putInt("correctAnswers", correctAnswers);
		outState.putInt("incorrectAnswers", incorrectAnswers);
		outState.putInt("numberOfQuestions", numberOfQuestions);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		applausePlayer.release();
		correctPlayer.release();
		wrongPlayer.release();
		super.onDestroy();
	}

	private class LoadQuestionsTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// Lines from every given asset folder are merged into one pool before the shuffle.
			ArrayList<String> questionsTemp = new ArrayList<String>();
			for (String path : params) {
				questionsTemp.addAll(loadQuestions(path));
			}
			// A Random built from the same seed gives the same permutation of the same pool, so
			// after a rotation index 3 is still the same question.
			Random rand = new Random(seed);
			Collections.shuffle(questionsTemp, rand);
			// If the number of questions is less than the number asked for, just use all available questions.
			if (numberOfQuestions < questionsTemp.size()) {
				int failedParses = 0;
				questions = new ArrayList<Question>();
				// For example, asking for 10 from a pool of 25 keeps the first 10 shuffled lines.
				// A pool of 7, or of exactly 10, goes to the else branch and uses every line.
				for (String s : questionsTemp.subList(0, numberOfQuestions)) {
					try {
						// A line that fails to parse is logged and skipped without drawing a
						// replacement. If 2 of the 10 picked lines fail, the session has 8
						// questions.
						questions.add(Question.parse(s));
					} catch (IllegalArgumentException e) {
						failedParses++;
						Log.e(TAG, "Unable to parse question: " + s, e);
					}
				}
				if (failedParses > 0) {
					// doInBackground runs on a worker thread, so the toast is posted to the UI
					// thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "Question/s could not be parsed, and have been logged. Please send the developer a bug report including log output.", Toast.LENGTH_LONG).show();
						}
					});
				}
			} else {
				int failedParses = 0;
				questions = new ArrayList<Question>();
				for (String s : questionsTemp) {
					try {
						questions.add(Question.parse(s));
					} catch (IllegalArgumentException e) {
						failedParses++;
						Log.e(TAG, "Unable to parse question: " + s, e);
					}
				}
				if (failedParses > 0) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "Question/s could not be parsed, and have been logged. Please send the developer a bug report including log output.", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			// An empty pool means nothing parsed or no files were found; an index past the end means
			// the review had already finished before a recreation. Either way the activity closes
			// instead of indexing past the list.
			if (questions.isEmpty() || currentQuestion >= questions.size()) {
				finish();
			} else {
				displayQuestion(currentQuestion);
			}
		}

		/**
		 * Each question replaces the whole layout through setContentView. Topic, question text
		 * (rendered from HTML) and answer rows are then bound to questionID.
		 */
		private void displayQuestion(final int questionID) {
			setContentView(R.layout.review);
			final TextView quizTopic = (TextView)findViewById(R.id.quiz_topic);
			quizTopic.setText(questions.get(questionID).getQuestionType());
			final TextView quizQuestion = (TextView)findViewById(R.id.quiz_question);
			quizQuestion.setText(Html.fromHtml(questions.get(questionID).getQuestion()));
			ListView quizAnswers = (ListView)findViewById(R.id.quiz_answers);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(PhilCon.this, R.layout.quiz_answer_row, questions.get(questionID).getAnswers().toArray(new String[0]));
			quizAnswers.setAdapter(adapter);
			quizAnswers.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Correctness is decided by exact string equality between the tapped row's
					// displayed text and getAnswer().
					String selectedAnswer = ((TextView)view).getText().toString();
					if (selectedAnswer.equals(questions.get(questionID).getAnswer())) {
						correctPlayer.start();
						final AlertDialog.Builder alert1 = new AlertDialog.Builder(PhilCon.this);
						alert1.setTitle("Review Note");
						alert1.setMessage(questions.get(questionID).getAnswer() + " is the correct answer.\nYou are correct!");
						alert1.setNegativeButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								// The score and the index only advance when the dialog's OK is
								// pressed.
								correctAnswers++;
								currentQuestion++;
								// True while another question remains. With 10 questions,
								// answering the 10th raises the index to 10, and the final score
								// dialog is shown instead.
								if (currentQuestion <= questions.size() - 1) {
									displayQuestion(currentQuestion);
								} else {
									applausePlayer.start();
									AlertDialog.Builder alertDialog = new AlertDialog.Builder(PhilCon.this);
									alertDialog.setTitle("REVIEW FINISHED!");
									// The denominator counts answered questions, which equals the
									// list size once the last one is done.
									alertDialog.setMessage("Your score is " + correctAnswers + " out of " + (correctAnswers + incorrectAnswers));
									alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											finish();
											dialog.cancel();
										}
									});
									alertDialog.show();
								}
							}
						});
						alert1.show();
						
					} else {
						wrongPlayer.start();
						final AlertDialog.Builder alert2 = new AlertDialog.Builder(PhilCon.this);
						alert2.setTitle("Review Note");
						alert2.setMessage(selectedAnswer + " is incorrect.\nThe correct answer is " + questions.get(questionID).getAnswer());
						alert2.setNegativeButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								// This mirrors the correct-answer branch, except that it counts a
								// wrong answer.
								incorrectAnswers++;
								currentQuestion++;
								if (currentQuestion <= questions.size() - 1) {
									displayQuestion(currentQuestion);
								} else {
									applausePlayer.start();
									AlertDialog.Builder alertDialog = new AlertDialog.Builder(PhilCon.this);
									alertDialog.setTitle("REVIEW FINISHED!");
									alertDialog.setMessage("Your score is " + correctAnswers + " out of " + (correctAnswers + incorrectAnswers));
									alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											finish();
											dialog.cancel();
										}
									});
									alertDialog.show();
								}
							}
						});
						alert2.show();
						
					}
				}
			});
		}
	}

	/**
	 * Lists the files directly under the given asset folder and keeps every line that begins with
	 * TAG. On an IOException it logs the error, posts a toast and returns whatever lines were
	 * gathered before the failure.
	 */
	private ArrayList<String> loadQuestions(String questionFilePath) {
		ArrayList<String> questions = new ArrayList<String>();
		try {
			String[] files = getAssets().list(questionFilePath);
			for (String filename : files) {
				InputStream is = getAssets().open(questionFilePath + "/" + filename);
				BufferedReader in = new BufferedReader(new InputStreamReader(is));
				String inputLine;
				while ((inputLine = in.readLine()) != null) {
					// Lines without the TAG prefix, blank ones included, are dropped.
					if (inputLine.startsWith(TAG) && inputLine.length() != 0) {
						questions.add(inputLine);
					}
				}
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "IOException while reading questions from file.", e);
			// This method is called from doInBackground, so the toast must go through
			// runOnUiThread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), "A problem was encountered while loading the questions, and has been logged. Please send the developer a bug report including log output.", Toast.LENGTH_LONG).show();
				}
			});
		}
		return questions;
	}
	@Override  
	public void onBackPressed() 
	{  
		// Back never leaves the session; it only shows this dialog. The activity closes through
		// the final score dialog or through onPostExecute's finish.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);  
		alertDialog.setTitle("CSE Reviewer");
		alertDialog.setMessage("Finished the review first!");
		alertDialog.setNegativeButton("OK",  new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}  
		});
		alertDialog.show();  
	}

}
