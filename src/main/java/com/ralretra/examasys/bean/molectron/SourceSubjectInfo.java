/*
 * Pairs one SourceInfo with one SubjectInfo so that a single list element can carry both; each
 * field stays null until its setter is called.
 */
package com.ralretra.examasys.bean.molectron;

import com.ralretra.examasys.bean.SourceInfo;
import com.ralretra.examasys.bean.SubjectInfo;

/**
 * 封装SourceInfo和SubjectInfo数据
 */
public class SourceSubjectInfo {
	SourceInfo sourceInfo;
	SubjectInfo subjectInfo;

	public SourceInfo getSourceInfo() {
		return sourceInfo;
	}

	public void setSourceInfo(SourceInfo sourceInfo) {
		this.sourceInfo = sourceInfo;
	}

	public SubjectInfo getSubjectInfo() {
		return subjectInfo;
	}

	public void setSubjectInfo(SubjectInfo subjectInfo) {
		this.subjectInfo = subjectInfo;
	}
}
