/*
 * Shows an agreement dialog whose body is HTML with two links, and sends link taps to
 * ProtocolWebviewActivity instead of to a browser. onCreate inflates the layout and wires the
 * cancel and OK buttons from the stored listeners. It then parses the HTML and rebuilds the text
 * so that each URLSpan is replaced by a MyURLSpan with the same URL and range. The listeners must
 * be set before the dialog is first shown, because onCreate reads them only once.
 */
package com.tallarex.ssknife.ad.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tallarex.ssknife.magnifier.R;

public class ProtocolDialog extends Dialog{

	private Context mContext;
	private View.OnClickListener cancelListener;
	private View.OnClickListener okListener;


	public ProtocolDialog(Context context){
		super(context,R.style.MyDialogStyleBottom);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common);

		TextView textView = (TextView) findViewById(R.id.widget_contentTextView);
		Button btnCancel = (Button) findViewById(R.id.widget_cancel);
		Button btnOk = (Button) findViewById(R.id.widget_ok);
		// With no cancel listener set, getCancelListener supplies one that only dismisses the
		// dialog.
		btnCancel.setOnClickListener(getCancelListener());
		// okListener is passed as it stands; if none was set, the OK button gets a null listener.
		btnOk.setOnClickListener(getOkListener());
		// Touches outside the dialog do not close it, so it ends only through a button.
		setCanceledOnTouchOutside(false);
		String sHTML = "请您务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款," +
				"为了软件的正常运行我们需要收集您的部分权限。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。<br>" +
				"你可阅读<a href=\"http://notice.example/user-notice.html\">《用户协议》" +
				"</a> 和<a href=\"http://notice.example/member-notice.html\">《隐私政策》</a>了解详细信息。" +
				"如您同意,请点击同意开始接受我们的服务。";
		textView.setText(Html.fromHtml(sHTML));
		// LinkMovementMethod makes the clickable spans in the TextView respond to taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		CharSequence text = textView.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable)textView.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			// The text is copied, cleared of spans and rebuilt, so the default URLSpan behaviour
			// of opening the URL with ACTION_VIEW is replaced.
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();// should clear old spans
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				// Start and end offsets come from the original Spannable, because the copy's spans
				// were cleared.
				style.setSpan(myURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(style);
		}
	}

	public View.OnClickListener getCancelListener() {
		// While no listener is set, each call creates a fresh dismiss listener without storing it.
		if (cancelListener == null) {
			return new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					dismiss();
				}
			};
		}
		return cancelListener;
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelListener = listener;
	}

	public View.OnClickListener getOkListener() {
		return okListener;
	}

	public void setOkListener(View.OnClickListener listener) {
		okListener = listener;
	}



	private class MyURLSpan extends ClickableSpan {

		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {

			// The activity is started from the dialog's context, with the URL under the "url"
			// extra that ProtocolWebviewActivity reads.
			Intent intent = new Intent(mContext, ProtocolWebviewActivity.class);
			intent.putExtra("url", mUrl);
			mContext.startActivity(intent);
		}
	}
}
