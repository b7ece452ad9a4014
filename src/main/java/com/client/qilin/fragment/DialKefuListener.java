/*
 * Click listener that opens the phone dialer prefilled with the shared customer-service number,
 * launched through the PaotuiFragment it was built with.
 */
package com.client.qilin.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.client.qilin.tool.Constants;

class DialKefuListener implements OnClickListener {

	final PaotuiFragment fragment;

	DialKefuListener(PaotuiFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_DIAL);  
		// The static number is read at click time, so a value fetched later is still used.
		Uri data = Uri.parse("tel:" + Constants.DJ_kefuphone);   
		intent.setData(data);  
		fragment.startActivity(intent); 
	}

}
