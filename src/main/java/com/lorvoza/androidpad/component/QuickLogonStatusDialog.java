/*
 * Shows a non-cancellable logon verification dialog. onCreate inflates the layout, wires the read
 * checkbox and the confirm and exit buttons, then shows the constructor's initial status through
 * setStatus. onStart fills the warning text from the static cache. If the cache is empty, it uses
 * built-in text and requests fresh tips from the server. onNetworkResponse hands any non-empty
 * tips to StatusHandler, which updates the cache and the view on the thread that built the dialog.
 * Button presses reach the StatusCallback as index 0 for confirm or 1 for exit.
 */
package com.lorvoza.androidpad.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.client.request.ResponseListener;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;

public final class QuickLogonStatusDialog extends Dialog implements
		ResponseListener {
	private Context context;
	StatusCallback callback;
	private TextView statusText;
	private LinearLayout statusLayout;
	private int initialStatus;
	TextView warningText;
	private CheckBox readCheckBox;
	Button confirmButton;

	private Handler messageHandler = new StatusHandler(this);
	/**
	 * Shared by every instance; once StatusHandler fills it, later dialogs show it without
	 * requesting again.
	 */
	static String cachedTips = "";

	public QuickLogonStatusDialog(Context context, StatusCallback callback,
			int initialStatus) {
		super(context);
		this.context = context;
		this.callback = callback;
		this.initialStatus = initialStatus;
	}

	/**
	 * Maps status 0 to 2 to progress texts in the status line. Status 3 hides the status line and
	 * reveals the read checkbox and confirm button for the warning step, and other values change
	 * nothing. Needs onCreate to have run, since the views are null before that.
	 */
	public final void setStatus(int status) {
		if (status == 0) {
			statusText.setText("注册短信发送中...");
		} else if (status == 1) {
			statusText.setText("验证中...");
		} else if (status == 2) {
			statusText.setText("验证成功");
		} else if (status == 3) {
			setTitle("温馨提示");
			statusLayout.setVisibility(View.GONE);
			readCheckBox.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onNetworkResponse(byte[] responseBytes, boolean failed,
			int requestCode) {
		// A failed request leaves the built-in or cached text in place.
		if (failed) {
			return;
		}
		ResponseData responseData = new ResponseData(responseBytes);
		if (!responseData.isEmpty()) {
			responseData.moveTo(0);
			String tips = responseData.getString("content");
			if (tips.length() > 0) {
				// Posted to the handler rather than set here, so the TextView is updated on the
				// handler's thread; requestCode travels in what, but the handler ignores it.
				Message message = new Message();
				message.what = requestCode;
				message.obj = tips;
				messageHandler.sendMessage(message);
			}
		}
	}

	@Override
	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_quick_logon_status, null);

		warningText = (TextView) contentView.findViewById(R.id.TextViewWarning);
		statusLayout = (LinearLayout) contentView
				.findViewById(R.id.LinearLayoutStatus);
		statusText = (TextView) contentView.findViewById(R.id.TextViewStatus);

		readCheckBox = (CheckBox) contentView.findViewById(R.id.CheckBoxRead);
		readCheckBox.setTextColor(Color.RED);
		readCheckBox.setText("本人已阅读、理解并确认上述提示内容");
		readCheckBox
				.setOnCheckedChangeListener(new ReadCheckedListener(this));
		// The checkbox and confirm button stay hidden until setStatus(3).
		readCheckBox.setVisibility(View.GONE);

		confirmButton = (Button) contentView.findViewById(R.id.BtnConfirm);
		confirmButton.setVisibility(View.GONE);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));

		Button cancelButton = (Button) contentView.findViewById(R.id.BtnCancel);
		cancelButton.setText("退出");
		cancelButton.setOnClickListener(new CancelClickListener(this));

		// Scaled inversely by the session font scale, e.g. a scale of 1.5 gives 12.
		warningText.setTextSize(18f / SessionState.fontScale);

		// Must follow the findViewById calls, since setStatus touches these views.
		setStatus(initialStatus);

		setCancelable(false);
		setTitle("登录验证");
		setContentView(contentView);
	}

	@Override
	protected final void onStart() {
		if (cachedTips.length() <= 0) {
			String tips = "尊敬的用户，感谢您选择使用星光交易终端，星光提醒您：\r\n"
					+ "1、星光为免费软件，使用过程中产生的流量数据费用由移动运营商收取，为了节省您的流量数据，"
					+ "建议您订制合适的流量包月套餐，并在不需要的时候及时关闭星光软件；\r\n"
					+ "2、星光一直致力于为用户提供安全高效的服务，但由于技术及其它不可抗力的因素，"
					+ "它提供的服务也可能存在风险，当您使用星光的服务时，将视同您已了解并愿意承担相关的风险；\r\n"
					+ "3、示例金融提供的交易委托方式有：星光交易终端、网上交易软件、网上营业厅、90000电话委托等，"
					+ "请在必要的时候选择合适的方式进行委托。使用星光交易终端进行委托交易前，"
					+ "请至星光交易终端的\"设置帮助-免责声明\"菜单仔细阅读《免责声明》；\r\n"
					+ "4、为了您的帐号安全，请定时修改交易密码。";

			warningText.setText(tips);

			// This dialog is passed as the listener, so the reply arrives in onNetworkResponse.
			SessionState.newDataAccess().enqueueRequest(
					"tc_mfuncno=504&tc_sfuncno=5&alias=reg_tips",
					(byte) 0, this, 0, true, false);
		} else {
			warningText.setText(cachedTips);
		}
		super.onStart();
	}
}
