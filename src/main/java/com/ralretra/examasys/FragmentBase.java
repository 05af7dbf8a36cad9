package com.ralretra.examasys;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base for the main pages; reIniView does nothing unless a subclass overrides it.
 */
public class FragmentBase extends Fragment
{

	/**
	 * 重新初始化视图。
	 */
	public void reIniView()
	{

	}

	/**
	 * The hosting activity; this Fragment class has no getContext() of its own.
	 */
	public Context getContext()
	{
		return getActivity();
	}
}
