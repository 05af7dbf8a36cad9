/*
 * Home page of the user: name and phone, when and where they last practised, counts of tests done,
 * progress and accuracy, registration state, app title and head portrait. refreshView reads two
 * preference files and starts several asynchronous queries through DataStorageBll and NetBll, all
 * answering to handlerUI; each reply fills one field, and each count reply reruns updateUI. The
 * portrait is changed through a dialog: album or camera, then a crop step, then onActivityResult
 * shows the cropped bitmap and saves it as a Base64 JPEG that iniHeadPortraitView reads on the
 * next start. onCreateView must run first, because it finds the views and creates m_NetBll, which
 * the other methods use.
 */
package com.ralretra.examasys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretra.examasys.base.ResultDataUitls;
import com.ralretra.examasys.base.SharedPreferencesConst;
import com.ralretra.examasys.base.TtLog;
import com.ralretra.examasys.bean.AppInfo;
import com.ralretra.examasys.bean.RegInfo;
import com.ralretra.examasys.bean.RequestData;
import com.ralretra.examasys.bean.Result;
import com.ralretra.examasys.bll.DataStorageBll;
import com.ralretra.examasys.bll.GlobalDataCache;
import com.ralretra.examasys.bll.NetBll;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyHomepageFragment extends FragmentBase {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
	/**
	 * Key under which the crop activity returns the cropped bitmap, read in the
	 * REQUEST_CODE_PORTRAIT branch of onActivityResult.
	 */
	public static final String EXTRAKEY_BITMAP_DATA = "data";
    /**
     * Request code of the crop step, the last step of the portrait flow.
     */
    public static final int REQUEST_CODE_PORTRAIT = 1001;
    private static final int REQUEST_CODE_PORTRAIT_ALBUM =201;//相册获取
    private static final int REQUEST_CODE_PORTRAIT_CAMERA =202;//照相获取
	/**
	 * handlerUI switches on these message codes, so each must differ from the others.
	 */
	public static final int What_GetTestAllAmount =100001;//获取考试数量
	public static final int What_TestRightAmount =100002;//获取测试正确
	public static final int What_SourceSubjectChapterShowName=100003;
	public static final  int What_TestWrongAmount=100004;//获取测试错误

	/**
	 * The reply to this request decides whether the trial or the registered label is shown.
	 */
	public static final  int What_CheckSerialAndMachineCode=100007;//判断是否为正式版

    private String mParam1;
    private String mParam2;
    View rootView;
    ImageView imageViewHeadPortrait;
    LinearLayout linearLayoutLogin;
    LinearLayout linearLayoutLastChapter;
    TextView textViewAppTitle;
    TextView textViewName;
    TextView textViewTel;
    TextView textViewTestCount;
    TextView textViewSchedule;
    TextView textViewAccuracy;
    TextView textViewLastTime;
    TextView textViewLastTitle;
    TextView textViewDoingCount;
    TextView textViewWrongCount;
    TextView textViewOKCount;
	TextView textViewRegState;
    AppInfo m_AppInfo;
    NetBll m_NetBll;

    //变量
	int m_testAllAmount;
	int m_testRightAmount;
	int m_testWrongAmount;


    
    public MyHomepageFragment() {
        // Required empty public constructor
    }

    public static MyHomepageFragment newInstance(String param1, String param2) {
        MyHomepageFragment fragment = new MyHomepageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

	/**
	 * INVISIBLE hides the login row but keeps its space in the layout, and the host activity gets
	 * the same flag for its ad layout; the cast requires the host to be a MainSysActivity.
	 */
	private void setLoginButtonShowState(boolean isShow) {
		if (isShow) {
			linearLayoutLogin.setVisibility(View.VISIBLE);
		} else {
			linearLayoutLogin.setVisibility(View.INVISIBLE);
		}
		((MainSysActivity)getActivity()).refreshLinearLayoutAdVisibility(isShow);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

	//首页信息显示
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		TtLog.i(this, "", "onCreateView()");
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.layout_my_homepage, container,
				false);
		imageViewHeadPortrait = (ImageView) rootView.findViewById(R.id.imageViewHeadPortrait);
		textViewName = (TextView) rootView.findViewById(R.id.textViewName);
		textViewTel = (TextView) rootView.findViewById(R.id.textViewTel);
		textViewTestCount= (TextView) rootView.findViewById(R.id.textViewTestCount);
		textViewSchedule= (TextView) rootView.findViewById(R.id.textViewSchedule);
		textViewAccuracy= (TextView) rootView.findViewById(R.id.textViewAccuracy);
		textViewLastTime= (TextView) rootView.findViewById(R.id.textViewLastTime);
		textViewLastTitle= (TextView) rootView.findViewById(R.id.textViewLastTitle);
		textViewDoingCount= (TextView) rootView.findViewById(R.id.textViewDoingCount);
		textViewWrongCount= (TextView) rootView.findViewById(R.id.textViewWrongCount);
		textViewOKCount= (TextView) rootView.findViewById(R.id.textViewOKCount);

		linearLayoutLogin=(LinearLayout) rootView.findViewById(R.id.linearLayoutLogin);
		textViewRegState=(TextView) rootView.findViewById(R.id.textViewRegState);

		linearLayoutLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				// Request code 10002 is matched in onActivityResult, which refreshes the user data
				// after login.
				getActivity().startActivityForResult(intent,10002);
			}
		});

		linearLayoutLastChapter=(LinearLayout) rootView.findViewById(R.id.linearLayoutLastChapter);
		// NetBll must exist before reIniView, because both reIniView and refreshView call it.
		m_NetBll = new NetBll(getActivity());

		reIniView();
		return rootView;
	}

	@Override
	public void reIniView() {
    	// Guards calls made before onCreateView has set rootView.
    	if (rootView!=null) {
    		// The returned RegInfo is not used here; refreshView fetches it again for the
    		// registration check.
    		m_NetBll.getAuthorizeCodeInfo();

			iniAppInfoTitleView();
			refreshView();
			iniHeadPortraitView();
		}

	}


	private void iniAppInfoTitleView() {
		textViewAppTitle = (TextView) rootView.findViewById(R.id.textViewAppTitle);
		textViewAppTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  Intent intent = new Intent(getActivity(),SelectAppInfoActivity.class);
				 // If the chosen app is confirmed with RESULTCODE_OK, onActivityResult asks the
				 // host activity to rebuild its views.
				 getActivity().startActivityForResult(intent,SelectAppInfoActivity.REQUEST_CODE_OPEN);
			}
		});
	}

    private void iniHeadPortraitView() {
		imageViewHeadPortrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShowPickDialog();
			}
		});
		// The portrait and the user's name and phone are kept in "shared_filename", apart from the
		// file from SharedPreferencesConst that holds the progress data.
		SharedPreferences sp = getActivity().getSharedPreferences("shared_filename", Context.MODE_PRIVATE);
		String strHeadPortrait=sp.getString("HeadPortrait", "");
		if (strHeadPortrait!="") {
			// 头像以 Base64 编码的 JPEG 保存
			byte[] bytes = Base64.decode(strHeadPortrait, Base64.DEFAULT);
			Bitmap dBitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
			Drawable drawable = new BitmapDrawable(dBitmap);
			imageViewHeadPortrait.setImageDrawable(drawable);
		}
    }

