/*
 * Shows a dimmed picker of review categories. start launches the activity that matches the spinner
 * position and passes a question count in the "numberOfQuestions" extra, which PhilCon reads in
 * onCreate. back closes the picker.
 */
package com.dortatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class ReviewCategory extends Activity {
	private Spinner reviewspinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reviewcategory);
		
		
		// dimAmount of 0.75 sets how strongly the window behind this one is darkened; it takes
		// effect with FLAG_DIM_BEHIND, which is added next.
		final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = 0.75f;  //change the alpha to adjust the opceness of the background.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		reviewspinner = (Spinner) findViewById(R.id.reviewspinner);
        // Entries come from the review_category array resource. start maps positions to
        // activities, so that array's order must match the branches below.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.review_category, R.layout.spinnerlayout);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reviewspinner.setAdapter(adapter);
}
	/**
	 * Takes a View so it can act as a click handler. Position 0 opens vocabulary, 6 opens PhilCon
	 * and 8 opens numerical reasoning; any other position starts nothing. Every category asks for
	 * 10 questions, and PhilCon uses all available questions if fewer exist.
	 */
	public void start (View v) {
		int selected = reviewspinner.getSelectedItemPosition();
		int vocabularyCount = 10;
		int sentenceCompletionCount = 10;
		int grammarCount = 10;
		int singleCount = 10;
		int doubleCount = 10;
		int generalInfoCount = 10;
		int constitutionCount = 10;
		int logicCount = 10;
		int numericalCount = 10;
		if(selected == 0){
			Intent intent = new Intent(this, Review_Vocabulary.class);
			intent.putExtra("numberOfQuestions", vocabularyCount);
			startActivity(intent);
		}
		else if (selected == 1){
			Intent intent = new Intent(this, Review_SentenceCompletion.class);
			intent.putExtra("numberOfQuestions", sentenceCompletionCount);
			startActivity(intent);	
		}
		else if (selected == 2){
			Intent intent = new Intent(this, Review_Grammar.class);
			intent.putExtra("numberOfQuestions", grammarCount);
			startActivity(intent);	
		}
		else if (selected == 3){
			Intent intent = new Intent(this, Review_Single.class);
			intent.putExtra("numberOfQuestions", singleCount);
			startActivity(intent);	
		}
		else if (selected == 4){
			Intent intent = new Intent(this, Review_Double.class);
			intent.putExtra("numberOfQuestions", doubleCount);
			startActivity(intent);	
		}
		else if (selected == 5){
			Intent intent = new Intent(this, General_Info.class);
			intent.putExtra("numberOfQuestions", generalInfoCount);
			startActivity(intent);	
		}
		else if (selected == 6){
			Intent intent = new Intent(this, PhilCon.class);
			intent.putExtra("numberOfQuestions", constitutionCount);
			startActivity(intent);	
		}
		else if (selected == 7){
			Intent intent = new Intent(this, Logic_Analysis.class);
			intent.putExtra("numberOfQuestions", logicCount);
			startActivity(intent);	
		}
		else if (selected == 8){
			Intent intent = new Intent(this, Numerical_Reasoning.class);
			intent.putExtra("numberOfQuestions", numericalCount);
			startActivity(intent);	
		}
	}
	/**
	 * Closes only this picker and returns to the activity beneath it.
	 */
	public void back (View v) {
		finish();
	}

}
