/*
 * Empty Serializable marker type, with no fields or methods of its own.
 */
package com.ralretra.examasys.bean.bo;

import java.io.Serializable;

public class DataModel implements Serializable {
}
