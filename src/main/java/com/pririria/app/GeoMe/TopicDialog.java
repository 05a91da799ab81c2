/*
 * Shows a topic invitation dialog built from a TopicMessage. showTopicDialog inflates the layout,
 * fills in the title, description and photo, and wires the close, OK and cancel buttons to
 * listeners that receive this object. It then shows the view in a Dialog with a custom theme. The
 * fields are package-visible, so those listeners can reach the dialog, context, topic and the
 * ActionCallback set through setListener.
 */
package com.pririria.app.GeoMe;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririria.app.GeoMe.message.TopicMessage;
import com.pririria.app.GeoMe.util.BitmapUtil;

public final class TopicDialog {
	Dialog dialog;
	Context context;
	ActionCallback listener;
	TopicMessage topic;
	
	public TopicDialog(Context context, TopicMessage topic) {
		this.context = context;
		this.topic = topic;
	}
	
	public final void showTopicDialog() {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_topic, null);

		((TextView) v.findViewById(R.id.TextView_SubTittle)).setText("-" + topic.getTopicName() + "-");
		((TextView) v.findViewById(R.id.TextView_MyFeel)).setText(topic.getTopicDesc());
		ImageView imageView = ((ImageView) v.findViewById(R.id.ImageView_Photo));
		
		Bitmap bitmap = BitmapUtil.decodeBase64(topic.getTopicPic());
		
		// A null bitmap falls back to the nophoto drawable.
		if (bitmap == null) {
			imageView.setImageResource(R.drawable.nophoto);
		} else {
			imageView.setImageBitmap(bitmap);
		}

		v.findViewById(R.id.Button_Close).setOnClickListener(new DismissClickListener(this));
		v.findViewById(R.id.Button_Ok).setOnClickListener(new JoinGroupClickListener(this));
		v.findViewById(R.id.Button_Cencel).setOnClickListener(new CancelClickListener(this));
		
		// Full width and content height let the custom-themed dialog span the screen horizontally.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// dialog is assigned only here, so it stays null until showTopicDialog runs.
		dialog = new Dialog(context,R.style.Theme_CustomDialog);
		dialog.setContentView(v, params);
		dialog.show();
	}

	public final void setListener(ActionCallback listener) {
		this.listener = listener;
	}
}
