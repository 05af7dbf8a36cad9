/*
 * Shows the exercise styles marked as favourite in the local database as a list, and opens a test
 * paper for the one the user taps. reIniView reads the favourites and binds them to a
 * StyleExtTestAdapter whose click listener is m_OnClickExerciseListener. A click builds one SQL
 * query for the favourite tests of that style and passes it to TopicBll together with m_Handler.
 * When a successful, non-empty topic list comes back to m_Handler, it is put into GlobalDataCache
 * and TestPaperActivty is started to read it from there.
 */
package com.ralretra.examasys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralretra.examasys.base.ResultDataUitls;
import com.ralretra.examasys.bean.RequestData;
import com.ralretra.examasys.bean.ResultList;
import com.ralretra.examasys.bean.StyleExtInfo;
import com.ralretra.examasys.bean.bo.Topic;
import com.ralretra.examasys.bll.DataStorageBll;
import com.ralretra.examasys.bll.GlobalDataCache;
import com.ralretra.examasys.bll.TopicBll;
import com.ralretra.examasys.view.adapter.StyleExtTestAdapter;

import java.util.ArrayList;
import java.util.List;

//收藏视图
public class MyFavFragment extends FragmentBase {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

	/**
	 * Tags the topic request so m_Handler can tell its reply apart from any other message.
	 */
	static final int What_GetTestPaperDataListTopic=10001;

	View viewRoot;
    private String mParam1;
    private String mParam2;
    
    public MyFavFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings go into the argument bundle, and onCreate reads them back under the same
     * keys.
     */
    public static MyFavFragment newInstance(String param1, String param2) {
        MyFavFragment fragment = new MyFavFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) 
    {
        // Inflate the layout for this fragment
    	viewRoot = inflater.inflate(R.layout.layout_my_fav, container, false); 
    	reIniView();
        return viewRoot;
    }

    @Override
	public void reIniView() {
    	// reIniView can be called before onCreateView has inflated the layout, so it does nothing
    	// until viewRoot exists.
    	if (viewRoot!=null) {
            //我收藏的习题
            ListView listViewStyleExtTest=(ListView)viewRoot.findViewById(R.id.listViewStyleExtTest);
            // Favourites are read again and a new adapter is bound on each call, so calling
            // reIniView again refreshes the list.
            List<StyleExtInfo>lstStyleExtInfo=new DataStorageBll(getContext(),GlobalDataCache.getDBName()).getFavStyleExtInfo();
            StyleExtTestAdapter styleExtTestAdapter=new StyleExtTestAdapter(getContext(),lstStyleExtInfo);
            styleExtTestAdapter.setOnClickExerciseListener(m_OnClickExerciseListener);
            listViewStyleExtTest.setAdapter(styleExtTestAdapter);
		}
	}

	StyleExtTestAdapter.OnClickExerciseListener m_OnClickExerciseListener=new StyleExtTestAdapter.OnClickExerciseListener() {
		@Override
		public void onClick(StyleExtInfo aStyleExtInfo) {
			List<String> lstSql = new ArrayList<>();
			// The inner join with STYLE, CHAPTER, SOURCE and SUBJECT keeps only tests whose ids
			// match a row in all four tables, and ISFAV=1 keeps only favourites; for a style id of
			// 3 the query ends in "A.STYLEID=3".
			String sql=String.format(" SELECT A.ISFAV AS ISFAV_1, A.JSONEX AS JSONEX_1 " +
				"FROM TEST A, STYLE B, CHAPTER C, SOURCE D, SUBJECT E "+
				"WHERE A.CPTID = C.ID AND A.SRCID=D.ID AND A.SBJID=E.ID AND A.STYLEID = B.ID"+
				" AND A.ISFAV=1 AND A.STYLEID=%d",aStyleExtInfo.getId()
				);
			lstSql.add(sql);

			String[] arrSql = lstSql.toArray(new String[lstSql.size()]);
			RequestData<String[]> requestData = new RequestData<>();
			requestData.setData(arrSql);
			requestData.setWhat(What_GetTestPaperDataListTopic);
			// The result does not come back from this call; TopicBll posts it to m_Handler with
			// msg.what set to What_GetTestPaperDataListTopic.
			new TopicBll(getContext(), GlobalDataCache.getDBName()).getTestTopicBySql(m_Handler, requestData);
		}
	};
	
	    private Handler m_Handler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) 
		    {
		    	super.handleMessage(msg);   
                switch (msg.what) 
                {
	                case What_GetTestPaperDataListTopic:
	                {
	                	ResultList<Topic> aResultTopic=(ResultList<Topic>) msg.obj;
	                	// A failed or empty result opens nothing, so tapping a style with no
	                	// favourite tests has no visible effect.
	                	if (ResultDataUitls.isSuccess(aResultTopic)&& aResultTopic.getValue().size()>0) {
	                		// The intent carries no extras, so TestPaperActivty depends on this
	                		// cache being set before startActivity.
	                		GlobalDataCache.setTestPaperDataListTopic(aResultTopic.getValue());
	                		Intent intent = new Intent(getContext(),TestPaperActivty.class);
	                		startActivity(intent);

	                	}
				    }
					default:
					break;
                }
		    }
    	};

}
