/*
 * Shows a list of question styles read from the local database, a minute stepper and a start
 * button, and on start builds a random practice paper from them. reIniView fills the list with an
 * adapter over the stored style records and wires the stepper and start buttons. The start click
 * turns each style's practice count into one SQL query and passes them to TopicBll together with
 * handlerUI. When the matching message returns with topics, they are put into GlobalDataCache and
 * TestPaperActivty is opened; in trial mode the start click only shows a toast.
 */
package com.ralretra.examasys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretra.examasys.base.ResultDataUitls;
import com.ralretra.examasys.bean.RequestData;
import com.ralretra.examasys.bean.ResultList;
import com.ralretra.examasys.bean.StyleExtInfo;
import com.ralretra.examasys.bean.bo.Topic;
import com.ralretra.examasys.bll.DataStorageBll;
import com.ralretra.examasys.bll.GlobalDataCache;
import com.ralretra.examasys.bll.TopicBll;
import com.ralretra.examasys.view.adapter.PracticeTestAdapter;

import java.util.ArrayList;
import java.util.List;

public class PracticeTestFragment extends FragmentBase {
    /**
     * Bundle keys shared by newInstance and onCreate, so both must use the same constants.
     */
    private static final String ARG_PARAM_TOPIC = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Topic mTopic;
    private String mParam2;

