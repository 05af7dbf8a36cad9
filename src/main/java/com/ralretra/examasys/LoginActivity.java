/*
 * Shows a registration screen that pre-fills the serial, nickname and phone fields from
 * SharedPreferences. On OK it builds a RegInfo from those fields plus the device ID and app name,
 * saves the entries back, and sends it with NetBll.regApp. The reply arrives at handlerUI as a
 * Message tagged What_RegApp. On success the handler returns the RegInfo to the caller with
 * RESULTCODE_OK and closes; otherwise it shows the error and stays open for a retry. The serial
 * and the name/phone pair are kept in two separate preference files.
 */
package com.ralretra.examasys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretra.examasys.base.PhoneInfo;
import com.ralretra.examasys.base.ResultDataUitls;
import com.ralretra.examasys.base.SharedPreferencesConst;
import com.ralretra.examasys.bean.RegInfo;
import com.ralretra.examasys.bean.RequestData;
import com.ralretra.examasys.bean.Result;
import com.ralretra.examasys.bll.DataStorageBll;
import com.ralretra.examasys.bll.GlobalDataCache;
import com.ralretra.examasys.bll.NetBll;
import com.ralretra.examasys.view.BaseActivity;

/**
 * 输入昵称手机号码序列号页 。
 * 
 */

public class LoginActivity extends BaseActivity {

	/**
	 * Result code set only on successful registration; callers compare it in onActivityResult
	 * before reading EXTRA_KEY_DATA.
	 */
	public static final int RESULTCODE_OK=100003;
	
	/**
	 * Carried by the request and echoed back in the reply Message, so handlerUI can tell which
	 * reply it is handling.
	 */
	private static final int What_RegApp=10001;
	/**
	 * 登录成功后返回注册信息所用的键。
	 */
	public static final String EXTRA_KEY_DATA="EXTRA_KEY_DATA";
	public static final int REQUEST_CODE_OPEN=10002;
	TextView textViewOK;
	EditText editTextSerial;
	EditText editTextNickname;
	EditText editTextTel;
	PhoneInfo m_phoneInfo;
	NetBll m_NetBll;
	DataStorageBll m_DataStorageBll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Must follow setContentView because it uses findViewById.
		iniEditView();
		
		textViewOK = (TextView) findViewById(R.id.textViewOK);
		ImageView imageViewReturn = (ImageView) findViewById(R.id.imageViewReturn);
		imageViewReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		m_DataStorageBll= new DataStorageBll(this, GlobalDataCache.getDBName());
		m_phoneInfo=new PhoneInfo(this);
		m_NetBll=new NetBll(this);
		//注册操作。
		textViewOK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The device ID is sent as the machine code.
				String MachineCode=m_phoneInfo.getDeviceId();
				RegInfo aRegInfo=new RegInfo();
				
				aRegInfo.setUserEmail("");
				aRegInfo.setSoftEName(GlobalDataCache.getAppInfo().geteName());
				aRegInfo.setSerial(editTextSerial.getText().toString().trim());
				aRegInfo.setMachineCode(MachineCode);
				aRegInfo.setUserName(editTextNickname.getText().toString().trim());
				aRegInfo.setUserTel(editTextTel.getText().toString().trim());
				aRegInfo.setUserEmail("");
				
				//保存到本地文件。
				SharedPreferences sp=LoginActivity.this.getSharedPreferences(SharedPreferencesConst.getSharedFileName(), LoginActivity.MODE_PRIVATE);  
				// The values are saved before the request is sent, so they persist even if
				// registration fails; the next iniEditView restores them.
				Editor e=sp.edit();
				e.putString("serial", aRegInfo.getSerial());
				e.commit();

				
				// iniEditView reads back from this same file name and these same keys, so both
				// places must change together.
				SharedPreferences spUserInfo = LoginActivity.this.getSharedPreferences("shared_filename", LoginActivity.MODE_PRIVATE);
				Editor eUserInfo=spUserInfo.edit();
				eUserInfo.putString("UserName", aRegInfo.getUserName());
				eUserInfo.putString("UserTel", aRegInfo.getUserTel());
				eUserInfo.commit();	
				
				RequestData<RegInfo> requsetData = new RequestData<RegInfo>();
				
				requsetData.setData(aRegInfo);
				requsetData.setWhat(What_RegApp);
			
				// The reply is delivered to handlerUI rather than returned here.
				m_NetBll.regApp(handlerUI, requsetData);
			}
		});
		
	}
	/**
	 * Created without a Looper argument during activity construction, so it binds to the main
	 * thread; its toasts and finish therefore run there.
	 */
	private Handler handlerUI=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
			//注册
			case What_RegApp:
				// For this what value, msg.obj is expected to be a Result carrying a RegInfo.
				Result<RegInfo> aResult = (Result<RegInfo>) msg.obj;
				if (ResultDataUitls.isSuccess(aResult)) {
					Toast.makeText(LoginActivity.this, "授权成功。", Toast.LENGTH_SHORT).show();
					Intent data=new Intent();
					RegInfo aRegInfo=aResult.getValue();
					// For this putExtra overload to compile, RegInfo must be Serializable or
					// Parcelable.
					data.putExtra(EXTRA_KEY_DATA, aRegInfo);
					setResult(RESULTCODE_OK, data);
					finish();
				} else {
					// The error text comes from the Result and is shown as a long toast.
					String hint = aResult.getErrorMsg();

					Toast.makeText(LoginActivity.this, hint, Toast.LENGTH_LONG).show();
				}				
				
				break;

			default:
				break;
			}
		}
		
	};


	/**
	 * On first launch the keys are missing, so every field starts with the "" default.
	 */
	private void iniEditView() {
		//序列号，姓名，电话
		editTextNickname=(EditText) findViewById(R.id.editTextNickname);
		editTextTel=(EditText) findViewById(R.id.editTextTel);
		editTextSerial=(EditText) findViewById(R.id.editTextSerial);
	
		//初始化编辑视图
		String Serial = getSharedPreferences(SharedPreferencesConst.getSharedFileName(), MODE_PRIVATE).getString("serial", "");
		SharedPreferences spUserInfo = getSharedPreferences("shared_filename", MODE_PRIVATE);
		String UserName = spUserInfo.getString("UserName", "");
		String UserTel = spUserInfo.getString("UserTel", "");
		
		editTextNickname.setText(UserName);
		editTextTel.setText(UserTel);
	
		editTextSerial.setText(Serial);
	}

}
