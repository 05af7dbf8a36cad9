package com.ralretra.examasys;

import android.app.Activity;

/**
 * 考试分数活动
 * 
 */
public class GradeActivity extends Activity
{
}