    View viewRoot;
    ListView listViewTestType;
    PracticeTestAdapter m_PracticeTestAdapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PracticeTestFragment.
     */
    public static PracticeTestFragment newInstance(Topic param1, String param2) {
        // Passing values through the arguments Bundle rather than fields lets Android restore them
        // when it recreates the fragment, which requires Topic to be Serializable.
        PracticeTestFragment fragment = new PracticeTestFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_TOPIC, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public PracticeTestFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance, and then mTopic and mParam2 stay null.
        if (getArguments() != null) {
            mTopic = (Topic) getArguments().getSerializable(ARG_PARAM_TOPIC);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        viewRoot = inflater.inflate(R.layout.layout_practice_test, container, false);

        // Must run after viewRoot is assigned, since reIniView does nothing while viewRoot is
        // null.
        reIniView();

        return viewRoot;
    }

    @Override
    public void reIniView() {
        // Until onCreateView has inflated the layout there are no views to look up, so the call
        // returns without doing anything.
        if (viewRoot != null) {
            ListView listViewTestType = (ListView) viewRoot.findViewById(R.id.listViewTestType);

            // Each call rebuilds the adapter from a fresh database read, so any per-style counts
            // held by the previous adapter are replaced.
            DataStorageBll dsbll = new DataStorageBll(getActivity(), GlobalDataCache.getDBName());
            List<StyleExtInfo> lstStyleExtInfo = dsbll.getAllStyleExtInfo();
            m_PracticeTestAdapter = new PracticeTestAdapter(this.getActivity(), lstStyleExtInfo);

            listViewTestType.setAdapter(m_PracticeTestAdapter);

            btnInc5 = (Button) viewRoot.findViewById(R.id.btnInc5);
            btnInc1 = (Button) viewRoot.findViewById(R.id.btnInc1);
            btnDec1 = (Button) viewRoot.findViewById(R.id.btnDec1);
            btnDec5 = (Button) viewRoot.findViewById(R.id.btnDec5);
            textViewInput = (TextView) viewRoot.findViewById(R.id.textViewInput);
            btnInc1.setOnClickListener(m_onClickInc1);
            btnInc5.setOnClickListener(m_onClickInc5);
            btnDec1.setOnClickListener(m_onClickDec1);
            btnDec5.setOnClickListener(m_onClickDec5);

            Button btnBegin = (Button) viewRoot.findViewById(R.id.btnBegin);
            btnBegin.setOnClickListener(onClickBegin);
            // The grey background marks the button as unavailable, but the listener stays attached
            // so a trial click still gets a toast.
            if (GlobalDataCache.getIsTrial()) {
                btnBegin.setBackgroundResource(R.drawable.btn_s_grey);
            } else {
                btnBegin.setBackgroundResource(R.drawable.btn_s_red);
            }
        }
    }

    View.OnClickListener onClickBegin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(GlobalDataCache.getIsTrial()) {
                Toast.makeText(getActivity(), "试用程序不能使用此功能．", Toast.LENGTH_SHORT).show();
            } else {
                // One query per style, each picking the configured number of random topics
                List<String> lstSql = new ArrayList<>();
                // Reads the list from the adapter created in reIniView, so this listener depends
                // on reIniView having run first.
                List<StyleExtInfo> lstStyleExtInfo = m_PracticeTestAdapter.getDataS();
                for(int i = 0; i < lstStyleExtInfo.size(); ++i) {
                    StyleExtInfo styleExtInfo = lstStyleExtInfo.get(i);
                    int count = styleExtInfo.getPracticeCount();
                    // For example, a style with id 3 and a practice count of 5 gives "...
                    // A.STYLEID = 3 ORDER BY S LIMIT 5". The inner joins drop any test row whose
                    // chapter, source, subject or style id has no matching row, and a count of 0
                    // returns nothing for that style.
                    String sql = String.format(" SELECT A.ISFAV AS ISFAV_1, RANDOM(*) S, A.JSONEX AS JSONEX_1 FROM TEST A, STYLE B, CHAPTER C, SOURCE D, SUBJECT E " +
                            " WHERE A.CPTID = C.ID AND A.SRCID=D.ID AND A.SBJID=E.ID AND A.STYLEID = B.ID AND A.STYLEID = %d ORDER BY S LIMIT %d", styleExtInfo.getId(), count);
                    lstSql.add(sql);
                }
                // An empty style list gives an empty array, and only the handler's check on the
                // result size then keeps an empty paper from opening.
                String[] arrSql = lstSql.toArray(new String[lstSql.size()]);
                RequestData<String[]> rdStringS = new RequestData<>();
                rdStringS.setData(arrSql);
                // handlerUI acts only on messages whose what equals this code.
                rdStringS.setWhat(What_GetTestPaperDataListTopic);

                TopicBll bll = new TopicBll(getActivity(), GlobalDataCache.getDBName());
                bll.getTestTopicBySql(handlerUI, rdStringS);
            }
        }
    };

    /**
     * These fields are assigned in reIniView; the stepper listeners dereference them and so rely
     * on that having happened.
     */
    Button btnDec5;
    Button btnDec1;
    Button btnInc5;
    Button btnInc1;
    TextView textViewInput;

    View.OnClickListener m_onClickDec1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setTimeValue(-1);
        }
    };

    View.OnClickListener m_onClickDec5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setTimeValue(-5);
        }
    };

    View.OnClickListener m_onClickInc1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setTimeValue(1);
        }
    };

    View.OnClickListener m_onClickInc5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setTimeValue(5);
        }
    };

    // Shifts the value shown in textViewInput, kept within 0..240
    private void setTimeValue(int incV) {
        // The cast and the parse expect plain integer text, since non-numeric text throws
        // NumberFormatException. Example: 238 with +5 gives 243, clamped to 240, and 3 with -5
        // gives -2, clamped to 0.
        int t = Integer.parseInt((String) textViewInput.getText());
        t += incV;
        if (t < 0) {
            t = 0;
        }
        if (t > 240) {
            t = 240;
        }
        textViewInput.setText(String.valueOf(t));
    }

    final static int What_GetTestPaperDataListTopic = 10001;
    /**
     * Created without a Looper argument, the Handler binds to the thread that builds the fragment,
     * and handleMessage runs on that thread.
     */
    private Handler handlerUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case What_GetTestPaperDataListTopic:
                    // An unchecked cast that relies on the sender putting a ResultList of Topic
                    // into msg.obj for this what code.
                    ResultList<Topic> aResultTopic = (ResultList<Topic>) msg.obj;
                    // An empty result opens nothing, so a paper is never started with zero topics;
                    // failures are dropped silently, and so is a result that comes after the page
                    // has left its activity.
                    if (ResultDataUitls.isSuccess(aResultTopic) && aResultTopic.getValue().size() > 0
                            && getActivity() != null) {
                        // The topics go to the next screen through the global cache, not through
                        // the Intent, which carries no extras.
                        GlobalDataCache.setTestPaperDataListTopic(aResultTopic.getValue());
                        Intent intent = new Intent(getActivity(), TestPaperActivty.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };
}
