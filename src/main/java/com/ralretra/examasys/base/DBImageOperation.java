/*
 * Keeps image records in a local SQLite table named IMAGE, each row tagged with a database name,
 * sub ID, file name, extension and image text, through one shared helper instance.
 * getSingleInstance builds the helper on its first call and opens a writable connection at once,
 * which makes Android run onCreate and create the table when the database file is new.
 * insertImageInfo replaces all rows for one database name inside a transaction and reports the
 * outcome to a UI Handler. Meanwhile GlobalDataCache records that name's insert state.
 * getImageByName reads rows back for whichever database name GlobalDataCache holds when it is
 * called.
 */
package com.ralretra.examasys.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Message;

import com.ralretra.examasys.bean.ImageInfo;
import com.ralretra.examasys.bean.RequestData;
import com.ralretra.examasys.bll.GlobalDataCache;

import java.util.List;

/**
 * 图片数据库操作类
 */
public class DBImageOperation extends SQLiteOpenHelper {

    private Context m_context;
    private SQLiteDatabase m_SQLiteDatabase;
    private String TEST_TABLE = "TEST";//单题表
    private String SOURCE_TABLE = "SOURCE";//真题来源表
    private String CHAPTER_TABLE = "Chapter";
    //单例对象
    private static DBImageOperation m_DBImageOperation;


    /**
     * The table has no key or unique constraint, so several rows can share a FILENAME and DBNAME;
     * getImageByName then returns whichever match the cursor yields first.
     */
    static final String CREATE_TABLE_IMAGE  = "CREATE TABLE IMAGE ("
            +"DBNAME TEXT,"
            + "SUBID INTEGER, "
            + "FILENAME TEXT,"
            + "EXTNAME TEXT,"
            + "IMAGE TEXT)";


    private static final String DB_PASSWROD = "DB_PASSWORD_PLACEHOLDER";

    /**
     * getWritableDatabase runs on the calling thread, so the first getSingleInstance call also
     * pays for opening, and possibly creating, the database file.
     */
    private DBImageOperation(Context context, String name, SQLiteDatabase.CursorFactory factory,
                             int version) {
        super(context, name, factory, version);

        m_context = context;
        //打开可写的数据库
        m_SQLiteDatabase = getWritableDatabase();

    }

    //只在第一次调用时创建对象
    public static DBImageOperation getSingleInstance(Context context) {
        // Only the context from the first call is kept; later calls ignore their argument and get
        // the same object.
        if (m_DBImageOperation == null) {

            m_DBImageOperation = new DBImageOperation(context, "ImageDBName", null, 1);
        }
        return m_DBImageOperation;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_IMAGE);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    //按文件名查询当前数据库中的图片内容
    public String getImageByName(String fileName) {

        // Stays empty when no row matches the file name and current database name.
        String ret = "";
        String sql = "SELECT IMAGE FROM IMAGE WHERE FILENAME =? AND DBNAME= ?";
        // The database name is read from GlobalDataCache at call time, so the same file name can
        // return different images after the current database changes.
        Cursor c = m_SQLiteDatabase.rawQuery(sql, new String[]{fileName,GlobalDataCache.getDBName()});

        if (c.moveToNext()) {
            ret = c.getString(0);
        }
        c.close();
        TtLog.i(this, "", "getImageByName_End sql=" + sql);
        return ret;

    }

    public void insertImageInfo(final Handler handlerUI, RequestData<String> requestData, List<ImageInfo> lstImageInfo) {
        // When GlobalDataCache already reports image data for this name, the method does nothing
        // at all and handlerUI receives no message.
        if(!GlobalDataCache.IsExistDBImageData(requestData.getData())){
            // The in-progress state is set before the transaction starts, so other code checking
            // the state sees the insert as running for its whole duration.
            GlobalDataCache.setImageDataCState(requestData.getData(),GlobalDataCache.ImageDataCState_InsertIng);
            m_SQLiteDatabase.beginTransaction(); // 开始事务
            try {

                String dbName = requestData.getData();
                // Old rows for this name are deleted inside the same transaction, so a failed
                // insert rolls the delete back and the previous images remain.
                String sqlDel = "DELETE FROM IMAGE WHERE DBNAME=?";
                m_SQLiteDatabase.execSQL(sqlDel, new Object[]{dbName});

                String sql = "INSERT INTO IMAGE(SUBID,DBNAME,FILENAME,EXTNAME,IMAGE) VALUES(?,?,?,?,?)";
                // One compiled statement is rebound for every row; a null file name, extension or
                // image makes bindString throw IllegalArgumentException, which lands in the catch
                // below.
                SQLiteStatement stat = m_SQLiteDatabase.compileStatement(sql);
                for (int i = 0; i < lstImageInfo.size(); i++) {
                    ImageInfo aImageInfo = lstImageInfo.get(i);

                    stat.bindLong(1, aImageInfo.getId());
                    stat.bindString(2, dbName);
                    stat.bindString(3, aImageInfo.getFileName());
                    stat.bindString(4, aImageInfo.getExtName());
                    stat.bindString(5, aImageInfo.getImage());

                    stat.executeInsert();
                }
                stat.close();
                // The success message is queued before the transaction is marked successful; the
                // commit itself happens later, in endTransaction in the finally block.
                Message msg = new Message();
                msg.what = requestData.getWhat();
                msg.arg1 = MessageResponseCode.insertImageInfo_OK;
                msg.arg2 = requestData.getArg2();
                handlerUI.sendMessage(msg);

                m_SQLiteDatabase.setTransactionSuccessful(); // 设置事务成功，结束事务时提交数据
            } catch (Exception e) {

                // Any exception leaves the transaction unmarked, so endTransaction rolls back the
                // delete and all inserts; the UI gets the error code with the same what and arg2.
                Message msg = new Message();
                msg.what = requestData.getWhat();
                msg.arg1 = MessageResponseCode.insertImageInfo_Error;
                msg.arg2 = requestData.getArg2();
                handlerUI.sendMessage(msg);

            } finally {
                m_SQLiteDatabase.endTransaction(); // 结束事务
                // The state becomes inserted on both the success and the failure path.
                GlobalDataCache.setImageDataCState(requestData.getData(),GlobalDataCache.ImageDataCState_InsertEd);
            }
        }
    }
}
