/*
 * Shows the stored log text from SwitcherDao in one text view, led by a dump of the current
 * settings when AppConfig.debug is on.
 */
package com.telsavia.switcher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.telsavia.switcher.control2.AppConfig;
import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.lite.R;
import com.telsavia.switcher.service.SwitcherDao;

public class LogView extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_view);
		
		TextView textView = (TextView) this
				.findViewById(R.id.textViewLog);
		SwitcherDao dao = new SwitcherDao(this.getApplicationContext());
		
		StringBuffer contentBuffer = new StringBuffer();
		// Settings come first, so in debug builds they lead the log text.
		if(AppConfig.debug){
			//记录设置信息到日志
			contentBuffer.append(AppSettings.loadSettings(this));
		}

		// 查询数据库
		contentBuffer.append(dao.getLogText());
		textView.setText(contentBuffer.toString());
		
		// The DAO is closed only after both reads have finished.
		dao.close();
	}	
}
