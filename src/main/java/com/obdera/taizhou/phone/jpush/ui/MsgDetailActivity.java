/*
 * Shows one push message passed in the launching intent under the "msg" extra. It displays the
 * title, the time formatted by TimeUtils.getShiCha and the content, with a back button that
 * finishes the screen.
 */
package com.obdera.taizhou.phone.jpush.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.jpush.entity.PushMessage;
import com.obdera.taizhou.phone.jpush.utils.TimeUtils;

public class MsgDetailActivity extends Activity {
	public static final String JPUSH_MSG = "msg";
	private PushMessage message;
	private TextView title;
	private TextView time;
	private TextView content;
	private TextView btn_left,btn_Title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jpush_msg_detail);
		// init must run first: it finds the views and reads the message that initView then fills
		// in.
		init();
		initView();
		setListener();
	}

	private void init() {
		btn_left=(TextView)this.findViewById(R.id.bar_left);
		btn_Title=(TextView)this.findViewById(R.id.bar_title);
		// The extra must hold a serializable PushMessage; without it message is null when initView
		// reads it.
		message = (PushMessage) getIntent().getSerializableExtra(JPUSH_MSG);
		title = (TextView) findViewById(R.id.msg_detail_title);
		time = (TextView) findViewById(R.id.msg_detail_time);
		content = (TextView) findViewById(R.id.msg_detail_content);
	}

	private void initView() {
		btn_Title.setText("消息");
		title.setText(message.getTitle());
		time.setText(TimeUtils.getShiCha(message.getTime()));
		content.setText(message.getContent());
	}

	private void setListener() {
		btn_left.setOnClickListener(listener);

	}
	
	private View.OnClickListener listener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			finish();
		}
		
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
