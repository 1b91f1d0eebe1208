/*
 * Shows the usage note, a string resource of HTML markup, rendered into a text view.
 */
package com.telsavia.switcher.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.telsavia.switcher.lite.R;

public class Info extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		
		setContentView(R.layout.supplement_info);
		
		TextView textView = (TextView) this
				.findViewById(R.id.textViewCompany);
		// Html.fromHtml turns the markup into styled text before display.
		textView.setText(Html.fromHtml(this.getString(R.string.how_to_use_note)));
	}	
	

}
