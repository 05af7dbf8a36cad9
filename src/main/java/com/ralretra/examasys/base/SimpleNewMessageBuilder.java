/*
 * Puts one string into a Message's data Bundle under a fixed key and reads it back.
 */
package com.ralretra.examasys.base;

import android.os.Message;

public class SimpleNewMessageBuilder {

    public static String Data_MsgKey="Handle_Key";
    public static Message createSimpleMessage(String msgValue){
        Message msg = new Message();
        msg.getData().putString(Data_MsgKey, msgValue);
        return msg;
    }

    public static String getSimpleMessage(Message msg)
    {
        // Returns null for a message whose Bundle has no value under Data_MsgKey.
        String strMsgValue = msg.getData().getString(Data_MsgKey);
        return strMsgValue;
    }
}
