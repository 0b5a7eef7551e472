/*
 * Extends the feedback library's conversation screen. It removes the title bar, attaches
 * ContactClickListener to the view with id contact, and reports resume and pause to the analytics
 * agent.
 */
package com.evrolix.mybaby.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.evrolix.mybaby.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.ConversationActivity;

public class ConversationActivity1 extends ConversationActivity{
	
	private ImageView contactButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede super.onCreate, because a window feature cannot be requested once content
		// is in place.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
        // Looked up only after super.onCreate has run, so the view can be found.
        contactButton = (ImageView)this.findViewById(R.id.contact);
        contactButton.setOnClickListener(new ContactClickListener(this));
	}
	
	@Override
    public void onResume() {
    	super.onResume();
		MobclickAgent.onResume(this);//友盟统计代码
    }
    
    @Override
    public void onPause() {
    	super.onPause();
     	//友盟统计
        MobclickAgent.onPause(this);
    }
}
