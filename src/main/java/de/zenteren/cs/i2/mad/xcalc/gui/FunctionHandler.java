package de.zenteren.cs.i2.mad.xcalc.gui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Activity, which handles the display and processing of function categories.
 * The list of the functions is stored as a string array resource.
 * Only one category can be selected at the same time.
 */
public class FunctionHandler extends ListActivity {
	
	/* Category IDs */
	/** Category 'elementary functions' */
	public static final int DIALOG_ELEMENTARY_FUNC = 0;
	/** Category 'trigonometric functions' */
	public static final int DIALOG_TRIGONOMETRIC_FUNC = 1;
	
	/* Dynamic List + Data adapter */
	/** Dynamic list of the function names */
	private ArrayAdapter<CharSequence> dataAdapter;
	
	/* Currently chosen element */
	private int chosen_category = -1;
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
	    /* Get extras passed with the intent */
		Bundle data = getIntent().getExtras();
		
		/* Add  elements to view */
		if(data != null){
			
			/* retrieve category id */
			int category_id = data.getInt("category_id");
			
			// An id other than 0 or 1 shows no list and leaves chosen_category at -1, which is
			// what a later result would then report.
			switch(category_id){
			case DIALOG_ELEMENTARY_FUNC:
				showElementaryFunctions();
				chosen_category = DIALOG_ELEMENTARY_FUNC;
				break;
			case DIALOG_TRIGONOMETRIC_FUNC:
				showTrigonometricFunctions();
				chosen_category = DIALOG_TRIGONOMETRIC_FUNC;
				break;
			}
		}
		else{
			Log.e("FunctionsHandler: ", "No data passed to activity");
			// Without extras there is no category to show, so the activity closes at once and sets
			// no result.
			finish();
		}
	}

	/**
	 * Show elementary functions in the list.
	 */
	private void showElementaryFunctions(){
		
		 /* Set title */
		setTitle(getResources().getText(R.string.dia_elementary_func_header));
		
		/* Create a new ArrayAdapter */
		dataAdapter = ArrayAdapter.createFromResource(this, R.array.elementary_func, android.R.layout.simple_list_item_1);
		
		setListAdapter(dataAdapter); 
	}
	
	/**
	 * Show trigonometric functions in the list.
	 */
	private void showTrigonometricFunctions(){
		
		 /* Set title */
		setTitle(getResources().getText(R.string.dia_trigonometric_func_header));
		
		dataAdapter = ArrayAdapter.createFromResource(this, R.array.trigonometric_func, android.R.layout.simple_list_item_1);
		
		setListAdapter(dataAdapter); 
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int pos, long id) { 
		/* Prepare Bundle */
		Intent i = new Intent();
		Bundle data = new Bundle();
		// The caller gets the category together with the position of the item in the list, and
		// maps the position to a function through the string array of that category.
		data.putInt("category_id", chosen_category);
		data.putInt("chosen_item", pos);
		i.putExtras(data);

		// Closing after a single choice means only one item is ever returned for each call.
		setResult(RESULT_OK, i);
		finish();
	}

}
