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

/**
 * Runs one grammar review session: collects question lines from the "questions" asset folder,
 * shuffles them, shows them one at a time and counts right and wrong answers until the last one is
 * answered.
 */
public class Review_Grammar extends Activity {

	/**
	 * Used for log output; the filter in loadQuestions matches the literal prefix "Grammar", not
	 * this text.
	 */
	private static final String TAG = "Grammar and Correct Usage";

	private ArrayList<Question> questions;
	/**
	 * Kept across recreation so the shuffle gives the same order again and the restored
	 * currentQuestion still points at the same question.
	 */
	private long seed;
	private int correctAnswers;
	private int incorrectAnswers;
	private int currentQuestion;
	private int numberOfQuestions;
	
	// sounds for finishing, right and wrong answers
	MediaPlayer applausePlayer, correctPlayer, wrongPlayer;


    /**
     * Each saved value falls back to its fresh-start default when its key is absent.
     * numberOfQuestions is always read from the launching intent, never from the saved bundle.
     */
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         applausePlayer = MediaPlayer.create(getApplicationContext(), R.raw.applause);
         correctPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
         wrongPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
         
         
         questions = new ArrayList<Question>();
         if (savedInstanceState != null) {
			// Some variables have been saved, restore them.
			if (savedInstanceState.containsKey("seed")) {
				seed = savedInstanceState.getLong("seed");
			} else {
				seed = new Random().nextLong();
			}

			if (savedInstanceState.containsKey("currentQuestion")) {
				currentQuestion = savedInstanceState
						.getInt("currentQuestion");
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
			// No saved values, generate them now.
			// generate seed for random
			seed = new Random().nextLong();
			currentQuestion = 0;
			correctAnswers = 0;
			incorrectAnswers = 0;
		}
         
         
         
  // get the extras from the intent
	Bundle extras = getIntent().getExtras();

	// save the number of questions
	numberOfQuestions = extras.getInt("numberOfQuestions");

	
    // Loading and parsing run on a background thread; the first question is drawn only in
    // onPostExecute, once the list is built.
    new LoadQuestionsTask().execute("questions");
    }
    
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
		applausePlayer.release();
		correctPlayer.release();
		wrongPlayer.release();
		super.onDestroy();
	}

	/**
	 * Returns every line, across all files in the given asset folder, that starts with "Grammar".
	 * An IOException stops reading and returns whatever was gathered before it, possibly an empty
	 * list.
	 */
	private ArrayList<String> loadQuestions(String questionFilePath) {
		ArrayList<String> questions = new ArrayList<String>();
		try {
			// Get the list of files in the selected directory.
			// Only files that exist in the selected directory will be
			// returned.
			String[] subpathList = getAssets().list(questionFilePath);
			for (String subpath : subpathList) {
				InputStream currentFile = getAssets().open(
						questionFilePath + "/" + subpath);
				BufferedReader br = new BufferedReader(new InputStreamReader(
						currentFile));
				String sCurrentLine;
				while ((sCurrentLine = br.readLine()) != null) {
					// Continue reading until out of lines.
					if (sCurrentLine.startsWith("Grammar")) {
						if (sCurrentLine.length() != 0) {
							questions.add(sCurrentLine);
						}
					}
				}
				br.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "IOException while reading questions from file.", e);
			// called from the background task, so show the toast on the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							getApplicationContext(),
							"A problem was encountered while loading the " +
							"questions, and has been logged. Please send " +
							"the developer a bug report including log " +
							"output.",
							Toast.LENGTH_LONG).show();
				}
			});
		}
		return questions;
	}

	/**
	 * Builds the questions list in the background, then shows the question at currentQuestion on
	 * the UI thread.
	 */
	private class LoadQuestionsTask extends AsyncTask<String, Integer, Void> {
		@Override
		protected Void doInBackground(String... params) {
			ArrayList<String> questionsTemp = new ArrayList<String>();

			for (String questionPath : params) {
				questionsTemp.addAll(loadQuestions(questionPath));
			}

			// Question questions array list to be shuffled
			Random rand = new Random(seed);
			// Seeding with the saved seed makes the order repeatable: the same lines and the same
			// seed always shuffle the same way.
			Collections.shuffle(questionsTemp, rand);

			// Splitting/skipping of questions depending on number of questions
			if (numberOfQuestions < questionsTemp.size()) {
				int failedParses = 0;
				questions = new ArrayList<Question>();

				for (String question : questionsTemp.subList(0, numberOfQuestions)) {
					// Add question to questions array list
					try {
						questions.add(Question.parse(question));
					} catch (IllegalArgumentException iae) {
						failedParses++;
						Log.e(
								TAG,
								"Unable to parse question: "
										+ question, iae);
					}
				}

				if (failedParses > 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									getApplicationContext(),
									"Question/s could not be parsed, and have been " +
									"logged. Please send the developer a bug report " +
									"including log output.",
									Toast.LENGTH_LONG).show();
						}
					});
				}
			} else {
				int failedParses = 0;
				questions = new ArrayList<Question>();

				for (String question : questionsTemp) {
					// Add question to questions array list
					try {
						questions.add(Question.parse(question));
					} catch (IllegalArgumentException iae) {
						failedParses++;
						Log.e(TAG,
								"Unable to parse question: " + question, iae);
					}
				}

				if (failedParses > 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									getApplicationContext(),
									"Question/s could not be parsed, and have been " +
									"logged. Please send the developer a bug report " +
									"including log output.",
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Empty when no line matched or none parsed, or past the end once the review has
			// finished; the activity then closes without showing anything.
			if (questions.isEmpty() || currentQuestion >= questions.size()) {
				finish();
			} else {
				displayQuestion(currentQuestion);
			}
		}

		/**
		 * Reinflates the whole layout for each question, so the answer list and its click listener
		 * are built fresh for questionID.
		 */
		private void displayQuestion(final int questionID) {
			setContentView(R.layout.review);

			TextView quizTopic = (TextView) findViewById(R.id.quiz_topic);
			quizTopic.setText(questions.get(questionID).getQuestionType());

			TextView quizQuestion = (TextView) findViewById(R.id.quiz_question);
			quizQuestion.setText(Html.fromHtml(questions.get(questionID)
					.getQuestion()));


			ArrayList<String> answers = questions.get(questionID).getAnswers();
			
			ListView quizAnswers = (ListView) findViewById(R.id.quiz_answers);
			ArrayAdapter<String> answersAdapter = new ArrayAdapter<String>(
					Review_Grammar.this, R.layout.quiz_answer_row,
					answers.toArray(new String[answers.size()]));
			quizAnswers.setAdapter(answersAdapter);

			quizAnswers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Get the text view that was clicked.
					TextView tvClickedTextView = (TextView) view;

					// Grab the text from the view.
					String tvClickedText = tvClickedTextView.getText()
							.toString();

					// Correctness is decided by exact text equality between the tapped row and the
					// stored answer; the row position is not used.
					if (tvClickedText.equals(questions.get(
							questionID)
							.getAnswer())) {
						// correct
						 correctPlayer.start();
						AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(
								Review_Grammar.this);

						// Setting Dialog Title
						alertDialog1.setTitle("Review Note");

						// Setting Dialog Message
						alertDialog1.setMessage(questions.get(
								questionID).getAnswer()
								+ " is the correct answer."
								+ "\nYou are correct!");

						// Setting Negative "OK" Btn
						alertDialog1.setNegativeButton(
								"OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.cancel();
										// The answer is counted and the quiz moves on only at
										// the OK in the note dialog.
										correctAnswers++;
										currentQuestion++;
										// True once the last question has been answered. The total
										// is the number answered, so 7 right and 3 wrong shows "7
										// out of 10".
										if (currentQuestion > (questions.size() - 1)) {
                                   applausePlayer.start();
											AlertDialog.Builder alertDialog = new AlertDialog.Builder(Review_Grammar.this);
											// Setting Dialog Title
											alertDialog.setTitle("REVIEW FINISHED!");
											// Setting Dialog Message
											alertDialog.setMessage("Your score is " + correctAnswers + " out of " + (correctAnswers + incorrectAnswers));
											// Setting Negative "OK" Btn
											alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
											         public void onClick(DialogInterface dialog, int which) {
											         	finish();
											            dialog.cancel();
											         }
											     });
												
												// Showing Alert Dialog
												 alertDialog.show();
                                       	} else {
                                       		displayQuestion(currentQuestion);
                                       	}
									}
								});
						// Showing Alert Message
						alertDialog1.show();
							} else {
						// display that its wrong and Incorrect (incorrectAnswers)
						 wrongPlayer.start();
						AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
								Review_Grammar.this);

						// Setting Dialog Title
						alertDialog2.setTitle("Review Note");

						// Setting Dialog Message
						alertDialog2.setMessage(tvClickedText
								+ " is incorrect.\nThe correct answer is "
								+ questions.get(questionID).getAnswer());

						// Setting Negative "OK" Btn
						alertDialog2.setNegativeButton(
								"OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.cancel();
										incorrectAnswers++;
										currentQuestion++;
										if (currentQuestion > (questions.size() - 1)) {
                                      applausePlayer.start();
											AlertDialog.Builder alertDialog = new AlertDialog.Builder(Review_Grammar.this);
											// Setting Dialog Title
											alertDialog.setTitle("REVIEW FINISHED!");
											// Setting Dialog Message
											alertDialog.setMessage("Your score is " + correctAnswers + " out of " + (correctAnswers + incorrectAnswers));
											// Setting Negative "OK" Btn
											alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
											         public void onClick(DialogInterface dialog, int which) {
											         	finish();
											         	dialog.cancel();
											         }
											     });
												
												// Showing Alert Dialog
												 alertDialog.show();
                                   	} else {
                                   		displayQuestion(currentQuestion);
                                   	}
									}
								});

						// Showing Alert Message
						alertDialog2.show();

					}
				}
			});
		}
	}
	// back is disabled until the review is finished
	@Override  
	  public void onBackPressed() {
	      // Does not call super, so back never leaves the screen; only the OK on the final score
	      // dialog, or an empty question list, closes it.
	      AlertDialog.Builder alertDialog = new AlertDialog.Builder(Review_Grammar.this);
        // Setting Dialog Title
        alertDialog.setTitle("CSE Reviewer");	
        // Setting Dialog Message
        alertDialog.setMessage("Finished the review first!");
        // Setting Negative "OK" Btn
        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
          	dialog.cancel();
          }
      });
    	// Showing Alert Dialog
    	alertDialog.show();
  }

}
