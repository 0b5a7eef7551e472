/*
 * Wraps the feedback library's contact screen to drop its title bar and to report resume and pause
 * to the analytics agent.
 */
package com.evrolix.mybaby.activity;

import android.os.Bundle;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.ContactActivity;

public class ContactActivity1 extends ContactActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before the superclass's onCreate, because a window feature cannot be requested
		// once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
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