//刷新界面
public void refreshView() {
	// Progress (last time, last chapter, source and subject) comes from the shared file named by
	// SharedPreferencesConst, and user details come from "shared_filename".
	SharedPreferences sp = getActivity().getSharedPreferences(SharedPreferencesConst.getSharedFileName(), Context.MODE_PRIVATE);
	SharedPreferences spUserInfo =getActivity().getSharedPreferences("shared_filename", Context.MODE_PRIVATE);
	 String userName=spUserInfo.getString("UserName", "");
	 String userTel=spUserInfo.getString("UserTel", "");
	textViewName.setText(userName);
	textViewTel.setText(userTel);

	// With no stored time this is 0, and the label stays blank.
	long lLastTime=sp.getLong("LastTime", 0);
	Calendar lastTime=Calendar.getInstance();
	lastTime.setTimeInMillis(lLastTime);

	textViewLastTime.setText("");
	// HH is the 24-hour clock, so morning and evening times differ.
	DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String strTime = format.format(lastTime.getTime());
	if (lLastTime != 0) {
		textViewLastTime.setText(strTime);
	}

	// -1 marks an id that was never stored; the title shows "无" until the name query succeeds.
	int lastChapterId=sp.getInt("LastChapterID", -1);
	int lastSrcId=sp.getInt("LastSrcId", -1);
	int lastSbjId=sp.getInt("LastSbjId", -1);
	//查询相关具体名称
	textViewLastTitle.setText("无");//无

	// Each of these requests answers on handlerUI under its own code, and its reply updates only
	// the fields that belong to that code.
	RequestData<String> requestDataWrongAmount = new RequestData<String>();
	requestDataWrongAmount.setWhat(MyHomepageFragment.What_TestWrongAmount);
	new DataStorageBll(getActivity(), GlobalDataCache.getDBName()).getTestWrongamount(
			handlerUI, requestDataWrongAmount);

	RequestData<String[]> requestData = new RequestData<String[]>();
	// The ids are sent as strings in the order source, subject, chapter.
	String[] lastIds = {String.valueOf(lastSrcId),String.valueOf(lastSbjId),String.valueOf(lastChapterId)};
	requestData.setData(lastIds);
	requestData.setWhat(MyHomepageFragment.What_SourceSubjectChapterShowName);
	new DataStorageBll(getActivity(), GlobalDataCache.getDBName()).getSourceSubjectChapterShowName(
			handlerUI, requestData);

	RequestData<String> requestDataAllAmount = new RequestData<String>();
	requestDataAllAmount.setWhat(MyHomepageFragment.What_GetTestAllAmount);
	new DataStorageBll(getActivity(), GlobalDataCache.getDBName()).getTestAllAmount(
			handlerUI, requestDataAllAmount);

	RequestData<String> requestDataRightAmount = new RequestData<String>();
	requestDataRightAmount.setWhat(MyHomepageFragment.What_TestRightAmount);
	new DataStorageBll(getActivity(), GlobalDataCache.getDBName()).getTestRightAmount(
			handlerUI, requestDataRightAmount);

	RequestData<RegInfo> requestDataCheckSerialAndMachineCode = new RequestData<>();
	// The stored authorisation data is sent to the check, whose reply arrives under
	// What_CheckSerialAndMachineCode.
	RegInfo aRegInfo=m_NetBll.getAuthorizeCodeInfo();
	requestDataCheckSerialAndMachineCode.setData(aRegInfo);
	requestDataCheckSerialAndMachineCode.setWhat(MyHomepageFragment.What_CheckSerialAndMachineCode);
	m_NetBll.checkSerialAndMachineCode(
			handlerUI, requestDataCheckSerialAndMachineCode);

	// Unlike the queries above, the title is set at once from the AppInfo in GlobalDataCache.
	setAppTitle();
}


	private Handler handlerUI = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				// 获取题目总数量
				case MyHomepageFragment.What_GetTestAllAmount: {

					Result<String> aResult = (Result<String>) msg.obj;
					if (ResultDataUitls.isSuccess(aResult)) {
						// The count comes back as a string; a value that is not a decimal integer
						// makes parseInt throw NumberFormatException.
						m_testAllAmount = Integer.parseInt(aResult.getValue());
						updateUI();
					}
				}
				break;
				// 获取测试正确数量
				case MyHomepageFragment.What_TestRightAmount: {

					Result<String> aResult = (Result<String>) msg.obj;
					if (ResultDataUitls.isSuccess(aResult)) {
						m_testRightAmount = Integer.parseInt(aResult.getValue());
						updateUI();
					}
				}
				break;
				// 获取测试错误数量
				case MyHomepageFragment.What_TestWrongAmount: {

					Result<String> aResult = (Result<String>) msg.obj;
					if (ResultDataUitls.isSuccess(aResult)) {
						m_testWrongAmount = Integer.parseInt(aResult.getValue());
						updateUI();
					}
				}
				break;
				// 获取显示名称
				case MyHomepageFragment.What_SourceSubjectChapterShowName: {

					Result<String> aResult = (Result<String>) msg.obj;
					if (ResultDataUitls.isSuccess(aResult)) {
						textViewLastTitle.setText(aResult.getValue());
					}
				}
				break;

				//检验是否被授权
				case MyHomepageFragment.What_CheckSerialAndMachineCode: {
					// The state is first set to the trial label with the login row shown, then
					// switched to the registered label only on success, so a failed check leaves
					// the trial state.
					textViewRegState.setText("试用版");
					setLoginButtonShowState(true);
					Result<String> aResultCheckSerialAndMachineCode= (Result<String>) msg.obj;
					if (ResultDataUitls.isSuccess(aResultCheckSerialAndMachineCode)) {
						textViewRegState.setText("正式版");
						setLoginButtonShowState(false);
					}
				}
				break;
				default:
				break;
			}
		}
	};


	/**
	 * Recomputes everything from the three counters; with all 200, right 30 and wrong 10, progress
	 * is (40*100)/200 = 20.00% and accuracy is 30*100/40 = 75.00%.
	 */
	private void updateUI() {

		//刚进入也是可以看到的
		textViewTestCount.setText(String.valueOf(m_testAllAmount));
		//算完成进度
		if (m_testAllAmount!=0) {
			float schedule=(float)((m_testWrongAmount+m_testRightAmount)*100)/m_testAllAmount;
			textViewSchedule.setText(String.format("%.2f%%",schedule));
		}

		//算正确率
		if ((m_testRightAmount+m_testWrongAmount)!=0) {
			// Casting the denominator to float makes this a float division, so 1 right out of 3
			// shows 33.33% instead of a truncated whole number.
			float accuracy=m_testRightAmount*100/((float)m_testRightAmount+m_testWrongAmount);
			textViewAccuracy.setText(String.format("%.2f%%",accuracy));
		}
		textViewOKCount.setText(String.valueOf(m_testRightAmount));
		textViewWrongCount.setText(String.valueOf(m_testWrongAmount));
		textViewDoingCount.setText(String.valueOf(m_testRightAmount+m_testWrongAmount));
	}


    //设置头像
    public void ShowPickDialog() {
        // The negative button opens the album and the positive button opens the camera; both end
        // in onActivityResult with their own request codes.
        new AlertDialog.Builder(getActivity())
		        .setTitle("设置头像...")
		        .setNegativeButton("相册", new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialog, int which) {
		      dialog.dismiss();
		      Intent intent = new Intent(
		               Intent.ACTION_PICK, null);
		              intent.setDataAndType(
		                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		               "image/*");
		          // The picked image comes back as a content URI in data.getData(), which the
		          // album branch passes to the crop step.
		          getActivity().startActivityForResult(intent, REQUEST_CODE_PORTRAIT_ALBUM);
		      }
		      })
		      .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
		                  public void onClick(DialogInterface dialog, int whichButton) {
		                         dialog.dismiss();
          Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
          // The camera writes its full-size image to this file on external storage; the
          // REQUEST_CODE_PORTRAIT_CAMERA branch reads the same path back for cropping.
          intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "xiaoma.jpg")));  
          getActivity().startActivityForResult(intent, REQUEST_CODE_PORTRAIT_CAMERA);  
		                  }
		  }).show();
    }

    public void startPhotoZoom(Uri uri) {
           // Asks for a square crop (aspect 1:1) scaled to 150 by 150 pixels, and with return-data
           // set the bitmap comes back in the extras under EXTRAKEY_BITMAP_DATA.
           Intent intent = new Intent("com.android.camera.action.CROP");
           intent.setDataAndType(uri, "image/*");
           intent.putExtra("crop", "true");
           intent.putExtra("aspectX", 1);
           intent.putExtra("aspectY", 1);
           intent.putExtra("outputX", 150);
           intent.putExtra("outputY", 150);
           intent.putExtra("return-data", true);
		   getActivity().startActivityForResult(intent, REQUEST_CODE_PORTRAIT);
    }
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		// After the login activity returns, the user data is always reloaded; result code 100003
		// with data also switches the page to the registered state without waiting for a server
		// check.
		if (requestCode==10002) {
			//重新获取用户名等信息
			refreshView();
			if (resultCode==100003 && data!=null) {
				m_NetBll.getAuthorizeCodeInfo();
				setLoginButtonShowState(false);
				textViewRegState.setText("正式版");
			}

		} else if (requestCode==SelectAppInfoActivity.REQUEST_CODE_OPEN && resultCode==SelectAppInfoActivity.RESULTCODE_OK && data!=null) {
			//刷新视图
			((MainSysActivity)getActivity()).reIniView();
		}

			// This switch runs whatever the branch above did, and handles only the three portrait
			// request codes.
			switch (requestCode) {
                    case REQUEST_CODE_PORTRAIT_ALBUM:
                           // A cancelled album pick returns no data, so no crop is started.
                           if (data!= null) {
                            startPhotoZoom(data.getData());
                               }
                           break;
                    case REQUEST_CODE_PORTRAIT_CAMERA:
                       // A cancelled camera starts no crop.
                       if (resultCode != Activity.RESULT_OK) {
                           break;
                       }
                       // Same file as the one named in ShowPickDialog, where the camera saved its
                       // full-size picture.
                       File temp = new File(Environment.getExternalStorageDirectory() + "/xiaoma.jpg");
                       startPhotoZoom(Uri.fromFile(temp));
                       break;
                    case REQUEST_CODE_PORTRAIT:
                       if (data != null) {
                             Bundle extras = data.getExtras();
                             // A cancelled crop or a crop without a bitmap leaves the current
                             // portrait and the stored value unchanged.
                             if (extras != null && extras.getParcelable(EXTRAKEY_BITMAP_DATA) != null) {
                                 m_photo = extras.getParcelable(EXTRAKEY_BITMAP_DATA);
                                 Drawable drawable = new BitmapDrawable(m_photo);
                                 imageViewHeadPortrait.setImageDrawable(drawable);
                                 ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                 // JPEG at quality 60 keeps the Base64 string stored in the
                                 // preferences small.
                                 m_photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);//当要保存的图片比较大时，为了节约空间，这里将其转化成JPEG格式，这样就大大节约了空间
                                 String tp = Base64.encodeToString(stream.toByteArray(), Base64	.DEFAULT);//Base64也是一种用于记录二进制数据的技术

                                 SharedPreferences sp = getActivity().getSharedPreferences("shared_filename", Context.MODE_PRIVATE);
                                 SharedPreferences.Editor e = sp.edit();
                                 e.putString("HeadPortrait", tp);
                                 // commit writes the value synchronously, and iniHeadPortraitView
                                 // decodes it from the "HeadPortrait" key the next time the view
                                 // is built.
                                 e.commit();
                               }
                           }
                           break;
                       }
    }

   /**
    * Holds the last cropped portrait, set only in the REQUEST_CODE_PORTRAIT branch.
    */
   Bitmap m_photo=null;

	private  void setAppTitle() {
		// Shows the cName of the AppInfo held in GlobalDataCache, so it follows whatever app
		// selection is current there.
		textViewAppTitle.setText(GlobalDataCache.getAppInfo().getcName());
	}

}
